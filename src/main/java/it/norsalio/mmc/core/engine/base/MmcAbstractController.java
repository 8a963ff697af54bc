/*
 * Base for components that run work on their own HandlerThread and report their lifecycle. A
 * Status value records the stage, and every change goes through updateStatus, which logs it and
 * posts a ready, stopped or exception event for the matching states. start creates the worker
 * thread when needed and stop quits and joins it. Subclasses use getLooper to build handlers on
 * the worker, so start must come before getLooper.
 */
package it.norsalio.mmc.core.engine.base;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerException;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerReady;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerStopped;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public abstract class MmcAbstractController {
    public final String threadId;
    /**
     * The constructor moves this to Created at once, and Created posts no event.
     */
    private Status status = Status.Stopped;
    private HandlerThread worker;
    /**
     * Held weakly so a controller does not keep its Context alive; getContext throws once the
     * Context has been collected.
     */
    private final WeakReference<Context> refContext;

    protected MmcAbstractController(String threadId, Context context) {
        this.threadId = threadId;
        this.refContext = new WeakReference<>(context);
        updateStatus(Status.Created);
    }

    protected Looper getLooper() {
        if (worker == null) {
            throw new IllegalStateException("getWorker() called before start() by controller " + threadId);
        }
        return worker.getLooper();
    }

    public Context getContext() {
        Context c = this.refContext.get();
        if (c == null) {
            throw new IllegalStateException("This controller " + threadId + " is still alive but the Context reference is null");
        }
        return c;
    }

    public Status getStatus() {
        return status;
    }

    protected void updateStatus(Status newStatus) {
        Timber.d("Current thread %s status: %s", threadId, newStatus.name());
        this.status = newStatus;
        // Only Resumed, Stopped and Exception announce themselves; Created, Started and Paused
        // change the field without posting.
        switch (newStatus) {
            case Resumed:
                new MmcEvtControllerReady(threadId).post();
                break;
            case Stopped:
                new MmcEvtControllerStopped(threadId).post();
                break;
            case Exception:
                new MmcEvtControllerException(threadId).post();
                break;
        }
    }

    synchronized public void start() {
        // Create the thread only if it isn't running
        Timber.d("Start called for controller %s", threadId);
        // A fresh thread is made when there is none or when the status is Created, Paused, Stopped
        // or Exception. Only a Started or Resumed controller keeps its current thread.
        if (worker == null || !status.isRunning()) {
            Timber.d("Creating new worker");
            worker = new HandlerThread(threadId);
            // Anything thrown on the worker lands here, which moves the status to Exception and
            // posts its event.
            worker.setUncaughtExceptionHandler((t, e) -> handleUncaughtException(e));
            worker.start();
        } else {
            Timber.d("Controller %s is already running. Current status: %s", threadId, status.name());
        }
        // Set even when the thread was already running, so a Resumed controller drops back to
        // Started.
        updateStatus(Status.Started);
    }

    protected void handleUncaughtException(Throwable e) {
        Timber.e(e, "Thread %s encountered an error", threadId);
        updateStatus(Status.Exception);
    }

    synchronized public void stop(boolean safely) {
        Timber.d("Stop called for controller %s", threadId);
        // Paused is accepted too, because its isRunning flag is false but its thread may still be
        // alive.
        if (status.isRunning() || status == Status.Paused) {
            Timber.d("%s is running", threadId);
            if (worker != null && worker.isAlive()) {
                boolean quit = false;
                try {
                    Timber.d("%s quitting...", threadId);
                    // quitSafely lets messages already due run before the looper ends, while quit
                    // drops everything still queued. join then blocks the caller until the thread
                    // finishes.
                    quit = safely ? worker.quitSafely() : worker.quit();
                    Timber.d("%s join started", threadId);
                    worker.join();
                    Timber.d("%s join ended", threadId);
                } catch (InterruptedException e) {
                    // Interrupting thread please be fast: interrupt() is async!
                    if (quit) worker.quit();
                    worker.interrupt();
                }
            }
        } else {
            Timber.w("Controller %s is not running. Current status: %s", threadId, status.name());
        }
        // Reached on every path, so the stopped event is posted even when nothing was running.
        updateStatus(Status.Stopped);
    }

    /**
     * isRunning is true only for Started and Resumed.
     */
    public enum Status {
        Created(false),
        Started(true),
        Resumed(true),
        Paused(false),
        Stopped(false),
        Exception(false);

        private final boolean isRunning;

        Status(boolean isRunning) {
            this.isRunning = isRunning;
        }

        public boolean isRunning() {
            return isRunning;
        }
    }
}
