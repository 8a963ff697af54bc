// Stand-in for the stethoscope SDK's heart-rate listener (the SDK is not served by any registry): passes each heart
// rate to the audio callback on the main handler.
package app.ble.core.handler;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IHeartRateListener;

public class HeartRateListenerAdapter implements IHeartRateListener {
    private final BleManager bleManager;

    public HeartRateListenerAdapter(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public void onHeartRate(int heartRate) {
        bleManager.handle.obtainMessage(MainHandler.MSG_HEART_RATE, heartRate, 0).sendToTarget();
    }
}
