/*
 * Drives a firmware upgrade over the device's DFU service as a queue of steps: six per firmware
 * image, then activate-and-reset and a final wait. The constructor parses the file into images,
 * builds the queue and slices the first image into 20-byte chunks. onStartDownloading sends the
 * first command. From then on, each write result (onWriteResponse) or notification
 * (onNotification) delivered through DfuGattCallback moves the flow on through nextStep and
 * handleStep. The size, data and validate steps advance only once both their write result and
 * their matching notification have arrived, in either order, which the imageSizeAcked, dataAcked
 * and validateAcked flags track. Progress and the final state are reported to the
 * ScaleProtocolHandler session.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.A5.parser.FileParser;
import com.calrovia.plugin.ble.device.proto.BleOperationState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceGattCallback;
import com.calrovia.plugin.ble.device.proto.ProtocolMessage;
import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class DfuUpgrader extends BaseLinkTask {

    private DeviceGattCallback callback;
    private List<FileParser> images;
    /**
     * 20-byte slices of the current image's payload still to send; each data write removes the
     * head slice, and a 0x10 0x04 notification refills it from the next image.
     */
    private List<byte[]> pendingChunks;
    private ScaleProtocolHandler session;
    /**
     * Set by cancelDownload and cleared by onStartDownloading; while it is true, DfuGattCallback
     * drops every event.
     */
    boolean cancelled;
    String logTag;
    private File firmwareFile;
    private int imageIndex;
    private boolean imageSizeAcked = false;
    private boolean dataAcked;
    private int currentImageSize;
    private boolean validateAcked;
    /**
     * Chunk count summed over all images in the constructor, so progress runs once across the
     * whole upgrade; e.g. payloads of 45 and 25 bytes give 3 + 2 = 5 frames.
     */
    private int totalFrames;
    /**
     * Chunks sent so far across all images; it is reset only when the activate-and-reset command
     * is written.
     */
    private int currentFrame;
    private BleOperationState currentStep;
    private int progress;
    private String modelNumber;
    private LSUpgradeState upgradeState;
    private ProtocolMessage currentStepItem;
    private FileParser currentImage;
    /**
     * True only if a 0x11 notification arrived after the last chunk was sent; lets the sender pass
     * a sixth-packet pause.
     */
    private boolean packetReady;
    /**
     * Write results counted while chunks remain; a multiple of six pauses sending, and a 0x11
     * notification or the end of the image resets it.
     */
    private int packetCount;

    private Queue<ProtocolMessage> stepQueue;


    public DfuUpgrader(ScaleProtocolHandler session, String logTag, File firmwareFile) {
        callback = new DfuGattCallback(this);
        this.logTag = logTag;
        this.modelNumber = session.getCurrentDevice().getModelNumber();
        // Assigned before loadFirmware, because a parse failure reports UpgradeFailure through
        // this session.
        this.session = session;
        // On failure the constructor stops here and currentStep stays null, so onStartDownloading
        // later only logs a status error.
        if (!loadFirmware(firmwareFile, this.modelNumber)) {
            return;
        }
        String logMsg = "#ScaleUpdate.File=" + this.firmwareFile.getName() + "; Model=" + modelNumber;
        this.printLogMessage(getGeneralLogInfo(this.logTag, logMsg, LogType.Upgrade_Message, null, true));
        this.upgradeState = LSUpgradeState.Upgrading;
        // Must run while images still holds every image, since it adds one step set per image
        // before the first image is removed below.
        this.stepQueue = buildStepQueue();
        this.imageIndex = 0;

        for (int idx = 0; idx < images.size(); idx++) {
            List<byte[]> bytes = ByteUtils.splitBytes(images.get(idx).getPayload(), 20);
            this.totalFrames += bytes.size();
        }
        // After this, images holds only the images still to send; each 0x10 0x04 notification
        // takes the next one from its front.
        currentImage = images.remove(this.imageIndex);
        this.pendingChunks = ByteUtils.splitBytes(currentImage.getPayload(), 20);
        this.currentImageSize = currentImage.getDataLength();
        // The first start-DFU entry is taken off the queue here and becomes the current step.
        currentStepItem = this.stepQueue.remove();
        this.currentStep = currentStepItem.getOperationState();
    }

    /**
     * Reports a percentage only when it is above the last one reported; equal or lower values are
     * dropped, and because progress starts at 0, a 0% value is never reported.
     */
    private void updateProgress(int progress) {
        if (this.progress != progress && this.progress < progress) {
            this.progress = progress;
            this.session.reportFileProgress(progress);
        }
    }

    /**
     * Failure is final: once UpgradeFailure is stored, later calls change nothing and report
     * nothing.
     */
    private void setUpgradeState(LSUpgradeState upgradeState, int errorCode) {
        if (LSUpgradeState.UpgradeFailure == this.upgradeState) {
            return;
        }
        if (LSUpgradeState.UpgradeFailure == upgradeState) {
            String logMsg = "failed to upgrade device,progress =" + this.progress;
            this.printLogMessage(getGeneralLogInfo(this.logTag, logMsg, LogType.Upgrade_Message, null, false));
        }
        this.upgradeState = upgradeState;
        this.session.reportUpgradeState(upgradeState, errorCode);
    }

    /**
     * Performs the write for one step but never advances the queue; advancing happens in nextStep,
     * called from the response handlers. A null step, which nextStep returns when no item follows,
     * marks the upgrade failed.
     */
    private void handleStep(BleOperationState step) {
        if (step == null) {
            this.printLogMessage(getGeneralLogInfo(this.logTag, "failed to handle working flow,program exception....", LogType.Upgrade_Message, null, false));
            this.setUpgradeState(LSUpgradeState.UpgradeFailure, LSErrorCode.Unknown.getCode());
            return;
        }
        switch (step) {
            case WRITE_START_DFU_COMMAND:
                // Cleared so that validating this image again needs both its write result and its
                // 0x10 0x04 notification.
                this.validateAcked = false;
                // Command 0x01 followed by the current image's update-type value, written to the
                // control point.
                writeToDevice(new byte[]{0x01, (byte) currentImage.getUpdateType().getValue()}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                return;
            case WRITE_IMAGE_SIZE_COMMAND:
                byte[] bytes = buildImageHeader();
                writeToDevice(bytes, BleUuids.DEVICE_DFU_PACKET_UUID, 2);
                return;
            case WRITE_INIT_DFU_COMMAND:
                // Builds {0x08, 0x06, 0x00}: opcode 0x08 plus the low two bytes of the
                // little-endian int 6.
                byte[] data = new byte[3];
                data[0] = 0x08;
                ByteBuffer buff = ByteBuffer.allocate(4);
                buff.order(ByteOrder.LITTLE_ENDIAN);
                IntBuffer lbuf = buff.asIntBuffer();
                lbuf.put(6);
                System.arraycopy(buff.array(), 0, data, 1, 2);
                this.writeToDevice(data, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                return;
            case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
                this.writeToDevice(new byte[]{(byte) 0x03}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                return;
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
                // Reset here so the next image's size step again waits for both of its
                // acknowledgements.
                this.imageSizeAcked = false;
                this.writeToDevice(new byte[]{(byte) 0x04}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                return;
            case WRITE_ACTIVATE_AND_RESET_COMMAND:
                this.currentFrame = 0;
                this.writeToDevice(new byte[]{(byte) 0x05}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID, 2);
                return;
            case WRITE_FILE_DATA_TO_DEVICE:
                // Cleared on each chunk, so a pause at a sixth packet resumes only after a 0x11
                // notification that follows this send.
                this.packetReady = false;
                this.currentFrame++;
                BleLog.log(this, "hex file frame count:" + this.totalFrames + "; current frame number:" + this.currentFrame, 3);
                // Frame-based across all images; for example, frame 51 of 250 gives 25%.
                int percent = FirmwareFileParser.calcPercent(this.totalFrames, this.currentFrame);
                this.updateProgress(percent);
                // Data chunks go to the packet characteristic with type 1, while commands and the
                // header use type 2.
                this.writeToDevice(pendingChunks.remove(0), BleUuids.DEVICE_DFU_PACKET_UUID, 1);
                return;
            case WAITING_TO_RECEIVE_DATA:
                BleLog.log(this, "waiting for data.", 2);
                return;
            default:
                String logMsg = "failed to handle this action,undefined." + step;
                this.printLogMessage(getGeneralLogInfo(this.logTag, logMsg, LogType.Warning_Message, null, true));
        }
    }


    /**
     * A 0x10 notification is matched by its second byte to the image-size (0x01), data (0x03) or
     * validate (0x04) step; a 0x11 notification sets packetReady. The value must hold at least two
     * bytes when the first byte is 0x10.
     */
    void onNotification(UUID service, UUID characteristic, byte[] value) {
        byte opCode0 = value[0];
        if (opCode0 == 0x10) {
            byte opCode1 = value[1];
            if (opCode1 == 0x01) {
                if (currentStep == BleOperationState.WRITE_IMAGE_SIZE_COMMAND) {
                    // Whichever of the write result and this notification arrives second advances
                    // the step; the first one only sets the flag.
                    if (this.imageSizeAcked) {
                        this.handleStep(this.nextStep());
                    } else {
                        this.imageSizeAcked = true;
                    }
                }
            } else if (opCode1 == 0x03) {
                if (currentStep == BleOperationState.WRITE_FILE_DATA_TO_DEVICE) {
                    if (this.dataAcked) {
                        this.handleStep(this.nextStep());
                    } else {
                        this.dataAcked = true;
                    }
                }
            } else if (opCode1 == 0x04) {
                // The next image is loaded on the 0x04 notification, before the validate step
                // advances, so the following start command and header already describe it.
                if (images.size() > 0) {
                    currentImage = images.remove(0);
                    if (currentImage != null && currentImage.getDataLength() > 0) {
                        this.pendingChunks = ByteUtils.splitBytes(currentImage.getPayload(), 20);
                        this.currentImageSize = currentImage.getDataLength();
                        String logMsg = "#onNextFirmwareUpdate=" + currentImage.getUpdateType() + "; size=" + currentImage.getDataLength();
                        this.printLogMessage(getGeneralLogInfo(this.logTag, logMsg, LogType.Warning_Message, null, true));
                    }
                }
                if (currentStep == BleOperationState.WRITE_VALIDATE_FIRMWARE_COMMAND) {
                    if (this.validateAcked) {
                        this.handleStep(this.nextStep());
                    } else {
                        this.validateAcked = true;
                    }
                }
            }
        } else if (opCode0 == 0x11) {
            // paused is true only if sending stopped at a multiple of six write results; the count
            // is reset either way, so the next window of six starts fresh.
            boolean paused = packetCount > 0 && packetCount % 6 == 0;
            packetReady = true;
            packetCount = 0;
            if (paused && currentStep == BleOperationState.WRITE_FILE_DATA_TO_DEVICE && pendingChunks.size() > 0) {
                this.handleStep(this.currentStep);
            }
        }
    }

    /**
     * Advances the flow on the write result for the current step; data is inspected only for the
     * activate-and-reset step.
     */
    void onWriteResponse(byte[] data, UUID characteristic) {
        if (this.currentStep == BleOperationState.WRITE_START_DFU_COMMAND) {
            // The start step advances on its write result alone; the header is sent only when the
            // current image has chunks and a positive size, otherwise this just logs.
            this.currentStep = this.nextStep();
            if (currentStep == BleOperationState.WRITE_IMAGE_SIZE_COMMAND) {
                if (this.pendingChunks != null && this.pendingChunks.size() > 0 && this.currentImageSize > 0) {
                    this.handleStep(this.currentStep);
                } else {
                    String logMsg = "#Waiting.Resp=" + currentStep;
                    this.printLogMessage(getGeneralLogInfo(this.logTag, logMsg, LogType.Warning_Message, null, true));
                }
            } else {
                String logMsg = "#Exception.Step=" + currentStep;
                this.printLogMessage(getGeneralLogInfo(this.logTag, logMsg, LogType.Warning_Message, null, true));
            }
        } else if (this.currentStep == BleOperationState.WRITE_IMAGE_SIZE_COMMAND) {
            if (this.imageSizeAcked) {
                this.handleStep(this.nextStep());
            } else {
                this.imageSizeAcked = true;
            }
        } else if (this.currentStep == BleOperationState.WRITE_INIT_DFU_COMMAND) {

            // Cleared before the transfer, so the end of this image needs both the last chunk's
            // write result and a 0x10 0x03 notification.
            this.dataAcked = false;
            this.handleStep(this.nextStep());
        } else if (this.currentStep == BleOperationState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND) {
            // Reports Upgrading with code 0 again, then sends the first chunk of the image.
            this.setUpgradeState(LSUpgradeState.Upgrading, 0);
            this.handleStep(this.nextStep());
        } else if (this.currentStep == BleOperationState.WRITE_FILE_DATA_TO_DEVICE) {
            // All chunks are written: the data step ends once both this result and the 0x10 0x03
            // notification are in.
            if (pendingChunks.size() <= 0) {
                packetCount = 0;
                BleLog.flush();
                if (this.dataAcked) {
                    this.handleStep(this.nextStep());
                } else {
                    this.dataAcked = true;
                }
            } else {
                // every sixth packet waits until the device reports it is ready
                packetCount++;
                // For example, the write results after chunks 6 and 12 stop the flow unless
                // packetReady is already set; otherwise onNotification resumes sending when the
                // 0x11 notification arrives.
                if (packetCount > 0 && packetCount % 6 == 0) {
                    if (packetReady) {
                        this.handleStep(this.currentStep);
                    }
                } else {
                    this.handleStep(this.currentStep);
                }
            }
        } else if (this.currentStep == BleOperationState.WRITE_VALIDATE_FIRMWARE_COMMAND) {

            if (this.validateAcked) {
                this.handleStep(this.nextStep());
            } else {
                this.validateAcked = true;
            }
        } else if (this.currentStep == BleOperationState.WRITE_ACTIVATE_AND_RESET_COMMAND) {

            // A null result, or one whose first byte is 0x05, counts as success; anything else
            // writes the activate command again.
            if (data == null || 0x05 == data[0]) {
                this.currentStep = this.nextStep();
                // Moves to the final waiting step, then reports UpgradeSuccess with code 0.
                this.setUpgradeState(upgradeState = LSUpgradeState.UpgradeSuccess, 0);
            } else {
                this.printLogMessage(getGeneralLogInfo(this.logTag, "resend activate and reset command...", LogType.Program_Exception, null, true));
                this.handleStep(this.currentStep);
            }
        }

    }

    /**
     * Synchronized on this upgrader, and type is passed through unchanged; with no session, the
     * write is skipped.
     */
    private synchronized void writeToDevice(byte[] data, UUID characteristic, int type) {
        if (this.session != null) {
            this.session.sendDfuResponse(data, characteristic, type);
        }
    }


    /**
     * A null or empty image list reports FileFormatError and returns false, which stops the
     * constructor.
     */
    private boolean loadFirmware(File fileToUpload, String modelNumberInDevice) {
        this.firmwareFile = fileToUpload;
        this.images = FirmwareFileParser.parseFirmwareFile(fileToUpload, modelNumberInDevice);
        if (this.images == null || this.images.size() <= 0) {
            this.printLogMessage(getGeneralLogInfo(this.logTag, "failed to upgrade device,file error...", LogType.Upgrade_Message, null, true));
            this.setUpgradeState(LSUpgradeState.UpgradeFailure, LSErrorCode.FileFormatError.getCode());
            return false;
        }
        for (FileParser fileParser : images) {
            String logMsg = "#Firmware.UpdateType=" + fileParser.getUpdateType() + "; size=" + fileParser.getDataLength();
            this.printLogMessage(getGeneralLogInfo(this.logTag, logMsg, LogType.Upgrade_Message, null, true));
        }
        return true;
    }


    /**
     * Per image the order is start, size, init, receive, data, validate; after all images come
     * activate-and-reset and then wait, so two images give 6 + 6 + 2 = 14 entries. The data entry
     * is one object shared by every image's set.
     */
    private Queue<ProtocolMessage> buildStepQueue() {
        Queue<ProtocolMessage> queue = new LinkedList<>();
        ProtocolMessage activateMessage = new ProtocolMessage(BleOperationState.WRITE_ACTIVATE_AND_RESET_COMMAND);
        ProtocolMessage fileDataMessage = new ProtocolMessage(BleOperationState.WRITE_FILE_DATA_TO_DEVICE);
        ProtocolMessage waitForDataMessage = new ProtocolMessage(BleOperationState.WAITING_TO_RECEIVE_DATA);
        if (this.images != null && this.images.size() > 0) {
            for (int i = 0; i < this.images.size(); i++) {
                ProtocolMessage startDfuMessage = new ProtocolMessage(BleOperationState.WRITE_START_DFU_COMMAND);
                ProtocolMessage imageSizeMessage = new ProtocolMessage(BleOperationState.WRITE_IMAGE_SIZE_COMMAND);
                ProtocolMessage initDfuMessage = new ProtocolMessage(BleOperationState.WRITE_INIT_DFU_COMMAND);
                ProtocolMessage receiveImageMessage = new ProtocolMessage(BleOperationState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND);
                ProtocolMessage validateMessage = new ProtocolMessage(BleOperationState.WRITE_VALIDATE_FIRMWARE_COMMAND);

                queue.add(startDfuMessage);
                queue.add(imageSizeMessage);
                queue.add(initDfuMessage);
                queue.add(receiveImageMessage);
                queue.add(fileDataMessage);
                queue.add(validateMessage);
            }
        }
        queue.add(activateMessage);
        queue.add(waitForDataMessage);
        return queue;
    }


    private byte[] buildImageHeader() {
        String logMsg = "#ScaleUpdate.BTVersion=" + ByteUtils.bytesToDashHex(currentImage.getExtra()) + ";Model" + currentImage.getLabel();
        printLogMessage(getGeneralLogInfo(logTag, logMsg, LogType.Warning_Message, null, true));

        // Sectioned images, which carry extra bytes, get the little-endian length and flags; a
        // 4-byte extra makes 4 + 4 + 4 + 2 = 14 bytes, copied out of the 20-byte buffer.
        if (currentImage != null && currentImage.getExtra() != null && currentImage.getExtra().length > 0) {
            // data length, 4-byte label, extra bytes, flags
            ByteBuffer buff = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buff.putInt(currentImage.getDataLength());
            byte[] label = currentImage.getLabel().getBytes();
            byte[] dist = new byte[4];
            System.arraycopy(label, 0, dist, 0, label.length > 4 ? 4 : label.length);
            buff.put(dist);
            buff.put(currentImage.getExtra());
            buff.putShort((short) currentImage.getFlags());
            return Arrays.copyOf(buff.array(), buff.position());
        }
        byte[] legacyByteBuffer;
        // Otherwise the header is the 4-byte little-endian image size followed by at most 8 label
        // bytes in the platform charset, e.g. 12 bytes for an 8-character ASCII label.
        byte[] buffer = this.currentImage.getLabel().getBytes();
        if (buffer.length > 8) {
            byte[] temp = new byte[8];
            System.arraycopy(buffer, 0, temp, 0, 8);
            buffer = temp;
        }
        ByteBuffer intBuffer = ByteBuffer.allocate(4);
        intBuffer.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer longBuffer = intBuffer.asIntBuffer();
        longBuffer.put(this.currentImageSize);
        byte[] byteBuffer = intBuffer.array();
        legacyByteBuffer = new byte[byteBuffer.length + buffer.length];
        System.arraycopy(byteBuffer, 0, legacyByteBuffer, 0, byteBuffer.length);
        System.arraycopy(buffer, 0, legacyByteBuffer, byteBuffer.length, buffer.length);
        return legacyByteBuffer;
    }


    /**
     * Works only while the first step is current; it clears cancelled so callback events are
     * handled again.
     */
    public void onStartDownloading() {
        if (this.currentStep == BleOperationState.WRITE_START_DFU_COMMAND) {
            this.cancelled = false;
            this.handleStep(this.currentStep);
        } else {
            String errorMsg = "failed to start downloading,status error=" + this.currentStep;
            this.printLogMessage(getGeneralLogInfo(this.logTag, errorMsg, LogType.Warning_Message, null, true));
        }
    }

    /**
     * Only sets the flag: nothing is sent to the device, and the callback then ignores every
     * event.
     */
    public void cancelDownload() {
        this.printLogMessage(getGeneralLogInfo(this.logTag, "cancel file downloading.", LogType.Warning_Message, null, true));
        this.cancelled = true;
    }

    public DeviceGattCallback getCallback() {
        return callback;
    }

    /**
     * Removes the current item from the queue and peeks the next one, which stays queued as the
     * new current item until the following call. It returns null and leaves currentStep unchanged
     * when nothing follows, and it clears both current fields when there is no queue.
     */
    protected synchronized BleOperationState nextStep() {

        if (this.stepQueue != null) {

            this.stepQueue.remove(currentStepItem);

            currentStepItem = this.stepQueue.peek();

            if (this.currentStepItem != null && this.currentStepItem.getOperationState() != null) {
                this.currentStep = this.currentStepItem.getOperationState();

                BleLog.log(this, "next step is :" + currentStep, 3);

                return this.currentStepItem.getOperationState();
            }
            return null;
        }
        this.currentStepItem = null;

        this.currentStep = null;

        return this.currentStep;
    }
}
