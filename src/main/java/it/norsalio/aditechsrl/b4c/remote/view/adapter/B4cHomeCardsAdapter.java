/*
 * Shows the home cards in a RecyclerView, giving the Device card, the Mews card and the measure
 * cards each their own layout. getItemViewType returns the card ordinal, onCreateViewHolder picks
 * the layout from it, and onBindViewHolder fills the matching binding from app state read at bind
 * time: the current device and the latest measures. Button and info clicks go to the
 * OnActionPerformedListener given at construction. Both the with-data and no-data branches reset
 * text and visibility, because holders are reused across positions.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHomeCardDeviceBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHomeCardMeasureBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHomeCardMewsBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.aditechsrl.b4c.remote.view.metering.AdlMeasureModelView;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;
import it.norsalio.mmc.core.view.adapter.MmcBaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class B4cHomeCardsAdapter extends MmcBaseRecyclerViewAdapter<B4cHomeCard, B4cHomeCardViewHolder> {

    /**
     * connection is called by the device connect button, info by the info icon of any card, and
     * newMeasure and historyMeasure by the add and diary buttons of measure cards.
     */
    public interface OnActionPerformedListener{
        void connection();
        void info(B4cHomeCard card);
        void newMeasure(B4cHomeCard card);
        void historyMeasure(B4cHomeCard card);
    }
    /**
     * Format strings and placeholder texts are read once in the constructor and reused on every
     * bind.
     */
    private final String dateFormat;
    private final String timeFormat;
    private final String notAvailable;
    private final String noMeasure;
    private final OnActionPerformedListener listener;

    /**
     * The listener is called on every click without a null check, so it must be non-null.
     */
    public B4cHomeCardsAdapter(B4cHomeCard[] items, OnActionPerformedListener listener, Context context) {
        super(items, context);
        this.listener = listener;
        dateFormat = context.getString(R.string.home_timestamp_date);
        timeFormat = context.getString(R.string.home_timestamp_time);
        notAvailable = context.getString(R.string.home_not_available);
        noMeasure = context.getString(R.string.measure_no_value);
    }

    /**
     * Left empty, so this adapter sets no comparator of its own.
     */
    @Override
    protected void setDefaultComparator() {}

    @Override
    public int getItemViewType(int position) {
        // Each card gets a distinct view type equal to its ordinal, so measure cards get different
        // types even though they share one layout. The base type is used only when getItem returns
        // null.
        B4cHomeCard item = getItem(position);
        if (item == null) return super.getItemViewType(position);

        return item.ordinal();
    }

    @NonNull
    @Override
    public B4cHomeCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Device and Mews have their own layouts. Every other view type, including the measure
        // ordinals 2 to 9, inflates the measure layout.
        if(viewType == B4cHomeCard.Device.ordinal()){
            return new B4cHomeCardViewHolder(
                    RvItemHomeCardDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        else if (viewType == B4cHomeCard.Mews.ordinal()){
            return new B4cHomeCardViewHolder(
                    RvItemHomeCardMewsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        return new B4cHomeCardViewHolder(
                RvItemHomeCardMeasureBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull B4cHomeCardViewHolder holder, int position) {
        // Each branch reads only the binding its layout created. This holds because the view type
        // and the item come from the same ordinal.
        final B4cHomeCard item = data.get(position);
        final Context context = getContext();

        switch (item){
            case Device:
                // The device is read from app state on each bind, so a change shows only after
                // this position is bound again.
                final B4cDevice currentDevice = B4cAppState.getCurrentDevice();
                // No device: the label shows the card's own string, status and value are cleared
                // and made INVISIBLE so they keep their space, and the connect image btn1 is
                // shown.
                if (currentDevice == null) {
                    holder.cardDeviceBinding.label.setText(item.label);
                    holder.cardDeviceBinding.status.setVisibility(View.INVISIBLE);
                    holder.cardDeviceBinding.status.setText(null);
                    holder.cardDeviceBinding.value.setVisibility(View.INVISIBLE);
                    holder.cardDeviceBinding.value.setText(null);
                    holder.cardDeviceBinding.noValue.setVisibility(View.VISIBLE);
                    holder.cardDeviceBinding.btnConnect.setImageDrawable(ContextCompat.getDrawable(context, item.btn1));
                } else {
                    // Status text picks the entry of the status string array at the status
                    // ordinal, so that array needs an entry for every status constant.
                    holder.cardDeviceBinding.label.setText(currentDevice.deviceModel.name);
                    holder.cardDeviceBinding.status.setText(
                            MmcStringUtils.fromHtml(context.getString(R.string.home_device_status,
                                    context.getResources().getStringArray(R.array.home_device_status_values)[currentDevice.getStatus().ordinal()])));
                    String deviceSerial;
                    // A null or empty serial is shown as the not-available text.
                    if (TextUtils.isEmpty(currentDevice.serial)) {
                        deviceSerial = notAvailable;
                    } else {
                        deviceSerial = currentDevice.serial;
                    }
                    // expiringDays of 0 or more selects the license format, which adds the days
                    // after serial and battery; -1 or less leaves them out. A battery level of -1
                    // shows the no-value text, and any other level shows its number, e.g. 80 as
                    // "80".
                    holder.cardDeviceBinding.value.setText(
                            currentDevice.expiringDays > -1 ?
                                    MmcStringUtils.fromHtml(context.getString(R.string.home_device_value_license,
                                    deviceSerial,
                                    currentDevice.getBatteryLevel() == -1 ? context.getString(R.string.measure_no_value) : String.valueOf(currentDevice.getBatteryLevel()),
                                    currentDevice.expiringDays)) :
                                    MmcStringUtils.fromHtml(context.getString(R.string.home_device_value,
                                    deviceSerial,
                                    currentDevice.getBatteryLevel() == -1 ?  context.getString(R.string.measure_no_value) : String.valueOf(currentDevice.getBatteryLevel())))
                    );
                    holder.cardDeviceBinding.noValue.setVisibility(View.GONE);
                    holder.cardDeviceBinding.status.setVisibility(View.VISIBLE);
                    holder.cardDeviceBinding.value.setVisibility(View.VISIBLE);
                    holder.cardDeviceBinding.btnConnect.setImageDrawable(ContextCompat.getDrawable(context, item.btn2));
                }
                // Listeners are set on every bind and capture this item, replacing any set during
                // the holder's earlier use.
                holder.cardDeviceBinding.btnConnect.setOnClickListener(view -> listener.connection());
                holder.cardDeviceBinding.info.setOnClickListener(view -> listener.info(item));
                break;

            case Mews:
                holder.mewsBinding.info.setOnClickListener(view -> listener.info(item));

                // The score is computed from the latest measures on every bind; null shows the
                // no-score text instead.
                Number mewsScore = AdlMeasureUtils.calcMews(B4cAppState.getLatestMeasures());
                if (mewsScore == null) {
                    holder.mewsBinding.value.setText(R.string.home_no_mews_score_value);
                } else {
                    int color = ContextCompat.getColor(getContext(), item.textColor);
                    // The score's text is used as a regex, and its first match in the resource
                    // string gets color, bold and underline spans as long as the score's text.
                    // With no match the string is shown without spans. Example: score 3 styles the
                    // first "3" found in the text.
                    String completeValue = context.getString(R.string.home_mews_score_value_2);
                    SpannableString spannableString = new SpannableString(completeValue);
                    Matcher matcher = Pattern.compile(mewsScore.toString()).matcher(completeValue);
                    int length = mewsScore.toString().length();

                    if (matcher.find()) {
                        int start = matcher.start();
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        spannableString.setSpan(foregroundColorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(boldSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    // The transformation method is cleared so the spanned text is shown as it is.
                    holder.mewsBinding.value.setTransformationMethod(null);
                    holder.mewsBinding.value.setText(spannableString);
                }
                break;

            default:
                // Every card other than Device and Mews uses the measure layout.
                setMeasureCardContent(holder, item, context);
        }
    }

    /**
     * Fills a measure card in three steps: first the card's fixed resources, then the latest
     * measure matching this card, then the click listeners.
     */
    private void setMeasureCardContent(@NonNull B4cHomeCardViewHolder holder, B4cHomeCard item, Context context) {
        holder.measureBinding.icon.setImageDrawable(ContextCompat.getDrawable(context, item.measureIcon));
        holder.measureBinding.label.setTextColor(ContextCompat.getColor(context, item.textColor));
        holder.measureBinding.label.setText(item.label);
        holder.measureBinding.info.setImageDrawable(ContextCompat.getDrawable(context, item.infoIcon));
        holder.measureBinding.btnDiary.setImageDrawable(ContextCompat.getDrawable(context, item.btn1));
        holder.measureBinding.btnAdd.setImageDrawable(ContextCompat.getDrawable(context, item.btn2));

        // index the latest measures by template name
        B4cMeasureTemplate[] latestMeasures = B4cAppState.getLatestMeasures();
        // Keyed by template name, so a later measure of the same template in the array replaces an
        // earlier one, and a card finds its measure only if its name equals the template name.
        Map<String, B4cMeasureTemplate> data = new HashMap<>(latestMeasures.length);
        for (B4cMeasureTemplate latestMeasure : latestMeasures) data.put(latestMeasure.template.name(), latestMeasure);
        B4cMeasureTemplate latestMeasure = data.get(item.name());

        // With a measure, the timestamp shows the local date and time built from the two formats.
        // Otherwise the texts are cleared and hidden and the no-value view is shown.
        if (latestMeasures.length != 0 && latestMeasure != null) {
            holder.measureBinding.timestamp.setText(context.getString(R.string.home_timestamp,
                    MmcTimeUtils.toLocal(latestMeasure.timestamp).toString(dateFormat),
                    MmcTimeUtils.toLocal(latestMeasure.timestamp).toString(timeFormat)));

            // The switch is on the template, not the card. A template with no case here leaves the
            // value text as it was before this bind, and the text is still made visible below.
            switch (latestMeasure.template){
                case BloodPressure: {
                    // The format receives diastolic before systolic, then heart rate.
                    holder.measureBinding.value.setText(context.getString(R.string.home_measure_blood_pressure_value,
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.BloodPressureDiastolicMmHg), AdlMeasureModel.BloodPressureDiastolicMmHg),
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.BloodPressureSystolicMmHg), AdlMeasureModel.BloodPressureSystolicMmHg),
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.HeartRateBpm), AdlMeasureModel.HeartRateBpm)));
                }
                break;
                case PulseOximetry: {
                    holder.measureBinding.value.setText(context.getString(R.string.home_measure_pulse_oximetry_value,
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.OxygenPartialPressurePerc), AdlMeasureModel.OxygenPartialPressurePerc),
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.HeartRateBpm), AdlMeasureModel.HeartRateBpm)));
                }
                break;
                case BodyTemperature: {
                    holder.measureBinding.value.setText(context.getString(R.string.home_measure_body_temperature_value,
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.TemperatureC), AdlMeasureModel.TemperatureC)));
                }
                break;
                // Continuous sessions show only the session duration, not any measured values.
                case Electrocardiogram:
                case Auscultation: {
                    holder.measureBinding.value.setText(context.getString(R.string.home_measure_continuous_session_value,
                            MmcStringUtils.showDuration(latestMeasure.duration)));
                }
                break;
                case EmoMonitoring:{
                    // The value and the model come from the first entry of the values map, and the
                    // model's view data supplies the label and unit strings.
                    String value = latestMeasure.getValues().values().iterator().next();
                    AdlMeasureModel model = latestMeasure.getValues().keySet().iterator().next();
                    AdlMeasureModelView modelView = AdlMeasureModelView.fromId(model.id);
                    holder.measureBinding.value.setText(
                            context.getString(R.string.home_measure_emo_monitoring_value,
                                    context.getString(modelView.resLabelId),
                                    AdlMeasureUtils.showValue(value, model),
                                    context.getString(modelView.resUnitId)));
                }
                break;
                case LungMonitoring: {
                    holder.measureBinding.value.setText(context.getString(R.string.home_measure_lung_monitoring_value,
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.Fev1L), AdlMeasureModel.Fev1L),
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.Fev6L), AdlMeasureModel.Fev6L),
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.Fev1Fev6RatioN), AdlMeasureModel.Fev1Fev6RatioN),
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.PefLmin), AdlMeasureModel.PefLmin),
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.Fef2575Lsec), AdlMeasureModel.Fef2575Lsec)));
                }
                break;
                // Fat percentage and BMI fall back to the no-value text when showValue returns
                // empty; weight is passed as showValue returns it.
                case BodyComposition: {
                    String percentage = AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.BodyFatPerc), AdlMeasureModel.BodyFatPerc);
                    String massIndex = AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.BodyMassIndexKgmq), AdlMeasureModel.BodyMassIndexKgmq);

                    holder.measureBinding.value.setText(context.getString(R.string.home_measure_body_composition_value,
                            AdlMeasureUtils.showValue(latestMeasure.getValue(AdlMeasureModel.BodyWeightKg), AdlMeasureModel.BodyWeightKg),
                            TextUtils.isEmpty(percentage) ? noMeasure : percentage,
                            TextUtils.isEmpty(massIndex) ? noMeasure : massIndex));
                }
                break;
            }
            // Visibility is set in both branches, so a recycled holder never keeps the state of
            // the card it showed before.
            holder.measureBinding.timestamp.setVisibility(View.VISIBLE);
            holder.measureBinding.value.setVisibility(View.VISIBLE);
            holder.measureBinding.noValue.setVisibility(View.GONE);
        } else {
            holder.measureBinding.timestamp.setText(null);
            holder.measureBinding.timestamp.setVisibility(View.INVISIBLE);
            holder.measureBinding.value.setText(null);
            holder.measureBinding.value.setVisibility(View.INVISIBLE);
            holder.measureBinding.noValue.setVisibility(View.VISIBLE);
        }

        // Set on every bind so the captured item matches the card now shown.
        holder.measureBinding.info.setOnClickListener(view -> listener.info(item));
        holder.measureBinding.btnAdd.setOnClickListener(view -> listener.newMeasure(item));
        holder.measureBinding.btnDiary.setOnClickListener(view -> listener.historyMeasure(item));
    }
}
