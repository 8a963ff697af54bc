// Stand-in for the scale SDK's MD5 helper, which no registry serves: the JDK's MD5.
package com.calrovia.plugin.ble.device.proto.crypto;

import java.security.MessageDigest;

public final class Md5Digest {
    private Md5Digest() {
    }

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
