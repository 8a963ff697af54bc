// Stand-in for the scale SDK's BluFi device key, which no registry serves: the scale's Diffie-Hellman public value.
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.math.BigInteger;

public class BFDeviceKey extends IDeviceData {
    private final BigInteger key;

    public BFDeviceKey(BigInteger key) {
        this.key = key;
    }

    /** The public value as unsigned big-endian bytes. */
    public byte[] getKey() {
        byte[] bytes = key.toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    @Override
    public String toString() {
        return "BFDeviceKey{key=" + key.toString(16) + '}';
    }
}
