// Stand-in for the BLE SDK's device protocols, which no registry serves.
package com.calrovia.plugin.ble.data;

public enum LSProtocolType {
    A5, A6, WechatActivityTracker, WechatCallAT, WechatScale, WechatGlucoseMeter, Standard, Unknown
}
