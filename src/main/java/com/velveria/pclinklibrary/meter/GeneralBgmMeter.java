/*
 * Blood-glucose meter whose stored slots hold either one reading each or pairs, where a reading is
 * followed by an HCT record. The first count or record request probes the last raw slot and caches
 * the layout in multiParams. getStorageNumberAndNewestIndex then halves the raw count for paired
 * storage and getStorageDataRecord doubles the index, so the inherited getAllStorageDataRecord
 * loop walks logical records. For paired storage, the HCT slot's values and an Hb figure from
 * calHbByHct are copied onto the reading's sub-argument fields.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.BloodGlucoseType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.HCTRecord;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

public class GeneralBgmMeter extends AbstractMeter {

    /**
     * Layout codes for multiParams; UNKNOW means no probe has set the layout yet.
     */
    public static enum MeterParmas {
        UNKNOW(-1),
        SINGLE_PARAMS(1),
        MULTI_PARAMS(2);

        private final int value;

        private MeterParmas(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Whether each stored measurement occupies one slot or a pair (value + HCT)
    private int multiParams = MeterParmas.UNKNOW.getValue();

    public GeneralBgmMeter(final AbstractConnection connection, final MeterUsers users) {
        super(connection, users);
    }

    public GeneralBgmMeter(final AbstractConnection connection, final MeterUsers users, final int TxOneByteDelayInMillis, final int txCommandDelayInMillis, final int rxTimeoutInMillis, final int retryTimes) {
        super(connection, users, TxOneByteDelayInMillis, txCommandDelayInMillis, rxTimeoutInMillis, retryTimes);
    }

    /**
     * One raw slot read is two round trips, 0x25 then 0x26, after the user check.
     */
    private AbstractRecord getStorageDataRecordOrignal(final int index, final User user) throws MethodCanNotBeInvokedException {
        checkUserType(user);
        return MeterCmdService.parseRx25CmdAndRx26CmdToBloodGlucoseRec(
                user, mConnection.sendAndReceive(MeterCmdService.createTx25Cmd(index, user)),
                mConnection.sendAndReceive(MeterCmdService.createTx26Cmd(index, user)));
    }

    @Override
    public AbstractRecord getStorageDataRecord(final int index, final User user) throws MethodCanNotBeInvokedException {
        // Runs the probe on first use; if the meter holds no records the probe is skipped and
        // multiParams stays UNKNOW.
        if (multiParams == MeterParmas.UNKNOW.getValue())
            getStorageNumberAndNewestIndex(user);

        int newIndex = index;
        // UNKNOW also takes the doubled path, though the pair merge below is then skipped.
        // Example: with the paired layout, index 3 reads raw slot 6 and its HCT partner at slot 7.
        if (multiParams != MeterParmas.SINGLE_PARAMS.getValue())
            newIndex = index * 2;

        AbstractRecord bloodGlucose = getStorageDataRecordOrignal(newIndex, user);
        if (multiParams == MeterParmas.MULTI_PARAMS.getValue()) {

            // If the even slot is itself HCT, its own value yields the Hb figure on that same
            // record.
            if (bloodGlucose instanceof HCTRecord) {
                HCTRecord tempHCT = (HCTRecord) bloodGlucose;

                tempHCT.mSubArgValue = tempHCT.calHbByHct(tempHCT.getValue());
                tempHCT.mSubArgType2 = BloodGlucoseType.HB;
            } else {
                AbstractRecord hct = getStorageDataRecordOrignal(newIndex + 1, user);
                if (hct instanceof HCTRecord) {
                    HCTRecord tempHCT = (HCTRecord) hct;

                    bloodGlucose.mSubArgLow = tempHCT.getLow();
                    bloodGlucose.mSubArgHigh = tempHCT.getHigh();
                    bloodGlucose.mSubArgType = tempHCT.getType();
                    bloodGlucose.mSubArgType2 = tempHCT.getType2();
                    bloodGlucose.mSubArgValue = tempHCT.getValue();

                    // A value of 0xFFFF gets no derived Hb, but the raw HCT fields above are still
                    // copied.
                    if (tempHCT.getValue() != 0xFFFF) {
                        bloodGlucose.mSubArg2Value = tempHCT.calHbByHct(tempHCT.getValue());
                        bloodGlucose.mSubArg2Type2 = BloodGlucoseType.HB;
                    }
                }
            }
        }

        return bloodGlucose;
    }

    @Override
    public StorageNumberAndNewestIndexRecord getStorageNumberAndNewestIndex(final User user) {
        StorageNumberAndNewestIndexRecord rawRxCmdList = super.getStorageNumberAndNewestIndex(user);
        // With zero records the meter's record is returned untouched and the layout stays unknown.
        if (rawRxCmdList.getStorageNumber() == 0)
            return rawRxCmdList;

        int storageNumber = 0;
        int newestIndex = 0;

        if (multiParams == MeterParmas.UNKNOW.getValue()) {
            // Probe: the last raw slot decides the layout, with HCT meaning paired; this read also
            // runs checkUserType for the user.
            AbstractRecord bloodGlucose = getStorageDataRecordOrignal(rawRxCmdList.getStorageNumber() - 1, user);

            if (bloodGlucose instanceof HCTRecord)
                multiParams = MeterParmas.MULTI_PARAMS.getValue();
            else
                multiParams = MeterParmas.SINGLE_PARAMS.getValue();
        }

        // Example: 10 raw slots give 5 paired records and newest index 4; an odd 7 gives 3 by
        // integer division.
        if (multiParams == MeterParmas.SINGLE_PARAMS.getValue())
            storageNumber = rawRxCmdList.getStorageNumber();
        else
            storageNumber = rawRxCmdList.getStorageNumber() / 2;
        // newestIndex is rebuilt as count minus one, replacing whatever newest index the meter
        // reported.
        newestIndex = storageNumber - 1;

        rawRxCmdList = new StorageNumberAndNewestIndexRecord(
                rawRxCmdList.getRawRxCmdList(), rawRxCmdList.getUser(), storageNumber, newestIndex);

        return rawRxCmdList;
    }

}
