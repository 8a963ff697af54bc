/*
 * Event message built on MmcEventInt that carries a primitive int, with no range check.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventInt;

public class B4cEvtNewSignalQuality extends MmcEventInt {
    public B4cEvtNewSignalQuality(int payload) {
        super(payload);
    }
}
