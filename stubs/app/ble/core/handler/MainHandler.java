// Stand-in for the stethoscope SDK's main-thread handler (the SDK is not served by any registry): hands link
// events and heart rates to the manager's listeners on the looper it is given.
package app.ble.core.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IAudioDataCallback;
import com.kl.minttisdk.ble.callback.IBleConnectStatusListener;

import java.util.ArrayList;

/**
 * Heart rates go only to the audio callback; other messages reach each connection listener through
 * a copy of the list, so one may be removed during dispatch, and an unknown what reaches none.
 */
public class MainHandler extends Handler {
    static final int MSG_CONNECTED = 1;
    static final int MSG_CONNECT_FAILED = 2;
    static final int MSG_DISCONNECTED = 3;
    static final int MSG_HEART_RATE = 4;
    static final int MSG_PARAMS_UPDATED = 5;

    private final BleManager bleManager;

    public MainHandler(BleManager bleManager, Looper looper) {
        super(looper);
        this.bleManager = bleManager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_HEART_RATE) {
            IAudioDataCallback callback = bleManager.audioDataCallback;
            if (callback != null) {
                callback.onHeartRate(msg.arg1);
            }
            return;
        }
        String address = (String) msg.obj;
        for (IBleConnectStatusListener listener : new ArrayList<>(bleManager.connectionListenerList)) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    listener.onConnectSuccess(address);
                    break;
                case MSG_CONNECT_FAILED:
                    listener.onConnectFail(address, msg.arg1);
                    break;
                case MSG_DISCONNECTED:
                    listener.onDisConnected(address, msg.arg2 == 1, msg.arg1);
                    break;
                case MSG_PARAMS_UPDATED:
                    if (msg.arg1 == 1) {
                        listener.onUpdateParamsSuccess();
                    } else {
                        listener.onUpdateParamsFail();
                    }
                    break;
            }
        }
    }
}
