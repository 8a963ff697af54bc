/*
 * Routes device requests to one engine controller per device model. Event-bus subscribers only
 * queue messages on this controller's messenger, whose Handler runs handleMessage on this
 * controller's looper, so commands and device changes are processed one at a time on that thread.
 * init fills the model-to-controller map, and a ConnectDevice command resumes the controller for
 * the requested model. A null device notification stops one or all child controllers, and stop
 * shuts down every child before this controller.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtConnectedDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.mmc.core.engine.base.MmcEngineController;

import java.util.EnumMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cDeviceManagerController extends MmcEngineController<B4cDeviceControllerMessenger> {

    //region Fields
    private final EnumMap
        <AdlDeviceModel, MmcEngineController<B4cDeviceControllerMessenger>> map
        = new EnumMap<>(AdlDeviceModel.class);
    /**
     * Last device received through OnNewDevice. When a null device arrives, it selects which child
     * controller to stop; stop clears it.
     */
    private B4cDevice currentDevice;
    //endregion

    //region Constructors
    public B4cDeviceManagerController(String threadId, Context context) {
        super(threadId, context);
    }

    @Override
    protected B4cDeviceControllerMessenger createMessenger() {
        // The Handler is bound to this controller's looper with this as its callback, so every
        // queued message reaches handleMessage on that thread.
        return new B4cDeviceControllerMessenger(new Handler(getLooper(), this));
    }

    @Override
    public void stop(boolean safely) {
        // Children are always stopped with false, whatever flag the caller passed. The shared
        // current device is then cleared before this controller stops.
        for (MmcEngineController c : map.values()) {
            c.stop(false);
        }
        currentDevice = null;
        B4cAppState.setCurrentDevice(null);
        super.stop(safely);
    }

    @Override
    protected void init() {
        // Each entry is created only when absent, so calling init again keeps the existing
        // controllers. A model with no entry is only logged as unhandled in connectDevice.
        if (map.get(AdlDeviceModel.Linktop_Hc03) == null)
            map.put(AdlDeviceModel.Linktop_Hc03,
                    new B4cDeviceHc03Controller(
                            "B4cDeviceHc03Controller",
                            getContext().getApplicationContext()
                    )
            );

        if (map.get(AdlDeviceModel.Velveria_TD4216) == null)
            map.put(AdlDeviceModel.Velveria_TD4216,
                    new B4cDeviceVelveriaController(
                            "B4cDeviceTaidocController",
                            getContext().getApplicationContext()
                    )
            );

        if (map.get(AdlDeviceModel.SmarthoD2) == null)
            map.put(AdlDeviceModel.SmarthoD2,
                    new B4cDeviceSmarthoD2Controller(
                            "B4cDeviceSmarthoD2Controller",
                            getContext().getApplicationContext()
                    )
            );

        if (map.get(AdlDeviceModel.Vitalograph_LungMonitor4000) == null)
            map.put(AdlDeviceModel.Vitalograph_LungMonitor4000,
                    new B4cDeviceVitalographController(
                            "B4cDeviceVitalographController",
                            getContext().getApplicationContext()
                    )
            );

        if (map.get(AdlDeviceModel.Gima_WeightScale) == null)
            map.put(AdlDeviceModel.Gima_WeightScale,
                    new B4cDeviceGimaFitController(
                            "B4cDeviceGimaFitController",
                            getContext().getApplicationContext()
                    )
            );

    }
    //endregion

    //region Utils
    private void connectDevice(final AdlDeviceModel deviceModel) {
        Timber.d("connectDevice called");
        if (deviceModel != null) {
            // Connecting means resuming the mapped controller. A null model or an unmapped model
            // is only logged, and nothing is reported back.
            final MmcEngineController deviceController = map.get(deviceModel);
            if (deviceController != null) {
                deviceController.resume();
            } else {
                Timber.w("Unhandled device %s", deviceModel);
            }
        } else {
            Timber.e("The device cannot be null");
        }
    }
    //endregion

    //region MessageHandler
    private void onNewDevice(final B4cDevice newDevice) {
        Timber.d("onNewDevice called");
        // For a null device, every child is stopped if none was recorded; otherwise only the
        // recorded device's controller is stopped. A non-null device just replaces the record and
        // stops nothing.
        if (newDevice == null) {
            if (currentDevice == null) {
                for (MmcEngineController 
                    controller : map.values()) {
                    controller.stop(true);
                }
            } else {
                MmcEngineController controller = map.get(this.currentDevice.deviceModel);
                if (controller != null) {
                    controller.stop(true);
                }
            }
        }
        // Assigned after the stop logic, so the lookup above still uses the previous device.
        currentDevice = newDevice;
    }
    //endregion

    @Override
    public boolean handleMessage(final Message msg) {
        // An unknown id throws IllegalArgumentException. Every known message returns true,
        // including types that are only logged.
        B4cDeviceControllerMessenger.Message message = B4cDeviceControllerMessenger.Message.fromId(
            msg.what
        );
        if (message == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }
        if (message == B4cDeviceControllerMessenger.Message.OnNewCommand) {
            // Only the ConnectDevice action is acted on; other actions are logged and dropped.
            final B4cCommand command = (B4cCommand) msg.obj;
            if (command.action == B4cCommand.Action.ConnectDevice) {
                connectDevice(command.device);
            } else {
                Timber.w("Unhandled action %s", command.action);
            }
        } else if (message == B4cDeviceControllerMessenger.Message.OnNewDevice) {
            onNewDevice((B4cDevice) msg.obj);
        } else {
            Timber.w("Unhandled message %s", message);
        }
        return true;
    }

    //region EventBus
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCmdDevice(final B4cCmdDevice cmd) {
        // POSTING runs on the publisher's thread, so this only queues the command and defers the
        // work to the looper.
        Timber.d("onCmdDevice event bus called");
        this.messenger.queueMessage(
            B4cDeviceControllerMessenger.Message.OnNewCommand.id,
            cmd.getObj()
        );
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewConnectedDevice(final B4cEvtConnectedDevice evt) {
        Timber.d("onNewConnectedDevice event bus called");
        // evt.arg may be null; handleMessage then passes null to onNewDevice, which stops
        // controllers.
        this.messenger.queueMessage(
            B4cDeviceControllerMessenger.Message.OnNewDevice.id,
            evt.arg
        );
    }
    //endregion
}
