/*
 * Command message with no payload and no constructor of its own; only its type tells handlers
 * apart.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommand;

public class B4cCmdLogout extends MmcCommand {
}
