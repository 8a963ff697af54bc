package it.norsalio.mmc.core.engine.eventbus.base;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every command: a new command takes a fresh id, a reply or follow-up reuses the id of the
 * request it belongs to.
 */
public abstract class MmcCommandBase implements MmcICommand {
    /**
     * One counter serves every command class, so ids don't repeat across them. The first id is 1.
     */
    private static final AtomicInteger lastId = new AtomicInteger();
    private final int id;

    protected MmcCommandBase() {
        // incrementAndGet gives commands built at the same time on different threads distinct ids.
        this(lastId.incrementAndGet(), false);
    }

    /**
     * isResponse tells a reply from a follow-up command; it does not change the id.
     */
    protected MmcCommandBase(int id, boolean isResponse) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * This is how a reply is matched with the command it answers.
     */
    public boolean hasId(int id) {
        return this.id == id;
    }

    @Override
    public void post() {
        // Posted on the default bus. Subscribers match on the command's runtime class.
        EventBus.getDefault().post(this);
    }
}
