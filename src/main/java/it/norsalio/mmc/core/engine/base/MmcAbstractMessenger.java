/*
 * Wraps a Handler together with the thread of its Looper and routes every send, post and removal
 * through checks on that thread's state. The many queueMessage overloads fill a missing arg1, arg2
 * or obj with 0 or null. They end in one of the core paths: a delayed Message, a front-of-queue
 * Message, or a Runnable post. When the thread has terminated, or for most methods has not yet
 * started, the call logs a warning with the thread name. It then returns false or does nothing
 * instead of touching the handler.
 */
package it.norsalio.mmc.core.engine.base;

import android.os.Handler;
import android.os.Message;

import timber.log.Timber;

public class MmcAbstractMessenger {
    private final Handler handler;
    /**
     * Captured once from the Looper, so every state check follows the thread that this handler
     * delivers to.
     */
    private final Thread worker;

    public MmcAbstractMessenger(Handler handler) {
        this.handler = handler;
        this.worker = this.handler.getLooper().getThread();
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Core delayed-message path. It returns the Handler's own result, or false when the
     * thread-state checks refuse the call.
     */
    public boolean queueMessage(int what, int arg1, int arg2, Object obj, long delay) {
        if (this.worker.getState() == Thread.State.TERMINATED) {
            Timber.w("Trying to queue a message in a dead thread (%s)", this.worker.getName());
            return false;
        }
        if (this.worker.getState() == Thread.State.NEW) {
            Timber.w("Trying to queue a message in a new thread (%s)", this.worker.getName());
            return false;
        }
        // obtainMessage takes a Message from the shared pool when one is free and targets it at
        // this handler.
        Message msg = this.handler.obtainMessage(what, arg1, arg2, obj);
        // A delay of 0 or less sends the message at once; a delay of 250 schedules it 250 ms from
        // now.
        if (delay > 0) {
            return this.handler.sendMessageDelayed(msg, delay);
        } else {
            return this.handler.sendMessage(msg);
        }
    }

    public boolean queueMessage(int what, int arg1, int arg2, Object obj) {
        return queueMessage(what, arg1, arg2, obj, 0);
    }

    public boolean queueMessage(int what, int arg1, int arg2, long delay) {
        return queueMessage(what, arg1, arg2, null, delay);
    }

    public boolean queueMessage(int what, int arg1, int arg2) {
        return queueMessage(what, arg1, arg2, null,0);
    }

    public boolean queueMessage(int what, int arg1, Object obj, long delay) {
        return queueMessage(what, arg1, 0, obj, delay);
    }

    public boolean queueMessage(int what, int arg1, Object obj) {
        return queueMessage(what, arg1, 0, obj,0);
    }

    public boolean queueMessage(int what, int arg1, long delay) {
        return queueMessage(what, arg1, 0, null, delay);
    }

    public boolean queueMessage(int what, int arg1) {
        return queueMessage(what, arg1, 0, null,0);
    }

    public boolean queueMessage(int what, Object obj, long delay) {
        return queueMessage(what, 0, 0, obj, delay);
    }

    public boolean queueMessage(int what, Object obj) {
        return queueMessage(what, 0, 0, obj,0);
    }

    public boolean queueMessage(int what, long delay) {
        return queueMessage(what, 0, 0, null, delay);
    }

    public boolean queueMessage(int what) {
        return queueMessage(what, 0, 0, null,0);
    }

    /**
     * Same state checks as the delayed path. atFrontOfQueue puts the message ahead of everything
     * already waiting; otherwise it goes to the back.
     */
    public boolean queueMessage(int what, int arg1, int arg2, Object obj, boolean atFrontOfQueue) {
        if (this.worker.getState() == Thread.State.TERMINATED) {
            Timber.w("Trying to queue a message in a dead thread (%s)", this.worker.getName());
            return false;
        }
        if (this.worker.getState() == Thread.State.NEW) {
            Timber.w("Trying to queue a message in a new thread (%s)", this.worker.getName());
            return false;
        }
        Message msg = this.handler.obtainMessage(what, arg1, arg2, obj);
        if (atFrontOfQueue) {
            return this.handler.sendMessageAtFrontOfQueue(msg);
        } else {
            return this.handler.sendMessage(msg);
        }
    }

    public boolean queueMessage(int what, int arg1, int arg2, boolean atFrontOfQueue) {
        return queueMessage(what, arg1, arg2, null, atFrontOfQueue);
    }

    public boolean queueMessage(int what, int arg1, Object obj, boolean atFrontOfQueue) {
        return queueMessage(what,arg1, 0, obj, atFrontOfQueue);
    }

    public boolean queueMessage(int what, int arg1, boolean atFrontOfQueue) {
        return queueMessage(what,arg1, 0, null, atFrontOfQueue);
    }

    public boolean queueMessage(int what, Object obj, boolean atFrontOfQueue) {
        return queueMessage(what, 0,0, obj, atFrontOfQueue);
    }

    public boolean queueMessage(int what, boolean atFrontOfQueue) {
        return queueMessage(what, 0, 0, null, atFrontOfQueue);
    }

    /**
     * Only the terminated check applies here. The non-front case goes to the plain Runnable
     * overload, which checks the same state again.
     */
    public boolean queueMessage(Runnable runnable, boolean atFrontOfQueue) {
        if (this.worker.getState() == Thread.State.TERMINATED) {
            Timber.w("Trying to queue a message in a dead thread (%s)", this.worker.getName());
            return false;
        }
        if (atFrontOfQueue) {
            return this.handler.postAtFrontOfQueue(runnable);
        } else {
            return queueMessage(runnable);
        }
    }

    public boolean queueMessage(Runnable runnable, long delay) {
        if (this.worker.getState() == Thread.State.TERMINATED) {
            Timber.w("Trying to queue a message in a dead thread (%s)", this.worker.getName());
            return false;
        }
        // Exactly 0 posts immediately; any other value, negative included, is passed to
        // postDelayed as it is.
        if (delay == 0) {
            return this.handler.post(runnable);
        } else {
            return this.handler.postDelayed(runnable, delay);
        }
    }

    public boolean queueMessage(Runnable runnable) {
        return queueMessage(runnable, 0);
    }

    /**
     * A non-null runnable removes only that runnable's pending posts. Both cases are skipped with
     * a warning when the thread has ended or has not started.
     */
    public void clearMessageQueue(Runnable runnable) {
        if (this.worker.getState() == Thread.State.TERMINATED) {
            Timber.w("Trying to clear message queue in a dead thread (%s)", this.worker.getName());
            return;
        }
        if (this.worker.getState() == Thread.State.NEW) {
            Timber.w("Trying to clear message queue in a new thread (%s)", this.worker.getName());
            return;
        }
        if (runnable == null)
            // Delete every message scheduled in this handler
            this.handler.removeCallbacksAndMessages(null);
        else
            this.handler.removeCallbacks(runnable);
    }

    /**
     * Drops every pending Message with this what code; for example removeMessages(3) removes all
     * queued messages sent with what 3.
     */
    public void removeMessages(int what) {
        if (this.worker.getState() == Thread.State.TERMINATED) {
            Timber.w("Trying to remove a message in a dead thread (%s)", this.worker.getName());
            return;
        }
        if (this.worker.getState() == Thread.State.NEW) {
            Timber.w("Trying to remove a message in a new thread (%s)", this.worker.getName());
            return;
        }
        this.handler.removeMessages(what);
    }

    /**
     * Works like clearMessageQueue with a runnable, except that a null runnable only logs and
     * never empties the whole queue.
     */
    public void removeMessages(Runnable r) {
        if (this.worker.getState() == Thread.State.TERMINATED) {
            Timber.w("Trying to remove a message in a dead thread (%s)", this.worker.getName());
            return;
        }
        if (this.worker.getState() == Thread.State.NEW) {
            Timber.w("Trying to remove a message in a new thread (%s)", this.worker.getName());
            return;
        }
        if (r != null)
            this.handler.removeCallbacks(r);
        else
            Timber.d("The runnable to remove from queue is null");
    }
}
