package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventBase;

/**
 * Posted when the whole application goes to the background.
 */
public class MmcEvtApplicationPaused extends MmcEventBase {
}
