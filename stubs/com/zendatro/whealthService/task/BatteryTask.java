// Stand-in for the HC03 SDK's battery module, which no registry serves. Command 1 queries the battery; the answer is
// [1, state, level %], state 1 charging, 2 full, else discharging.
package com.zendatro.whealthService.task;

import com.zendatro.infs.OnBatteryListener;
import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

public class BatteryTask extends HcModuleTask {
    private OnBatteryListener listener;

    public BatteryTask(IBleDev iBleDev) {
        super(iBleDev);
    }

    public void setBatteryStateListener(OnBatteryListener listener) {
        this.listener = listener;
    }

    public void batteryQuery() {
        mCommunicate.sendCommand(Communicate.BATTERY, new byte[]{1});
    }

    @Override
    public void dealData(byte[] data) {
        OnBatteryListener l = listener;
        if (l == null || data[0] != 1) return;
        if (data[1] == 1) l.onBatteryCharging();
        else if (data[1] == 2) l.onBatteryFull();
        else l.onBatteryQuery(data[2]);
    }
}
