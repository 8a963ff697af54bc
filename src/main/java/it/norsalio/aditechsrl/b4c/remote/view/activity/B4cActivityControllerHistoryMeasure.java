/*
 * Loads measures for a date range and a set of templates, deletes sessions, and relays the loaded
 * measures and new date intervals to the messenger. Both requests go through queueCommand. Loaded
 * measures come back as a B4cCmdUseMeasures event, and a deletion counts as finished when a
 * completion arrives while lastCommand is a B4cCmdDeleteSession. The export-session controller
 * extends this class and so shares this handling.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdGetMeasuresInRange;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdUseMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cEvtNewDateInterval;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdDeleteSession;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

import timber.log.Timber;

public class B4cActivityControllerHistoryMeasure extends B4cActivityController {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerHistoryMeasure(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void getHistoryMeasures(LocalDate whenStart, LocalDate whenEnd, AdlMeteringTemplate... templates) {
        // templates is varargs, so a call with none passes an empty array; the Request takes the
        // templates before the dates, the reverse of this method's argument order.
        Timber.d("getHistoryMeasures called");
        // create the command.
        queueCommand(new B4cCmdGetMeasuresInRange(new B4cCmdGetMeasuresInRange.Request(templates, whenStart, whenEnd)));
    }

    void deleteSession(long sessionId) {
        // The outcome arrives through queueCmdCompleted below, not through a dedicated event.
        Timber.d("deleteSession called");
        // create the command.
        queueCommand(new B4cCmdDeleteSession(sessionId));
    }

    /*-------------------------------------------------------------------------------------------*/

    @Override
    protected void queueCmdCompleted(MmcCmdCompleted cmd) {
        // check if last command is a session deletion.
        if (lastCommand instanceof B4cCmdDeleteSession) {
            // Only the type of lastCommand is checked, not its id, so any completion that arrives
            // while a deletion is pending is taken as that deletion finishing.
            Timber.d("OnSessionDeleted called");
            messenger.queueMessage(B4cActivityMessenger.Message.OnSessionDeleted.id);
            // process completed.
            storeAndForward(null);
        } else {
            // Completions for the range query, or for anything else, fall back to
            // OnLastCommandCompleted.
            super.queueCmdCompleted(cmd);
        }
    }

    /*-------------------------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseMeasures(B4cCmdUseMeasures cmd) {
        Timber.d("onUseMeasures called");
        // No id check is made, so every B4cCmdUseMeasures reply is forwarded, with
        // calculateShift(3000L) as the extra argument; the continuous controller uses 2500L
        // instead.
        messenger.queueMessage(B4cActivityMessenger.Message.OnUseMeasures.id, cmd.getObj(), calculateShift(3000L));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewDateInterval(B4cEvtNewDateInterval evt) {
        Timber.d("onNewDateInterval called");
        // Fed by the B4cEvtNewDateInterval that the calendar controller posts.
        messenger.queueMessage(B4cActivityMessenger.Message.OnNewDateInterval.id, evt.arg);
    }

}
