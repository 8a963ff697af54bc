// Stand-in for the HC03 SDK's device info module, which no registry serves. Command 1 asks for the info; the answer
// is [1, device id in ASCII], and an empty id means the device couldn't read it.
package com.zendatro.whealthService.task;

import com.zendatro.constant.DeviceInfo;
import com.zendatro.infs.OnDeviceInfoListener;
import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

import java.nio.charset.StandardCharsets;

public class DeviceTask extends HcModuleTask {
    private OnDeviceInfoListener listener;

    public DeviceTask(IBleDev iBleDev) {
        super(iBleDev);
    }

    public void setOnDeviceInfoListener(OnDeviceInfoListener listener) {
        this.listener = listener;
    }

    public void getDeviceInfo() {
        mCommunicate.sendCommand(Communicate.DEVICE, new byte[]{1});
    }

    @Override
    public void dealData(byte[] data) {
        OnDeviceInfoListener l = listener;
        if (l == null || data[0] != 1) return;
        if (data.length == 1) l.onReadDeviceInfoFailed();
        else l.onDeviceInfo(new DeviceInfo(new String(data, 1, data.length - 1, StandardCharsets.US_ASCII)));
    }
}
