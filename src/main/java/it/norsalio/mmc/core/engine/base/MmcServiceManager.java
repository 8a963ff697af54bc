/*
 * Base for managers that own engine controllers and listen on the default EventBus. onCreate asks
 * the subclass to build its controllers and onStart subscribes this manager. onDestroy tears the
 * controllers down and then unsubscribes. The helper methods pass lifecycle calls to a controller
 * and log a warning for null instead of throwing.
 */
package it.norsalio.mmc.core.engine.base;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class MmcServiceManager extends MmcAbstractManager {
    public MmcServiceManager(Context context) {
        super(context);
    }

    abstract protected void createControllers();
    abstract protected void destroyControllers();

    /**
     * Checked first because EventBus throws when the same subscriber is registered twice.
     */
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

    protected void startController(MmcEngineController<?> controller) {
        if (controller != null) controller.start();
        else Timber.w("Controller is null");
    }

    protected void resumeController(MmcEngineController<?> controller) {
        if (controller != null) controller.resume();
        else Timber.w("Controller is null");
    }

    protected void pauseController(MmcEngineController<?> controller) {
        if (controller != null) controller.pause();
        else Timber.w("Controller is null");
    }

    protected void stopController(MmcEngineController<?> controller) {
        // Always stops without quitSafely, so messages still queued on the worker are dropped.
        if (controller != null) controller.stop(false);
        else Timber.w("Controller is null");
    }

    protected boolean isControllerAlive(MmcEngineController<?> controller) {
        // True only for Started or Resumed; a Paused or null controller counts as not alive.
        return (controller != null && controller.getStatus().isRunning());
    }

    @Override
    public void onCreate() {
        createControllers();
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onDestroy() {
        destroyControllers();
        unregister();
    }
}
