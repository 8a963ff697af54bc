/*
 * Event with no payload that extends MmcEventBase and has an empty no-argument constructor.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventBase;

public class B4cEvtStreamingEnd extends MmcEventBase {
    public B4cEvtStreamingEnd() {
    }
}
