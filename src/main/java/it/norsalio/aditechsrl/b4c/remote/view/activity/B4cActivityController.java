/*
 * Base for the screen controllers in this package: user actions become commands or bus events, and
 * replies arriving on the event bus become message ids queued on the B4cActivityMessenger.
 * Subclasses add their own commands and reply handlers, and override queueCmdCompleted to catch
 * their own completions, falling back to the version here for anything else. In this base class, a
 * failure and a completion each queue one message and then call storeAndForward(null).
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cCmdShowDeviceSerialDialog;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtNewCodeScan;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.view.activity.MmcActivityController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class B4cActivityController extends MmcActivityController<B4cActivityMessenger> {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityController(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    protected void onNewDeviceSerial(String serial) {
        Timber.d("onNewDeviceSerial called");
        // The serial goes out as a B4cEvtNewCodeScan posted on the bus rather than as a command
        // through storeAndForward or queueCommand.
        new B4cEvtNewCodeScan(serial).post();
    }

    /*-------------------------------------------------------------------------------------------*/

    @Override
    protected void queueCmdFailed(MmcCmdFailed cmd) {
        // Fallback for failures: the failure's object goes along with OnLastCommandFailed. No
        // subclass shown overrides this, and the login controller's onCommandFailed routes into it
        // directly.
        messenger.queueMessage(B4cActivityMessenger.Message.OnLastCommandFailed.id, cmd.getObj());
        storeAndForward(null);
    }

    @Override
    protected void queueCmdCompleted(MmcCmdCompleted cmd) {
        // Reached for any completion a subclass override does not claim, for example a completion
        // in the cared-by controller whose id does not match a pending logout.
        messenger.queueMessage(B4cActivityMessenger.Message.OnLastCommandCompleted.id);
        storeAndForward(null);
    }

    /*-------------------------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowDeviceSerialDialog(B4cCmdShowDeviceSerialDialog cmd) {
        // POSTING delivers on the thread that posted the command; only a message id is queued,
        // with no payload.
        messenger.queueMessage(B4cActivityMessenger.Message.DoShowDeviceSerialDialog.id);
    }

}
