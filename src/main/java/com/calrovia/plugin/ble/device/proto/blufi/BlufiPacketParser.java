/*
 * Decodes received frames and their payloads into device data objects. parsePacket checks the
 * header, decrypts and verifies the body, and appends it to a BlufiPacket. It returns 0 for a
 * complete frame, 1 when more fragments follow, and a negative code on error. parseDeviceData then
 * uses the kind bits and the type to choose a decoder for keys, versions, Wi-Fi status, scan
 * results, responses or errors.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.scale.BFDeviceKey;
import com.calrovia.plugin.ble.data.scale.BFErrorInfo;
import com.calrovia.plugin.ble.data.scale.BFResponse;
import com.calrovia.plugin.ble.data.scale.BFVersion;
import com.calrovia.plugin.ble.data.scale.BFWifiScanItem;
import com.calrovia.plugin.ble.data.scale.BFWifiScanSummary;
import com.calrovia.plugin.ble.data.scale.BFWifiSummary;
import com.calrovia.plugin.ble.device.proto.crypto.AesCipher;
import com.calrovia.plugin.ble.device.proto.blufi.crypto.CrcUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BlufiPacketParser {

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    public static int getSubType(int typeValue) {
        return typeValue & 0b11;
    }

    public static int getType(int typeValue) {
        // The low two bits are the kind and the upper six bits are the type. For example, 0x45
        // gives kind 1 and type 17, a scan result.
        return (typeValue & 0b11111100) >> 2;
    }

    public static int parsePacket(byte[] data, byte[] aesKey, String aesTransformation, BlufiPacket receive) {
        if (data == null) {
            return -1;
        }
        // A frame needs at least its four header bytes: type, frame control, sequence and body
        // length.
        if (data.length < 4) {
            return -2;
        }

        // Byte 2 is the sequence, which seeds both the AES IV and the checksum.
        int sum = data[2] & 0xff;
        int type = data[0] & 0xff;
        int subType = getSubType(type);
        int mainType = getType(type);
        receive.setCmd(type);
        receive.setKind(subType);
        receive.setType(mainType);

        int frameControl = data[1] & 0xff;
        receive.setSequence(frameControl);
        BlufiFrameFlags frameFlags = new BlufiFrameFlags(frameControl);

        int dataLen = data[3] & 0xff;
        byte[] dataBytes = new byte[dataLen];
        // A declared length longer than the bytes present makes arraycopy throw, and this is
        // reported as -100.
        try {
            System.arraycopy(data, 4, dataBytes, 0, dataBytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -100;
        }
        // Decrypted before the checksum check, because the CRC covers the plain body.
        if (frameFlags.isEncrypted()) {
            AesCipher cipher = new AesCipher(aesKey, aesTransformation, createEmptyFrame(sum));
            dataBytes = cipher.decrypt(dataBytes);
        }

        if (frameFlags.hasChecksum()) {
            // The last two bytes hold the CRC, low byte before high byte. The CRC runs over the
            // sequence and length bytes first, then over the body.
            int dataCks = data[data.length - 1] & 0xff;
            int cks = data[data.length - 2] & 0xff;

            int checkSum = 0;
            checkSum = CrcUtils.calcCrc(checkSum, new byte[]{(byte) sum, (byte) dataLen});
            checkSum = CrcUtils.calcCrc(checkSum, dataBytes);
            if ((dataCks != ((checkSum >> 8) & 0xff)) || (cks != (checkSum & 0xff))) {
                return -4;
            }
        }
        // With this flag, the first two body bytes are dropped before appending, and the caller
        // keeps the packet to collect the next fragment.
        if (frameFlags.isAck() && dataBytes.length < 2) {
            return -3;
        }
        receive.appendPayload(dataBytes, frameFlags.isAck() ? 2 : 0);
        if (frameFlags.isAck()) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns null for every input, so kind-0 frames yield no device data and are only logged by
     * the caller.
     */
    public static IDeviceData parseSimpleData(int type, byte[] payload) {
        if (type == 0 && payload.length > 0) {
            byte first = payload[0];
        }
        return null;
    }


    public static IDeviceData createDeviceData(int type, byte[] payload,int cmd) {
        if (type == 0) {
            // The body is read as one unsigned big-endian number. For example, bytes 01 00 give
            // 256.
            String keyString = ByteUtils.bytesToHexLower(payload);
            BigInteger key = new BigInteger(keyString, 16);
            BFDeviceKey deviceKey = new BFDeviceKey(key);
            deviceKey.setCmd(cmd);
            return deviceKey;
        } else if (type == 16) {
            BFVersion version = parseVersion(payload);
            if (version == null) {
                return null;
            }
            version.setCmd(cmd);
            return version;
        } else if (type == 15) {
            BFWifiSummary summary = parseWifiSummary(payload);
            if (summary == null) {
                return null;
            }
            summary.setCmd(cmd);
            return summary;
        } else if (type == 17) {
            BFWifiScanSummary wifiScanSummary = parseWifiScan(payload);
            wifiScanSummary.setCmd(cmd);
            return wifiScanSummary;
        } else if (type == 19) {
            BFResponse response = new BFResponse();
            response.setSrcData(payload);
            response.setCmd(cmd);
            return response;
        } else if (type == 18) {
            // An empty error body reports code 0xff.
            int errCode = 0xff;
            if (payload.length > 0) {
                errCode = payload[0] & 0xff;
            }
            BFErrorInfo errorInfo = new BFErrorInfo(errCode);
            errorInfo.setCmd(cmd);
            return errorInfo;
        }
        return null;
    }

    public static IDeviceData parseDeviceData(BlufiPacket data) {
        int subType = data.getKind();
        int type = data.getType();
        byte[] payload = data.getData();
        // Only kinds 0 and 1 are decoded. Kinds 2 and 3 give null.
        if (subType == 0) {
            return parseSimpleData(type, payload);
        } else if (subType == 1) {
            return createDeviceData(type, payload,data.getCmd());
        }
        return null;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two lowercase digits, so 0x0A gives 0a and the result is twice the
        // input length.
        for (byte b : bytes) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static BFVersion parseVersion(byte[] payload) {
        if (payload == null || payload.length < 2) {
            return null;
        }

        // Both bytes are read unsigned. For example, 01 0C gives V1.12.
        String version = String.format(Locale.ENGLISH, "V%d.%d", payload[0] & 0xff, payload[1] & 0xff);

        return new BFVersion(version);
    }

    public static BFWifiSummary parseWifiSummary(byte[] response) {
        if (response.length < 3) {
            return null;
        }

        BFWifiSummary summary = new BFWifiSummary();
        ByteArrayInputStream bais = new ByteArrayInputStream(response);
        // The first three bytes are fixed fields. The rest is a list of id, length and value
        // records.
        summary.setOpMode(bais.read() & 0xff);
        summary.setStaConnectionStatus(bais.read() & 0xff);
        summary.setSoftAPConnectionCount(bais.read() & 0xff);
        summary.setInvalidData(false);
        while (bais.available() > 0) {
            int firstByte = bais.read() & 0xff;
            int lenth = bais.read() & 0xff;
            byte[] keyValues = new byte[lenth];
            // A record cut short marks the summary invalid and stops parsing, while fields already
            // read stay set. A lone trailing id byte reads its length as 255 and ends the same
            // way.
            if (bais.read(keyValues, 0, keyValues.length) != keyValues.length) {
                summary.setInvalidData(true);
                break;
            }
            applyWifiField(summary, firstByte, keyValues);
        }

        return summary;
    }

    // initial vector: 16 zero bytes with the sequence value in the first byte
    public static byte[] createEmptyFrame(int sum) {
        byte[] ret = new byte[16];
        ret[0] = (byte) sum;
        return ret;
    }

    public static void applyWifiField(BFWifiSummary summary, int field, byte[] value) {
        // Text fields are decoded with the platform default charset, and the BSSID is kept as
        // plain hex without separators. Single-byte numeric fields ignore empty values, and
        // unknown ids are skipped.
        switch (field) {
            case 0x01:
                summary.setStaBSSID(toHexString(value));
                break;
            case 0x02:
                summary.setStaSSID(new String(value));
                break;
            case 0x03:
                summary.setStaPassword(new String(value));
                break;
            case 0x04:
                summary.setSoftAPSSID(new String(value));
                break;
            case 0x05:
                summary.setSoftAPPassword(new String(value));
                break;
            case 0x06:
                if (value.length > 0) {
                    summary.setSoftAPMaxConnectionCount(toUnsigned(value[0]));
                }
                break;
            case 0x07:
                if (value.length > 0) {
                    summary.setSoftAPSecrity(toUnsigned(value[0]));
                }
                break;
            case 0x08:
                if (value.length > 0) {
                    summary.setSoftAPChannel(toUnsigned(value[0]));
                }
                break;
            default:
                break;
        }
    }

    public static BFWifiScanSummary parseWifiScan(byte[] StaResponse) {
        List<BFWifiScanItem> wifiItems = new LinkedList<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(StaResponse);
        while (bais.available() > 0) {
            // Each record is a length byte that counts the RSSI and SSID, then a signed RSSI byte,
            // then the SSID. For example, 05 C4 68 6F 6D 65 gives RSSI -60 and SSID home.
            int index = bais.read();
            index &= 0xff;
            // A zero length ends the list. A truncated SSID also ends it and drops that record.
            if (index < 1) {
                break;
            }

            byte rssi = (byte) bais.read();
            byte[] ssidBytes = new byte[index - 1];
            if (bais.read(ssidBytes, 0, ssidBytes.length) != ssidBytes.length) {
                break;
            }

            BFWifiScanItem item = new BFWifiScanItem();
            item.setType(1);
            item.setRssi(rssi);
            item.setSsid(new String(ssidBytes));
            wifiItems.add(item);
        }

        return new BFWifiScanSummary(wifiItems);
    }
}
