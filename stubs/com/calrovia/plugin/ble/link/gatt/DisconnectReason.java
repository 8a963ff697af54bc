// Stand-in for the BLE SDK's disconnect reasons, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

public enum DisconnectReason {
    Unknown, Request, Cancel, Close, Abnormal
}
