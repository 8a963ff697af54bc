/*
 * A process-wide singleton registry that maps device MAC addresses to DeviceLogicHandler
 * instances. Each key is the formatted address with its colons removed, so the same device hits
 * the same entry whichever form the caller passes. The backing ConcurrentSkipListMap keeps keys
 * sorted and allows access from several threads without locking.
 */
package com.calrovia.plugin.ble.device.logic.filesync;

import android.os.Handler;
import android.text.TextUtils;

import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class DeviceSessionManager extends BaseLinkTask {
    private Map<String, DeviceLogicHandler> deviceMap = new ConcurrentSkipListMap<>();
    private static DeviceSessionManager instance;

    private DeviceSessionManager() {


    }

    /**
     * Synchronized, so lazy creation yields a single instance even when first called from several
     * threads.
     */
    public synchronized static DeviceSessionManager getInstance() {
        if (instance == null) {
            instance = new DeviceSessionManager();
            return instance;
        } else {
            return instance;
        }

    }

    public DeviceLogicHandler getDevice(String macAddress) {
        // A null or empty address returns null instead of throwing.
        if (TextUtils.isEmpty(macAddress))
            return null;
        macAddress = AddressUtils.formatMacAddress(macAddress).replace(":", "");
        return deviceMap.get(macAddress);
    }

    public void registerDevice(String macAddress, Handler mthandler) {
        if (TextUtils.isEmpty(macAddress))
            return;

        String key = AddressUtils.formatMacAddress(macAddress).replace(":", "");
        // Registering an address again replaces the earlier handler with a new one; the new
        // handler gets the address as passed, not the stripped key.
        if (deviceMap.containsKey(key)) {
            deviceMap.remove(key);
        }
        DeviceLogicHandler handler = new DeviceLogicHandler(macAddress, mthandler);
        deviceMap.put(key, handler);
    }

}
