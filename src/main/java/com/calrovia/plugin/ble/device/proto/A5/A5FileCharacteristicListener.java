/*
 * Reacts to GATT write and notify callbacks for one file sync handler. It works by reading and
 * updating that handler's package-private fields: cancelled, confirmSent, sentBlockCount,
 * currentBlock and summary. After the cancel check, each write callback does one of two things. If
 * every chunk of the current block is counted as written, it asks the device to confirm the block.
 * Otherwise, if the write went to the file characteristic, it counts one more written chunk.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.device.proto.DeviceGattCallback;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.GattWriteResult;

import java.util.UUID;

/**
 * Only the write callback changes sync state; notifications are checked and, when cancelled, only
 * logged.
 */
class A5FileCharacteristicListener extends DeviceGattCallback {
    final A5FileSyncHandler owner;

    A5FileCharacteristicListener(final A5FileSyncHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUUID, UUID characteristicUUID, byte[] bytes) {
        // Callbacks with any null argument are dropped silently.
        if (serviceUUID == null || characteristicUUID == null || bytes == null) {
            return;
        }

        if (owner.cancelled) {
            owner.printLogMessage(owner.getGeneralLogInfo(owner.deviceAddress, "onCharacteristicChange.Task canceled", LogType.Warning_Message, null, true));
            return;
        }
    }

    @Override
    public void onCharacteristicWrite(UUID serviceUUID, UUID characteristicUUID, byte[] bytes, GattWriteResult result) {
        if (serviceUUID == null || characteristicUUID == null || result == null) {
            return;
        }

        if (owner.cancelled) {
            String logInfo = "#FileSync.OnCharacteristicWriteTask=Canceled";
            owner.printLogMessage(owner.getGeneralLogInfo(owner.deviceAddress, logInfo, LogType.File_Message, null, true));
            return;
        }

        // Worked case for a block of 3 chunks. onBlockReady starts the count at 1, so the 1st
        // callback finds 1≠3 and counts to 2. The 2nd callback counts to 3. The 3rd callback finds
        // 3==3 and sends the confirm. The confirm branch does not check the characteristic UUID.
        if (!owner.confirmSent && owner.isAllBlocksSent()) {
            // 整块数据已写出，请求设备确认
            owner.confirmSent = true;
            ATFileConfirm confirm = new ATFileConfirm(ATFileCmd.AppSendFileConfirm);
            confirm.setBlockSize(owner.currentBlock.getBlockSize());
            confirm.setBlockCrc(owner.currentBlock.getBlockCrc());
            confirm.setSessionId(owner.summary.getSessionId());
            // This is the block's start offset; the device's reply at this offset selects the next
            // block.
            confirm.setFileOffset(owner.currentBlock.getOffset());
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(confirm);
            owner.sendSetting(settings, null);
        } else if (A5FileSyncHandler.isWriteFileCharacteristic(characteristicUUID)) {
            // Counts only writes to the file characteristic; other command writes leave the count
            // unchanged.
            owner.sentBlockCount++;   // 发送包计数
        }

    }
}
