/*
 * Turns mode-change notifications from the device into EchoMode values. The first byte is matched
 * against the bell and diaphragm mode codes, the listener is told, and the manager's curEchoMode
 * is updated. A byte matching neither code changes nothing but is still logged.
 */
package app.ble.handler;

import com.kl.minttisdk.bean.EchoMode;
import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleNotifyResponse;
import com.kl.minttisdk.ble.callback.IModeSwitchListener;
import com.kl.minttisdk.utils.LogUtils;

public class EchoModeNotifyCallback implements IBleNotifyResponse {

    public final BleManager bleManager;
    public final IModeSwitchListener modeListener;

    public EchoModeNotifyCallback(BleManager bleManager, IModeSwitchListener modeListener) {
        this.bleManager = bleManager;
        this.modeListener = modeListener;
    }

    @Override
    public void onNotifySuccess() {

    }

    @Override
    public void onNotifyFailed() {

    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        // curEchoMode is updated whether or not a listener is registered.
        if(data[0] == EchoMode.MODE_BELL_ECHO.getMode()) {
            // The listener runs before curEchoMode is assigned, so reading bleManager.curEchoMode
            // inside onModeSwitch still gives the previous mode.
            if(modeListener != null) {
                modeListener.onModeSwitch(EchoMode.MODE_BELL_ECHO);
            }
            bleManager.curEchoMode = EchoMode.MODE_BELL_ECHO;
        } else if(data[0] == EchoMode.MODE_DIAPHRAGM_ECHO.getMode()) {
            if(modeListener != null) {
                modeListener.onModeSwitch(EchoMode.MODE_DIAPHRAGM_ECHO);
            }
            bleManager.curEchoMode = EchoMode.MODE_DIAPHRAGM_ECHO;
        }
        LogUtils.d("BleManager","onCharacteristicChanged:" + data[0]);
    }
}
