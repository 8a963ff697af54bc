/*
 * Runs on the connection's worker thread after the backoff delay and checks shouldReconnect again
 * at that moment, so a user cancel or Bluetooth switch-off during the wait stops the retry. When
 * refused, it calls the handler's onCancel(1) if a handler exists and reports onReconnectCancel.
 * Otherwise it logs the attempt and asks ConnectionRequester to connect again.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogType;

/**
* description：重连任务
*/
class ReconnectTask implements Runnable {
    final GattConnection connection;

    ReconnectTask(GattConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {

        String handlerName = "NULL";
        if (connection.handler != null) {
            handlerName = connection.handler.getClass().getSimpleName();
        }
        boolean permission = connection.shouldReconnect(connection.retryCount, "taskRunnable");
        if (!permission) {
            if (connection.handler != null) {
                connection.handler.onCancel(1);
            }
            connection.notifyConnectFailed();
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("reconnect device=[");
        buffer.append(connection.deviceMac);
        buffer.append("]");
        buffer.append(", count=");
        buffer.append(connection.retryCount);
        buffer.append(", cls=");
        buffer.append(handlerName);
        connection.printLogMessage(connection.getSupperLogInfo(connection.deviceMac, buffer.toString(),
                LogType.Operating_Msg, null, true));
        ConnectionRequester.getInstance().requestConnect(connection.deviceMac, connection);
    }
}
