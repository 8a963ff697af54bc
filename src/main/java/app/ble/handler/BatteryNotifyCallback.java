/*
 * Forwards battery level notifications to the listener, taking the first byte of each payload as
 * the level; the manager argument is not kept, and subscription success or failure is ignored.
 */
package app.ble.handler;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleNotifyResponse;
import com.kl.minttisdk.ble.callback.IDeviceBatteryListener;

public class BatteryNotifyCallback implements IBleNotifyResponse{

    public final IDeviceBatteryListener batteryListener;

    public BatteryNotifyCallback(BleManager manager, IDeviceBatteryListener listener) {
        batteryListener = listener;
    }

    @Override
    public void onNotifySuccess() {

    }

    @Override
    public void onNotifyFailed() {

    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        if(batteryListener != null) {
            batteryListener.onBattery(data[0]);
        }
    }
}
