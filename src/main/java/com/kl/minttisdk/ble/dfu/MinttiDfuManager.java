/*
 * Updates a BLE device's firmware over GATT. It scans for one MAC address and connects, then
 * chooses a path from the characteristics it discovers. If the enable-DFU characteristic is
 * present, it writes a mode-change request, waits for the device to drop the link and scans again.
 * If the packet and control-point characteristics are present, it loads a .dat and a .bin file
 * from a directory and sends them. The .dat is sent as one command object and the .bin as data
 * objects, each checked by CRC32 and then executed. Blocking steps run on worker threads that wait
 * on mLock, while the GATT callbacks set shared flags and call notifyAllLock. Firmware bytes are
 * pushed from the write callback, which pauses every mPacketsBeforeNotification packets until the
 * device's checksum notification resumes sending; the listener must be set before scanAndConnect.
 */
package com.kl.minttisdk.ble.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kl.minttisdk.ble.BleDevice;
import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IBleScanCallback;
import com.kl.minttisdk.ble.callback.IUpgradeFirmListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

public class MinttiDfuManager {
    /**
     * Set true by the connection callback on connect and false on failure or disconnect; every
     * wait loop in this class tests it, so a disconnect ends any blocking step.
     */
    public boolean mConnect = false;
    /**
     * Non-null from connect until the disconnect callback closes it and sets it back to null.
     */
    public BluetoothGatt mGatt = null;
    /**
     * Filled by UUID in onServicesDiscovered; being non-null marks the device as being in normal
     * mode and selects the reset path.
     */
    public BluetoothGattCharacteristic mEnableDfuCharacteristic = null;
    public BluetoothGattCharacteristic mControlPointCharacteristic = null;
    public BluetoothGattCharacteristic mPacketCharacteristic = null;
    /**
     * The single monitor for every blocking wait; GATT callbacks wake waiters through
     * notifyAllLock, and each waiter re-tests its own loop condition.
     */
    public final Object mLock = new Object();
    /**
     * Non-zero ends waits and fails the current step. Descriptor-write failures OR their status
     * in, and packet-copy exceptions set it to 1; writeOpCode, WriteInitPacket,
     * UploadFirmwareImage and a disconnect reset it to 0.
     */
    public int mError = 0;
    /**
     * Set by disconnect or setCancel and tested by most wait loops and by the scan callback;
     * several paths clear it again after they act on it.
     */
    public boolean mCancel = false;
    /**
     * When true, a device found in normal mode is just disconnected, and a device found in DFU
     * mode is reset instead of updated.
     */
    public boolean mRecover;
    /**
     * Set by onCharacteristicWrite when a write to the enable-DFU or control-point characteristic
     * succeeds; writeOpCode and ResetDeviceForDfu wait for it.
     */
    public boolean mRequestCompleted = false;
    /**
     * Last response stored by onCharacteristicChanged; null means none has arrived yet, which is
     * what readNotificationResponse waits on.
     */
    public byte[] mReceivedData = null;
    /**
     * Latched by the first response whose status byte is not success, and cleared only on
     * disconnect; while it is set, later responses are logged but not stored.
     */
    public boolean mRemoteErrorOccurred = false;
    /**
     * True while one init-packet fragment awaits its write callback.
     */
    public boolean mInitPacketInProgress = false;
    /**
     * True while the callback-driven firmware packet chain runs; clearing it ends the wait in
     * UploadFirmwareImage.
     */
    public boolean mFirmwareUploadInProgress = false;
    /**
     * True only around SendFirmware; it makes checksum responses act as packet receipt
     * notifications instead of plain replies.
     */
    public boolean mSendFirmwareStatus = false;
    public InputStream mFirmwareStream = null;
    /**
     * Index of the next firmware byte to send, which equals the number of bytes queued so far;
     * retry paths rewind it.
     */
    public int mFirmwareBufferPosition = 0;
    public byte[] mFirmwareByteBuffer = null;
    /**
     * Reused 20-byte fragment buffer for both the init packet and firmware packets.
     */
    public byte[] mBuffer = new byte[20];
    /**
     * Sent to the device as the receipt-notification interval, and also the count at which the
     * write callback stops chaining packets.
     */
    public int mPacketsBeforeNotification = 12;
    public int mPacketsSentSinceNotification;
    /**
     * Created once the image size is known; the packet chain and SendFirmware read and update its
     * sent and received byte counts.
     */
    public DfuProgressInfo mProgressInfo;

    /**
     * Object type values written into the select and create requests.
     */
    public static final int OBJECT_COMMAND = 0x01;
    public static final int OBJECT_DATA    = 0x02;

    public Context mContext;
    public String macAddress;
    public String zipFilePath;
    public IUpgradeFirmListener mUpgradeFirmListener;
    /**
     * Holds the whole .dat file, which SendInitPacket sends as the command object.
     */
    public byte[] private_key;
    public File binFile;
    public File keyFile;

    /**
     * Request opcodes sent as the first byte on the control point; 0x60 is the first byte of every
     * control-point response.
     */
    public static final int OP_CODE_CREATE_KEY                = 0x01;
    public static final int OP_CODE_PACKET_RECEIPT_NOTIF_REQ_KEY = 0x02;
    public static final int OP_CODE_CALCULATE_CHECKSUM_KEY        = 0x03;
    public static final int OP_CODE_EXECUTE_KEY                   = 0x04;
    public static final int OP_CODE_SELECT_OBJECT_KEY             = 0x06;
    public static final int OP_CODE_RESET_DEVICE_KEY               = 0x67;
    public static final int OP_CODE_RESPONSE_CODE_KEY             = 0x60;
    public static final int CHANGE_MODE_RESPONSE_CODE_KEY         = 0x20;

    /**
     * Request templates, stored as static arrays that SetObjectSize, SetNumberOfPackets and
     * SelectObject modify in place before each send.
     */
    public static final byte[] OP_CODE_CREATE_COMMAND =               { OP_CODE_CREATE_KEY, OBJECT_COMMAND,0x00,0x00,0x00,0x00 };
    public static final byte[] OP_CODE_CREATE_DATA =                  { OP_CODE_CREATE_KEY, OBJECT_DATA,   0x00,0x00,0x00,0x00 };
    public static final byte[] OP_CODE_PACKET_RECEIPT_NOTIF_REQ =     { OP_CODE_PACKET_RECEIPT_NOTIF_REQ_KEY,0x00,0x00 };
    public static final byte[] OP_CODE_CALCULATE_CHECKSUM =           { OP_CODE_CALCULATE_CHECKSUM_KEY };
    public static final byte[] OP_CODE_EXECUTE =                      { OP_CODE_EXECUTE_KEY };
    public static final byte[] OP_CODE_SELECT_OBJECT =                { OP_CODE_SELECT_OBJECT_KEY,0x00 };
    public static final byte[] OP_CODE_RESET_DEVICE =                 { OP_CODE_RESET_DEVICE_KEY };

    /**
     * Expected value of byte 2, the status byte, in each control-point response.
     */
    public static final int DFU_STATUS_SUCCESS = 0x01;

    /**
     * zipPath is listed as a directory when the update starts, so it must name a folder that holds
     * the extracted files.
     */
    public MinttiDfuManager(Context context,String macAddress,String zipPath){
        this.mContext = context;
        this.macAddress = macAddress;
        this.zipFilePath = zipPath;
    }

    /**
     * Guards the scan callback, so later results for the same MAC don't open a second connection.
     */
    public boolean isScanTargetDevice =false;

