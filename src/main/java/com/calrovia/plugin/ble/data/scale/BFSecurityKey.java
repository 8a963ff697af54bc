/*
 * Creates a Diffie-Hellman key pair from a fixed prime and generator 2 and keeps the prime,
 * generator and public value as byte arrays. formatKeyBytes packs them for sending, and getSize
 * gives their combined length, which BFConfigSetting announces before the key itself.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.device.proto.crypto.DiffieHellman;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.interfaces.DHPublicKey;

public class BFSecurityKey {
    private static final byte NEG_SECURITY_SET_ALL_DATA = 1;
    /**
     * Parsed as base 16, while DH_G is parsed as decimal.
     */
    private static final String DH_P = "cf5cf5c38419a724957ff5dd323b9c45c3cdd261eb740f69aa94b8bb1a5c96409153bd76b24222d03274e4725a5406092e9e82e9135c643cae98132b0d95f7d65347c68afc1e677da90e51bbab5f5cf429c291b4ba39c6b2dc5e8c7231e46aa7728e87664532cdf547be20c9a3fa8342be6e34371a27c06f7dc0edddd2f86373";
    private static final String DH_G = "2";
    private byte[] pBytes;
    private byte[] gBytes;
    private byte[] kBytes;
    private DiffieHellman blufiDH;

    /**
     * Retries until getPublicValue yields a value, then converts all three to bytes; the prime and
     * generator are read back from the DiffieHellman object rather than taken from the constants.
     */
    public BFSecurityKey() {
        BigInteger p = new BigInteger(DH_P, 16);
        BigInteger g = new BigInteger(DH_G);
        while (true) {
            blufiDH = new DiffieHellman(p, g, 1024);
            BigInteger dhPBi = blufiDH.getPrime();
            BigInteger dhGBi = blufiDH.getGenerator();
            String dhP = dhPBi.toString(16);//十六进制
            String dhG = dhGBi.toString(16);//十六进制
            String dhK = getPublicValue(blufiDH);
            if (dhK == null) {
                continue;
            }
            pBytes = ByteUtils.hexStringToBytes(dhP);
            gBytes = ByteUtils.hexStringToBytes(dhG);
            kBytes = ByteUtils.hexStringToBytes(dhK);
            break;
        }
    }

    /**
     * Left-pads the hex of Y with zeros to at least 256 characters, so a Y whose top bytes are
     * zero still gives a fixed-width value: a 250-character hex gets six zeros. Returns null when
     * no public key exists.
     */
    private String getPublicValue(DiffieHellman blufiDH) {
        DHPublicKey pubKey = blufiDH.getPublicKey();
        if (pubKey != null) {
            BigInteger y = pubKey.getY();
            String dhK = y.toString(16);
            StringBuilder stringBuilder = new StringBuilder(dhK);
            while (stringBuilder.length() < 256) {
                stringBuilder.insert(0, "0");
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Layout: marker 1, then for prime, generator and public value in turn a two-byte big-endian
     * length and the bytes, so a length of 128 is written 0x00 0x80. Needs all three arrays filled
     * by the constructor.
     */
    public byte[] formatKeyBytes() {
        ByteArrayOutputStream ret = new ByteArrayOutputStream();
        ret.write(NEG_SECURITY_SET_ALL_DATA);
        int len = pBytes.length;
        ret.write(len >> 8 & 0xff);
        ret.write(len & 0xff);
        ret.write(pBytes, 0, len);
        len = gBytes.length;
        ret.write(len >> 8 & 0xff);
        ret.write(len & 0xff);
        ret.write(gBytes, 0, len);
        len = kBytes.length;
        ret.write(len >> 8 & 0xff);
        ret.write(len & 0xff);
        ret.write(kBytes, 0, len);

        return ret.toByteArray();
    }

    /**
     * Counts only the value bytes, without the marker or length fields; formatNegSecurity adds 6
     * for the three length fields.
     */
    public int getSize() {
        int size = 0;
        size += pBytes.length;
        size += gBytes.length;
        size += kBytes.length;
        return size;
    }

    public DiffieHellman getBlufiDH() {
        return blufiDH;
    }

    public void setBlufiDH(DiffieHellman blufiDH) {
        this.blufiDH = blufiDH;
    }

    @Override
    public String toString() {
        return "BFSecurityKey{" +
                ", pBytes=" + Arrays.toString(pBytes) +
                ", gBytes=" + Arrays.toString(gBytes) +
                ", kBytes=" + Arrays.toString(kBytes) +
                '}';
    }
}
