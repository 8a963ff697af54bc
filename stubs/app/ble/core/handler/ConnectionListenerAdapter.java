// Stand-in for the stethoscope SDK's link listener (the SDK is not served by any registry): on connection it finds
// the device's characteristics (BleConstants) for the manager, and it passes link events to the main handler.
package app.ble.core.handler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.kl.minttisdk.ble.BleConstants;
import com.kl.minttisdk.ble.BleManager;

import java.util.UUID;

/**
 * find gives null when a service is absent, so any of the six characteristic fields can stay null
 * after connecting; a disconnect clears all six, and every event reaches listeners only as a
 * message on the manager's handler.
 */
public class ConnectionListenerAdapter implements BleConnection.ConnectionListener {
    private final BleManager bleManager;

    public ConnectionListenerAdapter(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    private static BluetoothGattCharacteristic find(BluetoothGattService service, String uuid) {
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {
        BluetoothGattService data = gatt.getService(UUID.fromString(BleConstants.SERVICE_DATA_UUID));
        BluetoothGattService power = gatt.getService(UUID.fromString(BleConstants.SERVICE_POWER_UUID));
        bleManager.charaAudioData = find(data, BleConstants.CHAR_AUDIO_DATA_UUID);
        bleManager.charaParam = find(data, BleConstants.CHAR_PARAM_CONFIG_UUID);
        bleManager.charaHeartRate = find(data, BleConstants.CHAR_HEART_RATE_UUID);
        bleManager.charaFirmInfo = find(data, BleConstants.CHAR_FIRM_INFO_UUID);
        bleManager.charaModeSwitch = find(data, BleConstants.CHAR_MODE_SWITCH_UUID);
        bleManager.charaBattery = find(power, BleConstants.CHAR_BATTERY_UUID);
        bleManager.handle.obtainMessage(MainHandler.MSG_CONNECTED, gatt.getDevice().getAddress()).sendToTarget();
    }

    @Override
    public void onConnectFailed(String address, int status) {
        bleManager.handle.obtainMessage(MainHandler.MSG_CONNECT_FAILED, status, 0, address).sendToTarget();
    }

    @Override
    public void onDisconnected(String address, boolean isActive, int status) {
        bleManager.charaAudioData = bleManager.charaParam = bleManager.charaHeartRate = null;
        bleManager.charaFirmInfo = bleManager.charaModeSwitch = bleManager.charaBattery = null;
        bleManager.handle.obtainMessage(MainHandler.MSG_DISCONNECTED, status, isActive ? 1 : 0, address).sendToTarget();
    }
}
