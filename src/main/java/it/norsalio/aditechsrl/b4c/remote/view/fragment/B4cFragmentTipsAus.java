/*
 * Tip screen that fills the base layout with the tips_aus image, title and instruction resources,
 * which the base class numbers line by line.
 */
package it.norsalio.aditechsrl.b4c.remote.view.fragment;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import it.norsalio.aditechsrl.b4c.remote.R;

public class B4cFragmentTipsAus extends B4cFragmentTips {
    @DrawableRes
    @Override
    protected int getDrawable() {
        return R.drawable.tips_aus;
    }

    @StringRes
    @Override
    protected int getTitle() {
        return R.string.tips_aus_title;
    }

    @StringRes
    @Override
    protected int getInstructions() {
        return R.string.tips_aus_instructions;
    }
}
