/*
 * Base for tip screens that show an image, a subtitle and a numbered list of instructions. Each
 * subclass supplies only the three resource ids, which onViewCreated reads after the binding is
 * inflated and then applies to the views.
 */
package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import it.norsalio.aditechsrl.b4c.remote.databinding.TipsFragmentBinding;
import it.norsalio.mmc.core.util.MmcNumberIndentSpan;
import it.norsalio.mmc.core.view.fragment.MmcFragmentBase;

public abstract class B4cFragmentTips extends MmcFragmentBase<TipsFragmentBinding> {
    @DrawableRes
    protected abstract int getDrawable();

    @StringRes
    protected abstract int getTitle();

    @StringRes
    protected abstract int getInstructions();

    @Override
    protected TipsFragmentBinding createViewBinding() {
        return TipsFragmentBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.viewBinding.img.setImageDrawable(ContextCompat.getDrawable(requireContext(), this.getDrawable()));
        this.viewBinding.subtitle.setText(this.getTitle());

        // getText keeps any styling in the string resource, and the SpannableString copy lets
        // number spans be laid over that styling.
        CharSequence instructionStr = getText(this.getInstructions());
        SpannableString instructions = new SpannableString(instructionStr);

        // Offsets come from the plain-text copy, which has the same characters as the styled text,
        // so they line up. split drops trailing empty lines, so those are neither counted nor
        // numbered.
        String[] splitInstructions = instructionStr.toString().split("\n");

        // Number every instruction line
        int start = 0;
        for (int i = 0; i < splitInstructions.length; i++) {
            // The newline is not counted, so each span ends just before its separator and the next
            // start skips past it; for "ab\ncd" spans are 0-2 and 3-5.
            int end = start + splitInstructions[i].length();
            // Each span gets its 1-based position and the line total, so with three lines the last
            // span gets 3 and 3.
            instructions.setSpan(new MmcNumberIndentSpan(i + 1, splitInstructions.length), start, end, 0);
            start = end + 1;
        }

        // Clearing the transformation method makes the view show the spanned text itself rather
        // than a transformed copy of it.
        this.viewBinding.instructions.setTransformationMethod(null);
        this.viewBinding.instructions.setText(instructions);
    }
}
