/*
 * Adds a message queue and an EventBus subscription to a threaded controller, driven by resume and
 * pause. resume starts the thread, gets a messenger from the subclass, registers with the default
 * EventBus and queues init at the front of the worker's queue. Resumed and its ready event
 * therefore come only after init has run on the worker. pause unsubscribes, forgets the last
 * command, drops pending work and discards the messenger; stop pauses before ending the thread.
 */
package it.norsalio.mmc.core.engine.base;

import android.content.Context;
import android.os.Handler;

import it.norsalio.mmc.core.engine.eventbus.base.MmcICommand;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class MmcEngineController<T extends MmcAbstractMessenger> extends MmcAbstractController implements Handler.Callback {
    protected T messenger;                          // Queues work on the controller's thread; null while paused
    protected MmcICommand lastCommand;              // The last command stored and posted by this controller

    protected MmcEngineController(String threadId, Context context) {
        super(threadId, context);
    }

    abstract protected T createMessenger();

    public void resume() {
        Timber.d("Resume called for controller %s", this.threadId);
        // When already Resumed, start is skipped and the worker only posts Resumed again, so
        // listeners still get a ready event.
        if (getStatus() != Status.Resumed) {
            start();

            // A messenger left from an earlier resume is reused. pause sets it to null, so a
            // resume after a pause always creates a new one.
            if (messenger == null) {
                messenger = createMessenger();
                Timber.d("New Messenger instance created for controller %s", this.threadId);
            } else {
                Timber.d("A Messenger instance already exists for controller %s", this.threadId);
            }

            register();

            // Placed at the front of the queue, so init runs before anything queued earlier; the
            // status becomes Resumed on the worker thread, not the caller's.
            messenger.queueMessage(() -> {
                init();
                updateStatus(Status.Resumed);
            }, true);
        } else {
            messenger.queueMessage(() -> {
                Timber.d("Controller %s already resumed", this.threadId);
                updateStatus(Status.Resumed);
            }, true);
        }
    }

    protected abstract void init();

    public void pause() {
        Timber.d("Pause called for controller %s", this.threadId);
        if (getStatus() != Status.Paused) {
            // Unsubscribed before the queue is cleared, so events arriving afterwards are no
            // longer delivered to this controller.
            unregister();

            // Forget the last command
            storeAndForward(null);

            // What remains sitting in the queue ends up in the Void
            if (messenger != null) messenger.clearMessageQueue(null);
            // Stays null until the next resume, so code using messenger while paused must allow
            // for null.
            messenger = null;
        } else {
            Timber.d("Controller %s already paused", this.threadId);
        }

        // Controller paused
        updateStatus(Status.Paused);
    }

    private void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop(boolean safely) {
        // pause runs first, so the controller unsubscribes and empties its queue before the thread
        // is quit and joined.
        pause();
        super.stop(safely);
    }

    @Override
    protected void handleUncaughtException(Throwable e) {
        // Cleared before the status becomes Exception, so the next resume creates a new messenger
        // instead of reusing one tied to the failed thread.
        messenger = null;
        super.handleUncaughtException(e);
    }

    /**
     * Null only clears lastCommand; a non-null command is stored and then posted through its own
     * post method.
     */
    protected void storeAndForward(MmcICommand command) {
        lastCommand = command;
        if (command != null) {
            Timber.d("%s queued for controller %s", command.getClass().getSimpleName(), this.threadId);
            lastCommand.post();
        }
    }
}
