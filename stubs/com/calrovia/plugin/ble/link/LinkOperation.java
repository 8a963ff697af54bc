// Stand-in for the BLE SDK's push operation kinds, which no registry serves.
package com.calrovia.plugin.ble.link;

public enum LinkOperation {
    Read, Write, CancelFileUpdating
}
