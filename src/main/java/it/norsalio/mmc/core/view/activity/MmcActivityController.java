/*
 * Delays commands through the messenger and then posts them on the default EventBus, remembering
 * the last one posted. Completion and failure events are passed to the subclass only when their id
 * matches that last command, so replies to earlier commands are ignored. timestamp records when a
 * command was last queued and lets calculateShift work out how much of an interval remains.
 * register and unregister check the current state first, so repeated calls do nothing.
 */
package it.norsalio.mmc.core.view.activity;

import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandBase;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MmcActivityController<T extends MmcAbstractMessenger> {
    protected final T messenger;
    protected MmcCommandBase lastCommand;
    protected long timestamp;

    public MmcActivityController(T messenger) {
        this.messenger = messenger;
        lastCommand  = null;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void storeAndForward(MmcCommandBase cmd) {
        lastCommand = cmd;
        // A null command clears lastCommand, so later events are ignored, and zeroes timestamp, so
        // calculateShift returns the full interval.
        if (lastCommand != null) {
            lastCommand.post();
        } else {
            timestamp = 0L;
        }
    }

    protected void queueCommand(MmcCommandBase cmd) {
        queueCommand(cmd, 0L);
    }

    protected void queueCommand(MmcCommandBase cmd, long delay) {
        timestamp = MmcTimeUtils.now();
        if (delay <= 0L) messenger.queueMessage(() -> storeAndForward(cmd));
        else messenger.queueMessage(() -> storeAndForward(cmd), delay);
    }

    protected long calculateShift(long interval, long timestamp, long now) {
        // Interval 1000 with a command queued at 4000: at 4300 it gives 700, at 5500 it gives 0
        // rather than a negative value; abs treats a clock behind the timestamp the same way.
        return (timestamp == 0L) ? interval : Math.max(0L, interval - Math.abs(now - timestamp));
    }

    protected long calculateShift(long interval) {
        return calculateShift(interval, timestamp, MmcTimeUtils.now());
    }

    protected abstract void queueCmdCompleted(MmcCmdCompleted cmd);

    protected abstract void queueCmdFailed(MmcCmdFailed cmd);

    /**
     * POSTING runs the handler on the thread that posted the event, so queueCmdFailed and
     * queueCmdCompleted run there too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandFailed(MmcCmdFailed cmd) {
        if ((lastCommand != null) && lastCommand.hasId(cmd.getId()))
            queueCmdFailed(cmd);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommandCompleted(MmcCmdCompleted cmd) {
        if ((lastCommand != null) && lastCommand.hasId(cmd.getId()))
            queueCmdCompleted(cmd);
    }
}
