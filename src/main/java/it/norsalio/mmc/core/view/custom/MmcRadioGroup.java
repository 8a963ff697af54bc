package it.norsalio.mmc.core.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class MmcRadioGroup extends RadioGroup {

    /**
     * A copy of the listener is kept because the superclass offers no getter and it must be
     * restored after a silent change.
     */
    private OnCheckedChangeListener listener;

    public MmcRadioGroup(Context context) {
        super(context);
    }

    public MmcRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void clearCheck() {
        super.clearCheck();
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the selection to none. If notify is false, listener will not be triggered.
     *
     * @param notify if false, listener will not be notified.
     */
    public void clearCheck(boolean notify) {
        if (!notify) {
            // The listener is detached only for the duration of the clear and then put back, so
            // later changes notify again.
            super.setOnCheckedChangeListener(null);
            super.clearCheck();
            super.setOnCheckedChangeListener(listener);
        }
        else
            super.clearCheck();
    }

    /**
     * Sets the selection to the radio button whose identifier is passed in
     * parameter. If notify is false, listener will not be triggered.
     *
     * @param id           the unique id of the radio button to select in this group
     * @param notification if false, listener will not be notified.
     * @see #getCheckedRadioButtonId()
     * @see #clearCheck()
     */
    public void check(int id, boolean notification) {
        if (!notification) {
            // Same detach-and-restore as clearCheck(boolean), so selecting here does not fire the
            // listener.
            super.setOnCheckedChangeListener(null);
            super.check(id);
            super.setOnCheckedChangeListener(listener);
        }
        else
            super.check(id);
    }

}
