/*
 * Command with no payload that extends MmcCommand directly and adds no fields.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommand;

public class B4cCmdGetSessions extends MmcCommand {
}
