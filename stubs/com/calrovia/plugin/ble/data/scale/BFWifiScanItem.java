// Stand-in for the scale SDK's Wi-Fi scan entry, which no registry serves: one network the scale found.
package com.calrovia.plugin.ble.data.scale;

public class BFWifiScanItem {
    private int type;
    private int rssi;
    private String ssid;

    public void setType(int type) { this.type = type; }
    public void setRssi(int rssi) { this.rssi = rssi; }
    public void setSsid(String ssid) { this.ssid = ssid; }

    @Override
    public String toString() {
        return "BFWifiScanItem{type=" + type + ", rssi=" + rssi + ", ssid=" + ssid + '}';
    }
}
