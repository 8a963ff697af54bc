/*
 * Turns the activity's requests about one device into queued commands, and turns bus events and
 * finished commands back into activity messages. Each outgoing method wraps a B4cCommand built
 * around the deviceModel given at construction, or a store command, and passes it to queueCommand.
 * Each incoming @Subscribe handler only forwards its payload to the messenger under a message id.
 * Store commands and process-end events end with storeAndForward(null), so the controller moves
 * past the command it was waiting on.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtConnectedDevice;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtNewSignalQuality;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdStorePdfSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdShowContinuousMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdShowSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreContinuousMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cEvtNewLatestMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cCommand;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;
import it.norsalio.mmc.core.engine.eventbus.MmcEvtNewMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnError;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnNewConnectedDevice;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnNewLatestMeasures;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnNewMeasures;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnNewMessage;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnNewSignalQuality;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnProcessEnd;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnStoredMeasures;
import static it.norsalio.aditechsrl.b4c.remote.view.activity.B4cActivityMessenger.Message.OnStoredPdfSession;

public class B4cActivityControllerNewMeasure extends B4cActivityController {

    /**
     * Target of every B4cCommand built here; it is final, so one controller instance always
     * addresses the same device.
     */
    private final AdlDeviceModel deviceModel;

    B4cActivityControllerNewMeasure(B4cActivityMessenger messenger, AdlDeviceModel deviceModel) {
        super(messenger);
        this.deviceModel = deviceModel;
    }

    /**
     * Queued with 2000L in the same argument slot that stopMeasure fills from its delay parameter;
     * disconnectDevice and startMeasure pass the same value.
     */
    void connectDevice() {
        queueCommand(new B4cCmdDevice(new B4cCommand(
                B4cCommand.Action.ConnectDevice,
                deviceModel)), 2000L);
    }

    /**
     * Unlike connect and disconnect, this is queued without a delay argument.
     */
    void stopScan() {
        queueCommand(new B4cCmdDevice(new B4cCommand(
                B4cCommand.Action.StopScan,
                deviceModel)));
    }

    void disconnectDevice() {
        queueCommand(new B4cCmdDevice(new B4cCommand(
                B4cCommand.Action.DisconnectDevice,
                deviceModel)), 2000L);
    }

    /**
     * Plain start: the same as passing false, so the blood pressure data is not cleared.
     */
    void startMeasure(AdlMeteringTemplate meteringTemplate) {
        startMeasure(meteringTemplate, false);
    }

    /**
     * The flag only picks the action, true giving StartMeasureAndClearData and false giving
     * StartMeasure; both carry the device and the metering template and are queued with 2000L in
     * the delay slot.
     */
    void startMeasure(AdlMeteringTemplate meteringTemplate, boolean clearDatabaseBloodPressure) {
        Timber.d("startMeasure called");
        queueCommand(new B4cCmdDevice(new B4cCommand(clearDatabaseBloodPressure ? B4cCommand.Action.StartMeasureAndClearData : B4cCommand.Action.StartMeasure, deviceModel, meteringTemplate)), 2000L);
    }

    /**
     * The caller chooses the delay here, while the other device commands use a fixed 2000L or pass
     * none.
     */
    void stopMeasure(long delay) {
        Timber.d("stopMeasure called");
        queueCommand(new B4cCmdDevice(new B4cCommand(B4cCommand.Action.StopMeasure, deviceModel)), delay);
    }

    /**
     * Queues a store command instead of storing at once; queueCmdCompleted recognises its
     * completion and reports OnStoredMeasures.
     */
    void storeMeasures(AdlMeasure[] measures) {
        Timber.d("storeMeasures called");
        queueCommand(new B4cCmdStoreSingleMeasures(measures));
    }

    /**
     * Generic path for any action that needs only the device, with no template and no delay
     * argument.
     */
    void sendCommand(B4cCommand.Action action) {
        Timber.d("sendCommand called");
        queueCommand(new B4cCmdDevice(new B4cCommand(action, deviceModel)));
    }

    /**
     * Completion of this command is reported as OnStoredPdfSession in queueCmdCompleted.
     */
    void storePdfSession(LineChart chart) {
        Timber.d("storePdfSession called");
        queueCommand(new B4cCmdStorePdfSession(chart));
    }

    /**
     * ThreadMode.POSTING makes EventBus call this on the thread that posted the event; the handler
     * does nothing but pass the payload to the messenger.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConnectedDevice(B4cEvtConnectedDevice evt) {
        Timber.d("onConnectedDevice called");
        messenger.queueMessage(OnNewConnectedDevice.id, evt.arg, true);
    }

    /**
     * Single measures, stored continuous measures and shown continuous measures all reach the
     * activity under the same OnNewMeasures id, so the receiver handles each payload the same way
     * whatever its source.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewMeasures(B4cCmdShowSingleMeasures cmd) {
        Timber.d("onNewMeasures called");
        messenger.queueMessage(OnNewMeasures.id, cmd.getObj());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewSignalQuality(B4cEvtNewSignalQuality evt) {
        Timber.d("onNewSignalQuality called");
        messenger.queueMessage(OnNewSignalQuality.id, evt.arg);
    }

    /**
     * Only forwards the payload; nothing in this handler stores it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStoreContinuousMeasures(B4cCmdStoreContinuousMeasures cmd) {
        Timber.d("onStoreContinuousMeasures called");
        messenger.queueMessage(OnNewMeasures.id, cmd.getObj());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowContinuousMeasures(B4cCmdShowContinuousMeasures cmd) {
        Timber.d("onShowContinuousMeasures called");
        messenger.queueMessage(OnNewMeasures.id, cmd.getObj());
    }

    /**
     * The two store commands are acknowledged here with their own messages instead of the base
     * handling. lastCommand decides which message is sent, and every other command type goes to
     * the superclass unchanged.
     */
    @Override
    protected void queueCmdCompleted(MmcCmdCompleted cmd) {
        if (lastCommand instanceof B4cCmdStoreSingleMeasures) {
            messenger.queueMessage(OnStoredMeasures.id);

            // elimina dalla coda il comando store measures e forza run
            // impostando il comando da processare a null
            this.storeAndForward(null);
        } else if (lastCommand instanceof B4cCmdStorePdfSession) {
            messenger.queueMessage(OnStoredPdfSession.id);

            // elimina dalla coda il comando store pdf session e forza run
            // impostando il comando da processare a null
            this.storeAndForward(null);
        } else {
            super.queueCmdCompleted(cmd);
        }
    }

    /**
     * A non-null arg marks a failed process and is sent as OnError carrying that arg. A null arg
     * means success and sends OnProcessEnd with no payload.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onProcessEnd(B4cEvtProcessEnd evt) {
        Timber.d("onProcessEnd called");
        if (evt.arg != null)
            messenger.queueMessage(OnError.id, evt.arg);
        else
            messenger.queueMessage(OnProcessEnd.id);

        // elimina dalla coda il comando corrente
        // impostando il comando da processare a null
        this.storeAndForward(null);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewLatestMeasures(B4cEvtNewLatestMeasures evt) {
        Timber.d("onNewLatestMeasures called");
        messenger.queueMessage(OnNewLatestMeasures.id, evt.arg);
    }

    /**
     * Generic messages from the core bus are relayed in the same way as the device events.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewMessage(MmcEvtNewMessage evt) {
        Timber.d("onNewMessage called");
        messenger.queueMessage(OnNewMessage.id, evt.arg);
    }
}
