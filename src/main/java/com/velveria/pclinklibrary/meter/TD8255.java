/*
 * Adds SpO2 polling and monitor switching to the TD8002 meter, using the inherited connection to
 * send one command and parse its reply.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.meter.record.SpO2Record;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

public class TD8255 extends TD8002 {
    public TD8255(AbstractConnection conn, PCLinkLibraryEnum.MeterUsers meterUser) {
        super(conn, meterUser);
    }
    public TD8255(AbstractConnection conn, PCLinkLibraryEnum.MeterUsers meterUser, int heightCm, int weightKg, int birthYear, int birthMonth) {
        super(conn, meterUser, heightCm, weightKg, birthYear, birthMonth);
    }
    /**
     * Sends command 0x49 and returns the SpO2 reading parsed from the reply.
     */
    public SpO2Record checkNewReading() {
        return MeterCmdService.parseRx49Cmd(mConnection.sendAndReceive(MeterCmdService.createTx49Cmd()));
    }

    /**
     * enableMonitor and disableMonitor send the same 0x47 command and differ only in its first
     * argument, 0x2F versus 0x00.
     */
    public boolean enableMonitor() {
        return MeterCmdService.parseRx47Cmds(mConnection.sendAndReceive(MeterCmdService.createTx47Cmd(0x2F, 0)));
    }

    public boolean disableMonitor() {
        return MeterCmdService.parseRx47Cmds(mConnection.sendAndReceive(MeterCmdService.createTx47Cmd(0x00, 0)));
    }
}
