// Stand-in for the BLE SDK's connection purposes, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

public enum ConnectMode {
    Sync, Pair, PairToSync, Upgrade, BurnCode
}
