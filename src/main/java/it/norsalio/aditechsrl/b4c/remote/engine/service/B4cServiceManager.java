/*
 * Starts three controllers one after another. onStart resumes the local controller, and each
 * MmcEvtControllerReady event from a running controller resumes the next one, local then remote
 * then device manager. After the device manager reports ready, a login command is posted. An
 * exception event from a controller resumes that same controller. Both handlers use
 * ThreadMode.POSTING, so they run on whichever thread posted the event.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.service;

import android.content.Context;

import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDeviceManagerController;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdLogin;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cLocalController;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.B4cRemoteController;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.base.MmcServiceManager;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerException;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtControllerReady;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * This class represents the service backing engine
 */
public class B4cServiceManager extends MmcServiceManager {

  private B4cDeviceManagerController deviceManagerController;
  private B4cLocalController localController;
  private B4cRemoteController remoteController;

  B4cServiceManager(Context context) {
    super(context);
  }

  @Override protected void destroyControllers() {
    Timber.d("destroyControllers called");
    // Controllers stop in the order remote, local, device manager, which differs from the startup
    // chain.
    stopController(remoteController);
    stopController(localController);
    stopController(deviceManagerController);
  }

  @Override protected void createControllers() {
    Timber.d("createControllers called");

    // Each null check keeps an existing instance, so a repeated createControllers call reuses the
    // controllers it already made instead of replacing them.
    if (localController == null) {
      // Each controller gets the application context, not the service instance.
      localController = new B4cLocalController("B4cLocalController",
          getContext().getApplicationContext());
    }
    if (remoteController == null) {
      remoteController = new B4cRemoteController("B4cRemoteController",
          getContext().getApplicationContext());
    }
    if (deviceManagerController == null) {
      deviceManagerController = new B4cDeviceManagerController("B4cDeviceManagerController",
          getContext().getApplicationContext());
    }
  }

  @Override public void onCreate() {
    Timber.d("onCreate called");
    super.onCreate();
  }

  @Override public void onStart() {
    Timber.d("onStart called");
    super.onStart();
    //... this kicks off the launch process ...
    resumeController(localController);
  }

  @Override public void onDestroy() {
    Timber.d("onDestroy called");
    super.onDestroy();
  }

  /**
   * Check that the controller exists and its thread id ends with the given name
   */
  private boolean isController(MmcEngineController<?> controller, String name) {
    // The match is by suffix. If threadId is "pool-B4cLocalController", an arg of
    // "B4cLocalController" matches, and so does the shorter "LocalController".
    return controller != null && controller.threadId.endsWith(name);
  }

  /**
   * Check that the controller matches the given name and is still alive
   */
  private boolean isControllerRunning(MmcEngineController<?> controller, String name) {
    // isControllerAlive comes from the base class; a ready event from a controller that is not
    // alive falls through to the warning branch.
    return isController(controller, name) && isControllerAlive(controller);
  }

  /**
   * Called by controller that posted an event, when ready to continue
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvtControllerReady(MmcEvtControllerReady evt) {
    // The event's arg holds the reporting controller's name, which is compared against each
    // controller's threadId suffix.
    String controllerName = evt.arg;
    Timber.d("onEvtControllerReady EventBus called");

    // Branches are tested local, remote, device manager, so a name whose suffix fits several
    // controllers resolves to the first one. Each ready event moves the chain one step; a
    // controller that never reports ready stalls it, and login is never posted.
    if (isControllerRunning(localController, controllerName)) {
      Timber.d("Controller %s is running", controllerName);
      resumeController(remoteController);
    } else if (isControllerRunning(remoteController, controllerName)) {
      Timber.d("Controller %s is running", controllerName);
      resumeController(deviceManagerController);
    } else if (isControllerRunning(deviceManagerController, controllerName)) {
      Timber.d("Controller %s is running", controllerName);
      // all controllers are up: post the login command
      new B4cCmdLogin(null).post();
    } else {
      Timber.w("Controller %s not managed", controllerName);
    }
  }

  /**
   * Called by controller that posted an event
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvtControllerException(MmcEvtControllerException evt) {
    String controllerName = evt.arg;
    Timber.e("Controller %s has raised an exception", controllerName);

    // Unlike the ready handler, this check skips the alive test, so a controller whose thread has
    // ended is still matched and resumed.
    if (isController(localController, controllerName)) {
      // Resuming retries the failed controller, and nothing here limits the retries: every
      // exception event resumes it again.
      resumeController(localController);
    } else if (isController(remoteController, controllerName)) {
      resumeController(remoteController);
    } else if (isController(deviceManagerController, controllerName)) {
      resumeController(deviceManagerController);
    } else {
      Timber.w("Controller %s not managed or null", controllerName);
    }
  }
}
