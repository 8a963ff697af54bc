// Stand-in for the scale SDK's Diffie-Hellman key exchange, which no registry serves: the JDK's DH key pair and key
// agreement over the given prime and generator.
package com.calrovia.plugin.ble.device.proto.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

public class DiffieHellman {
    private final BigInteger prime;
    private final BigInteger generator;
    private KeyPair keyPair;
    private byte[] sharedSecret;

    public DiffieHellman(BigInteger prime, BigInteger generator, int length) {
        this.prime = prime;
        this.generator = generator;
        try {
            KeyPairGenerator generatorDh = KeyPairGenerator.getInstance("DH");
            generatorDh.initialize(new DHParameterSpec(prime, generator, length));
            keyPair = generatorDh.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BigInteger getPrime() {
        return prime;
    }

    public BigInteger getGenerator() {
        return generator;
    }

    public DHPublicKey getPublicKey() {
        return keyPair == null ? null : (DHPublicKey) keyPair.getPublic();
    }

    /** Agrees on the shared secret with the peer's public value (big-endian bytes). */
    public void computeSecret(byte[] peerPublicValue) {
        try {
            KeyFactory factory = KeyFactory.getInstance("DH");
            DHPublicKeySpec spec = new DHPublicKeySpec(new BigInteger(1, peerPublicValue), prime, generator);
            KeyAgreement agreement = KeyAgreement.getInstance("DH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(factory.generatePublic(spec), true);
            sharedSecret = agreement.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getSharedSecret() {
        return sharedSecret;
    }
}
