/*
 * Exports one measuring session as a PDF, handing the session id and the on-screen LineChart to
 * B4cCmdCreatePdfSession. As a subclass of the history-measure controller, it also inherits
 * measure loading, date-interval forwarding and the handling of session-deletion completions.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdCreatePdfSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdUsePdf;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class B4cActivityControllerExportSession extends B4cActivityControllerHistoryMeasure {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerExportSession(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void exportSession(B4cMeasureTemplate measureTemplate, LineChart chart) {
        // measureTemplate must be non-null, because its sessionId is read while the request is
        // built.
        Timber.d("exportSession called");
        // create a new command to start pdf generation.
        queueCommand(new B4cCmdCreatePdfSession(
                new B4cCmdCreatePdfSession.Request(measureTemplate.sessionId, chart)
        ));
    }

    /*-------------------------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowPdf(B4cCmdUsePdf cmd) {
        Timber.d("onShowPdf called");
        // check if last command is matching.
        if (lastCommand != null && lastCommand.hasId(cmd.getId())) {
            // A reply with a different id is dropped. A matching one sends its payload with
            // OnUsePdf, the same message the measure export uses.
            messenger.queueMessage(B4cActivityMessenger.Message.OnUsePdf.id, cmd.getObj());
        }
    }

}
