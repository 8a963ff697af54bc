// Stand-in for the scale SDK's device description, which no registry serves: what a search finds and what the
// manager is given to sync.
package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.data.tracker.ATBurnCodeData;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.link.gatt.ConnectionParams;

public class LSDeviceInfo extends ConnectionParams {
    private String macAddress;
    private String broadcastID;
    private String protocolType;
    private LSDeviceType deviceType;
    private String deviceSn;
    private String deviceId;
    private String manufactureName;
    private String modelNumber;
    private String hardwareVersion;
    private String firmwareVersion;
    private String softwareVersion;
    private byte[] manufactureData;
    private int battery;
    private int registerStatus;
    private ATUserInfo userInfo;
    private String deviceUnit;
    private String password;
    private String deviceMode;
    private int pairMode;
    private boolean systemPairConfirm;
    private ATBurnCodeData burnCodeData;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public LSDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(LSDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setManufactureName(String manufactureName) {
        this.manufactureName = manufactureName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /** 1 once the scale has registered the user. */
    public int getRegisterStatus() {
        return registerStatus;
    }

    public ATUserInfo getUserInfo() {
        return userInfo;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public void setDeviceUnit(String deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte[] getManufactureData() {
        return manufactureData;
    }

    public void setManufactureData(byte[] manufactureData) {
        this.manufactureData = manufactureData;
    }

    public String getDeviceSimplifyInfo() {
        return "{" + deviceType + ", " + macAddress + ", " + broadcastID + ", " + protocolType + "}";
    }

    @Override
    protected String getDeviceMac() {
        return macAddress;
    }

    /** The ID the device advertises. */
    @Override
    protected String getAdvertisementData() {
        return broadcastID;
    }

    @Override
    protected int getConnectionInterval() {
        return 0;
    }

    /** The tracker's working mode (an ATDeviceMode value), if it was put in one. */
    @Override
    public String getWorkingMode() {
        return deviceMode;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    /** How a tracker pairs: 4 and 5 are told apart by the pairing worker (5: the device's own random code). */
    public int getPairMode() {
        return pairMode;
    }

    public boolean isSystemPairConfirm() {
        return systemPairConfirm;
    }

    public ATBurnCodeData getBurnCodeData() {
        return burnCodeData;
    }

    public void setBurnCodeData(ATBurnCodeData burnCodeData) {
        this.burnCodeData = burnCodeData;
    }

    @Override
    public String toString() {
        return "LSDeviceInfo{mac=" + macAddress + ", broadcastID=" + broadcastID + ", protocol=" + protocolType
                + ", type=" + deviceType + ", sn=" + deviceSn + ", id=" + deviceId + ", maker=" + manufactureName + ", model="
                + modelNumber + ", hw=" + hardwareVersion + ", fw=" + firmwareVersion + ", sw=" + softwareVersion + '}';
    }
}
