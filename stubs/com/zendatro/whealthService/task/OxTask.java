// Stand-in for the HC03 SDK's pulse oximetry module, which no registry serves. Commands: 1 start, 2 stop. Frames:
// [1, wave point], [2, finger status (0 no finger)], [3, SpO2 %, heart rate] result, [4] end of the measure.
package com.zendatro.whealthService.task;

import com.zendatro.infs.OnSpO2ResultListener;
import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

public class OxTask extends HcModuleTask {
    private OnSpO2ResultListener listener;

    public OxTask(IBleDev iBleDev) {
        super(iBleDev);
    }

    public void setOnSpO2ResultListener(OnSpO2ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        mCommunicate.sendCommand(Communicate.OX, new byte[]{1});
    }

    @Override
    public void stop() {
        super.stop();
        mCommunicate.sendCommand(Communicate.OX, new byte[]{2});
    }

    @Override
    public void dealData(byte[] data) {
        OnSpO2ResultListener l = listener;
        if (!started || l == null) return;
        switch (data[0]) {
            case 1:
                l.onSpO2Wave(data[1] & 0xFF);
                break;
            case 2:
                l.onFingerDetection(data[1]);
                break;
            case 3:
                l.onSpO2Result(data[1] & 0xFF, data[2] & 0xFF);
                break;
            case 4:
                l.onSpO2End();
                break;
        }
    }
}
