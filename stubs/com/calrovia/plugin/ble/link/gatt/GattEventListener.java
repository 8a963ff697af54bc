// Stand-in for the BLE SDK's GATT operation listener, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

public interface GattEventListener {

    void onOperationTimeout(GattOperation event);

    void onOperationResult(GattOperation event, boolean success);
}
