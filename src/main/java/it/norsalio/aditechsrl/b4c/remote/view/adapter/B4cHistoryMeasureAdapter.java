/*
 * Shows measure history rows whose layout and content depend on each item's metering template.
 * getItemViewType returns the template id, and onCreateViewHolder turns that id back into a
 * template and inflates the matching row binding into a B4cHistoryMeasureViewHolder.
 * onBindViewHolder switches on the same template and fills that binding with the local timestamp
 * and with values shown by AdlMeasureUtils.showValue. Electrocardiogram and Auscultation rows also
 * get a chart button that opens the matching history activity. To support a new template, add a
 * holder constructor and a case in both switch statements.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryAusBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryEkgBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryEmoBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryLungBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryOxyBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryPreBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryTmpBinding;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemHistoryWeiBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHistoryMeasureAuscultation;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHistoryMeasureEkg;
import it.norsalio.aditechsrl.b4c.remote.view.metering.AdlMeasureModelView;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;
import it.norsalio.mmc.core.view.adapter.MmcBaseRecyclerViewAdapter;

import timber.log.Timber;

public class B4cHistoryMeasureAdapter extends MmcBaseRecyclerViewAdapter<B4cMeasureTemplate, B4cHistoryMeasureViewHolder> {

    /**
     * Pattern from measure_timestamp_format, read once and applied to the local timestamp of every
     * row.
     */
    private final String timestampFormat;

    public B4cHistoryMeasureAdapter(B4cMeasureTemplate[] data, Context context) {
        super(data, context);
        timestampFormat = context.getString(R.string.measure_timestamp_format);
    }

    /**
     * Using the template id as the view type means RecyclerView reuses holders only among rows of
     * the same template. This is what lets onBindViewHolder read the single binding field that the
     * holder's constructor set. When getItem returns null, the base class's view type is used
     * instead.
     */
    @Override
    public int getItemViewType(int position) {

        B4cMeasureTemplate item = getItem(position);
        if (item == null) {
            return super.getItemViewType(position);
        }

        return item.template.id;
    }

    @Override
    protected void setDefaultComparator() {
        // Reverses the timestamp comparison so later timestamps come first.
        comparator = (o1, o2) -> o2.timestamp.compareTo(o1.timestamp);
    }

    @NonNull
    @Override
    public B4cHistoryMeasureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Timber.d("onCreateViewHolder called");

        Timber.d("Metering template: %s", AdlMeteringTemplate.fromId(viewType));

        // Each case inflates one row layout and calls the holder constructor for that binding
        // type, so only that binding field is set. Any other template throws
        // IllegalStateException, so a row with an unhandled template fails when its holder is
        // created rather than when it is bound.
        switch (AdlMeteringTemplate.fromId(viewType)) {

            case BloodPressure:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryPreBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            case PulseOximetry:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryOxyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            case BodyTemperature:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryTmpBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            case Electrocardiogram:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryEkgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            case Auscultation:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryAusBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            case EmoMonitoring:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryEmoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            case LungMonitoring:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryLungBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            case BodyComposition:
                return new B4cHistoryMeasureViewHolder(RvItemHistoryWeiBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));

            default:
                throw new IllegalStateException("Unexpected value: " + AdlMeteringTemplate.fromId(viewType));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull B4cHistoryMeasureViewHolder holder, int position) {

        B4cMeasureTemplate item = data.get(position);

        // Each case reads the binding field for its template. Because the view type equals the
        // template id, the holder was built by the same template's case in onCreateViewHolder, so
        // that field is set.
        switch (item.template) {

            case BloodPressure: {
                // Every case first sets the timestamp, converted by MmcTimeUtils.toLocal and
                // formatted with timestampFormat, and then sets the template's own values.
                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyPreBinding.timestamp.setText(timestamp);

                // Each value is fetched by its measure model and handed back with that same model
                // to AdlMeasureUtils.showValue, whose result goes into the text view.
                String diastolic = item.getValue(AdlMeasureModel.BloodPressureDiastolicMmHg);
                String systolic = item.getValue(AdlMeasureModel.BloodPressureSystolicMmHg);
                String heartRate = item.getValue(AdlMeasureModel.HeartRateBpm);
                // measure_value_2 receives diastolic first and systolic second, so swapping the
                // arguments swaps what the row shows.
                holder.historyPreBinding.bloodPressureValues.setText(getContext().getString(
                        R.string.measure_value_2,
                        AdlMeasureUtils.showValue(diastolic, AdlMeasureModel.BloodPressureDiastolicMmHg),
                        AdlMeasureUtils.showValue(systolic, AdlMeasureModel.BloodPressureSystolicMmHg))
                );

                holder.historyPreBinding.heartRateValue.setText(AdlMeasureUtils.showValue(heartRate, AdlMeasureModel.HeartRateBpm));
                break;
            }

            case BodyTemperature: {
                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyTmpBinding.timestamp.setText(timestamp);

                String temperature = item.getValue(AdlMeasureModel.TemperatureC);
                holder.historyTmpBinding.bodyTemperatureValue.setText(AdlMeasureUtils.showValue(temperature, AdlMeasureModel.TemperatureC));

                break;
            }

            case PulseOximetry: {
                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyOxyBinding.timestamp.setText(timestamp);

                String spo2 = item.getValue(AdlMeasureModel.OxygenPartialPressurePerc);
                String heartRate = item.getValue(AdlMeasureModel.HeartRateBpm);
                holder.historyOxyBinding.pulseOximetryValue.setText(AdlMeasureUtils.showValue(spo2, AdlMeasureModel.OxygenPartialPressurePerc));
                holder.historyOxyBinding.heartRateValue.setText(AdlMeasureUtils.showValue(heartRate, AdlMeasureModel.HeartRateBpm));

                break;
            }

            case Electrocardiogram: {

                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyEkgBinding.timestamp.setText(timestamp);

                String heartBeat = item.getValue(AdlMeasureModel.HeartRateBpm);
                String breathRate = item.getValue(AdlMeasureModel.VentilationRateBpm);
                String hrv = item.getValue(AdlMeasureModel.HeartRateVariabilityMs);

                holder.historyEkgBinding.heartRateValue.setText(AdlMeasureUtils.showValue(heartBeat, AdlMeasureModel.HeartRateBpm));
                holder.historyEkgBinding.breathRateValue.setText(AdlMeasureUtils.showValue(breathRate, AdlMeasureModel.VentilationRateBpm));
                holder.historyEkgBinding.hrvValue.setText(AdlMeasureUtils.showValue(hrv, AdlMeasureModel.HeartRateVariabilityMs));
                // The session label includes the session duration as shown by
                // MmcStringUtils.showDuration.
                holder.historyEkgBinding.sessionValuesLabel.setText(getContext().getString(R.string.measure_avg_session_values_label, MmcStringUtils.showDuration(item.duration)));
                // Opens the EKG history activity with the formatted timestamp and the session id
                // as extras; the lambda captures both values from this bind.
                holder.historyEkgBinding.btnChart.setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), B4cActivityHistoryMeasureEkg.class);
                    intent.putExtra("it.norsalio.aditechsrl.b4c.remote.timestamp.tag", timestamp);
                    intent.putExtra("it.norsalio.aditechsrl.b4c.remote.session.id.tag", item.sessionId);
                    getContext().startActivity(intent);
                });

                break;
            }

            case Auscultation: {
                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyAusBinding.timestamp.setText(timestamp);

                // Auscultation rows show no measure values, only the session duration inside the
                // home_measure_continuous_session_value string.
                holder.historyAusBinding.sessionValuesLabel.setText(getContext().getString(R.string.home_measure_continuous_session_value, MmcStringUtils.showDuration(item.duration)));
                holder.historyAusBinding.btnChart.setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), B4cActivityHistoryMeasureAuscultation.class);
                    intent.putExtra("it.norsalio.aditechsrl.b4c.remote.timestamp.tag", timestamp);
                    intent.putExtra("it.norsalio.aditechsrl.b4c.remote.session.id.tag", item.sessionId);
                    getContext().startActivity(intent);
                });

                break;
            }

            case EmoMonitoring: {
                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyEmoBinding.timestamp.setText(timestamp);

                // Shows a single entry of the values map, reading the first value and the first
                // key from its views. The item must hold at least one value, because next() on an
                // empty iterator throws NoSuchElementException.
                String value = item.getValues().values().iterator().next();
                AdlMeasureModel model = item.getValues().keySet().iterator().next();
                // AdlMeasureModelView, looked up by the model id, supplies the icon, label and
                // unit resources for that model.
                AdlMeasureModelView modelView = AdlMeasureModelView.fromId(model.id);

                holder.historyEmoBinding.emoIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), modelView.resIconId));
                holder.historyEmoBinding.emoLabel.setText(modelView.resLabelId);
                holder.historyEmoBinding.emoValue.setText(AdlMeasureUtils.showValue(value, model));
                holder.historyEmoBinding.emoUnit.setText(modelView.resUnitId);

                break;
            }

            case LungMonitoring: {
                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyLungBinding.timestamp.setText(timestamp);

                String fev1 = item.getValue(AdlMeasureModel.Fev1L);
                String fev6 = item.getValue(AdlMeasureModel.Fev6L);
                String fev1fev6 = item.getValue(AdlMeasureModel.Fev1Fev6RatioN);
                String pef = item.getValue(AdlMeasureModel.PefLmin);
                String fef2575 = item.getValue(AdlMeasureModel.Fef2575Lsec);

                holder.historyLungBinding.fev1Value.setText(AdlMeasureUtils.showValue(fev1, AdlMeasureModel.Fev1L));
                holder.historyLungBinding.fev6Value.setText(AdlMeasureUtils.showValue(fev6, AdlMeasureModel.Fev6L));
                holder.historyLungBinding.f1f6Value.setText(AdlMeasureUtils.showValue(fev1fev6, AdlMeasureModel.Fev1Fev6RatioN));
                holder.historyLungBinding.pefValue.setText(AdlMeasureUtils.showValue(pef, AdlMeasureModel.PefLmin));
                holder.historyLungBinding.fef2575Value.setText(AdlMeasureUtils.showValue(fef2575, AdlMeasureModel.Fef2575Lsec));

                break;
            }

            case BodyComposition: {
                String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
                holder.historyWeiBinding.timestamp.setText(timestamp);

                String weight = item.getValue(AdlMeasureModel.BodyWeightKg);
                String fat = item.getValue(AdlMeasureModel.BodyFatPerc);
                String bmi = item.getValue(AdlMeasureModel.BodyMassIndexKgmq);
                // Weight, body fat and BMI each go to their own view, and each is shown through
                // the model it was read with.
                holder.historyWeiBinding.bodyWeightValue.setText(AdlMeasureUtils.showValue(weight, AdlMeasureModel.BodyWeightKg));
                holder.historyWeiBinding.bfpValue.setText(AdlMeasureUtils.showValue(fat, AdlMeasureModel.BodyFatPerc));
                holder.historyWeiBinding.bmiValue.setText(AdlMeasureUtils.showValue(bmi, AdlMeasureModel.BodyMassIndexKgmq));

                break;
            }

            // A template with no case here leaves its row as inflated; onCreateViewHolder already
            // throws for every template outside the eight it handles.
            default:
                break;
        }

    }

}
