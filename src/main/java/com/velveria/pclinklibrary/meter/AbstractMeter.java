/*
 * Base class for meters that talk over an AbstractConnection: each operation builds a command with
 * MeterCmdService, sends it and receives on the shared connection, then hands the int[] reply to
 * the matching MeterCmdService parser. Subclasses supply only getStorageDataRecord(index, user).
 * getAllStorageDataRecord asks getStorageNumberAndNewestIndex for a count and then calls
 * getStorageDataRecord once per index, both through virtual dispatch, so overriding either changes
 * that loop. The MeterUsers value given at construction decides, in checkUserType, which User
 * values storage reads accept.
 */
package com.velveria.pclinklibrary.meter;

import android.util.Log;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.CmdType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.DeviceModelRecord;
import com.velveria.pclinklibrary.meter.record.MaskOrFirmwareVersionWithDateRecord;
import com.velveria.pclinklibrary.meter.record.SerialNumberRecord;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.record.SystemClockRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractMeter {

    /**
     * Shared with subclasses, which send their own commands on this same connection.
     */
    protected final AbstractConnection mConnection;
    private MeterUsers mMeterUsers;

    public AbstractMeter(final AbstractConnection c, final MeterUsers users) {
        mConnection = c;
        this.mMeterUsers = users;
    }

    /**
     * Writes the byte delay, command delay, receive timeout and retry count onto the connection
     * object itself, so they stay in force for anything else using that connection.
     */
    public AbstractMeter(final AbstractConnection c, final MeterUsers users , final int TxOneByteDelayInMillis , final int txCommandDelayInMillis, final int rxTimeoutInMillis, final int retryTimes) {
        mConnection = c;
        this.mMeterUsers = users;
        mConnection.setTxOneByteDelayInMillis(TxOneByteDelayInMillis);
        mConnection.setTxCommandDelayInMillis(txCommandDelayInMillis);
        mConnection.setRxTimeoutInMillis(rxTimeoutInMillis);
        mConnection.setRetryTimes(retryTimes);
        Log.d("TD4143Connection" , "Retry times777:"+retryTimes);
    }

    /**
     * Returns element 2 of the 0x46 reply when parseRx46Cmds accepts it, else 0, so 0 also stands
     * for a failed read.
     */
    public int getBatteryStatus() {

        final int[] rx46Cmd = mConnection
                .sendAndReceive(MeterCmdService.createTx46Cmd());

        if (MeterCmdService.parseRx46Cmds(rx46Cmd)) {
            final int rx46CmdBatteryStatus = rx46Cmd[2];
            return rx46CmdBatteryStatus;
        }

        return 0;
    }

    /**
     * For turning off the meter or Bluetooth radio
     * <p>
     * <b>Bluetooth connection will be terminass soon.</b>
     */
    public void turnOffMeterOrBluetooth(int specificMeter) {

        // Only sends; no reply is read, so nothing reports whether the meter acted on the command.
        mConnection.send(MeterCmdService.createTx50Cmd(specificMeter));
    }

    public void wakeUpMeter() {

        // The reply is read and dropped, so the caller learns nothing about whether the wake-up
        // succeeded.
        mConnection.sendAndReceive(MeterCmdService
                .createTx22Cmd(CmdType.WakeUpMeter));
    }

    public boolean disableBPAlwaysOn() {

        final int[] rx31Cmd = mConnection.sendAndReceive(MeterCmdService
                .createBPAlwaysOnCmd());
        return MeterCmdService.parseRx31Cmds(rx31Cmd);
    }

    /**
     * @return the unit status byte of the meter, or 0x00 if the response is invalid.
     */
    public int getBPUnit() {

        // Element 2 of the 0x21 reply is the returned status; the logging below reads indexes 0 to
        // 7, so an accepted reply is assumed to hold at least eight ints.
        final int[] rx21Cmd = mConnection.sendAndReceive(MeterCmdService.createTx21Cmds());
        Log.i("abstracMeter", "Send txCmd: " + MeterCmdService.createTx21Cmds());
        int status = 0;
        if (MeterCmdService.parseRx21Cmds(rx21Cmd)) {
            status = rx21Cmd[2];
            Log.i("abstracMeter ", "+++ rx21Cmd[0] " + rx21Cmd[0]);
            Log.i("abstracMeter ", "+++ rx21Cmd[1] " + rx21Cmd[1]);
            Log.i("abstracMeter ", "+++ rx21Cmd[2] " + rx21Cmd[2]);
            Log.i("abstracMeter ", "+++ rx21Cmd[3] " + rx21Cmd[3]);
            Log.i("abstracMeter ", "+++ rx21Cmd[4] " + rx21Cmd[4]);
            Log.i("abstracMeter ", "+++ rx21Cmd[5] " + rx21Cmd[5]);
            Log.i("abstracMeter ", "+++ rx21Cmd[6] " + rx21Cmd[6]);
            Log.i("abstracMeter ", "+++ rx21Cmd[7] " + rx21Cmd[7]);
        }
        Log.i("abstracMeter ", "status " + status);
        return status;
    }

    /**
     * Set the unit as mmHg or kPa
     *
     * @param isMmHg
     */
    public boolean setBPUnit(final boolean isMmHg) {

        // Read-modify-write: fetch the current 0x21 settings, change only bit 0x20 of element 2,
        // and send the whole array back inside a 0x31 command.
        final int[] rx21CmdList = mConnection.sendAndReceive(MeterCmdService
                .createTx21Cmds());
        if (MeterCmdService.parseRx21Cmds(rx21CmdList)) {

            // modifycmd is the same array as rx21CmdList, not a copy, so the reply itself is
            // edited.
            int[] modifycmd = rx21CmdList;

            // Example: element 2 of 0x05 becomes 0x25 when isMmHg is true, and 0x25 becomes 0x05
            // when false, since the mask 0xDF clears just bit 0x20.
            if (isMmHg)
                modifycmd[2] = modifycmd[2] | 0x20;
            else
                modifycmd[2] = modifycmd[2] & 0xDF;

            // Success means parseRx31Cmds accepts the reply; if the first read fails, false is
            // returned and nothing is written.
            return MeterCmdService.parseRx31Cmds(mConnection.sendAndReceive(MeterCmdService.createTx31Cmd(modifycmd)));
        }

        return false;
    }

    public SystemClockRecord getSystemClock() {

        final int[] rx22CmdList = mConnection.sendAndReceive(MeterCmdService.createTx23Cmd());
        return MeterCmdService.parseRx23Cmd(rx22CmdList);
    }

    /**
     * Set <b>System Date</b> of meter
     *
     * @param date
     * @return true : The setting is succeed<br>
     * false : The setting is failed
     */
    public boolean setSystemClock(final Date date) {

        final int[] rx33CmdList = mConnection.sendAndReceive(MeterCmdService
                .createTx33Cmd(date));
        return MeterCmdService.parseRx33Cmd(rx33CmdList);
    }

    /**
     * Any exception from the round trip becomes null, so callers must null-check; otherwise the
     * reply is returned unparsed.
     */
    public int[] sendCustomCmd(final int[] cmd) {
        try {
            final int[] rawCmdList = mConnection.sendAndReceive(cmd);
            return rawCmdList;
        } catch (final Exception e) {
            return null;
        }
    }

    public SerialNumberRecord getSerialNumberRecord() {

        // Two round trips, 0x27 then 0x28, whose replies one parser combines into a single
        // serial-number record.
        final int[] rx27CmdList = mConnection.sendAndReceive(MeterCmdService
                .createTx27Cmd());
        final int[] rx28CmdList = mConnection.sendAndReceive(MeterCmdService
                .createTx28Cmd());
        return MeterCmdService.parseRx27CmdAndRx28Cmd(rx27CmdList, rx28CmdList);
    }

    public MaskOrFirmwareVersionWithDateRecord getMaskOrFirmwareVersion() {

        final int[] rx29CmdList = mConnection.sendAndReceive(MeterCmdService
                .createTx29Cmd());
        return MeterCmdService.parseRx29Cmd(rx29CmdList);
    }

    public DeviceModelRecord getDeviceModel() {

        final int[] rx24CmdList;
        DeviceModelRecord rawRxCmdList = null;
        // An exception while sending or parsing leaves the result null, and that null is returned.
        try {
            rx24CmdList = mConnection.sendAndReceive(MeterCmdService
                    .createTx24Cmd());
            rawRxCmdList = MeterCmdService.parseRx24Cmd(rx24CmdList);
        } catch (Exception e) {
        }
        return rawRxCmdList;
    }

    public boolean clearMeasureRecords(final User user) {
        // Clears through a 0x52 command for the given user; unlike the storage reads, no
        // checkUserType call runs first.
        final int[] rx54CmdList = mConnection.sendAndReceive(MeterCmdService
                .createTx52Cmd(user));
        return MeterCmdService.parseRx52Cmd(rx54CmdList);
    }

    public List<AbstractRecord> getAllStorageDataRecord(final User user) throws MethodCanNotBeInvokedException {
        // The user is validated before any I/O; a storage number of 0 yields an empty list, and
        // each index costs at least one round trip.
        checkUserType(user);
        final int storageNumber = getStorageNumberAndNewestIndex(user)
                .getStorageNumber();
        final List<AbstractRecord> rawRxCmdListList = new ArrayList<AbstractRecord>();
        for (int i = 0; i < storageNumber; i++) {
            rawRxCmdListList.add(getStorageDataRecord(i, user));
        }
        return rawRxCmdListList;
    }

    public AbstractRecord getStorageDataRecord(final int index) throws MethodCanNotBeInvokedException {
        // Defaults to CurrentUser, which checkUserType accepts for every MeterUsers kind.
        return getStorageDataRecord(index, User.CurrentUser);
    }

    public abstract AbstractRecord getStorageDataRecord(final int index, final User user) throws MethodCanNotBeInvokedException;

    /**
     * The default answer is false for every index and user.
     */
    public boolean canGetStorageDataRecordOldFirmware(final int index, final User user) {
        return false;
    }

    public StorageNumberAndNewestIndexRecord getStorageNumberAndNewestIndex(
            final User user) {

        final int[] rxCmd57List = mConnection
                .sendAndReceive(MeterCmdService.createTx2BCmd(user));
        return MeterCmdService.parseRx2BCmd(user, rxCmd57List);
    }

    /**
     * Accepted users: TwoUsers takes CurrentUser, User1 and User2; both single-user kinds take
     * CurrentUser and User1; FourUsers takes any user except AllUser. Every other case falls
     * through to the throw, so AllUser is refused for all kinds, and a null mMeterUsers makes the
     * switch throw NullPointerException.
     */
    protected void checkUserType(final User user) throws MethodCanNotBeInvokedException {

        switch (mMeterUsers) {

            case TwoUsers:

                if (user.equals(User.CurrentUser)
                        || user.equals(User.User1)
                        || user.equals(User.User2)) {
                    return;
                }

                break;

            case SingleUserTypeOne:
            case SingleUserTypeZero:

                if (user.equals(User.CurrentUser) || user.equals(User.User1)) {
                    return;
                }

                break;

            case FourUsers:
                if (!user.equals(User.AllUser)) {
                    return;
                }

                break;
        }

        throw new MethodCanNotBeInvokedException("Meter is not support the function");
    }

}
