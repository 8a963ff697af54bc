/*
 * Turns the start and end dates chosen on a calendar into an MmcDateInterval and posts it as
 * B4cEvtNewDateInterval. The history-measure and export-measure controllers subscribe to that
 * event and pass the interval on to their messengers.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cEvtNewDateInterval;
import it.norsalio.mmc.core.util.time.MmcDateInterval;

import org.joda.time.LocalDate;

class B4cActivityControllerCalendar extends B4cActivityController {

    /*-------------------------------------------------------------------------------------------*/

    B4cActivityControllerCalendar(B4cActivityMessenger messenger) {
        super(messenger);
    }

    /*-------------------------------------------------------------------------------------------*/

    void updateSelectedDates(LocalDate startDate, LocalDate endDate) {
        // Dates are wrapped in the order given, and nothing here checks that startDate comes
        // before endDate.
        new B4cEvtNewDateInterval(new MmcDateInterval(startDate, endDate)).post();
    }

}
