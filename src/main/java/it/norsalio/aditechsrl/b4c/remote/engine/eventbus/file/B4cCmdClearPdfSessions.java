/*
 * Command message carrying an array of B4cSessionFile with a request id and a fixed false flag;
 * the array is passed without checks.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cSessionFile;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdClearPdfSessions extends MmcCommandPayload<B4cSessionFile[]> {
    public B4cCmdClearPdfSessions(B4cSessionFile[] payload, int requestId) {
        super(payload, requestId, false);
    }
}
