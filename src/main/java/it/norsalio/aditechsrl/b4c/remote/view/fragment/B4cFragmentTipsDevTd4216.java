package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentDeviceTd4216Binding;
import it.norsalio.mmc.core.util.MmcNumberIndentSpan;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

/**
 * Builds a device tips page with four parts: an HTML measures list, a components text, numbered
 * pairing steps, and settings and maintenance texts. The components, settings and maintenance
 * texts get drawables inserted at "^" markers. Each drawable is loaded once and reused across
 * sections, and each argument list must follow the order of its text's markers.
 */
public class B4cFragmentTipsDevTd4216 extends MmcFragmentBase<TipsFragmentDeviceTd4216Binding> {
    @Override
    protected TipsFragmentDeviceTd4216Binding createViewBinding() {
        return TipsFragmentDeviceTd4216Binding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One Drawable instance is shared by several texts, so a change to its state or bounds
        // affects every place it is shown.
        Drawable buttonLeft = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_left);
        Drawable buttonRight = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_right);
        Drawable batteryLow = ContextCompat.getDrawable(requireContext(), R.drawable.ic_battery_low);
        Drawable warning = ContextCompat.getDrawable(requireContext(), R.drawable.ic_warning);

        this.viewBinding.measuresList.setText(MmcStringUtils.fromHtml(getString(R.string.tips_device_td4216_measures_list)));

        // The right arrow is passed twice, matching a text that refers to that button at two
        // markers.
        MmcStringUtils.appendImagesContent(this.viewBinding.deviceComponents, getText(R.string.tips_device_td4216_components), "^",
                buttonLeft, buttonRight, buttonRight);

        CharSequence instructionStr = getText(R.string.tips_device_td4216_pairing_description);
        SpannableString instructions = new SpannableString(instructionStr);

        // The pairing text is numbered the same way as in B4cFragmentTips: the offsets are counted
        // on the plain copy, and trailing empty lines are dropped by split.
        String[] splitInstructions = instructionStr.toString().split("\n");

        // Number every pairing step
        int start = 0;
        for (int i = 0; i < splitInstructions.length; i++) {
            // Newlines are skipped in the length, so the next span starts past the separator.
            int end = start + splitInstructions[i].length();
            instructions.setSpan(new MmcNumberIndentSpan(i + 1, splitInstructions.length), start, end, 0);
            start = end + 1;
        }

        // Clearing the transformation method keeps the spans visible, because the view does not
        // show a transformed copy of the text.
        this.viewBinding.pairing.setTransformationMethod(null);
        this.viewBinding.pairing.setText(instructions);

        MmcStringUtils.appendImagesContent(this.viewBinding.settings, getText(R.string.tips_device_td4216_settings_description), "^",
                buttonLeft, buttonRight);

        // The low-battery icon appears twice and the warning icon last, matching the order of the
        // maintenance text's markers.
        MmcStringUtils.appendImagesContent(this.viewBinding.maintenance, getText(R.string.tips_device_td4216_maintenance_description), "^",
                batteryLow, batteryLow, warning);
    }
}
