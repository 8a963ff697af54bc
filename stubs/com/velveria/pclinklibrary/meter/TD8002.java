// Stand-in for the meter library's TD8002 pulse oximeter, which no registry serves: it reads a stored reading
// as a 0x25/0x26 pair, as the library's other meters do.
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

public class TD8002 extends AbstractMeter {
    public TD8002(AbstractConnection conn, MeterUsers meterUser) {
        super(conn, meterUser);
    }

    // Nothing reads the user's body data, so this stand-in keeps none.
    public TD8002(AbstractConnection conn, MeterUsers meterUser, int heightCm, int weightKg, int birthYear,
                  int birthMonth) {
        super(conn, meterUser);
    }

    @Override
    public AbstractRecord getStorageDataRecord(int index, User user) throws MethodCanNotBeInvokedException {
        checkUserType(user);
        int[] rx25 = mConnection.sendAndReceive(MeterCmdService.createTx25Cmd(index, user));
        int[] rx26 = mConnection.sendAndReceive(MeterCmdService.createTx26Cmd(index, user));
        return MeterCmdService.parseRx25CmdAndRx26CmdToSpO2Rec(rx25, rx26);
    }
}
