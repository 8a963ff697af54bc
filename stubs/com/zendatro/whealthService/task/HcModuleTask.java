// Stand-in for the HC03 SDK's measuring module base, which no registry serves: a module that sends commands and,
// between start and stop, takes its measurement frames.
package com.zendatro.whealthService.task;

import com.zendatro.whealthService.util.Communicate;
import com.zendatro.whealthService.util.IBleDev;

public abstract class HcModuleTask extends ModuleTask {
    protected final IBleDev mIBleDev;
    protected final Communicate mCommunicate;
    protected volatile boolean started;

    protected HcModuleTask(IBleDev iBleDev) {
        mIBleDev = iBleDev;
        mCommunicate = iBleDev.getCommunicate();
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
