/*
 * Runs the home screen: it connects and disconnects a measuring device, clears the selected
 * cared-by and logs out. It relays latest measures, device connections, process ends and cared-by
 * resets to the messenger. The device field links these two halves: it is filled only when a
 * B4cEvtConnectedDevice arrives, and it is read when disconnecting. A process end and a cared-by
 * reset both call storeAndForward(null). A matched logout completion queues OnLogout, and other
 * completions fall back to the base class.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.device.B4cDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdLogout;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdStoreCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cEvtSelectedCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtConnectedDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cEvtNewLatestMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cActivityControllerHome extends B4cActivityController {

    /**
     * The last device reported by B4cEvtConnectedDevice; it is null until the first such event and
     * is never cleared here.
     */
    private B4cDevice device;

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerHome(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void clearSelectedCaredBy() {
        Timber.d("clearSelectedCaredBy called");
        // Storing a null cared-by clears the selection; a B4cEvtSelectedCaredBy carrying null is
        // what onSelectedCaredBy below turns into OnResetCaredBy.
        queueCommand(new B4cCmdStoreCaredBy(null));
    }

    void connectDevice(AdlDeviceModel device) {
        Timber.d("connectDevice called");
        // Queued with a delay of 2000 rather than sent at once. The device model comes from the
        // caller, while disconnecting uses the one held in the device field.
        queueCommand(
                new B4cCmdDevice(new B4cCommand(B4cCommand.Action.ConnectDevice, device)),
                2000L
        );
    }

    void disconnectDevice(long delay) {
        Timber.d("disconnectDevice called");
        if (device != null) {
            // A delay of 0 sends at once through storeAndForward, and any other value, for example
            // 1500, goes through queueCommand with that delay. Both branches build the same
            // DisconnectDevice command from device.deviceModel.
            if (delay == 0) {
                storeAndForward(
                        new B4cCmdDevice(new B4cCommand(B4cCommand.Action.DisconnectDevice, device.deviceModel))
                );
            } else {
                queueCommand(
                        new B4cCmdDevice(new B4cCommand(B4cCommand.Action.DisconnectDevice, device.deviceModel)),
                        delay
                );
            }
        } else {
            // With no connected device, nothing is sent and only a warning is logged.
            Timber.w("The current device is null");
        }
    }

    void logout() {
        Timber.d("logout called");
        storeAndForward(new B4cCmdLogout());
    }

    /*-------------------------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewLatestMeasure(B4cEvtNewLatestMeasures evt) {
        Timber.d("onNewLatestMeasure called");
        messenger.queueMessage(B4cActivityMessenger.Message.OnNewLatestMeasures.id, evt.arg);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConnectedDevice(B4cEvtConnectedDevice evt) {
        Timber.d("onConnectedDevice called");
        // The device is stored before the message is queued, so a disconnect requested in response
        // to OnNewConnectedDevice already finds it set.
        device = evt.arg;
        messenger.queueMessage(B4cActivityMessenger.Message.OnNewConnectedDevice.id, evt.arg);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onProcessEnd(B4cEvtProcessEnd evt) {
        Timber.d("onProcessEnd called");
        // report the error, if any.
        if (evt.arg != null) {
            // A non-null arg is treated as the error and sent with OnError; storeAndForward(null)
            // runs in both cases.
            messenger.queueMessage(B4cActivityMessenger.Message.OnError.id, evt.arg);
        }
        // process completed.
        storeAndForward(null);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSelectedCaredBy(B4cEvtSelectedCaredBy evt) {
        // check if the cared-by has been reset.
        if (evt.arg == null) {
            // Non-null selections are ignored here and do not call storeAndForward; only a reset
            // completes the step.
            messenger.queueMessage(B4cActivityMessenger.Message.OnResetCaredBy.id);
            // process completed.
            storeAndForward(null);
        }
    }

    @Override
    protected void queueCmdCompleted(MmcCmdCompleted cmd) {
        // check if last command is logout and match the id.
        if (lastCommand instanceof B4cCmdLogout && lastCommand.hasId(cmd.getId())) {
            // As in the cared-by controller, a matched logout queues OnLogout without calling
            // storeAndForward(null).
            messenger.queueMessage(B4cActivityMessenger.Message.OnLogout.id);
        } else {
            super.queueCmdCompleted(cmd);
        }
    }

}
