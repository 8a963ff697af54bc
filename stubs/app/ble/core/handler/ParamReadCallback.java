// Stand-in for the stethoscope SDK's parameter read (the SDK is not served by any registry): tells the connection
// listeners whether the device's parameters could be read.
package app.ble.core.handler;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleReadResponse;

public class ParamReadCallback implements IBleReadResponse {
    private final BleManager bleManager;

    public ParamReadCallback(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public void onReadSuccess(byte[] value) {
        bleManager.handle.obtainMessage(MainHandler.MSG_PARAMS_UPDATED, 1, 0).sendToTarget();
    }

    @Override
    public void onReadFailed() {
        bleManager.handle.obtainMessage(MainHandler.MSG_PARAMS_UPDATED, 0, 0).sendToTarget();
    }
}
