/*
 * Logs whether writing the given echo mode to the device succeeded or failed, naming the mode in
 * the log line; it keeps only the mode and takes no other action.
 */
package app.ble.handler;

import com.kl.minttisdk.bean.EchoMode;
import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleWriteResponse;
import com.kl.minttisdk.utils.LogUtils;

public class EchoModeWriteCallback implements IBleWriteResponse {

    public final EchoMode echoMode;

    public EchoModeWriteCallback(BleManager bleManager,EchoMode echoMode) {
        this.echoMode = echoMode;
    }

    @Override
    public void onWriteSuccess() {
        LogUtils.d("BleManager","onWriteSuccess:" + echoMode.name());
    }

    @Override
    public void onWriteFailed() {
        LogUtils.d("BleManager","onWriteFailed:" + echoMode.name());
    }
}
