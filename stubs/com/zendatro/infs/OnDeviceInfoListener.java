// Stand-in for the HC03 SDK listener OnDeviceInfoListener, which no registry serves.
package com.zendatro.infs;

import com.zendatro.constant.DeviceInfo;

public interface OnDeviceInfoListener {
    void onDeviceInfo(DeviceInfo info);

    void onReadDeviceInfoFailed();
}
