package it.norsalio.mmc.core.engine.eventbus;

import it.norsalio.mmc.core.engine.eventbus.base.MmcEventPayload;
import it.norsalio.mmc.core.engine.state.MmcMessage;

/**
 * Carries a message for the user to the screen that shows it.
 */
public class MmcEvtNewMessage extends MmcEventPayload<MmcMessage> {
    /**
     * The message becomes arg for whichever screen subscribes to show it.
     */
    public MmcEvtNewMessage(MmcMessage message) {
        super(message);
    }
}
