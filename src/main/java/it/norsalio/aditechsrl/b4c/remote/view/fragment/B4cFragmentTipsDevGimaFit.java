/*
 * Fills the scale's tips page. The subtitle and description are set as plain resources, and the
 * measures list is rendered from HTML. Each line of the suggestions text gets its own numbered
 * indent span. The maintenance text goes to appendImagesContent with "^" as the marker, along with
 * the two icons loaded at the start. Both drawables are fetched before any text is set, so they
 * are ready when that last call runs.
 */
package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentDeviceGimaFitBinding;
import it.norsalio.mmc.core.util.MmcNumberIndentSpan;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

/**
 * Tips page for the Gima Fit scale: measures list, numbered suggestions and maintenance icons.
 */
public class B4cFragmentTipsDevGimaFit extends MmcFragmentBase<TipsFragmentDeviceGimaFitBinding> {
    @Override
    protected TipsFragmentDeviceGimaFitBinding createViewBinding() {
        return TipsFragmentDeviceGimaFitBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Drawable batteryLow = ContextCompat.getDrawable(requireContext(), R.drawable.ic_battery_low);
        Drawable warning = ContextCompat.getDrawable(requireContext(), R.drawable.ic_warning);

        this.viewBinding.subtitle.setText(R.string.tips_device_gima_fit);
        this.viewBinding.description.setText(R.string.tips_device_gima_fit_description);
        this.viewBinding.measuresList.setText(MmcStringUtils.fromHtml(getString(R.string.tips_device_gima_fit_measures_list)));

        // getText keeps any styling in the resource, and the SpannableString copies it. The number
        // spans below are added on top of that styling.
        CharSequence suggestionsStr = getText(R.string.tips_device_gima_fit_suggestions);
        SpannableString suggestions = new SpannableString(suggestionsStr);

        // Each line of the suggestions text becomes one numbered item.
        String[] splitSuggestions = suggestionsStr.toString().split("\n");
        int start = 0;
        for (int i = 0; i < splitSuggestions.length; i++) {
            // Each offset steps over the one-character line break. With lines "ab" and "cde", the
            // first span covers 0 to 2, start moves to 3, and the second span covers 3 to 6. Each
            // span gets its 1-based number and the total line count. String.split drops trailing
            // empty strings, so a closing newline adds no empty item.
            int end = start + splitSuggestions[i].length();
            suggestions.setSpan(new MmcNumberIndentSpan(i + 1, splitSuggestions.length), start, end, 0);
            start = end + 1;
        }

        // Clears any transformation method set on the view, so the spanned text is shown as built.
        this.viewBinding.instructions.setTransformationMethod(null);
        this.viewBinding.instructions.setText(suggestions);

        // The "^" marker and the drawables are passed in this order: battery low, then warning.
        MmcStringUtils.appendImagesContent(this.viewBinding.maintenance, getText(R.string.tips_device_gima_fit_maintenance_description), "^",
                batteryLow, warning);
    }
}
