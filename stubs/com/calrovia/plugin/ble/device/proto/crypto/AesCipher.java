// Stand-in for the scale SDK's AES helper, which no registry serves: the JDK cipher with the given key,
// transformation and IV.
package com.calrovia.plugin.ble.device.proto.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private final byte[] key;
    private final String transformation;
    private final byte[] iv;

    public AesCipher(byte[] key, String transformation, byte[] iv) {
        this.key = key;
        this.transformation = transformation;
        this.iv = iv;
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
