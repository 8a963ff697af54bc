// Stand-in for the scale SDK's device types, which no registry serves.
package com.calrovia.plugin.ble.data;

public enum LSDeviceType {
    Unknown, FatScale, WeightScale
}
