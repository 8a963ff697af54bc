package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventBase;

/**
 * Posted when the whole application goes to the foreground.
 */
public class MmcEvtApplicationResumed extends MmcEventBase {
}
