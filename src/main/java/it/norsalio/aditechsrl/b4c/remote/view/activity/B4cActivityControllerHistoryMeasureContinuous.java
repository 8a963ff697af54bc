/*
 * Fetches continuous measures for one session and sends stream control commands, then relays the
 * measures and the end of streaming to the messenger. Both requests go through queueCommand.
 * Replies are forwarded without comparing ids to lastCommand, and completions and failures are
 * left to the base class.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdGetMeasuresContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdUseMeasuresContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream.B4cCmdStream;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream.B4cEvtStreamingEnd;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cActivityControllerHistoryMeasureContinuous extends B4cActivityController {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerHistoryMeasureContinuous(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void getMeasuresContinuous(long sessionId) {
        Timber.d("getMeasuresContinuous called");
        // create the command.
        queueCommand(new B4cCmdGetMeasuresContinuous(sessionId));
    }

    /**
     * Wraps the given B4cCmdStream.Command in a new B4cCmdStream; nothing here checks whether a
     * stream is active.
     */
    void sendCommand(B4cCmdStream.Command command) {
        Timber.d("sendCommand called");
        // create the command.
        queueCommand(new B4cCmdStream(command));
    }

    /*-------------------------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseMeasuresContinuous(B4cCmdUseMeasuresContinuous cmd) {
        Timber.d("onUseMeasuresContinuous called");
        // The shift argument comes from calculateShift(2500L), smaller than the 3000L used for
        // range queries.
        messenger.queueMessage(B4cActivityMessenger.Message.OnUseMeasuresContinuous.id, cmd.getObj(), calculateShift(2500L));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStreamingEnd(B4cEvtStreamingEnd cmd) {
        Timber.d("onStreamingEnd called");
        // Only a message id is queued; the event's contents are not read, and storeAndForward is
        // not called.
        messenger.queueMessage(B4cActivityMessenger.Message.OnStreamingEnd.id);
    }

}
