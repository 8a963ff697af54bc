package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentDeviceVitalographMeasurementBinding;
import it.norsalio.mmc.core.util.MmcNumberIndentSpan;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

/**
 * Shows two separate instruction texts in the Vitalograph measurement layout. Both go through
 * showInstructions, which numbers each line of a string resource and puts the result into the
 * given view.
 */
public class B4cFragmentTipsLung extends MmcFragmentBase<TipsFragmentDeviceVitalographMeasurementBinding> {
    @Override
    protected TipsFragmentDeviceVitalographMeasurementBinding createViewBinding() {
        return TipsFragmentDeviceVitalographMeasurementBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The two calls are independent, so numbering starts again at 1 in the second view.
        showInstructions(R.string.tips_lung_instructions, this.viewBinding.description);

        showInstructions(R.string.tips_lung_instructions_2, this.viewBinding.description2);
    }

    /**
     * The numbering follows B4cFragmentTips, applied to any view. For "ab\ncd", spans cover 0 to 2
     * and 3 to 5 and carry 1 of 2 and 2 of 2; a text with no newline becomes one span numbered 1
     * of 1.
     */
    private void showInstructions(@StringRes int instructionsRes, TextView textView) {
        CharSequence instructionStr = getText(instructionsRes);
        SpannableString instructions = new SpannableString(instructionStr);

        // split drops trailing empty lines, so a resource ending in newlines adds nothing to the
        // line count.
        String[] splitInstructions = instructionStr.toString().split("\n");

        // Number every instruction line
        int start = 0;
        for (int i = 0; i < splitInstructions.length; i++) {
            // Newlines are excluded from the length, so each later span starts after the
            // separator.
            int end = start + splitInstructions[i].length();
            instructions.setSpan(new MmcNumberIndentSpan(i + 1, splitInstructions.length), start, end, 0);
            start = end + 1;
        }

        // Clearing the transformation method makes the view show the spanned text itself rather
        // than a transformed copy.
        textView.setTransformationMethod(null);
        textView.setText(instructions);
    }
}
