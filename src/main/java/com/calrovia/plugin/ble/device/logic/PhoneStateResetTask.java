/*
 * Runnable held by DevicePushManager as resetTask; when run it logs the current call state, then
 * forces it to 0, the TelephonyManager idle value.
 */
package com.calrovia.plugin.ble.device.logic;

import com.calrovia.plugin.ble.link.log.LogType;

class PhoneStateResetTask implements Runnable {

    final DevicePushManager manager;

    PhoneStateResetTask(DevicePushManager devicepushmanager){
        manager=devicepushmanager;
    }

    @Override
    public void run() {
        manager.printLogMessage(manager.getSupperLogInfo(null,"reset phone state:"+ manager.callState, LogType.Warning_Message,null,true));
        manager.callState=0;
    }
}
