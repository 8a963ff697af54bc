package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import it.norsalio.aditechsrl.b4c.remote.R;

/**
 * Tip screen that fills the base layout with the tips_tmp image, title and instruction resources,
 * which the base class numbers line by line.
 */
public class B4cFragmentTipsTmp extends B4cFragmentTips {
    @DrawableRes
    @Override
    protected int getDrawable() {
        return R.drawable.tips_tmp;
    }

    @StringRes
    @Override
    protected int getTitle() {
        return R.string.tips_tmp_title;
    }

    @StringRes
    @Override
    protected int getInstructions() {
        return R.string.tips_tmp_instructions;
    }
}
