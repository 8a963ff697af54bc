/*
 * Bound to the connection's worker Looper. Each message is passed to the connection's current
 * protocol handler and is dropped while no handler exists. Posted Runnables run directly and never
 * reach handleMessage.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
* description：处理GATT操作事件(异步线程)
*/
class WorkerHandler extends Handler {
    final GattConnection connection;

    public WorkerHandler(GattConnection connection, Looper looper) {
        super(looper);
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        if (connection.handler != null) {
            connection.handler.postHandleMessage(msg);
        }
    }
}
