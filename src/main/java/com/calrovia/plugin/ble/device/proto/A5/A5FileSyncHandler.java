/*
 * Runs one file transfer session between the app and a device over the A5 protocol, in either
 * direction. In device-to-app transfers (commands 0x20–0x25), received chunks are appended to a
 * local file and into a one-block buffer, then each block and the whole file are checked with
 * CRC32. In app-to-device pushes (commands 0x40–0x45), a FileParser splits a local file into
 * blocks of chunks, which the worker writes to the device. Requests enter through onSyncRequest
 * and device replies through onFileData, which routes them to handleDevCommand or
 * handleAppCommand. App-initiated messages arm a 15-second timeout, and the end of a session is
 * reported through onFileCompleted.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCancel;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCompleted;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileDetails;
import com.calrovia.plugin.ble.data.tracker.file.ATFileProgress;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespState;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.device.logic.DevicePushManager;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DeviceGattCallback;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5ProtoDecoder;
import com.calrovia.plugin.ble.device.proto.A5.parser.FileBlock;
import com.calrovia.plugin.ble.device.proto.A5.parser.FileParser;
import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

public class A5FileSyncHandler extends BaseLinkTask {

    /**
     * Both ranges are inclusive, so 0x20 and 0x45 match, but 0x26–0x3F do not.
     */
    public static boolean isFileCommand(int cmdCode) {
        // 下行指令
        if (cmdCode >= 0x20 && cmdCode <= 0x25) {
            return true;
        }
        // 上行指令
        if (cmdCode >= 0x40 && cmdCode <= 0x45) {
            return true;
        }

        return false;
    }

    /**
     * Used to tell an app push session (summary command in 0x40–0x45) from a device-to-app
     * transfer, both for progress and for completion reporting.
     */
    public static boolean isAppCommand(int cmdCode) {
        if (cmdCode >= 0x40 && cmdCode <= 0x45) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe, so callers can pass the UUID straight from a callback.
     */
    public static boolean isWriteFileCharacteristic(UUID charUuid) {
        if (charUuid == null) {
            return false;
        }

        return charUuid.equals(BleUuids.PEDOMETER_A5_WRITE_FILE_CHARACTERISTIC_UUID);
    }

    // 文件传输
    // 错误码转换
    private LSErrorCode toLsErrorCode(ATFileRespState state) {
        if (ATFileRespState.NotFound == state) {
            return LSErrorCode.FileNotFound;
        }
        if (ATFileRespState.Cancel == state) {
            return LSErrorCode.FileCancel;
        }
        if (ATFileRespState.SystemBusy == state) {
            return LSErrorCode.FileSystemBusy;
        }

        if (ATFileRespState.VerifyError == state) {
            return LSErrorCode.FileVerifyError;
        }
        if (ATFileRespState.FileException == state) {
            return LSErrorCode.FileException;
        }
        if (ATFileRespState.ParameterError == state) {
            return LSErrorCode.FileParameterError;
        }
        return LSErrorCode.FileParameterError;
    }

    private A5SyncWorker worker;
    // 当前同步状态
    ATFileRespState state;
    // 设备地址
    String deviceAddress;
    /**
     * Set by cancelSync; once true, the characteristic listener ignores later callbacks.
     */
    boolean cancelled;
    // 当前交互会话
    private int sessionId;
    // 推送的消息编码
    private String msgKey;
    // 请求的目录
    private String filePath;
    /**
     * The packaging of the last message from onFileData. onSyncRequest reuses it to reply to a
     * device file request with the same package id and version.
     */
    private DataPackage deviceHandler;
    // 指令封包
    private A5ProtoDecoder decoder;
    // 要交互的文件信息
    private ATFileDetails details;
    // 当前交互的文件摘要
    ATFileSummary summary;
    // 文件解析
    private FileParser fileParser;
    /**
     * The block currently being pushed, looked up by file offset. The characteristic listener
     * reads it to fill in the confirm request.
     */
    FileBlock currentBlock;
    // 文件块Buffer
    private ByteBuffer buffer;
    // 文件
    private File localFile;
    // 块发送完成，等待设备确认结果
    boolean confirmSent;
    // 块指令数据流记录
    int sentBlockCount;

    /**
     * One listener per handler, sharing this handler's fields.
     */
    private DeviceGattCallback charListener = new A5FileCharacteristicListener(this);

    /**
     * The session starts Idle with session id 0, so isSyncing stays false until a request sets
     * both.
     */
    public A5FileSyncHandler(A5SyncWorker worker, String deviceAddress) {
        this.deviceAddress = deviceAddress;
        this.worker = worker;
        this.decoder = new A5ProtoDecoder(deviceAddress, null);
        this.state = ATFileRespState.Idle;
        this.msgKey = null;
        this.sessionId = 0;
    }

    /**
     * One Runnable instance is kept so that removeCallbacks can match the instance that
     * postDelayed queued.
     */
    private Runnable timeoutTask = new SyncTimeoutTask(this);

    private void removeTimeout() {
        if (worker.getWorkerHandler() != null) {
            worker.getWorkerHandler().removeCallbacks(timeoutTask);
        }
    }

    /**
     * Removing first keeps at most one pending timeout, so each new send restarts the 15000 ms
     * window.
     */
    private void scheduleTimeout() {
        removeTimeout();
        if (worker.getWorkerHandler() != null) {
            worker.getWorkerHandler().postDelayed(timeoutTask, 15 * 1000);
        }
    }

    // 同步取消
    public void cancelSync() {
        // The current state, msgKey and session id are logged before anything changes.
        String log = "#FilSyncCancel.State=" + this.state + "; MsgKey=" + this.msgKey + "; SessionId=" + this.sessionId;
        printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.Warning_Message, null, true));
        // Set before the session check, so the listener stops sending blocks even when no session
        // is active.
        this.cancelled = true;
        // Only an active session sends AppCancel to the device. It is then reported locally as
        // CancelByApp right away, without waiting for the device's reply.
        if (this.isSyncing()) {
            ATFileCancel cancel = new ATFileCancel(ATFileCmd.AppCancel);
            cancel.setSessionId(this.sessionId);
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(cancel);
            sendSetting(settings, null);

            ATFileCompleted completed = new ATFileCompleted(ATFileCmd.AppCancel);
            completed.setState(ATFileRespState.CancelByApp);
            completed.setFileCmd(ATFileCmd.AppCancel);
            onFileCompleted(completed);
        }
    }

    // 同步中
    public boolean isSyncing() {
        // Both conditions are needed; a session id of 0 means no session has been assigned.
        return this.state == ATFileRespState.Syncing && this.sessionId > 0;
    }

    // 发送文件同步消息
    void sendSetting(ATFileSyncSetting settings, DataPackage packaging) {
        // A null packaging means an app-initiated message. It uses a fixed package id and version,
        // and it is the only path that arms the timeout. Replies instead reuse the incoming
        // message's package id and version and arm no timeout.
        if (packaging == null) {
            scheduleTimeout();
            String packageId = "8000";
            String dataPackage = "AA01";
            byte[] data = this.decoder.encodePackage(packageId, settings.encodeCmdBytes(), dataPackage);
            worker.writeCommandToDevice(data, false, settings.getCmd(),null);
        } else if (packaging != null) {
            String packageId = packaging.getPackageId();
            byte[] data = this.decoder.encodePackage(packageId, settings.encodeCmdBytes(), packaging.getVersion());
            worker.writeCommandToDevice(data,false,  settings.getCmd(), null);
        }
    }

    /**
     * Handles device-to-app commands that were already checked for Success by onFileData. Each
     * known command clears the pending timeout before doing its work.
     */
    private void handleDevCommand(ATFileData infoData, DataPackage packaging) {
        ATFileCmd cmd = ATFileCmd.getFileCmd(infoData.getCmd());
        if (cmd == ATFileCmd.DevPushFile) { // 设备推送文件摘要
            // 创建文件流
            removeTimeout();
            this.state = ATFileRespState.Syncing;
            this.summary = (ATFileSummary) infoData;
            String fileName = summary.getFileName();
            // Only the last path segment is kept, so directories in the device's file name are
            // dropped. A base name that is empty, ".", or ".." leaves localFile null and only logs
            // it, but the summary is still acknowledged.
            String baseName = fileName != null ? new File(fileName).getName() : null;
            if (fileName == null || isPlainFileName(baseName)) {
                localFile = FileUtils.createEmptyFile(worker.getContext(), this.filePath, baseName);
            } else {
                localFile = null;
                String nameLog = "#onFileCreate.InvalidName=" + fileName;
                printLogMessage(getGeneralLogInfo(deviceAddress, nameLog, LogType.File_Message, null, true));
            }
            if (localFile != null && localFile.getAbsolutePath() != null) {
                // The existing file is read here only to log its size.
                byte[] origin = FileUtils.readFileBytes(this.localFile);
                int fileSize = origin != null ? origin.length : 0;
                // For example, 15 frames with an MTU of 244 gives 15*244*2 = 7320 bytes. The
                // buffer holds one block's received bytes for the CRC check.
                int blockSize = summary.getMaxFrames() * summary.getMtu() * 2;
                String onFileCreatedLogs = String.format("#onFileCreate:%s,blockSize=%d,fileSize=%d", this.localFile.getAbsolutePath(), blockSize, fileSize);
                printLogMessage(getGeneralLogInfo(deviceAddress, onFileCreatedLogs, LogType.File_Message, null, true));
                buffer = ByteBuffer.allocate(blockSize).order(ByteOrder.LITTLE_ENDIAN);
            }
            // The worker is notified first, then the summary is echoed back to the device as the
            // acknowledgement.
            worker.callbackDeviceData(infoData);
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(summary);
            sendSetting(settings, packaging);
        } else if (cmd == ATFileCmd.DevSendFileConfirm) {
            removeTimeout();
            ATFileConfirm ack = (ATFileConfirm) infoData;
            // 这里需要检验数据块 正确性
            ack.setState(ATFileRespState.VerifyError);
            if (validateBlock(ack.getBlockCrc())) {
                ack.setState(ATFileRespState.Success);
            }
            // The reset must come after validateBlock, which reads the buffer's position. It
            // happens whether or not the check passed.
            buffer = ByteBuffer.allocate(summary.getMaxFrames() * summary.getMtu() * 2).order(ByteOrder.LITTLE_ENDIAN);
            // For example, offset 0 with block size 7320 is sent back as 7320, the next expected
            // offset, which is also used for progress.
            ack.setFileOffset(ack.getFileOffset() + ack.getBlockSize());
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(ack);
            sendSetting(settings, packaging);
            notifyProgress(ack.getFileOffset());
        } else if (cmd == ATFileCmd.DevSendFileCompleted) {
            removeTimeout();
            ATFileCompleted requestData = (ATFileCompleted) infoData;
            // 这里需要检验文件 正确性
            requestData.filePath = getFilePath();
            requestData.setState(ATFileRespState.VerifyError);
            // The whole-file CRC is computed over what is on disk, so any chunk whose append
            // failed shows up here as a mismatch.
            if (validateFile(getFilePath(), requestData.fileCrc)) {
                requestData.setState(ATFileRespState.Success);
            }

            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(requestData);
            sendSetting(settings, packaging);
            // 文件已经接收完成
            onFileCompleted(requestData);
        } else if (cmd == ATFileCmd.DevCancel) {
            removeTimeout();
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(infoData);
            sendSetting(settings, packaging);
            ATFileCompleted completed = new ATFileCompleted(cmd);
            completed.setState(ATFileRespState.Cancel);
            completed.setFileCmd(infoData.getFileCmd());
            String cancelLog = "#onFileCancel.State=" + completed.getState();
            printLogMessage(getGeneralLogInfo(deviceAddress, cancelLog, LogType.File_Message, null, true));
            onFileCompleted(completed);
        } else if (cmd == ATFileCmd.DevGotFile) {
            removeTimeout();
            // The details are kept so the app's later answer through onSyncRequest can use them.
            this.details = (ATFileDetails) infoData;
            worker.callbackDeviceData(infoData);
        } else {
            String log = "undefined dev to app request command=" + cmd;
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        }
    }

    /**
     * Each chunk goes to both the block buffer and the file. A chunk larger than the buffer's
     * remaining space makes ByteBuffer.put throw BufferOverflowException before the file append.
     */
    public void writeFileChunk(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        if (this.buffer != null && data != null) {
            this.buffer.put(data);
        }

        // A failed append is only logged; the file CRC check at completion catches the gap.
        File file = FileUtils.appendBytes(data, this.localFile);
        if (file == null) {
            String log = "#OnFileDataSave.Exception=" + this.localFile;
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        }
    }

    private boolean validateBlock(int expectedChecksum) {
        int checksum = 0;
        boolean value = false;
        if (this.buffer != null) {
            // The CRC covers only bytes 0 up to position, meaning the bytes received since the
            // last reset. The cast keeps the low 32 bits, matching the device's signed int value.
            checksum = (int) ByteUtils.crc32(Arrays.copyOf(this.buffer.array(), this.buffer.position()));
            value = (checksum == expectedChecksum);
        }
        // The check fails when there is no buffer; the actual value is then logged as 0.
        if (value == false) {
            String log = "#onBlockValidityCheck.fails,expect=" + String.format("%X", expectedChecksum) + "; actual=" + String.format("%X", checksum);
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        }
        return value;
    }

    private boolean validateFile(String filePath, int expectedChecksum) {
        int checksum = 0;
        boolean value = false;
        int dataSize = 0;
        // A null or empty path, an unreadable file, or an empty file all fail the check, with an
        // actual CRC of 0 and the size logged.
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            byte[] data = FileUtils.readFileBytes(file);
            dataSize = data != null ? data.length : 0;
            if (data != null && data.length > 0) {
                checksum = (int) ByteUtils.crc32(data);
                value = (expectedChecksum == checksum);
            }
        }

        if (value == false) {
            String log = "#onFileValidityCheck.fails,expect=" + String.format("%X", expectedChecksum) + "; actual=" + String.format("%X", checksum) + "; size=" + dataSize;
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        }

        return value;
    }

    final boolean isAllBlocksSent() {
        if (this.summary != null && this.currentBlock != null) {
            // A block with no chunk list never counts as sent, so no confirm is requested for it.
            if (this.currentBlock.getChunks() == null) {
                return false;
            }
            if (sentBlockCount == this.currentBlock.getChunks().size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects names that would point at the target directory itself or its parent.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name);
    }

    private String getFilePath() {
        if (this.localFile != null) {
            return this.localFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * When the parser reports no more data, it announces completion with the total length and CRC.
     * Otherwise it writes the block's chunks in order.
     */
    private void onBlockReady(FileBlock block) {
        if (block != null && block.isComplete()) {// 数据读取完成
            String log = "#onFileSendCompleted." + block.toString();
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
            ATFileCompleted requestData = new ATFileCompleted(ATFileCmd.AppSendFileCompleted);
            requestData.fileSize = this.fileParser.getDataLength();
            requestData.fileCrc = this.fileParser.getCrc();
            requestData.setSessionId(summary.getSessionId());
            // 包和字节流处理
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(requestData);
            sendSetting(settings, null);
        } else {
            // 发送数据去
            this.confirmSent = false;
            this.sentBlockCount = 1;
            for (final byte[] data : block.chunks) {
                worker.writeFileData(data);
            }
        }
    }

    /**
     * Handles the device's replies to app pushes. Each reply picks the next block by the file
     * offset the device returns.
     */
    private void handleAppCommand(ATFileData infoData, DataPackage packaging) {
        ATFileCmd cmd = ATFileCmd.getFileCmd(infoData.getCmd());
        if (cmd == ATFileCmd.AppPushFile) {
            // 设备应答文件摘要
            removeTimeout();
            ATFileSummary summary1 = (ATFileSummary) infoData;
            // 重新设置文件头的消息长度和次数
            int mtu, frames;
            // The device's values are raised to at least 244 and 15. For example, an MTU of 180
            // becomes 244, while 512 stays 512. The parser then splits blocks using these values.
            mtu = summary1.getMtu() > 244 ? summary1.getMtu() : 244;
            frames = summary1.getMaxFrames() > 15 ? summary1.getMaxFrames() : 15;
            this.summary.setMtu(mtu);
            this.summary.setMaxFrames(frames);
            this.fileParser.setItemSize(this.summary.getMtu());
            this.fileParser.setItemCount(this.summary.getMaxFrames());
            int fileOffset = summary1.getFileOffset();
            // Starting at the device's offset, not at 0, lets a transfer resume from where the
            // device reports it got to.
            currentBlock = this.fileParser.getItemAt(fileOffset);
            String log = "#FileSummary.Mtu=" + this.summary.getMtu() + "; maxFrames="
                    + this.summary.getMaxFrames() + "; offset=" + fileOffset + "; blockSize=" + currentBlock.getBlockSize();
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.Warning_Message, null, true));
            notifyProgress(fileOffset);
            onBlockReady(currentBlock);
        } else if (cmd == ATFileCmd.AppSendFileConfirm) {
            removeTimeout();
            ATFileConfirm ack = (ATFileConfirm) infoData;
            notifyProgress(ack.getFileOffset());
            // The confirmed offset picks the next block, or a complete block, which ends the push
            // in onBlockReady.
            currentBlock = this.fileParser.getItemAt(ack.getFileOffset());
            onBlockReady(currentBlock);
        } else if (cmd == ATFileCmd.AppSendFileCompleted) {
            removeTimeout();
            ATFileCompleted completed = (ATFileCompleted) infoData;
            onFileCompleted(completed);
        }
    }

    private void notifyProgress(int sendSize) {
        // The percentage uses float division. For example, 7320 of 29280 bytes gives 25.
        int mProgress = (int) ((((float) sendSize / (this.summary.getFileSize() * 1.0f)) * 100));
        String log = String.format("#onFileProgressUpdated=%d,cmd=%02X", mProgress, this.summary.getCmd());
        printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        // Pushes report through the worker with msgKey; device-to-app transfers send an
        // ATFileProgress as device data instead.
        if (isAppCommand(summary.getCmd())) {
            worker.onFilePushProgressChanged(deviceAddress,msgKey,mProgress);
        } else {
            ATFileProgress progress = new ATFileProgress(ATFileCmd.Unknown);
            progress.setProgress(mProgress);
            worker.callbackDeviceData(progress);
        }

    }

    /**
     *  Device Callback
     */
    public void onFileData(ATDeviceData deviceData,DataPackage packaging) {
        if (deviceData == null || !(deviceData instanceof ATFileData)) {
            String log = "failed to handle file msg,undefined=" + deviceData;
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.Warning_Message, null, true));
            return;
        }

        // Stored before routing, so a later onSyncRequest can reply with this package id and
        // version.
        this.deviceHandler = packaging;

        ATFileData data = (ATFileData) deviceData;

        if (data.getCmd() >= 0x20 && data.getCmd() <= 0x25) {    // DEV --> APP
            // Any state other than Success ends the session here, passing on the device's state.
            if (data.getState() == ATFileRespState.Success) {
                data.setFileCmd(ATFileCmd.getFileCmd(data.getCmd()));
                handleDevCommand(data, packaging);
            } else {
                String log = "#DevFileSyncFailed.State=" + data.getState();
                printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.Warning_Message, null, true));
                ATFileCompleted completed = new ATFileCompleted();
                completed.setState(data.getState());
                completed.setFileCmd(data.getFileCmd());
                completed.setCmd(data.getCmd());
                onFileCompleted(completed);
            }
        } else if (data.getCmd() >= 0x40 && data.getCmd() <= 0x45) {    // APP --> DEV
            // An AppCancel reply always ends the session, and it is reported as CancelByApp even
            // when its state is Success.
            if (data.getState() == ATFileRespState.Success && data.getCmd() != ATFileCmd.AppCancel.getValue()) {
                data.setFileCmd(ATFileCmd.getFileCmd(data.getCmd()));
                handleAppCommand(data, packaging);
            } else {
                String log = "#AppFileSyncFailed.State=" + data.getState();
                printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.Warning_Message, null, true));
                ATFileCompleted completed = new ATFileCompleted();
                completed.setState(data.getState());
                completed.setFileCmd(ATFileCmd.getFileCmd(data.getCmd()));
                completed.setCmd(data.getCmd());
                if (data.getCmd() == ATFileCmd.AppCancel.getValue()) {
                    completed.setState(ATFileRespState.CancelByApp);
                }
                onFileCompleted(completed);
            }
        } else {
            String log = "#FileCommand.Undefined=" + String.format("%02x", data.getCmd());
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        }
    }

    /**
     * The entry point for app-side requests. The DevGotFile branch answers a device's request for
     * a file and then starts pushing it. Other app commands are sent as new app-initiated
     * messages.
     */
    public void onSyncRequest(ATFileSyncSetting settings) {
        if (settings == null || settings.getFileData() == null) {
            // A missing request or missing file data ends the session with ParameterError.
            ATFileCompleted completed = new ATFileCompleted(ATFileCmd.AppCancel);
            completed.setState(ATFileRespState.ParameterError);
            completed.setFileCmd(ATFileCmd.AppCancel);
            String log = "#FileSyncFailed.State=" + completed.getState();
            printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
            onFileCompleted(completed);
            return;
        }

        String log = "#FileSync.Request=" + settings.getFileData().toString();
        printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        if (settings.getCmd() == ATFileCmd.DevGotFile.getValue()) {
            this.details = (ATFileDetails) settings.getFileData();
            if (this.details.getState() == ATFileRespState.Success) {
                this.state = ATFileRespState.Syncing;
                // The summary is built from the requested path, and the parser reads that file to
                // split it into blocks.
                this.summary = new ATFileSummary(ATFileCmd.AppPushFile, this.details.getFilePath());
                this.fileParser = new FileParser(this.summary.getFilePath(), this.summary.getFileData());
                // An empty or unreadable file is answered with NotFound, and no push starts.
                if (this.fileParser.getDataLength() == 0) {
                    String log2 = "#FileSyncFailed.No Data=" + this.summary.getFilePath();
                    printLogMessage(getGeneralLogInfo(deviceAddress, log2, LogType.File_Message, null, true));
                    this.details.setState(ATFileRespState.NotFound);
                    settings.setFileData(this.details);
                    sendSetting(settings, this.deviceHandler);
                    return;
                }
                // The accepted details are sent first; the session id, size, offset and type are
                // then copied into the summary.
                sendSetting(settings, this.deviceHandler);
                this.summary.setSessionId(this.details.getSessionId());
                this.summary.setFileSize(this.fileParser.getDataLength());
                this.summary.setFileOffset(0);
                this.summary.setType(this.details.getType());
                this.sessionId = summary.getSessionId();

                ATFileSyncSetting summary2 = new ATFileSyncSetting();
                summary2.setFileData(this.summary);
                // Re-enters this method with the summary, which was built with AppPushFile, so it
                // is sent as an app push through the branch below.
                onSyncRequest(summary2);
            } else {
                sendSetting(settings, this.deviceHandler);
            }
        } else {
            if (isAppCommand(settings.getCmd())) {
                if (settings.getCmd() == ATFileCmd.AppPushFile.getValue() && (settings.getFileData() instanceof ATFileSummary)) {
                    this.state = ATFileRespState.Syncing;
                    this.summary = (ATFileSummary) settings.getFileData();
                    // The size and CRC come from the parsed local file, not from the caller,
                    // before the summary is sent.
                    this.fileParser = new FileParser(this.summary.getFilePath(), this.summary.getFileData());
                    this.summary.setFileSize(this.fileParser.getDataLength());
                    this.summary.setCrc(this.fileParser.getCrc());
                    this.sessionId = this.summary.getSessionId();
                    String log2 = "#FileSummary.Name=" + this.summary.getFileName() + "; type=" + this.summary.getType()
                            + "; size=" + this.summary.getFileSize() + "; sessionId=" + this.sessionId;
                    printLogMessage(getGeneralLogInfo(deviceAddress, log2, LogType.File_Message, null, true));
                    settings.setFileData(this.summary);
                } else {
                    if (settings.getFileData() instanceof ATFileDetails) {
                        this.state = ATFileRespState.Syncing;
                        this.details = (ATFileDetails) settings.getFileData();
                        this.sessionId = this.details.getSessionId();
                        // This path becomes the directory in which a device-pushed file is later
                        // created.
                        this.filePath = this.details.getFilePath();
                    }
                }
                // Kept for push progress and state callbacks and for removing the push listener.
                this.msgKey = settings.getMsgKey();
                sendSetting(settings, null);
            } else {
                String log2 = "#FileSyncRequest.Undefined=" + settings.getCmd();
                printLogMessage(getGeneralLogInfo(deviceAddress, log2, LogType.File_Message, null, true));
            }
        }

    }

    /**
     * Every end of a session passes through here. It records the completion state in state, so
     * isSyncing turns false for states other than Syncing, and it clears the timeout.
     */
    private void onFileCompleted(ATFileCompleted completed) {
        String fileName = "NULL";
        String fileType = "#";
        String cmdt = "#";
        if (this.summary != null) {
            fileName = this.summary.getFileName();
            if (this.summary.getType() != null) {
                fileType = this.summary.getType().toString();
            }
            cmdt =String.format("%02x", this.summary.getCmd());
        }
        this.state = completed.getState();
        String log = "#onFileStateUpdated=" + completed.getState() + "; fileName=" + fileName + "; fileType=" + fileType + "; cmd=" + cmdt;
        printLogMessage(getGeneralLogInfo(deviceAddress, log, LogType.File_Message, null, true));
        // For app pushes, the result is reported as an upgrade state with an error code, and the
        // listener registered under msgKey is removed. Other transfers forward the completion
        // object as device data.
        if (this.summary != null && isAppCommand(this.summary.getCmd())) {    // 有上传文件操作
            removeTimeout();

            LSUpgradeState uploadState = LSUpgradeState.UpgradeFailure;
            if (completed.getState() == ATFileRespState.Success) {
                uploadState = LSUpgradeState.UpgradeSuccess;
            }
            LSErrorCode lsErrorCode = toLsErrorCode(completed.getState());
            this.worker.onFilePushStateChanged(deviceAddress,msgKey, uploadState.getValue(), lsErrorCode.getCode());
            DevicePushManager.getInstance().removeListener(msgKey);
        } else {
            removeTimeout();
            this.worker.callbackDeviceData(completed);
        }
    }

    public String getFileAbsolutePath() {
        if (this.fileParser != null && this.fileParser.getFile() != null) {
            return this.fileParser.getFile().getAbsolutePath();
        }

        // Returns the text "NULL" rather than null when no file has been parsed.
        return "NULL";
    }

    public DeviceGattCallback getCharListener() {
        return this.charListener;
    }
}
