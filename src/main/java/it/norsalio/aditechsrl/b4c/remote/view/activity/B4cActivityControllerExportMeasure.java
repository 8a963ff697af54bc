/*
 * Starts PDF generation for the measures of the chosen templates over a date range, and reports
 * the resulting PDF and any new date interval to the messenger. The export goes through
 * queueCommand, and the B4cCmdUsePdf reply is accepted only when its id matches lastCommand.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdCreatePdfMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdUsePdf;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cEvtNewDateInterval;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

import timber.log.Timber;

public class B4cActivityControllerExportMeasure extends B4cActivityController {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerExportMeasure(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void exportMeasures(LocalDate whenStart, LocalDate whenEnd, AdlMeteringTemplate[] templates) {
        // Both dates and the templates array are packed into a single Request, with the array
        // passed on as given.
        Timber.d("exportMeasures called");
        // create a new command to start pdf generation.
        queueCommand(new B4cCmdCreatePdfMeasure(new B4cCmdCreatePdfMeasure.Request(whenStart, whenEnd, templates)));
    }

    /*-------------------------------------------------------------------------------------------*/

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNewDateInterval(B4cEvtNewDateInterval evt) {
        Timber.d("onNewDateInterval called");
        // Forwards the interval posted by the calendar controller, so a date change made on that
        // screen also reaches this one.
        messenger.queueMessage(B4cActivityMessenger.Message.OnNewDateInterval.id, evt.arg);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUsePdf(B4cCmdUsePdf cmd) {
        Timber.d("onUsePdf called");
        // check if last command is matching.
        if (lastCommand != null && lastCommand.hasId(cmd.getId())) {
            // Only the id is compared, not the command type. A matching reply queues OnUsePdf with
            // its payload, and storeAndForward is not called here.
            messenger.queueMessage(B4cActivityMessenger.Message.OnUsePdf.id, cmd.getObj());
        }
    }

}
