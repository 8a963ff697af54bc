/*
 * Turns a firmware information read into text for the callback, decoding the bytes with the
 * platform default charset; failed reads are ignored.
 */
package app.ble.handler;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleReadResponse;
import com.kl.minttisdk.ble.callback.IFirmwareInfoCallback;

public class FirmwareInfoReadCallback implements IBleReadResponse{

    public final IFirmwareInfoCallback firmwareCallback;

    public FirmwareInfoReadCallback(BleManager manager, IFirmwareInfoCallback callback) {
        firmwareCallback = callback;
    }

    @Override
    public void onReadSuccess(byte[] data) {
        if(firmwareCallback != null) {
            firmwareCallback.onFirmwareInfo(new String(data));
        }
    }

    @Override
    public void onReadFailed() {

    }
}
