// Stand-in for the tracker SDK's watch face transfer state notice (0xB9), which no registry serves: [0xB9, state].
package com.calrovia.plugin.ble.data.tracker;

public class ATDialSyncStatusData extends ATDeviceData {
    private ATDialSyncStatus status;

    public ATDialSyncStatusData(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        status = ATDialSyncStatus.getStatus(data != null && data.length > 1 ? data[1] & 0xff : 0);
    }

    public ATDialSyncStatus getStatus() {
        return status;
    }
}
