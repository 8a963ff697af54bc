package com.calrovia.plugin.ble.link.gatt;

/**
* description：当前SDK支持的连接参数配置
*/
public abstract class ConnectionParams {

    /**
     * 获取连接设备MAC地址
     */
    protected abstract String getDeviceMac();

    /**
     * 获取设备的广播数据
     */
    protected abstract String getAdvertisementData();

    /**
     * 获取连接的间隔时间
     */
    protected abstract int getConnectionInterval();


    /**
     * 获取BLE工作模式
     */
    public abstract String getWorkingMode();


}
