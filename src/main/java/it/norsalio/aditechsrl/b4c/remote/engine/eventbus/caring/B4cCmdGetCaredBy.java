/*
 * Command message with no payload; it is identified by its type alone.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommand;

public class B4cCmdGetCaredBy extends MmcCommand {
}
