// Stand-in for the BLE SDK's GATT operation kinds and their done states, which no registry serves.
package com.calrovia.plugin.ble.link.gatt;

public enum CharacteristicAction {
    ReadCharacteristic, ReadDone, EnableCharacteristic, EnableDone, DisableCharacteristic, DisableDone,
    WriteCharacteristic, RequestMtu
}
