/*
 * Posts each ANCS message from the notification listener onto the push manager's handler thread,
 * with arg1 7 (the manager's sendMessageType value) and what left at 0. The handler exists only
 * after initialize, which registerListeners also requires.
 */
package com.calrovia.plugin.ble.device.logic;

import android.os.Message;

import com.calrovia.plugin.ble.device.ancs.AncsMessage;
import com.calrovia.plugin.ble.device.ancs.AncsMessageListener;

class PushMessageRelay extends AncsMessageListener {

    final DevicePushManager manager;

    PushMessageRelay(DevicePushManager devicepushmanager)
    {
        super();
        manager = devicepushmanager;
    }

    // 转发到推送线程处理
    @Override
    public void onMessageReceived(AncsMessage ancsMessage)
    {
        Message message = manager.handler.obtainMessage();
        message.obj = ancsMessage;
        message.arg1 = 7;
        manager.handler.sendMessage(message);
    }
}
