package it.norsalio.mmc.core.engine.eventbus.base;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every event: unlike commands, events carry no id.
 */
public abstract class MmcEventBase {
    public void post() {
        // Posted on the default bus with no id, so replies can't be matched.
        EventBus.getDefault().post(this);
    }
}
