package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * Current Time Service UUID 定义
 */
public final class CurrentTimeUuids {

    /**
     * 当前时间服务 (Current Time Service)
     * UUID: 00001805-0000-1000-8000-00805f9b34fb
     */
    public static final UUID SERVICE = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");

    /**
     * 当前时间特征值 (Current Time Characteristic)
     * UUID: 00002A2B-0000-1000-8000-00805f9b34fb
     */
    public static final UUID CURRENT_TIME = UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");

    /**
     * 本地时间特征值 (Local Time Characteristic)
     * UUID: 00002A0F-0000-1000-8000-00805f9b34fb
     */
    public static final UUID LOCAL_TIME = UUID.fromString("00002A0F-0000-1000-8000-00805f9b34fb");

    /**
     * 参考时间特征值 (Reference Time Characteristic)
     * UUID: 00002A14-0000-1000-8000-00805f9b34fb
     */
    public static final UUID REFERENCE_TIME = UUID.fromString("00002A14-0000-1000-8000-00805f9b34fb");
}
