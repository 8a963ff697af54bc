// Stand-in for the BLE SDK's advert kinds a scan looks for, which no registry serves.
package com.calrovia.plugin.ble.data.other;

public enum BroadcastType {
    ALL
}
