/*
 * Handles acknowledgement packets by passing their first two bytes to the device's clearCmdToSend,
 * ignoring packets shorter than two bytes or a null device.
 */
package com.zendatro.whealthService.task;

import com.zendatro.whealthService.util.IBleDev;

public final class AckTask extends ModuleTask {
    private IBleDev bleDev;

    public AckTask(IBleDev iBleDev) {
        bleDev = iBleDev;
    }

    @Override
    public void dealData(byte[] data) {
        if (data.length >= 2 && bleDev != null) {
            bleDev.clearCmdToSend(data[0], data[1]);
        }
    }
}
