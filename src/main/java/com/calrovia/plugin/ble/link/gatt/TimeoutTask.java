/*
 * Fires on the worker thread when a timeout set by scheduleTimeout expires before cancelTimeout
 * removes it. It calls the handler's onCancel(1) if a handler exists, logs the count, mode and
 * handler class, and reports onReconnectCancel. It neither closes the GATT nor schedules a retry.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogType;

/**
* description：连接超时任务
*/
class TimeoutTask implements Runnable {
    final GattConnection connection;

    TimeoutTask(GattConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        String handlerName = "NULL";
        if (connection.handler != null) {
            handlerName = connection.handler.getClass().getSimpleName();
            connection.handler.onCancel(1);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("task timeout=[");
        buffer.append(connection.deviceMac);
        buffer.append("]");
        buffer.append(", count=");
        buffer.append(connection.retryCount);
        buffer.append(", connectMode=");
        buffer.append(connection.connectMode);
        buffer.append(", cls=");
        buffer.append(handlerName);
        connection.printLogMessage(connection.getSupperLogInfo(connection.deviceMac,
                buffer.toString(), LogType.Operating_Msg, null,
                true));
        connection.notifyConnectFailed();
    }
}
