/*
 * Turns a configuration command into the bytes to send to the device. encodeCmdBytes picks the
 * payload and flags for configCmd; formatCmd sends empty payloads to getPostBytes as one
 * header-only frame and the rest to postContainData, which cuts them into fragments no longer than
 * mBlufiMTU. Each frame is a type byte, a frame-control byte, a sequence byte and a length byte,
 * then the data, AES-CFB encrypted when asked, then an optional CRC16. The sequence number, AES
 * key and MTU are shared state: the key must be set before any encrypted command, and fragmenting
 * writes the last sequence used back to seqNum.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.blufi.FrameControl;
import com.calrovia.plugin.ble.device.proto.crypto.AesCipher;
import com.calrovia.plugin.ble.device.proto.blufi.crypto.Crc16;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class BFConfigSetting extends LSDeviceSyncSetting implements BFConfigProfile {

    private static final byte NEG_SECURITY_SET_TOTAL_LENGTH = 0;
    private static final byte NEG_SECURITY_SET_ALL_DATA = 1;
    /**
     * Type, frame-control, sequence and length bytes that getPostBytes writes in front of every
     * frame.
     */
    private static final int PACKAGE_HEADER_LENGTH = 4;
    private static final int DEFAULT_PACKAGE_LENGTH = 20;
    private static final int MIN_PACKAGE_LENGTH = 20;
    private static final String AES_TRANSFORMATION = "AES/CFB/NoPadding";
    private BFConfigCmd configCmd;
    private BFSecurityKey securityKey;
    private byte[] mAESKey;
    private boolean mEncrypted;
    private boolean mChecksum;
    private boolean mRequireAck;
    /**
     * Written as each frame's sequence byte, of which only the low 8 bits reach the output; it
     * also becomes the first IV byte when encrypting.
     */
    private int seqNum;
    private byte[] customData;
    /**
     * Upper bound on one frame's total bytes; zero or negative falls back to
     * DEFAULT_PACKAGE_LENGTH in postContainData.
     */
    private int mBlufiMTU;
    private int deviceMode;

    /**
     * Only NegSecurity builds its Diffie-Hellman key here; other commands keep securityKey null
     * until it is set or formatNegSecurity creates one lazily.
     */
    public BFConfigSetting(BFConfigCmd configCmd) {
        this.configCmd = configCmd;
        this.mEncrypted = false;
        this.mChecksum = false;
        this.mRequireAck = false;
        this.mBlufiMTU = DEFAULT_PACKAGE_LENGTH;
        if (BFConfigCmd.NegSecurity == configCmd) {
            this.securityKey = new BFSecurityKey();
        }
    }

    /**
     * A null or empty payload yields one header-only frame with the fragment flag off; any
     * exception while building is printed and turned into a null return, so callers must handle
     * null.
     */
    private byte[] formatCmd(boolean encrypt, boolean checksum, boolean requiredAck, int type, byte[] data, int sequence) {
        try {

            if (data == null || data.length == 0) {
                return getPostBytes(type, encrypt, checksum, requiredAck, false, sequence, null);
            } else {
                byte[] retval = postContainData(encrypt, checksum, requiredAck, type, data, sequence);
                return retval;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public byte[] getCustomData() {
        return customData;
    }

    public void setCustomData(byte[] customData) {
        this.customData = customData;
    }

    public boolean isEncrypted() {
        return mEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        mEncrypted = encrypted;
    }

    public boolean isChecksum() {
        return mChecksum;
    }

    public void setChecksum(boolean checksum) {
        mChecksum = checksum;
    }

    public byte[] getAESKey() {
        return mAESKey;
    }

    public void setAESKey(byte[] AESKey) {
        mAESKey = AESKey;
    }

    public boolean isRequireAck() {
        return mRequireAck;
    }

    public void setRequireAck(boolean requireAck) {
        mRequireAck = requireAck;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public int getBlufiMTU() {
        return mBlufiMTU;
    }

    public void setBlufiMTU(int blufiMTU) {
        this.mBlufiMTU = blufiMTU;
    }

    /**
     * Also stores the code in the inherited cmd field; a null configCmd gives 0.
     */
    @Override
    public int getCmd() {
        return this.cmd = this.configCmd != null ? this.configCmd.getType() : 0;

    }

    public BFConfigCmd getConfigCmd() {
        return configCmd;
    }

    public void setConfigCmd(BFConfigCmd configCmd) {
        this.configCmd = configCmd;
    }

    public BFSecurityKey getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(BFSecurityKey securityKey) {
        this.securityKey = securityKey;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    /**
     * Announces the key length before the key itself: marker byte 0, then big-endian size + 6,
     * which is the formatKeyBytes length minus its leading marker byte. A key of 257 bytes gives
     * 263, written as 0x01 0x07.
     */
    private byte[] formatNegSecurity() {
        if (securityKey == null) {
            securityKey = new BFSecurityKey();
        }
        ByteArrayOutputStream ret = new ByteArrayOutputStream();
        int totalLength = securityKey.getSize() + 6;
        ret.write(NEG_SECURITY_SET_TOTAL_LENGTH);
        ret.write(totalLength >> 8 & 0xff);
        ret.write(totalLength & 0xff);
        return ret.toByteArray();
    }

    // Only the first byte of the IV carries the sequence number, the rest stay zero
    private byte[] generateAESIV(int sequence) {
        // 16 bytes matches the AES block size the cipher needs for its IV.
        byte[] iv = new byte[16];
        iv[0] = (byte) sequence;
        return iv;
    }

    private byte[] getPostBytes(int type, boolean encrypt, boolean checksum, boolean requiredAck, boolean hasFrag, int sequence, byte[] data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int dataLen = data == null ? 0 : data.length;
        // Frame-control carries the encrypt, checksum, ack and fragment flags for the receiver.
        int frameControl = FrameControl.getValue(encrypt, checksum, 0, requiredAck, hasFrag);

        output.write(type);
        output.write(frameControl);
        output.write(sequence);
        // Each write keeps only the low 8 bits, so dataLen must stay below 256.
        output.write(dataLen);

        byte[] checksumBytes = null;
        // The CRC is computed before the encryption below, so it covers the plaintext; it is
        // stored low byte first.
        if (checksum) {
            int sum = 0;
            //Checksum over sequence number, data length and data
            sum = Crc16.calculate(0, new byte[]{(byte) sequence, (byte) dataLen});
            if (dataLen > 0) {
                sum = Crc16.calculate(sum, data);
            }
            checksumBytes = new byte[]{(byte) (sum & 0xff), (byte) ((sum >> 8) & 0xff)};
        }
        // CFB without padding keeps the ciphertext as long as the plaintext, so the dataLen
        // already written stays correct. Each frame gets a fresh cipher whose IV comes from its
        // own sequence; mAESKey must be set first.
        if (encrypt && data != null && data.length > 0) {
            byte[] iv = generateAESIV(sequence);
            AesCipher cipher = new AesCipher(mAESKey, AES_TRANSFORMATION, iv);
            data = cipher.encrypt(data);
        }
        //Write the data, encrypted if requested.
        if (data != null) {
            output.write(data, 0, data.length);
        }
        if (checksumBytes != null) {
            //Write the checksum.
            output.write(checksumBytes[0]);
            output.write(checksumBytes[1]);
        }
        byte[] postBytes = output.toByteArray();
        return postBytes;
    }

    /**
     * Splits data into frames of at most pkgLengthLimit bytes. Every non-final fragment starts
     * with a two-byte little-endian count of the bytes from this fragment to the end and gets the
     * fragment flag; the final one has no prefix. Trace with MTU 20, no checksum, 30 bytes:
     * readSize is 14; frame one carries 0x1e 0x00 plus 14 bytes and the sequence advances; frame
     * two reads 14, then the 2 leftover bytes, and goes out with 16 bytes unflagged.
     */
    private byte[] postContainData(boolean encrypt, boolean checksum, boolean requiredAck, int type, byte[] data, int sequence) {
        ByteArrayInputStream inputData = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int pkgLengthLimit = mBlufiMTU > 0 ? mBlufiMTU : DEFAULT_PACKAGE_LENGTH;
        int postSize = pkgLengthLimit - PACKAGE_HEADER_LENGTH;
        System.err.println("pkgLengthLimit >> " + pkgLengthLimit + "; postSize=" + postSize + "; mtu=" + mBlufiMTU);
        // Room left after the header and the two-byte total-length prefix; the MTU must exceed 6,
        // or 8 with a checksum, for readSize to be positive.
        int readSize = pkgLengthLimit - PACKAGE_HEADER_LENGTH - 2; // two bytes for total length
        if (checksum) {
            readSize -= 2; // two bytes for checksum
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] readBuf = new byte[readSize];
        while (inputData.available() > 0) {
            int dataRead = inputData.read(readBuf, 0, readBuf.length);
            if (dataRead == -1) {
                return null;
            }

            output.write(readBuf, 0, dataRead);
            // When at most 2 bytes would remain, they join this fragment: it becomes the last one
            // and carries no length prefix, so those 2 bytes fit in its place.
            if (inputData.available() > 0 && inputData.available() <= 2) {
                dataRead = inputData.read(readBuf, 0, inputData.available());
                output.write(readBuf, 0, dataRead);
            }

            boolean hasFragment = inputData.available() > 0;
            if (hasFragment) {
                // total length
                int dataLen = output.size() + inputData.available();
                byte[] lenBytes = output.toByteArray();
                output.reset();
                output.write(dataLen & 0xff);
                output.write((dataLen >> 8) & 0xff);
                output.write(lenBytes, 0, lenBytes.length);
            }

            byte[] aloneData = output.toByteArray();
            byte[] retval = getPostBytes(type, encrypt, checksum, requiredAck, hasFragment, sequence, aloneData);
            output.reset();
            result.write(retval, 0, retval.length);
            if (hasFragment) {
                sequence++;
            }
        }
        // Holds the sequence of the last frame built, not the next free one: a 30-byte payload at
        // MTU 20 started from sequence 5 leaves seqNum at 6.
        this.seqNum = sequence;
        return result.toByteArray();
    }

    /**
     * Sends the full prime, generator and public value, never encrypted or checksummed, under
     * configCmd's type; returns null when no key exists. postContainData fragments the result and
     * updates seqNum.
     */
    public byte[] getSecurityKeyBytes() {
        if (securityKey == null) {
            return null;
        }
        byte[] data = securityKey.formatKeyBytes();
        return formatCmd(false, false, mRequireAck, configCmd.getType(), data, seqNum);
    }

    /**
     * Chooses payload and flags per command: GetVersion, GetWifiStatus, ScanWifi and Disconnect
     * send no data, and Disconnect is never encrypted or checksummed; NegSecurity sends only the
     * unencrypted length announcement; SetConfigMode always asks for an ack and sends deviceMode
     * as one byte; PostCustomData and NegSecurityConfirm return null without customData, and
     * NegSecurityConfirm always adds a checksum. Unknown or a null configCmd gives null.
     */
    @Override
    public byte[] encodeCmdBytes() {
        if (BFConfigCmd.GetVersion == this.configCmd) {
            return formatCmd(mEncrypted, mChecksum, false, configCmd.getType(), null, seqNum);
        } else if (BFConfigCmd.GetWifiStatus == this.configCmd) {
            return formatCmd(mEncrypted, mChecksum, false, configCmd.getType(), null, seqNum);
        } else if (BFConfigCmd.NegSecurity == this.configCmd) {
            byte[] data = formatNegSecurity();
            return formatCmd(false, false, mRequireAck, configCmd.getType(), data, seqNum);
        } else if (BFConfigCmd.SetConfigMode == this.configCmd) {
            byte[] data = new byte[]{(byte) this.deviceMode};
            return formatCmd(mEncrypted, mChecksum, true, configCmd.getType(), data, seqNum);
        } else if (BFConfigCmd.ScanWifi == this.configCmd) {
            return formatCmd(mEncrypted, mChecksum, mRequireAck, configCmd.getType(), null, seqNum);
        } else if (BFConfigCmd.PostCustomData == this.configCmd) {
            if (this.customData == null || this.customData.length == 0) {
                return null;
            }
            return formatCmd(mEncrypted, mChecksum, mRequireAck, configCmd.getType(), this.customData, seqNum);
        } else if (BFConfigCmd.NegSecurityConfirm == this.configCmd) {
            if (this.customData == null || this.customData.length == 0) {
                return null;
            }
            return formatCmd(mEncrypted, true, mRequireAck, configCmd.getType(), this.customData, seqNum);
        } else if (BFConfigCmd.Disconnect == this.configCmd) {
            return formatCmd(false, false, false, configCmd.getType(), null, seqNum);
        }
        return null;
    }


    @Override
    public String toString() {
        return "BlufiConfigSetting{" +
                ", configCmd=" + configCmd +
                ", mAESKey=" + Arrays.toString(mAESKey) +
                ", mEncrypted=" + mEncrypted +
                ", mChecksum=" + mChecksum +
                ", mRequireAck=" + mRequireAck +
                ", customData=" + Arrays.toString(customData) +
                ", mBlufiMTU=" + mBlufiMTU +
                ", deviceMode=" + deviceMode +
                '}';
    }
}
