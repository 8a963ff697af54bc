/*
 * Wraps a list of BFWifiScanItem entries as device data; the list is kept by reference, not
 * copied, so later changes to it show through getItems and toString.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.util.List;

public class BFWifiScanSummary extends IDeviceData {
    public BFWifiScanSummary(List<BFWifiScanItem> list) {
        this.items = list;
    }

    public List<BFWifiScanItem> getItems() {
        return items;
    }

    public void setItems(List<BFWifiScanItem> items) {
        this.items = items;
    }

    private List<BFWifiScanItem> items;

    @Override
    public String toString() {
        return "BFWifiSummary{" +
                "items=" + items +
                '}';
    }
}
