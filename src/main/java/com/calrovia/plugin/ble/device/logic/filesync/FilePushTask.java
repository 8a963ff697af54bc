/*
 * Runnable that sends one device message to the owner's device as a file. It serializes the
 * message through ATExpandMessage and names the file from the message id. It wraps the bytes in an
 * app-push-file summary and, if asked, writes the same bytes to a local file. It then passes a
 * file sync setting to the Bluetooth manager, and the caller learns the outcome only through the
 * listener.
 */
package com.calrovia.plugin.ble.device.logic.filesync;

import com.calrovia.plugin.ble.LSBluetoothManager;
import com.calrovia.plugin.ble.OnSettingListener;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCategory;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.data.tracker.msg.ATExpandMessage;
import com.calrovia.plugin.ble.link.core.LinkContext;
import com.calrovia.plugin.ble.utils.FileUtils;

import java.io.File;

/**
 * Pushes a message to the device as a file, optionally keeping a local copy.
 */
class FilePushTask implements Runnable {

    final DeviceLogicHandler owner;
    final LSDeviceMessage message;
    final OnSettingListener listener;
    final ATFileCategory category;
    final boolean saveToFile;

    FilePushTask(DeviceLogicHandler owner, LSDeviceMessage message, OnSettingListener listener, ATFileCategory category, boolean saveToFile) {
        this.owner = owner;
        this.message = message;
        this.listener = listener;
        this.category = category;
        this.saveToFile = saveToFile;
    }

    @Override
    public void run() {
        ATExpandMessage msg = new ATExpandMessage(message);
        byte[] bytes = msg.getMsgBytes();
        // A null or empty payload reports a parameter error and returns before any file is written
        // or anything is sent.
        if (null == bytes || bytes.length == 0) {
            listener.onFailure(LSErrorCode.ParameterError.getCode());
            return;
        }
        // The message id is zero-padded to four digits, so id 7 gives "0007.bin".
        String fileName = String.format("%04d.bin", msg.getMsgId());

        ATFileSummary summary = new ATFileSummary(ATFileCmd.AppPushFile);
        summary.setFileName(fileName);
        summary.setType(category);
        summary.setFileData(bytes);
        if (saveToFile) {
            // The local copy uses the same file name as the pushed file, placed under the link
            // context's base path and folder.
            File binaryFile = FileUtils.createEmptyFile(LinkContext.getInstance().getBasePath(), LinkContext.getInstance().getFolderName(), fileName);
            FileUtils.appendBytes(bytes, binaryFile);
        }
        ATFileSyncSetting setting = new ATFileSyncSetting();
        setting.setFileData(summary);
        // The push is addressed by the owner's device id, and the listener passed in is the one
        // the manager reports back to.
        LSBluetoothManager.getInstance().pushSyncSetting(this.owner.deviceId, setting, this.listener);

    }
}
