// Stand-in for the HC03 SDK's body temperature module, which no registry serves. Commands: 1 start, 2 stop; the
// result is [1, temperature in hundredths of a degree Celsius, 16 bits].
package com.zendatro.whealthService.task;

import com.zendatro.infs.OnBtResultListener;
import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

public class BtTask extends HcModuleTask {
    private OnBtResultListener listener;

    public BtTask(IBleDev iBleDev) {
        super(iBleDev);
    }

    public void setOnBtResultListener(OnBtResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        mCommunicate.sendCommand(Communicate.BT, new byte[]{1});
    }

    @Override
    public void stop() {
        super.stop();
        mCommunicate.sendCommand(Communicate.BT, new byte[]{2});
    }

    @Override
    public void dealData(byte[] data) {
        OnBtResultListener l = listener;
        if (started && l != null && data[0] == 1) l.onBtResult(((data[1] & 0xFF) << 8 | data[2] & 0xFF) / 100.0);
    }
}
