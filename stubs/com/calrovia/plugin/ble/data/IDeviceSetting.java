// Stand-in for the BLE SDK's marker of the settings pushed to a device, which no registry serves.
package com.calrovia.plugin.ble.data;

public interface IDeviceSetting {
}
