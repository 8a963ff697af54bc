// Stand-in for the meter library's meter detection, which no registry serves: it asks the connected meter
// for its model and returns the meter for it, or null when the meter does not answer or is not known.
package com.velveria.pclinklibrary.meter.util;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterModel;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.GeneralBgmMeter;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

public class MeterManager {
    public static AbstractMeter detectConnectedMeter(AbstractConnection connection) {
        try {
            int model = MeterCmdService.parseRx24Cmd(connection.sendAndReceive(MeterCmdService.createTx24Cmd()))
                    .getModelNumber();
            // The TD4xxx models are the blood meters, whose readings come as 0x25/0x26 records.
            String name = MeterModel.valueOf("TD" + Integer.toHexString(model)).name();
            return name.startsWith("TD4") ? new GeneralBgmMeter(connection, MeterUsers.SingleUserTypeOne) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
