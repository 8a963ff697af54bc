/*
 * Command message carrying an array of B4cSessionFile. It can be built with or without a request
 * id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cSessionFile;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdSendPdfSessions extends MmcCommandPayload<B4cSessionFile[]> {
    public B4cCmdSendPdfSessions(B4cSessionFile[] payload, int requestId) {
        super(payload, requestId, false);
    }
    /**
     * This form uses the payload-only base constructor and sets no request id or flag.
     */
    public B4cCmdSendPdfSessions(B4cSessionFile[] payload) {
        super(payload);
    }
}
