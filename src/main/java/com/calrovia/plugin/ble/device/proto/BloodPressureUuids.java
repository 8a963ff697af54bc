package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 血压计 UUID 定义
 */
public final class BloodPressureUuids {

    /**
     * 血压服务 (Blood Pressure Service)
     */
    public static final UUID SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");

    /**
     * 血压特征值 (BP Feature Characteristic)
     */
    public static final UUID FEATURE = UUID.fromString("00002A49-0000-1000-8000-00805f9b34fb");

    /**
     * 血压测量数据 (Blood Pressure Measurement)
     */
    public static final UUID MEASUREMENT = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");

    /**
     * 绑带压力 (Cuff Pressure)
     */
    public static final UUID CUFF = UUID.fromString("00002A36-0000-1000-8000-00805f9b34fb");

    /**
     * 测量错误 (Measurement Error)
     */
    public static final UUID ERROR = UUID.fromString("00002BDD-0000-1000-8000-00805f9b34fb");

    /**
     * 用户绑定 (Custom Bind)
     */
    public static final UUID CUSTOM_BIND = UUID.fromString("00002BDE-0000-1000-8000-00805f9b34fb");

    /**
     * ADC
     */
    public static final UUID ADC = UUID.fromString("0000FE59-0000-1000-8000-00805f9b34fb");

    // ==================== BMP 自定义特征 UUIDs ====================

    /**
     * 自定义特征服务 UUID (BMP Custom Service)
     */
    public static final UUID BMPCustomService = UUID.fromString("00008A81-0000-1000-8000-00805f9b34fb");

    /**
     * 测量时间间隔特征 UUID (BMP Measurement Time Interval)
     */
    public static final UUID BMPMeasurementTimeInterval = UUID.fromString("00008A01-0000-1000-8000-00805f9b34fb");

    /**
     * 测量信息特征 UUID (BMP Measurement Information)
     */
    public static final UUID BMPMeasurementInformation = UUID.fromString("00008A02-0000-1000-8000-00805f9b34fb");

    /**
     * 测量数据删除特征 UUID (BMP Measurement Delete)
     */
    public static final UUID BMPMeasurementDelete = UUID.fromString("00008A03-0000-1000-8000-00805f9b34fb");

    /**
     * 获取最新测量数据特征 UUID (BMP Measurement Get Latest)
     */
    public static final UUID BMPMeasurementGetLatest = UUID.fromString("00008A04-0000-1000-8000-00805f9b34fb");

    /**
     * 错误数据特征 UUID (BMP Measurement Error Data)
     */
    public static final UUID BMPMeasurementErrorData = UUID.fromString("00008A05-0000-1000-8000-00805f9b34fb");

    /**
     * 24小时测量特征 UUID (BMP 24H Measurement)
     */
    public static final UUID BMPMeasurement24h = UUID.fromString("00008A06-0000-1000-8000-00805f9b34fb");

    /**
     * 关闭蓝牙连接特征 UUID (BMP Close BT Connection)
     */
    public static final UUID BMPCloseBTConnection = UUID.fromString("00008A08-0000-1000-8000-00805f9b34fb");
}
