/*
 * Drives cared-by selection: it requests the cared-by list, stores the chosen one, and logs out.
 * Each request goes through storeAndForward, and replies are compared with lastCommand so that a
 * reply for some other request is ignored. A list reply, a selection event and a matched logout
 * completion each map to their own messenger message, and other completions go to the base class.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdLogout;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdGetCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdStoreCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdUseCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cEvtSelectedCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cActivityControllerCaredBy extends B4cActivityController {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerCaredBy(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void getCaredBy() {
        Timber.d("getCaredBy called");
        storeAndForward(new B4cCmdGetCaredBy());
    }

    void selectCaredBy(B4cUser caredBy) {
        Timber.d("selectCaredBy called");
        storeAndForward(new B4cCmdStoreCaredBy(caredBy));
    }

    void logout() {
        Timber.d("logout called");
        storeAndForward(new B4cCmdLogout());
    }

    /*-------------------------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSelectedCaredBy(B4cCmdUseCaredBy cmd) {
        // check if last command is matching.
        if (lastCommand != null && lastCommand instanceof B4cCmdGetCaredBy && lastCommand.hasId(cmd.getId())) {
            // Only a reply whose id matches a pending B4cCmdGetCaredBy gets here. Its payload goes
            // out with OnUseCaredBy, and storeAndForward(null) is then called.
            messenger.queueMessage(B4cActivityMessenger.Message.OnUseCaredBy.id, cmd.getObj());
            storeAndForward(null);
        }
    }

    /**
     * Same method name as the handler above; EventBus picks a handler by its parameter type, so
     * this one receives selection events and the other receives list replies.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSelectedCaredBy(B4cEvtSelectedCaredBy evt) {
        // check if a cared-by has been selected.
        if (evt.arg != null) {
            // A null selection queues nothing, but storeAndForward(null) runs either way.
            messenger.queueMessage(B4cActivityMessenger.Message.OnSelectedCaredBy.id);
        }
        storeAndForward(null);
    }

    @Override
    protected void queueCmdCompleted(MmcCmdCompleted cmd) {
        // check if last command is logout and match the id.
        if (lastCommand instanceof B4cCmdLogout && lastCommand.hasId(cmd.getId())) {
            // A matched logout queues only OnLogout and, unlike the base path, does not call
            // storeAndForward(null).
            messenger.queueMessage(B4cActivityMessenger.Message.OnLogout.id);
        } else {
            // Any other completion, including a logout completion carrying a different id, gets
            // OnLastCommandCompleted from the base class.
            super.queueCmdCompleted(cmd);
        }
    }

}
