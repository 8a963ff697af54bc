/*
 * Shows measure sessions as rows, each with a local timestamp and a label made from the template
 * name and duration, and lets the user select one row or open its chart. The selection is kept in
 * B4cExportSessionViewModel, not in the adapter. onBindViewHolder reads it to choose each row's
 * background, and a tap on the labels writes it back and rebinds every row. The chart button picks
 * a history activity from the item's template and starts it, passing the formatted timestamp and
 * the session id as extras.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.RvItemExportSessionBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHistoryMeasureAuscultation;
import it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityHistoryMeasureEkg;
import it.norsalio.aditechsrl.b4c.remote.view.metering.AdlMeteringTemplateView;
import it.norsalio.aditechsrl.b4c.remote.view.model.B4cExportSessionViewModel;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;
import it.norsalio.mmc.core.view.adapter.MmcBaseRecyclerViewAdapter;

import timber.log.Timber;

public class B4cExportSessionAdapter extends MmcBaseRecyclerViewAdapter<B4cMeasureTemplate, B4cExportSessionViewHolder> {

    /**
     * Pattern from measure_timestamp_format, read once in the constructor and used for every row's
     * timestamp.
     */
    private final String timestampFormat;
    private final B4cExportSessionViewModel viewModel;

    /**
     * Row backgrounds: white for unselected rows, the accent colour for the row whose item equals
     * the view model's current template.
     */
    private final int bgColor, bgColorSelected;

    public B4cExportSessionAdapter(B4cMeasureTemplate[] data, Context context, B4cExportSessionViewModel viewModel) {
        super(data, context);
        timestampFormat = context.getString(R.string.measure_timestamp_format);
        this.viewModel = viewModel;

        bgColor = ContextCompat.getColor(context, it.norsalio.mmc.core.R.color.mmc_white);
        bgColorSelected = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    protected void setDefaultComparator() {
        // Compares o2 to o1, which reverses the timestamp order so later timestamps come first.
        comparator = (o1, o2) -> o2.timestamp.compareTo(o1.timestamp);
    }

    @NonNull
    @Override
    public B4cExportSessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new B4cExportSessionViewHolder(
                RvItemExportSessionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull B4cExportSessionViewHolder holder, int position) {

        B4cMeasureTemplate item = data.get(position);

        B4cMeasureTemplate selected = viewModel.getMeasureTemplate().getValue();
        holder.viewBinding.getRoot().setBackgroundColor((selected != null && selected.equals(item)) ? bgColorSelected : bgColor);

        String timestamp = MmcTimeUtils.toLocal(item.timestamp).toString(timestampFormat);
        holder.viewBinding.timestamp.setText(timestamp);
        // Fills a string resource with two values: the template's label, found with
        // AdlMeteringTemplateView.fromId on the template id, and the duration as shown by
        // MmcStringUtils.showDuration.
        holder.viewBinding.sessionDuration.setText(getContext().getString(
                R.string.export_measure_continuous_session_value,
                getContext().getString(AdlMeteringTemplateView.fromId(item.template.id).resLabelId),
                MmcStringUtils.showDuration(item.duration)
        ));

        holder.viewBinding.labelsContainer.setOnClickListener(v -> {
            B4cMeasureTemplate current = viewModel.getMeasureTemplate().getValue();
            // Works as a toggle: tapping the selected row clears the selection to null, and
            // tapping any other row selects it. With rows A and B and A selected, tapping B stores
            // B, and tapping B again stores null.
            viewModel.setMeasureTemplate((current != null && current.equals(item)) ? null : item);
            // Rebinds all rows so the previously selected row turns white and the new one turns
            // accent; notifying only this position would leave the old highlight in place.
            notifyDataSetChanged();
        });

        holder.viewBinding.btnChart.setOnClickListener(v -> {

            Class<?> clazz = null;
            // Only Electrocardiogram and Auscultation have a chart activity; any other template
            // logs a warning here and an error below, and no activity is started.
            switch (item.template) {

                case Electrocardiogram:
                    clazz = B4cActivityHistoryMeasureEkg.class;
                    break;

                case Auscultation:
                    clazz = B4cActivityHistoryMeasureAuscultation.class;
                    break;

                default:
                    Timber.w("Unhandled template %s", item.template);
                    break;
            }

            if (clazz == null) {
                Timber.e("No activity available for template %s", item.template);
            } else {
                Context context = getContext();
                Intent intent = new Intent(context, clazz);
                // Passes the formatted local timestamp string rather than the raw timestamp,
                // together with the session id.
                intent.putExtra("it.norsalio.aditechsrl.b4c.remote.timestamp.tag", timestamp);
                intent.putExtra("it.norsalio.aditechsrl.b4c.remote.session.id.tag", item.sessionId);
                context.startActivity(intent);
            }

        });
    }

}
