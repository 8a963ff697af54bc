/*
 * Command message carrying an MmcFileUtils.FileData with a request id and a fixed true flag.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;
import it.norsalio.mmc.core.util.MmcFileUtils;

public class B4cCmdUsePdf extends MmcCommandPayload<MmcFileUtils.FileData> {
    public B4cCmdUsePdf(MmcFileUtils.FileData payload, int requestId) {
        super(payload, requestId, true);
    }
}
