// Stand-in for the BLE SDK's decoded A5 package, which no registry serves: one frame as A5ProtoDecoder reads it
// (package id, protocol version, command byte, data and CRC-32), with the CRC check's result.
package com.calrovia.plugin.ble.device.proto;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.Arrays;

public class DataPackage {
    private final String packageId;
    private final String version;
    private final byte[] sourceData;
    private final byte[] payload;
    private final int expected;
    private final int actual;

    /** sourceData is the command byte and its data; payload is the same followed by the 4 CRC bytes. */
    public DataPackage(String packageId, String version, byte[] payload, int expected, int actual) {
        this.packageId = packageId;
        this.version = version;
        this.payload = payload;
        this.sourceData = Arrays.copyOf(payload, Math.max(0, payload.length - 4));
        this.expected = expected;
        this.actual = actual;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getVersion() {
        return version;
    }

    /** The command byte as two hex digits ("62"). */
    public String getCommand() {
        return sourceData.length == 0 ? "FF" : String.format("%02X", sourceData[0]);
    }

    public byte[] getSourceData() {
        return sourceData;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** The version (if any), command and data as hex, as they came on the wire. */
    public String getData() {
        return (version == null ? "" : version) + ByteUtils.bytesToHex(sourceData);
    }

    public boolean isSuccess() {
        return expected == actual;
    }

    public int getExpected() {
        return expected;
    }

    public int getActual() {
        return actual;
    }

    @Override
    public String toString() {
        return "DataPackage{id=" + packageId + ", version=" + version + ", data=" + ByteUtils.bytesToHex(sourceData)
                + ", crc=" + (isSuccess() ? "ok" : String.format("%08X/%08X", expected, actual)) + '}';
    }
}
