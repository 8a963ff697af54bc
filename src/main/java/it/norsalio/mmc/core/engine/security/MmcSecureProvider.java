/*
 * Holds one RSA key pair in the Android Keystore under a single alias and uses it to turn strings
 * into Base64 ciphertext and back. The calls must come in order: init() creates the singleton,
 * then loadKeyPair() reuses the stored entry or generates a new one, and only then do encrypt()
 * and decrypt() work. Skipping a step makes the later call throw IllegalStateException. Checked
 * crypto and keystore exceptions are logged and turned into a false or null result instead of
 * being thrown.
 */
package it.norsalio.mmc.core.engine.security;

import android.annotation.SuppressLint;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

@SuppressWarnings("unused")
public class MmcSecureProvider {
    /**
     * Alias used both to look the entry up and to generate it, and also embedded in the
     * certificate subject.
     */
    private final static String MASTER_KEY = "MASTER_KEY";
    private final static String ANDROID_KEY_STORE = "AndroidKeyStore";
    private final static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private final static String ALGORITHM = "RSA";
    /**
     * Null until loadKeyPair() succeeds; encrypt() and decrypt() read it through the static
     * singleton.
     */
    private KeyPair keyPair;
    private static MmcSecureProvider provider;

    private MmcSecureProvider() {}

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls change
     * nothing.
     */
    public static synchronized void init() {
        if (provider == null) provider = new MmcSecureProvider();
    }

    /**
     * Generates a new pair inside the Android Keystore under MASTER_KEY and stores it on the
     * singleton. It returns false and leaves keyPair as it was when the provider or parameters are
     * rejected.
     */
    @SuppressLint("NewApi")
    private boolean initKeyPair() {
        Timber.d("initKeyPair called");
        if (provider == null) throw new IllegalStateException("Provider not initialized");

        try {
            KeyPairGenerator keyPairGeneratorInstance = KeyPairGenerator.getInstance(ALGORITHM, ANDROID_KEY_STORE);
            Calendar end = Calendar.getInstance();
            // The validity end date is 25 years from now, used for the self-signed certificate the
            // keystore attaches to the pair.
            end.add(Calendar.YEAR, 25);

            // The key is limited to encrypt/decrypt with ECB and PKCS#1 padding, matching
            // TRANSFORMATION; the keystore would refuse the key for a cipher using other paddings.
            KeyGenParameterSpec params = new KeyGenParameterSpec.Builder(MASTER_KEY, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                                                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                                                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                                                                .setCertificateSubject(new X500Principal("CN=" + MASTER_KEY + " CA Certificate"))
                                                                .setCertificateNotBefore(Calendar.getInstance().getTime())
                                                                .setCertificateNotAfter(end.getTime())
                                                                .setCertificateSerialNumber(BigInteger.ONE)
                                                                .build();
            keyPairGeneratorInstance.initialize(params);
            provider.keyPair = keyPairGeneratorInstance.generateKeyPair();
            return true;

        } catch (NoSuchProviderException | InvalidAlgorithmParameterException | NoSuchAlgorithmException e) {
            Timber.e(e, "Key pair initialization failed");
            return false;
        }
    }

    /**
     * Encrypts with the public key after UTF-8 encoding. PKCS#1 v1.5 padding limits input to the
     * key size in bytes minus 11, for example 245 bytes with a 2048-bit key. Longer input raises
     * IllegalBlockSizeException and returns null. The padding is random, so the same text gives
     * different output each call.
     */
    public static String encrypt(String toEncrypt) {
        Timber.d("encrypt called");
        if (provider == null) throw new IllegalStateException("Provider not initialized");
        if (provider.keyPair == null) throw new IllegalStateException("Key pair not loaded");

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, provider.keyPair.getPublic());
            byte[] encryptedBytes = cipher.doFinal(toEncrypt.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the text on one line with no line breaks; decrypt() must decode with
            // the same flag.
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            Timber.e(e, "Encryption failed");
            return null;
        }
    }

    /**
     * Reverses encrypt() with the private key. Ciphertext made with another key pair fails the
     * padding check and returns null. Malformed Base64 throws IllegalArgumentException from
     * Base64.decode, which this catch does not cover.
     */
    public static String decrypt(String toDecrypt) {
        Timber.d("decrypt called");
        if (provider == null) throw new IllegalStateException("Provider not initialized");
        if (provider.keyPair == null) throw new IllegalStateException("Key pair not loaded");

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, provider.keyPair.getPrivate());
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(toDecrypt, Base64.NO_WRAP));
            return new String(decryptedBytes, StandardCharsets.UTF_8);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            Timber.e(e, "Decryption failed");
            return null;
        }
    }

    /**
     * Returns true once keyPair is set, either from the existing keystore entry or from a freshly
     * generated pair.
     */
    public static boolean loadKeyPair() {
        Timber.d("loadKeyPair called");
        if (provider == null) throw new IllegalStateException("Provider not initialized");

        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The AndroidKeyStore must be loaded before it can be queried; it takes no input
            // stream, hence null.
            keyStore.load(null);

            if (keyStore.containsAlias(MASTER_KEY)) {
                // Assumes the alias holds a private key entry; an entry of another type would
                // throw ClassCastException here.
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(MASTER_KEY, null);
                if (privateKeyEntry != null) {
                    // The entry exposes only the private key and certificate, so the public key is
                    // taken from the certificate.
                    provider.keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());
                    return true;
                }
            }

            // Reached when the alias is absent or has no entry. A newly generated pair cannot
            // decrypt strings produced with an earlier one.
            return provider.initKeyPair();

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableEntryException e) {
            Timber.e(e, "Key pair loading failed");
            return false;
        }
    }
}
