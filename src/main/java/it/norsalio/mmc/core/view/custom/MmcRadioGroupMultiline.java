package it.norsalio.mmc.core.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A radioGroup that works even if the radioButtons are not in the same line.
 */
public class MmcRadioGroupMultiline extends ConstraintLayout implements CompoundButton.OnCheckedChangeListener {

    private OnCheckedChangedListener listener;
    /**
     * Buttons are keyed by view id, so two buttons with the same id keep only the last one added.
     */
    private final SparseArray<RadioButton> radioButtons = new SparseArray<>();

    //  No radiobutton selected yet
    private int selectedId = 0;

    public MmcRadioGroupMultiline(Context context) {
        super(context);
    }

    public MmcRadioGroupMultiline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MmcRadioGroupMultiline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public void addRadioButtons(RadioButton... radioButtons) {
        if (radioButtons != null) {
            for (final RadioButton radioButton : radioButtons) {
                this.radioButtons.put(radioButton.getId(), radioButton);
                radioButton.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Unchecking the others calls back into onCheckedChanged with isChecked false, which does
     * nothing, so there is no recursion.
     */
    private void clearChecksExcept(int idException) {
        for (int i = 0; i < radioButtons.size(); i++) {
            final int key = radioButtons.keyAt(i);
            if (key != idException)
                radioButtons.get(key).setChecked(false);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored; only the newly checked button drives the group.
        if (isChecked) {
            final int id = buttonView.getId();
            clearChecksExcept(id);
            selectedId = id;

//            Notify listeners only if a radiobutton is selected, not the reverse
            if (listener != null)
                listener.onCheckedChanged(id);
            else
                throw new IllegalStateException("The listener is null. Call setListener(OnCheckedChangedListener listener) before.");

        }
    }

    /**
     * Listeners of changes in check states.
     */
    public interface OnCheckedChangedListener {
        /**
         * Called when the multiline radio button status changed.
         *
         * @param id the id of selected button.
         */
        void onCheckedChanged(int id);

    }
}
