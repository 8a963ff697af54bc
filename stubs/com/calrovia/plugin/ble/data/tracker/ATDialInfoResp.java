// Stand-in for the tracker SDK's answer to a watch face request (0xF9), which no registry serves: [0xF9, status],
// status 0 for success, else an LSErrorCode code.
package com.calrovia.plugin.ble.data.tracker;

public class ATDialInfoResp extends ATDeviceData {
    private int respStatus;

    public ATDialInfoResp(byte[] data) {
        super(data);
    }

    @Override
    public void parse(byte[] data) {
        respStatus = data != null && data.length > 1 ? data[1] & 0xff : -1;
    }

    public boolean isRespSuccess() {
        return respStatus == 0;
    }

    public int getRespStatus() {
        return respStatus;
    }
}
