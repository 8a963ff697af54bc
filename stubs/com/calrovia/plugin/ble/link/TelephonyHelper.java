// Stand-in for the BLE SDK's call state subscription, which no registry serves: one phone state listener at a time.
package com.calrovia.plugin.ble.link;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class TelephonyHelper {
    private static PhoneStateListener current;

    private TelephonyHelper() {
    }

    /** Listens to the call state with this listener, or stops listening for null. */
    public static synchronized void setPhoneListener(Context context, PhoneStateListener listener) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        if (current != null) {
            telephony.listen(current, PhoneStateListener.LISTEN_NONE);
        }
        current = listener;
        if (listener != null) {
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
