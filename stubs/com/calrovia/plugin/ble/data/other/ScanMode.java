// Stand-in for the BLE SDK's scan purposes, which no registry serves.
package com.calrovia.plugin.ble.data.other;

public enum ScanMode {
    DeviceSync
}
