// Stand-in for the scale SDK's BluFi Wi-Fi status, which no registry serves: the fields the scale reports.
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BFWifiSummary extends IDeviceData {
    private int opMode, staConnectionStatus, softAPConnectionCount, softAPMaxConnectionCount, softAPSecrity;
    private int softAPChannel;
    private boolean invalidData;
    private String staBSSID, staSSID, staPassword, softAPSSID, softAPPassword;

    public void setOpMode(int opMode) { this.opMode = opMode; }
    public void setStaConnectionStatus(int status) { this.staConnectionStatus = status; }
    public void setSoftAPConnectionCount(int count) { this.softAPConnectionCount = count; }
    public void setSoftAPMaxConnectionCount(int count) { this.softAPMaxConnectionCount = count; }
    public void setSoftAPSecrity(int security) { this.softAPSecrity = security; }
    public void setSoftAPChannel(int channel) { this.softAPChannel = channel; }
    public void setInvalidData(boolean invalidData) { this.invalidData = invalidData; }
    public void setStaBSSID(String bssid) { this.staBSSID = bssid; }
    public void setStaSSID(String ssid) { this.staSSID = ssid; }
    public void setStaPassword(String password) { this.staPassword = password; }
    public void setSoftAPSSID(String ssid) { this.softAPSSID = ssid; }
    public void setSoftAPPassword(String password) { this.softAPPassword = password; }

    @Override
    public String toString() {
        return "BFWifiSummary{opMode=" + opMode + ", staConnectionStatus=" + staConnectionStatus + ", staSSID=" + staSSID
                + ", staBSSID=" + staBSSID + ", softAPSSID=" + softAPSSID + ", softAPConnectionCount="
                + softAPConnectionCount + ", softAPMaxConnectionCount=" + softAPMaxConnectionCount
                + ", softAPSecrity=" + softAPSecrity + ", softAPChannel=" + softAPChannel + ", invalidData="
                + invalidData + '}';
    }
}
