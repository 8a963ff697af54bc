/*
 * Turns a blood-pressure status or error body into a device data object, choosing the type by the
 * command that ScaleMsg reads before it calls parseBody.
 */
package com.calrovia.plugin.ble.device.proto.scale.message;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.bpm.BPMErrorInfo;
import com.calrovia.plugin.ble.data.bpm.BPMStatusSummary;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;

public class BpmMsg extends ScaleMsg {

    private IDeviceData deviceData;

    public BpmMsg(byte[] content) {
        super(content);
    }

    @Override
    public void parseBody(byte[] content) {
        // Empty content, or any other command, leaves deviceData null, so callers of getDeviceData
        // must handle null.
        if (content == null || content.length == 0) {
            return;
        }
        if (LSScaleCmd.ErrorStatus.getValue() == cmd) {
            deviceData = new BPMErrorInfo(content);
            return;
        }
        if (LSScaleCmd.MeasurementStatus.getValue() == cmd) {
            deviceData = new BPMStatusSummary(content);
            return;
        }

    }

    public IDeviceData getDeviceData() {
        return deviceData;
    }
}
