/*
 * Event message carrying a String payload; no null or empty check is done here.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;

public class B4cEvtNewCodeScan extends MmcEventPayload<String> {
    public B4cEvtNewCodeScan(String payload) {
        super(payload);
    }
}
