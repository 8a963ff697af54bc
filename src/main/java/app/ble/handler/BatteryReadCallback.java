/*
 * Handles a one-time battery read. The first byte of the returned data is logged and passed to the
 * listener as the level, a failed read produces no callback, and the manager argument is not kept.
 */
package app.ble.handler;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleReadResponse;
import com.kl.minttisdk.ble.callback.IDeviceBatteryListener;
import com.kl.minttisdk.utils.LogUtils;

public class BatteryReadCallback implements IBleReadResponse{

    public final IDeviceBatteryListener batteryListener;

    public BatteryReadCallback(BleManager manager, IDeviceBatteryListener listener) {
        batteryListener = listener;
    }

    @Override
    public void onReadSuccess(byte[] data) {
        LogUtils.d("BleManager","battery = " + data[0]);
        if(batteryListener != null) {
            batteryListener.onBattery(data[0]);
        }
    }

    @Override
    public void onReadFailed() {

    }
}
