// Stand-in for the HC03 SDK's blood pressure module, which no registry serves. Commands: 1 start, 2 stop. Frames:
// [1, systolic 16 bits, diastolic, heart rate] result, [2, r] leak (r 0) or movement (r 1), [3] failed measure.
package com.zendatro.whealthService.task;

import com.zendatro.infs.OnBpResultListener;
import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

public class BpTask extends HcModuleTask {
    private OnBpResultListener listener;

    public BpTask(IBleDev iBleDev) {
        super(iBleDev);
    }

    public void setOnBpResultListener(OnBpResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        mCommunicate.sendCommand(Communicate.BP, new byte[]{1});
    }

    @Override
    public void stop() {
        super.stop();
        mCommunicate.sendCommand(Communicate.BP, new byte[]{2});
    }

    @Override
    public void dealData(byte[] data) {
        OnBpResultListener l = listener;
        if (!started || l == null) return;
        switch (data[0]) {
            case 1:
                l.onBpResult((data[1] & 0xFF) << 8 | data[2] & 0xFF, data[3] & 0xFF, data[4] & 0xFF);
                break;
            case 2:
                l.onLeakError(data[1]);
                break;
            case 3:
                l.onBpResultError();
                break;
        }
    }
}
