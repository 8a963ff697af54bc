package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import it.norsalio.aditechsrl.b4c.remote.R;

/**
 * Tip screen that fills the base layout with the tips_pre image, title and instruction resources,
 * which the base class numbers line by line.
 */
public class B4cFragmentTipsPre extends B4cFragmentTips {
    @DrawableRes
    @Override
    protected int getDrawable() {
        return R.drawable.tips_pre;
    }

    @StringRes
    @Override
    protected int getTitle() {
        return R.string.tips_pre_title;
    }

    @StringRes
    @Override
    protected int getInstructions() {
        return R.string.tips_pre_instructions;
    }
}