    /**
     * Starts a scan that connects with mGattCallback once the target MAC appears. The discovery
     * callback calls this again after the device has been reset into DFU mode.
     */
    public void scanAndConnect() {
        // Does nothing while cancelled or already connected.
        if (mCancel||mConnect)return;
        isScanTargetDevice =false;
        BleManager.InstanceHolder.INSTANCE.startScan(new IBleScanCallback() {
            @Override
            public void onScanResult(BleDevice device) {
                String mac = device.getMac();
                // The empty check keeps devices without a MAC from matching; only the first match
                // passes, because the flag is set right after.
                if (!TextUtils.isEmpty(mac)&&mac.equals(macAddress)&&!isScanTargetDevice) {
                    BleManager.InstanceHolder.INSTANCE.stopScan();
                    isScanTargetDevice =true;
                    device.getBluetoothDevice().connectGatt(mContext, false, mGattCallback);
                }

                // A cancel during the scan stops it; the flag is cleared so a later call can scan
                // again.
                if (mCancel) {
                    BleManager.InstanceHolder.INSTANCE.stopScan();
                    mCancel = false;
                }
            }

            @Override
            public void onScanFailed(int errorCode) {

            }
        });
    }

    /**
     * Runs on the Bluetooth callback thread. It only sets flags and starts writes, and the
     * blocking protocol steps run on worker threads started from onServicesDiscovered.
     */
    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // A failed status marks the link down, but the state checks below still run on
            // newState.
            if (status != BluetoothGatt.GATT_SUCCESS){
                Log.i("Info","连接失败");
                mConnect = false;
            }
            if (newState == BluetoothGatt.STATE_CONNECTED){
                Log.i("Info","连接成功");
                mConnect = true;
                mGatt = gatt;
                // Discovery leads to onServicesDiscovered, which chooses the reset path or the
                // update path.
                mGatt.discoverServices();
            }
            // Clears per-connection state so a reconnect starts fresh; mEnableDfuCharacteristic is
            // left for the worker thread to clear.
            if (newState == BluetoothGatt.STATE_DISCONNECTED){
                Log.i("Info","断开连接");
                mConnect = false;
                mControlPointCharacteristic = null;
                mPacketCharacteristic = null;
                mError = 0;
                mRequestCompleted = false;
                mFirmwareUploadInProgress = false;
                mReceivedData = null;
                mRemoteErrorOccurred = false;
                if (mGatt != null) {
                    mGatt.close();
                    mGatt = null;
                }
                // Wakes every waiter, which then sees mConnect false and fails its step.
                notifyAllLock();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            super.onServicesDiscovered(gatt, status);
            // Scans every characteristic of every service; a later match overwrites an earlier
            // one.
            List<BluetoothGattService> servicesList = gatt.getServices();
            for(int i=0;i<servicesList.size();i++) {
                BluetoothGattService service = servicesList.get(i);
                List<BluetoothGattCharacteristic> characteristicsList = service.getCharacteristics();
                for(int j=0;j<characteristicsList.size();j++) {
                    BluetoothGattCharacteristic gattCharacteristic = characteristicsList.get(j);
                    UUID uuidTemp = gattCharacteristic.getUuid();
                    // The three UUIDs select the enable-DFU, packet and control-point
                    // characteristics assigned below.
                    UUID uuid = UUID.fromString("00000006-0000-1000-8000-00805f9b34fb");
                    if (uuidTemp.compareTo(uuid) == 0){
                        mEnableDfuCharacteristic = gattCharacteristic;
                    }
                    uuid = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
                    if (uuidTemp.compareTo(uuid) == 0){
                        mPacketCharacteristic = gattCharacteristic;
                    }
                    uuid = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
                    if (uuidTemp.compareTo(uuid) == 0){
                        mControlPointCharacteristic = gattCharacteristic;
                    }
                }
            }
            // The enable-DFU check comes first, so a device that exposes it takes the reset path
            // even if the other two characteristics are present.
            if ((mEnableDfuCharacteristic != null)){
                showInfo("准备复位设备并进入DFU模式");
                // A worker thread is used because ResetDeviceForDfu blocks on mLock and must not
                // block the callback thread that delivers the wake-ups.
                Thread thread =new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // In recovery mode, finding the device in normal mode counts as success,
                        // so it disconnects without resetting.
                        if(mRecover){
                            showInfo("恢复成功");
                            if (mGatt != null) {
                                mGatt.disconnect();
                            }
                            mEnableDfuCharacteristic = null;
                            return;
                        }
                        // On success the device is expected to drop the link and come back in DFU
                        // mode.
                        if (ResetDeviceForDfu()){
                            try {
                                synchronized (mLock) {
                                    // Waits for the disconnect callback to set mConnect false
                                    // before scanning again.
                                    while (mConnect) {
                                        mLock.wait();
                                    }
                                }
                            } catch (final InterruptedException e) {
                                showInfo("Sleeping interrupted");
                                return;
                            }
                            // Cleared before reconnecting, because discovery only assigns fields
                            // and does not clear them; otherwise the next discovery would take
                            // this branch again.
                            mEnableDfuCharacteristic = null;
                            scanAndConnect();
                        }else {
                            // ResetDeviceForDfu failed; only a cancel is reported to the listener,
                            // and other failures end the thread silently.
                            if (mCancel){
                                mCancel = false;
                                showInfo("用户提前取消更新！");
                                if (mGatt != null) {
                                    mGatt.disconnect();
                                }
                                mUpgradeFirmListener.transferOver();
                                mEnableDfuCharacteristic = null;
                            }
                        }
                    }
                });
                thread.start();
            }else if (( mPacketCharacteristic != null) && ( mControlPointCharacteristic != null)) {
                showInfo("设备已经进入DFU模式，准备进行升级");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A normal update runs only if neither cancel nor recovery is requested;
                        // otherwise the else branch resets the device out of DFU mode.
                        if (!mCancel&&!mRecover) {
                            //获取升级包中的固件与私钥文件
                            File[] array = new File(zipFilePath).listFiles();
                            // A name containing "bin" becomes the firmware and one containing
                            // "dat" becomes the init packet; "bin" is tested first, and the last
                            // matching file wins.
                            for (File file : array) {
                                if (file.getName().contains("bin")) {
                                    binFile = file;
                                } else if (file.getName().contains("dat")) {
                                    keyFile = file;
                                }
                            }

                            try {
                                // Reads the whole init packet, with the array sized by
                                // available().
                                FileInputStream fi = new FileInputStream(keyFile);
                                private_key = new byte[fi.available()];
                                fi.read(private_key);
                                fi.close();

                                InputStream inputStream = new FileInputStream(binFile);
                                mFirmwareStream = new BufferedInputStream(inputStream);
                                // The image size drives the progress maximum, the buffer size and
                                // every later packet-size calculation.
                                mImageSizeInBytes = mFirmwareStream.available();
                                mUpgradeFirmListener.maxProgress(mImageSizeInBytes);
                                showInfo("mFirmwareStream.available() = " + mFirmwareStream.available());
                                mFirmwareByteBuffer = new byte[mImageSizeInBytes];
                                int readOnce = mFirmwareStream.read(mFirmwareByteBuffer);
                                // The whole image must arrive in a single read; a short read ends
                                // the thread before transferOver is called.
                                if (mImageSizeInBytes != readOnce) {
                                    showInfo("读取固件数据到缓冲区中失败");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Progress restarts for each run, and the position starts at the first
                            // byte; SendFirmware may move it forward when resuming.
                            mProgressInfo = new DfuProgressInfo(mImageSizeInBytes);
                            mFirmwareBufferPosition = 0;
                            // The init packet must be executed before any firmware is sent.
                            if (!SendInitPacket()) {
                                showInfo("写入初始化包失败！");
                            } else {
                                // Set only after SendInitPacket, whose own checksum reply needs
                                // the plain-reply handling in onCharacteristicChanged.
                                mSendFirmwareStatus = true;
                                if (SendFirmware()) {
                                    showInfo("-------------------更新成功------------------");
                                    mUpgradeFirmListener.updateSuccess();
                                } else {
                                    showInfo("-------------------更新失败------------------");
                                    // After a failed update on a live link, a reset opcode is sent
                                    // to the device.
                                    if (mConnect){
                                        ResetDfuModeDevice();
                                    }
                                }
                            }
                            // Clears the flags for the next attempt, whatever the result.
                            mSendFirmwareStatus = false;

                            mFirmwareUploadInProgress = false;
                            mCancel = false;
                        }else {
                                showInfo("用户取消更新，复位设备使其进入正常模式");
                                mCancel = false;
                                mRecover = false;
                                // The reset opcode needs control-point notifications for its
                                // reply, so it is sent only after they are enabled.
                                if (EnableSendFirmwareNotification())
                                    ResetDfuModeDevice();
                        }
                        // Reached after every completed attempt, cancel or recovery on this path.
                        mUpgradeFirmListener.transferOver();
                    }
                });
                thread.start();
            }
        }


        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Confirms a write made by ResetDeviceForDfu or writeOpCode; the waiter wakes at
                // the notifyAllLock at the end.
                if (mEnableDfuCharacteristic != null && mEnableDfuCharacteristic.getUuid().compareTo(characteristic.getUuid()) == 0) {
                    mRequestCompleted = true;
                }
                if (mControlPointCharacteristic != null && mControlPointCharacteristic.getUuid().compareTo(characteristic.getUuid()) == 0) {
                    mRequestCompleted = true;
                }
                if (mPacketCharacteristic != null && mPacketCharacteristic.getUuid().compareTo(characteristic.getUuid()) == 0) {
                    // Confirms one init fragment and ends the wait in WriteInitPacket.
                    if (mInitPacketInProgress){
                        mInitPacketInProgress = false;
                    }else if (mFirmwareUploadInProgress) {
                        mProgressInfo.addBytesSent(characteristic.getValue().length);
                        mUpgradeFirmListener.curProgress(mProgressInfo.getBytesSent());
                        //判断每12个数据包后是否需要回复
                        mPacketsSentSinceNotification += 1;
                        // With the interval at 12, writes 1 to 11 chain the next packet from here.
                        // The 12th returns without sending or notifying, and the device's checksum
                        // notification in onCharacteristicChanged resets the count and resumes.
                        final boolean packetsNotificationDue = mPacketsBeforeNotification > 0 && mPacketsSentSinceNotification >= mPacketsBeforeNotification;
                        //此序列（Object）或整个图像是否已经传输完成
                        final boolean completeObjectDue = mProgressInfo.isComplete() || mProgressInfo.isObjectComplete();
                        // the next packet is sent when the receipt notification arrives
                        if (packetsNotificationDue)
                            return;
                        // does existing object have more bytes?
                        if (completeObjectDue) {
                            // Clearing the flag and falling through to notifyAllLock ends the wait
                            // in UploadFirmwareImage.
                            showInfo("一个Object或整个固件发送完成，mProgressInfo.getBytesSent() = " + mProgressInfo.getBytesSent());
                            mFirmwareUploadInProgress = false;
                        } else {
                            try {
                                // A cancel stops the chain; waiters wake and see mCancel.
                                if (mCancel) {
                                    showInfo("--------------取消发送数据------------------");
                                    notifyAllLock();
                                    return;
                                }
                                // When fewer than 20 bytes remain in the current object, only
                                // those are sent, so no packet crosses an object boundary.
                                final int bytesLeftInObject = mProgressInfo.getAvailableObjectSizeIsBytes();
                                // do packets remain that are less than 20
                                if (bytesLeftInObject < mBuffer.length) {
                                    final byte[] lastBytes = new byte[bytesLeftInObject];
                                    System.arraycopy(mFirmwareByteBuffer, mFirmwareBufferPosition, lastBytes, 0, bytesLeftInObject);
                                    mFirmwareBufferPosition += bytesLeftInObject;
                                    WritePacket(lastBytes, bytesLeftInObject);
                                } else {
                                    // fill data packet with bytes
                                    final int sizeOfDataPacket = getAvailablePacketSizeIsBytes();
                                    // Otherwise the size comes from getAvailablePacketSizeIsBytes,
                                    // which is 20 or the image-wide remainder.
                                    System.arraycopy(mFirmwareByteBuffer, mFirmwareBufferPosition, mBuffer, 0, sizeOfDataPacket);
                                    mFirmwareBufferPosition += sizeOfDataPacket;
                                    WritePacket(mBuffer, sizeOfDataPacket);
                                }
                                // Returns without notifying, because the upload is still in
                                // progress.
                                return;
                            } catch (final Exception e) {
                                showInfo("Invalid HEX file");
                                // Any exception while copying or writing fails the upload through
                                // mError.
                                mError = 1;
                            }
                        }
                    } else {
                        // A packet write confirmed while neither send flag is set is only logged.
                        showInfo("------------------------impossible event-------------------------------");
                    }
                }
            }
            // Wakes waiters for every outcome above that did not return; a write with a
            // non-success status sets no flag, so its waiter re-tests its condition and keeps
            // waiting.
            notifyAllLock();
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // A null value is logged, and waiters are still woken below.
            if (characteristic.getValue() == null) {
                showInfo("Empty response");
            } else {
                // Byte 0 is the response type: 0x60 for control-point responses, and 0x20 for the
                // mode-change reply that ResetDeviceForDfu waits for.
                final int responseType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (responseType == OP_CODE_RESPONSE_CODE_KEY) {
                    final int requestType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    if (requestType == OP_CODE_CALCULATE_CHECKSUM_KEY) {
                        // Before the firmware stage, a checksum response is a plain reply to
                        // ReadChecksum from SendInitPacket.
                        if (mSendFirmwareStatus == false) {
                            showInfo("init packet CRC回复");
                            mReceivedData = characteristic.getValue();
                        } else {
                            // During the firmware stage, every checksum response lands here,
                            // whether it is a receipt notification or the reply to ReadChecksum.
                            // It carries a little-endian uint32 offset at byte 3 and a CRC at byte
                            // 7.
                            final int offset = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
                            final int crc = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 7);
                            final CRC32 crc32 = new CRC32();
                            // The local CRC covers every byte queued so far, and must equal the
                            // device's CRC over what it received.
                            crc32.update(mFirmwareByteBuffer, 0, mFirmwareBufferPosition);
                            int localCrc = (int) (crc32.getValue() & 0xFFFFFFFFL);
                            // On a mismatch the chain stops; the wait in UploadFirmwareImage ends
                            // through notifyAllLock, and SendFirmware's checksum step decides what
                            // to resend.
                            if (localCrc != crc) {
                                showInfo("发送了12数据包后，得到的回复，检查CRC值失败");
                                mFirmwareUploadInProgress = false;
                            } else {
                                // Records how far the device confirmed receiving.
                                mProgressInfo.setBytesReceived(offset);
                                try {
                                    // Starts the next batch of packets before the receipt
                                    // notification.
                                    mPacketsSentSinceNotification = 0;
                                    if (mCancel) {
                                        showInfo("--------------取消发送数据------------------");
                                        notifyAllLock();
                                        return;
                                    }
                                    // When the object or image is done, mReceivedData is filled.
                                    // This wakes both UploadFirmwareImage and a ReadChecksum
                                    // waiting in readNotificationResponse.
                                    final boolean objectComplete = mProgressInfo.isComplete() || mProgressInfo.isObjectComplete();
                                    if (objectComplete) {
                                        showInfo("一个Object或整个固件发送完成，唤醒发送线程！");
                                        mFirmwareUploadInProgress = false;
                                        mReceivedData = characteristic.getValue();
                                        notifyAllLock();
                                        return;
                                    }
                                    // Otherwise it sends the next packet, with the same sizing
                                    // rules as the write callback.
                                    final int bytesLeftInObject = mProgressInfo.getAvailableObjectSizeIsBytes(); // get the remaining size of the current object that can be sent
                                    // does packets remain that are less than 20
                                    if (bytesLeftInObject < mBuffer.length) {
                                        final byte[] lastBytes = new byte[bytesLeftInObject];
                                        System.arraycopy(mFirmwareByteBuffer, mFirmwareBufferPosition, lastBytes, 0, bytesLeftInObject);
                                        mFirmwareBufferPosition += bytesLeftInObject;
                                        WritePacket(lastBytes, bytesLeftInObject);
                                    } else {
                                        // fill data packet with bytes
                                        final int sizeOfDataPacket = getAvailablePacketSizeIsBytes();
                                        System.arraycopy(mFirmwareByteBuffer, mFirmwareBufferPosition, mBuffer, 0, sizeOfDataPacket);
                                        mFirmwareBufferPosition += sizeOfDataPacket;
                                        WritePacket(mBuffer, sizeOfDataPacket);
                                    }
                                } catch (final Exception e) {
                                    showInfo("Invalid HEX file");
                                    mError = 1;
                                }
                            }
                        }
                    } else if (mRemoteErrorOccurred){
                        // Once a remote error is latched, later responses are only logged, and
                        // readNotificationResponse keeps waiting until a disconnect, cancel or
                        // error.
                        showInfo("Remote Error Occurred");
                    } else {
                        // Byte 2 is the status; a failing response is still stored, so the caller
                        // sees the status and returns its own failure.
                        final int status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                        if (status != DFU_STATUS_SUCCESS) {
                            mRemoteErrorOccurred = true;
                        }
                        mReceivedData = characteristic.getValue();
                    }
                } else if (responseType == CHANGE_MODE_RESPONSE_CODE_KEY) {
                    // Stores the mode-change reply so that readNotificationResponse in
                    // ResetDeviceForDfu can return it.
                    mReceivedData = characteristic.getValue();
                }
            }
            // Wakes waiters after every notification, even one that changed no state.
            notifyAllLock();
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                showInfo("Descriptor write error: " + status);
                // ORing keeps mError non-zero until a later step resets it, which ends the
                // descriptor waits in the enable and reset methods.
                mError |= status;
            } else {
                // Only logs which descriptor was written; those methods re-read the descriptor
                // value after waking.
                if (mEnableDfuCharacteristic != null && mEnableDfuCharacteristic.getUuid().compareTo(descriptor.getCharacteristic().getUuid()) == 0)
                    showInfo("Indications enabled For Come in DFU Mode");
                else
                    showInfo("Notification enabled For Get Respond");
            }
            notifyAllLock();
        }
    };

    /**
     * Writes the select opcode with the given object type and waits for the reply. It returns the
     * device's maximum object size, its current offset and its CRC, or null on any failure.
     */
    private ObjectInfo SelectObject(int type) {
        if (mConnect == false) {
            Log.d("MinttiDfuManager","Unable to read object info: device disconnected");
            return null;
        }

        // Byte 1 of the shared select template carries the object type: 1 for command, 2 for data.
        OP_CODE_SELECT_OBJECT[1] = (byte)(type);

        if (writeOpCode(mControlPointCharacteristic,OP_CODE_SELECT_OBJECT) == false) {
            return null;
        }

        byte[] response = readNotificationResponse();

        if (response == null) {
            Log.d("MinttiDfuManager", "SelectObject readNotificationResponse is null");
            return null;
        }

        if (response[2] != DFU_STATUS_SUCCESS) {
            Log.d("MinttiDfuManager", "-------------SelectObject Error----------------");
            return null;
        }

        ObjectInfo info = new ObjectInfo();
        // Values are read from the control point's current value, which holds the notification
        // just received, as little-endian uint32 fields at bytes 3, 7 and 11.
        info.maxSize = mControlPointCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);		// max object size
        info.offset = mControlPointCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 7);		// current offset
        info.CRC32 = mControlPointCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 11);		// current CRC

        return info;
    }

    /**
     * Tells the device how many packets to accept between receipt notifications, and returns true
     * only if the reply's status is success.
     */
    private boolean SetPacketReceiptNotifications(int value) {
        if (mConnect == false){
            Log.d("MinttiDfuManager", "SetPacketReceiptNotifications: device disconnected");
            return false;
        }

        Log.d("MinttiDfuManager", "Sending the number of packets before notifications (Op Code = 2, Value = " + value + ")");

        // Writes the count into the request template as 16 bits little-endian.
        SetNumberOfPackets(OP_CODE_PACKET_RECEIPT_NOTIF_REQ, value);

        if (writeOpCode(mControlPointCharacteristic,OP_CODE_PACKET_RECEIPT_NOTIF_REQ) == false){
            Log.d("MinttiDfuManager", "SetPacketReceiptNotifications writeOpCode Error");
            return false;
        }

        byte[] response = readNotificationResponse();

        if (response == null) {
            Log.d("MinttiDfuManager", "-------------SetPacketReceiptNotifications readNotificationResponse Error----------------");
            return false;
        }

        if (response[2] != DFU_STATUS_SUCCESS) {
            Log.d("MinttiDfuManager", "-------------SetPacketReceiptNotifications Error----------------");
            return false;
        }
        return true;
    }

    // Write Create Request object from to the Control Point Characteristic
    private boolean WriteCreateObjRequest(int type, int objectSize) {
        // Creates a command or data object of the given size on the device, and fails unless the
        // reply's status is success.
        if(mConnect == false){
            Log.d("MinttiDfuManager", "Unable to create object: device disconnected");
            return false;
        }
        // Type 0x01 selects the command template, and any other value selects the data template.
        byte[] request;
        if (type == 0x01) {
            request = OP_CODE_CREATE_COMMAND;
        }
        else {
            request = OP_CODE_CREATE_DATA;
        }
        // Bytes 2 to 5 of the chosen template get the size.
        SetObjectSize(request, objectSize);

        if (writeOpCode(mControlPointCharacteristic,request) == false) {
            Log.d("MinttiDfuManager", "WriteCreateObjRequest writeOpCode Error");
            return false;
        }

        byte[] response = readNotificationResponse();

        if (response == null) {
            Log.d("MinttiDfuManager", "WriteCreateObjRequest readNotificationResponse Error");
            return false;
        }

        if (response[2] != DFU_STATUS_SUCCESS) {
            Log.d("MinttiDfuManager", "-------------WriteCreateObjRequest Error----------------");
            return false;
        }

        return true;
    }

    /**
     * Asks the device to act on the current object, and returns true only if the reply's status is
     * success.
     */
    private boolean WriteExecute() {
        if (mConnect == false){
            Log.d("MinttiDfuManager", "Unable to WriteExecute: device disconnected");
            return false;
        }

        if (writeOpCode(mControlPointCharacteristic,OP_CODE_EXECUTE) == false) {
            Log.d("MinttiDfuManager", "WriteExecute writeOpCode Error");
            return false;
        }

        byte[] response = readNotificationResponse();

        if (response == null) {
            Log.d("MinttiDfuManager", "WriteExecute readNotificationResponse Error");
            return false;
        }

        if (response[2] != DFU_STATUS_SUCCESS) {
            Log.d("MinttiDfuManager", "-------------WriteExecute Error----------------");
            return false;
        }
        return true;
    }

    /**
     * Select reply data: the maximum object size plus the offset and CRC that ObjectInfo inherits
     * from ObjectChecksum.
     */
    private class ObjectInfo extends ObjectChecksum {
        public int maxSize;
    }

    /**
     * Checksum reply data: how many bytes of the current object the device holds, and their CRC.
     */
    private class ObjectChecksum {
        public int offset;
        public int CRC32;
    }

    /**
     * Writes a request with response and blocks until onCharacteristicWrite confirms it. The reply
     * itself is fetched afterwards with readNotificationResponse.
     */
    public boolean writeOpCode(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mConnect == false) {
            Log.d("MinttiDfuManager", "Unable to writeOpCode: device disconnected");
            return false;
        }

        // mReceivedData is cleared before writing, so the following readNotificationResponse
        // returns the reply to this request and not an older one.
        mReceivedData = null;
        mError = 0;
        mRequestCompleted = false;

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(value);
        mGatt.writeCharacteristic(characteristic);
        try {
            synchronized (mLock) {
                // The wait also ends on a disconnect, an error or a cancel; the checks below turn
                // each of these into false.
                while ((mRequestCompleted == false && mConnect && mError == 0 && !mCancel)) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            Log.d("MinttiDfuManager", "Sleeping interrupted");
            return false;
        }
        if (mError != 0){
            Log.d("MinttiDfuManager", "mError != 0 in writeOpCode");
            return false;
        }
        if (mConnect == false) {
            Log.d("MinttiDfuManager", "mConnect == false in writeOpCode");
            return false;
        }
        if(mCancel){
            Log.d("MinttiDfuManager", "mCancel == true in writeOpCode");
            return false;
        }
        return true;
    }

    /**
     * Stores value as 16 bits little-endian in bytes 1 and 2; for example, 12 gives {0x02, 0x0C,
     * 0x00}.
     */
    private void SetNumberOfPackets(byte[] array, int value) {
        array[1] = (byte)(value & 0xFF);
        array[2] = (byte)((value >> 8) & 0xFF);
    }

    // Inserts the value into the array in little endian
    private void SetObjectSize(byte[] array, int size) {

        // For example, a size of 4096 (0x1000) fills bytes 2 to 5 with 0x00, 0x10, 0x00, 0x00.
        array[2] = (byte)(size & 0xFF);
        array[3] = (byte)((size >> 8) & 0xFF);
        array[4] = (byte)((size >> 16) & 0xFF);
        array[5] = (byte)((size >> 24) & 0xFF);
    }

    /**
     * Sends one init-packet fragment on the given characteristic and blocks until its write
     * callback arrives, so fragments go out strictly one at a time.
     */
    private boolean WriteInitPacket(BluetoothGattCharacteristic characteristic, byte[] value, int length) {
        // setValue sends the whole array, so a partly filled mBuffer is first trimmed to length.
        if (value.length != length) {
            byte[] buffer = new byte[length];
            System.arraycopy(value, 0, buffer, 0, length);
            value = buffer;
        }

        mReceivedData = null;
        mError = 0;
        mInitPacketInProgress = true;

        // Even without a response, the wait relies on onCharacteristicWrite firing and clearing
        // mInitPacketInProgress.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(value);
        Log.d("MinttiDfuManager", "Sending init packet (Value = " + parse(value) + ")");
        mGatt.writeCharacteristic(characteristic);
        try {
            synchronized (mLock) {
                while ((mInitPacketInProgress  && mConnect && mError == 0 && !mCancel)) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            Log.d("MinttiDfuManager", "Sleeping interrupted");
            return false;
        }

        if (mError != 0){
            Log.d("MinttiDfuManager", "Unable to write Init DFU Parameters");
            return false;
        }
        if (mConnect == false) {
            Log.d("MinttiDfuManager", "Unable to write Init DFU Parameters: device disconnected");
            return false;
        }
        if(mCancel){
            Log.d("MinttiDfuManager", "Unable to write Init DFU Parameters: mCancel");
            return false;
        }
        return true;
    }

    /**
     * Queues one firmware packet without waiting; the write callback or the checksum notification
     * sends the next one.
     */
    private void WritePacket(byte[] packet,int length) {

        // A zero or negative length sends nothing, and so does not trigger the write callback that
        // continues the chain.
        if (length <= 0)
            return;

        if (packet.length != length) {
            byte[] buffer = new byte[length];
            System.arraycopy(packet, 0, buffer, 0, length);
            packet = buffer;
        }

        // Uses the packet characteristic directly, so it needs an open connection with that
        // characteristic found.
        mPacketCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mPacketCharacteristic.setValue(packet);
        mGatt.writeCharacteristic(mPacketCharacteristic);
    }

    /**
     * Turns on control-point notifications, which every later request needs for its reply. The
     * descriptor is written only if its value does not already show the two-byte enabled pattern.
     */
    public boolean EnableSendFirmwareNotification() {
        final BluetoothGattCharacteristic characteristic = mControlPointCharacteristic;

        mGatt.setCharacteristicNotification(characteristic, true);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
        // Enabled means two bytes, a positive first byte and a zero second byte.
        boolean success = descriptor.getValue() != null && descriptor.getValue().length == 2 && descriptor.getValue()[0] > 0 && descriptor.getValue()[1] == 0; // check if descriptor has notifications enabled bit set

        if (!success) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
            try {
                synchronized (mLock) {
                    // The descriptor value is re-read after each wake-up from onDescriptorWrite;
                    // the loop also ends on disconnect or error, but does not test mCancel.
                    while (mConnect && success == false && mError == 0)  {
                        mLock.wait();
                        success = descriptor.getValue() != null && descriptor.getValue().length == 2 && descriptor.getValue()[0] > 0 && descriptor.getValue()[1] == 0;
                    }
                }
            } catch (final InterruptedException e) {
                Log.d("MinttiDfuManager", "Sleeping interrupted");
                return false;
            }
        }
        // True only if notifications are on and the link is still up with no error.
        return success && mConnect && mError == 0;
    }

    /**
     * Asks a device in normal mode to restart into DFU mode. It enables indications on the
     * enable-DFU characteristic, writes the mode-change byte and waits for the 0x20 reply.
     */
    public boolean ResetDeviceForDfu() {
        // The listener is called without a null check, so it must be set before this runs.
        mUpgradeFirmListener.enterDfu();
        final BluetoothGattCharacteristic characteristic =  mEnableDfuCharacteristic;
        mGatt.setCharacteristicNotification(characteristic, true);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
        // Same two-byte check as in EnableSendFirmwareNotification, applied to the indication
        // value here.
        boolean success = descriptor.getValue() != null && descriptor.getValue().length == 2 && descriptor.getValue()[0] > 0 && descriptor.getValue()[1] == 0; // check if descriptor has indications enabled bit set
        if (!success) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mGatt.writeDescriptor(descriptor);

            try {
                synchronized (mLock) {
                    // This wait, unlike the later one, also ends on cancel.
                    while ((mConnect && (success == false) && (mError == 0) && (!mCancel))) {
                        mLock.wait();
                        success = descriptor.getValue() != null && descriptor.getValue().length == 2 && descriptor.getValue()[0] > 0 && descriptor.getValue()[1] == 0;
                    }
                }
            } catch (final InterruptedException e) {
                Log.d("MinttiDfuManager", "Sleeping interrupted");
                return false;
            }
        }
        // Cancel, disconnect and error are checked in that order after the wait.
        if (mCancel){
            Log.d("MinttiDfuManager", "ResetDeviceForDfu Cancel");
            return false;
        }
        if (mConnect == false) {
            Log.d("MinttiDfuManager", "ResetDeviceForDfu Device Disconnect");
            return false;
        }

        if (mError != 0){
            Log.d("MinttiDfuManager", "ResetDeviceForDfu mError");
            return false;
        }

        if (success) {
            mRequestCompleted = false;
            // Both are cleared before the write, so only the write confirmation and the reply to
            // this write can satisfy the waits below.
            mReceivedData = null;

            // Writes the single byte 0x78, which the reply check below must echo back in byte 1.
            mEnableDfuCharacteristic.setValue(0x78, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            mGatt.writeCharacteristic(mEnableDfuCharacteristic);
            try {
                synchronized (mLock) {
                    // Waits for onCharacteristicWrite to confirm the write to the enable-DFU
                    // characteristic.
                    while ((mConnect && (mRequestCompleted==false) && (mError == 0)) ) {
                        mLock.wait();
                    }
                }
            } catch (final InterruptedException e) {
                Log.d("MinttiDfuManager","Sleeping interrupted");
                return false;
            }
        }

        // The reply arrives as an indication, and onCharacteristicChanged stores it when its first
        // byte is 0x20.
        byte[] response = readNotificationResponse();
        if (response == null) {
            Log.d("MinttiDfuManager", "ResetDeviceForDfu readNotificationResponse Error");
            return false;
        }

        // Accepts only the reply 0x20, 0x78, success; any other reply returns false.
        if (response[0] == CHANGE_MODE_RESPONSE_CODE_KEY && response[1] == 0x78 && response[2] == DFU_STATUS_SUCCESS) {
            Log.d("MinttiDfuManager", "复位设备成功，准备重新连接");
            return true;
        } else {
            return false;
        }

    }

    /**
     * Blocks until a notification handler stores mReceivedData. Callers must clear it before
     * sending their request, as writeOpCode does, or an older reply would be returned.
     */
    public byte[] readNotificationResponse() {
        try {
            synchronized (mLock) {
                // The wait also ends on error, disconnect or cancel, and each of these returns
                // null.
                while ((mReceivedData == null  && mConnect && mError == 0 && !mCancel)) {
                    mLock.wait();
                }
            }
        } catch (final InterruptedException e) {
            Log.d("MinttiDfuManager", "Sleeping interrupted");
            return null;
        }

        if (mError != 0){
            Log.d("MinttiDfuManager", "mError != 0 in readNotificationResponse");
            return null;
        }
        if (mConnect == false){
            Log.d("MinttiDfuManager", "mConnect == false in readNotificationResponse");
            return null;
        }
        if(mCancel){
            Log.d("MinttiDfuManager", "mCancel == true in readNotificationResponse");
            return null;
        }

        // Returns the array that the handler took from the characteristic.
        return mReceivedData;
    }

    /**
     * Sends the reset opcode on the control point and returns true if the reply's status is
     * success.
     */
    public boolean ResetDfuModeDevice(){
        // Returns early only if the link is down and the control point is missing; writeOpCode
        // itself refuses any request while disconnected.
        if (mConnect == false && mControlPointCharacteristic == null) {
            Log.d("MinttiDfuManager", "Unable to ResetDfuModeDevice: device disconnected");
            return false;
        }

        if (writeOpCode(mControlPointCharacteristic,OP_CODE_RESET_DEVICE) == false) {
            Log.d("MinttiDfuManager", "ResetDfuModeDevice writeOpCode Error");
            return false;
        }

        byte[] response = readNotificationResponse();
        if (response == null) {
            Log.d("MinttiDfuManager", "ResetDfuModeDevice readNotificationResponse is null");
            return false;
        }

        if (response[2] != DFU_STATUS_SUCCESS) {
            Log.d("MinttiDfuManager", "-------------ResetDfuModeDevice Error----------------");
            return false;
        }
        return true;
    }

    //返回目前发送数据包大小（等于0的话，则等于20）
    public int getAvailablePacketSizeIsBytes() {
        // The remainder is taken over the whole image, so the short packet goes first. For
        // example, with 1005 bytes at position 0 the first packet is 5 bytes, and the remaining
        // 1000 go out in packets of 20.
        int sizeLeft = (mImageSizeInBytes - mFirmwareBufferPosition);
        int dataPacketSize = sizeLeft % 20;
        if (dataPacketSize == 0)
            dataPacketSize = 20;
        return dataPacketSize;
    }

    private void showInfo(String info){
        Log.d("MinttiDfuManager",info);
    }

    /**
     * Only acts if a connection object exists.
     */
    public void disconnect(){
        if (mGatt != null) {
            mGatt.disconnect();
            mConnect = false;
            // Both flags are set before the disconnect callback arrives, and waiters see them once
            // that callback calls notifyAllLock.
            mCancel = true;
        }
    }

    /**
     * Byte count of the .bin image; it sizes the buffer, the progress and every packet-size
     * calculation.
     */
    public int mImageSizeInBytes;
    public int mInitPacketSizeInBytes;
    /**
     * Sends mFirmwareByteBuffer as a series of data objects. For each one it creates the object,
     * streams packets, compares the device's CRC with a local CRC and executes. It resumes from
     * what the device already holds, and retries a failed object up to 3 times.
     */
    public boolean SendFirmware() {
        mUpgradeFirmListener.sendFirmware();
        ObjectInfo info;
        int maxSize = 0;
        // One CRC32 instance serves both the resume check and each object check; it is reset
        // before each object comparison.
        CRC32 crc32 = new CRC32();

        //通知的数据包个数
        if (!SetPacketReceiptNotifications(mPacketsBeforeNotification)) {
            Log.d("MinttiDfuManager", "SendFirmware SetPacketReceiptNotifications Error");
            return false;
        }

        // The select reply tells how much of the data the device already holds, and its maximum
        // object size.
        info = SelectObject(OBJECT_DATA);
        if (info == null) {
            Log.d("MinttiDfuManager", "SendFirmware SelectObject Error");
            return false;
        }

        // The progress object uses the device's maximum size to bound each object.
        mProgressInfo.setMaxObjectSizeInBytes(info.maxSize);

        // Rounds up; for example, a 10000-byte image with 4096-byte objects gives (10000 + 4095) /
        // 4096 = 3 objects.
        final int numberOfObjects = (mImageSizeInBytes + info.maxSize - 1) / info.maxSize;

        try {
            int currentObject = 0;
            boolean resumeSending = false;

            if (info.offset > 0)
            {

                // For example, an offset of 5000 with 4096-byte objects gives object 1, a start of
                // 4096 and 904 bytes already in that object.
                currentObject = info.offset / info.maxSize;
                int offsetBegin = currentObject * info.maxSize;
                maxSize = info.offset - offsetBegin;

                // For an offset of 8192, the remainder is 0, so the start steps back to 4096 and
                // the object counts as full (4096 bytes).
                if (maxSize == 0) { // offset is at border - resume at the previous border
                    offsetBegin -= info.maxSize;
                    maxSize = info.maxSize;
                }
                mFirmwareBufferPosition = info.offset;
                // Compares the device's CRC with a local CRC over the same prefix, to tell whether
                // the device holds this same image.
                crc32.update(mFirmwareByteBuffer, 0, mFirmwareBufferPosition);
                int localCrc = (int) (crc32.getValue() & 0xFFFFFFFFL);

                if (localCrc == info.CRC32) { // is continuing on the same firmware?

                    Log.d("MinttiDfuManager",""+ info.offset + " bytes of data sent before, CRC match");
                    mProgressInfo.setBytesSent(info.offset);
                    mProgressInfo.setBytesReceived(info.offset);


                    mFirmwareBufferPosition = info.offset;
                    // a partly sent object, or nothing left: resume without creating a new object
                    if (maxSize != info.maxSize || mFirmwareBufferPosition >= mImageSizeInBytes) {
                        // A partly filled object is resumed without a create request, as is the
                        // case where nothing is left to send.
                        resumeSending = true;
                    } else {
                        // the current object is complete and more objects follow
                        Log.d("MinttiDfuManager","Executing data object (Op Code = 4)");
                        // A full object at an object boundary is executed before the loop creates
                        // the next one.
                        if (!WriteExecute()) {
                            Log.d("MinttiDfuManager", "SendFirmware WriteExecute Error");
                            return false;
                        }
                    }
                }
                else { // continuing on new firmware
                    // On a CRC mismatch, only the current object is resent; earlier objects count
                    // as received.
                    Log.d("MinttiDfuManager",""+ info.offset + " bytes sent before, CRC does not match");

                    // update the progress info
                    mProgressInfo.setBytesSent(offsetBegin);
                    mProgressInfo.setBytesReceived(offsetBegin);

                    // For example, an offset of 5000 becomes 4096, the start of the object that
                    // failed the check.
                    info.offset -= maxSize; // resend the current object (where CRC does not match)
                    info.CRC32 = 0;
                    mFirmwareBufferPosition = offsetBegin;

                    Log.d("MinttiDfuManager","Resuming from byte " + info.offset + "...");
                }
            }
            else {
                // update the progress info
                mProgressInfo.setBytesSent(0);
                mProgressInfo.setBytesReceived(0);
            }

            // If the device already holds the whole image, the else branch only executes.
            if (info.offset < mImageSizeInBytes) {
                // The retry count starts at 1 and is reset after each executed object, so every
                // object gets up to 3 attempts.
                int retries = 1;
                // Runs while the progress object reports bytes left in the current object.
                while (mProgressInfo.getAvailableObjectSizeIsBytes() > 0) {
                    if (!resumeSending) {
                        // The new object is sized to the bytes the progress object reports as left
                        // for it.
                        final int objectSize = mProgressInfo.getAvailableObjectSizeIsBytes();
                        Log.d("MinttiDfuManager","Creating Data object (Op Code = 1, Type = 2, Size = " + objectSize + ") (" + (currentObject + 1) + "/" +numberOfObjects+")");
                        if (WriteCreateObjRequest(OBJECT_DATA, objectSize) == false) {
                            Log.d("MinttiDfuManager", "SendFirmware resumeSendingData WriteCreateObjRequest Error");
                            return false;
                        }
                    } else {
                        // Resuming skips the create request once, then later objects are created
                        // normally.
                        resumeSending = false;
                    }
                    Log.d("MinttiDfuManager", "Uploading firmware...");
                    // Blocks until the packet chain stops for the current object.
                    if (UploadFirmwareImage() == false) {
                        Log.d("MinttiDfuManager", "SendFirmware UploadFirmwareImage Error");
                        return false;
                    }
                    Log.d("MinttiDfuManager", "Sending Calculate Checksum command (Op Code = 3)");
                    // Asks the device for its offset and CRC once the chain has stopped.
                    ObjectChecksum checksum = ReadChecksum();
                    if (checksum == null) {
                        Log.d("MinttiDfuManager", "SendFirmware ReadChecksum Error");
                        return false;
                    }

                    crc32.reset();
                    // Recomputes the CRC over exactly the bytes the device reports holding.
                    crc32.update(mFirmwareByteBuffer, 0, checksum.offset);
                    final int crc = (int) (crc32.getValue() & 0xFFFFFFFFL);
                    if (checksum.CRC32 == crc) {
                        // If the CRC matches but fewer bytes arrived than were sent, for example
                        // 4080 of 4096, the position is rewound to 4080 and the same object
                        // resumes.
                        if (mProgressInfo.getBytesSent()-checksum.offset>0){
                            Log.d("MinttiDfuManager", "----------------------Packets Lost Retry------------------------------");
                            mProgressInfo.setBytesSent(checksum.offset);
                            mFirmwareBufferPosition = checksum.offset;
                            resumeSending = true;
                            continue;

                        }
                        // The object is complete, so it is counted and executed.
                        currentObject++;
                        Log.d("MinttiDfuManager", "-------------Executing data object (Op Code = 4) currentChunk = "+ currentObject + "-----------------");
                        if (WriteExecute() == false) {
                            Log.d("MinttiDfuManager", "SendFirmware WriteExecute Error");
                            return false;
                        }
                        // each object gets its own retries
                        retries = 1;

                    } else {
                        // After 3 failed attempts the update stops.
                        if (retries < 3) {
                            Log.d("MinttiDfuManager", "-----------------------写入数据CRC校验失败，Retry----------------------------------");
                            retries++;
                            // Rewinds to the start of the current object, for example 4096 for
                            // object 1. resumeSending stays false, so the object is created again
                            // before resending.
                            mFirmwareBufferPosition = mProgressInfo.getMaxObjectSizeInBytes() * currentObject;
                            mProgressInfo.setBytesSent(mProgressInfo.getMaxObjectSizeInBytes() * currentObject);
                        } else {
                            Log.d("MinttiDfuManager", "-----------------------写入数据CRC校验失败，停止更新----------------------------------");
                            return false;
                        }
                    }
                }
            } else {

                Log.d("MinttiDfuManager", "Executing data object (Op Code = 4)");

                if (WriteExecute() == false) {
                    Log.d("MinttiDfuManager", "SendFirmware WriteExecute Error");
                    return false;
                }
            }
            // Any exception thrown in the block is printed, and the method then returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the init packet (the .dat contents) as one command object: select, resume check,
     * create, 20-byte fragments, CRC compare, execute. Sending is skipped if the device already
     * holds the whole packet with a matching CRC. Returns false if notifications cannot be
     * enabled.
     */
    public boolean SendInitPacket() {

        ObjectInfo info;
        boolean resumeSending = false;
        CRC32 crc32 = new CRC32();
        // The listener must be non-null, because it is called directly here.
        mUpgradeFirmListener.sendInitPkg();
        //读取Init Packet并写入设备数据
        mInitPacketSizeInBytes = private_key.length;

        Log.d("MinttiDfuManager","mInitPacketSizeInBytes = " + mInitPacketSizeInBytes);

        // Without control-point notifications no reply could arrive, so every later step depends
        // on this.
        if (EnableSendFirmwareNotification()){
            //get info about the init packet current state
            info = SelectObject(OBJECT_COMMAND);
            if (info == null) {
                Log.d("MinttiDfuManager", "SendInitPacket SelectObject Error");
                return false;
            }

            // check the objects max size
            if (info.maxSize < mInitPacketSizeInBytes) {
                // The whole init packet must fit in one command object.
                Log.d("MinttiDfuManager","mInitPacketSizeInBytes is too large");
                return false;
            }
            boolean sendWholePacket = false;

            // check the received offset
            if ((info.offset > 0) && (info.offset <= mInitPacketSizeInBytes)) {

                // calculate the CRC
                final byte[] array = new byte[info.offset];
                // crc32 keeps this prefix state, so when sending resumes, the fragments sent below
                // extend it to a CRC over the whole packet.
                for (int i = 0; i < info.offset; i++)
                    array[i] = (byte) (private_key[i] & 0xFF);
                crc32.update(array);
                int localCrc = (int) (crc32.getValue() & 0xFFFFFFFFL);

                if (info.CRC32 == localCrc) {
                    Log.d("MinttiDfuManager", "Init packet CRC is the same as local");
                    // If the device already holds the whole packet, sending is skipped and only
                    // the execute step below runs.
                    if (info.offset == mInitPacketSizeInBytes) {
                        Log.d("MinttiDfuManager", "-> Whole Init packet was sent before");
                        resumeSending = false;
                        sendWholePacket = true;
                    } else {
                        Log.d("MinttiDfuManager", "-> "+ info.offset + " bytes of Init packet were sent before");
                        // Resumes at info.offset within the existing object, without a create
                        // request.
                        resumeSending = true;
                    }
                } else {
                    // Received CRC does not equal to current CRC. Start sending from the beginning. Offset is set to 0
                    crc32.reset();

                    // On a CRC mismatch, sending starts from byte 0 with a new object.
                    info.offset = 0;
                    resumeSending = false;
                }
            } else {
                resumeSending = false;
            }

            // send as many Create Object Init Packet + Data as needed
            if (!sendWholePacket) {
                // set receipt notification

                if (!SetPacketReceiptNotifications(0)) {
                    // The request asks for a packet count of 0; each fragment here waits on its
                    // own write callback instead.
                    Log.d("MinttiDfuManager", "SendInitPacket SetPacketReceiptNotifications Error");
                    return false;
                }

                int retries = 1;
                // Each pass creates the object unless it is resuming, sends from info.offset to
                // the end and compares CRCs.
                do {
                    // if there are bytes to send left (or some to repeat from previous attempt)
                    if (resumeSending == false) {
                        Log.d("MinttiDfuManager","Creating Init packet object (Op Code = 1, Type = 1, Size = " + mInitPacketSizeInBytes + ")");
                        if (WriteCreateObjRequest(0x01,mInitPacketSizeInBytes) == false) {
                            Log.d("MinttiDfuManager", "SendInitPacket WriteCreateObjRequest Error");
                            return false;
                        }
                    } else
                        resumeSending = false;
                    Log.d("MinttiDfuManager","Sending " + (mInitPacketSizeInBytes - info.offset) + " bytes of init packet...");
                    int packetLength = 0;
                    // For example, a 141-byte packet sent from offset 0 goes out as 8 fragments: 7
                    // of 20 bytes and one of 1 byte.
                    for (int j = info.offset; j < mInitPacketSizeInBytes; ){
                        for (packetLength = 0;packetLength < 20 && j < mInitPacketSizeInBytes; j++,packetLength++){
                            mBuffer[packetLength] = (byte) (private_key[j] & 0xFF);
                        }
                        // Each fragment waits for its write callback before the next one is
                        // filled, so reusing mBuffer does not overwrite unsent bytes.
                        if (WriteInitPacket(mPacketCharacteristic,mBuffer,packetLength) == false){
                            Log.d("MinttiDfuManager", "SendInitPacket WriteInitPacket Error");
                            return false;
                        }
                        // The CRC is extended with exactly the bytes just sent.
                        crc32.update(mBuffer, 0, packetLength);
                    }

                    int localCrc = (int) (crc32.getValue() & 0xFFFFFFFFL);
                    // During this stage mSendFirmwareStatus is false, so the checksum reply is
                    // stored as plain reply data.
                    ObjectChecksum checksum = ReadChecksum();
                    if (checksum == null) {
                        Log.d("MinttiDfuManager", "SendInitPacket ReadChecksum Error");
                        return false;
                    }

                    if (checksum.CRC32 == localCrc){
                        Log.d("MinttiDfuManager", "写入init packet 成功");
                        break;
                    }

                    // Up to 3 attempts are made; each retry starts again from byte 0 with a fresh
                    // CRC and a new create request.
                    if (retries < 3){
                        retries++;
                        info.offset = 0;
                        info.CRC32 = 0;
                        crc32.reset();
                        resumeSending = false;
                    }else {
                        Log.d("MinttiDfuManager","-----------------CRC does not match!--------------------");
                        return false;
                    }
                } while( true );
            }
            // Also runs when the whole packet was already on the device.
            if (WriteExecute() == false) {
                Log.d("MinttiDfuManager", "SendInitPacket WriteExecute Error");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends the first packet of the current object and waits while the write callback and the
     * checksum notification chain the rest.
     */
    public boolean UploadFirmwareImage() {
        mReceivedData = null;
        mError = 0;
        // The counter is reset, so the first batch counts toward the interval from zero.
        mPacketsSentSinceNotification = 0;
        mFirmwareUploadInProgress = true;
        final byte[] buffer = mBuffer;
        try {
            // This first packet is sized by getAvailablePacketSizeIsBytes; later packets are sized
            // by the callbacks.
            final int size = getAvailablePacketSizeIsBytes();
            System.arraycopy(mFirmwareByteBuffer, mFirmwareBufferPosition, buffer, 0, size);
            mFirmwareBufferPosition += size;
            WritePacket(buffer, size);

            synchronized (mLock) {
                // The wait ends when a handler clears mFirmwareUploadInProgress or stores
                // mReceivedData, or on error, disconnect or cancel.
                while (mFirmwareUploadInProgress && (mReceivedData == null) && mConnect && mError == 0 && !mCancel) {
                    mLock.wait();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The method returns true even when the chain stopped on a CRC mismatch; SendFirmware's
        // checksum step then decides what to resend.
        if(mError != 0)
        {
            Log.d("MinttiDfuManager","Uploading Firmware Image failed");
            return false;
        }
        if (mConnect == false) {
            Log.d("MinttiDfuManager","Uploading Firmware Image failed: device disconnected");
            return false;
        }
        if(mCancel){
            Log.d("MinttiDfuManager","Uploading Firmware Image failed: mCancel");
            return false;
        }
        return true;
    }

    /**
     * Each waiter re-tests its own condition, so waking all of them only ends the waits whose
     * condition changed.
     */
    public void notifyAllLock(){
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    /**
     * 计算校验和。 此命令将检索目标设备返回当前对象的偏移量和CRC值，以检查以前的传输是否合理.(对目标设备上的当前对象进行校验和检查)
     * */
    private ObjectChecksum ReadChecksum() {
        // Called after an object has been sent.
        if (mConnect == false) {
            Log.d("MinttiDfuManager","Unable to read Checksum: device disconnected");
            return null;
        }

        if (writeOpCode(mControlPointCharacteristic,OP_CODE_CALCULATE_CHECKSUM) == false){
            Log.d("MinttiDfuManager", "ReadChecksum writeOpCode Error");
            return null;
        }

        byte[] response = readNotificationResponse();

        if (response == null) {
            Log.d("MinttiDfuManager", "ReadChecksum readNotificationResponse Error");
            return null;
        }

        if (response[2] != DFU_STATUS_SUCCESS) {
            Log.d("MinttiDfuManager", "-------------ReadChecksum Error----------------");
            return null;
        }

        final ObjectChecksum checksum = new ObjectChecksum();
        // Read from the control point's current value as little-endian uint32 fields: the offset
        // at byte 3 and the CRC at byte 7.
        checksum.offset = mControlPointCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);	// current offset
        checksum.CRC32 = mControlPointCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 7);		// current CRC

        return checksum;
    }
    public static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    /**
     * Formats bytes as uppercase hex pairs joined by dashes; for example, {0x01, 0xAB} gives
     * "01-AB", and null or empty input gives "".
     */
    public String parse(final byte[] data) {
        if (data == null)
            return "";

        final int length = data.length;
        if (length == 0)
            return "";

        // length * 3 - 1 characters: two digits per byte, plus a dash between neighbours.
        final char[] out = new char[length * 3 -1];
        for (int j = 0; j < length; j++) {
            int v = data[j] & 0xFF;
            out[j * 3] = HEX_ARRAY[v >>> 4];
            out[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            if (j != length -1)
                out[j * 3 + 2] = '-';
        }
        return new String(out);
    }
    public boolean isCancel() {
        return mCancel;
    }

    public boolean isRecover() {
        return mRecover;
    }

    /**
     * The flag is tested by most blocking waits and by the scan callback.
     */
    public void setCancel(boolean cancel) {
        this.mCancel = cancel;
    }
    /**
     * Must be set before discovery runs, because it chooses whether either discovery path skips
     * the update.
     */
    public void setRecover(boolean recover) {
        this.mRecover = recover;
    }
    /**
     * Must be called before scanAndConnect, because the worker threads call the listener without
     * null checks.
     */
    public void setUpgradeFirmListener(IUpgradeFirmListener upgradeFirmListener){
        mUpgradeFirmListener = upgradeFirmListener;
    }
}
