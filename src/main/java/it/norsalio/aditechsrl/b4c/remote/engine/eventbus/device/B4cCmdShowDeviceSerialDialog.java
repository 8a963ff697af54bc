/*
 * Command message with no payload; only its type distinguishes it.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device;

import it.norsalio.mmc.core.engine.eventbus.base.MmcCommand;

public class B4cCmdShowDeviceSerialDialog extends MmcCommand {
}
