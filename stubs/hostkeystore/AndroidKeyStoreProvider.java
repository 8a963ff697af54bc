// Stand-in for the Android keystore (the "AndroidKeyStore" JCA provider), which the JVM and
// Robolectric lack: RSA key pairs made with a KeyGenParameterSpec are kept under their alias, in
// memory and, when a directory is given, in files there so they outlive a restart of the app.
package hostkeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PublicKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private final Map<String, KeyPair> pairs = new ConcurrentHashMap<>();
    private final File dir;

    /**
     * Replaces any provider of the same name; a null dir keeps the keys in memory only.
     */
    public static void install(File dir) {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider(dir));
    }

    private AndroidKeyStoreProvider(File dir) {
        super(NAME, "1.0", "Android keystore stand-in");
        this.dir = dir;
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object param) {
                return new Generator();
            }
        });
    }

    private File file(String alias) {
        return new File(dir, alias + ".key");
    }

    private void save(String alias, KeyPair pair) throws IOException {
        pairs.put(alias, pair);
        if (dir == null) return;
        dir.mkdirs();
        // Both keys are written out as their encoded bytes, and the private key's getEncoded
        // returns its material; the real Android keystore does not let private key material leave
        // it.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(alias)))) {
            out.writeUTF(pair.getPublic().getAlgorithm());
            for (Key key : new Key[]{pair.getPublic(), pair.getPrivate()}) {
                out.writeInt(key.getEncoded().length);
                out.write(key.getEncoded());
            }
        }
    }

    private KeyPair pair(String alias) {
        KeyPair pair = pairs.get(alias);
        if (pair != null || dir == null || !file(alias).isFile()) return pair;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file(alias)))) {
            KeyFactory factory = KeyFactory.getInstance(in.readUTF());
            byte[] pub = new byte[in.readInt()];
            in.readFully(pub);
            byte[] priv = new byte[in.readInt()];
            in.readFully(priv);
            pair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(pub)),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(priv)));
            pairs.put(alias, pair);
            return pair;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Unreadable key " + alias, e);
        }
    }

    /** Holds only the public key; it is not signed, so it cannot be verified. */
    private static final class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override public byte[] getEncoded() { return key.getEncoded(); }
        @Override public void verify(PublicKey key) { throw new UnsupportedOperationException("Unsigned certificate"); }
        @Override public void verify(PublicKey key, String sigProvider) { verify(key); }
        @Override public String toString() { return "KeyCertificate{" + key.getAlgorithm() + "}"; }
        @Override public PublicKey getPublicKey() { return key; }
    }

    private final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = pair(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            KeyPair pair = pair(alias);
            return pair == null ? null : new Certificate[]{new KeyCertificate(pair.getPublic())};
        }

        @Override public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            KeyPair pair = pair(alias);
            return pair == null ? null
                    : new KeyStore.PrivateKeyEntry(pair.getPrivate(), engineGetCertificateChain(alias));
        }

        @Override public boolean engineContainsAlias(String alias) { return pair(alias) != null; }
        @Override public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        /**
         * Aliases and size count only keys already in memory, so after a restart a key still only
         * on disk is left out until it is read by alias; the real keystore lists every stored key.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(pairs.keySet()); }
        @Override public int engineSize() { return pairs.size(); }

        @Override public void engineDeleteEntry(String alias) {
            pairs.remove(alias);
            if (dir != null) file(alias).delete();
        }

        @Override public void engineLoad(InputStream stream, char[] password) { }

        /**
         * The real keystore returns the entry's creation date; this stub throws.
         */
        @Override public Date engineGetCreationDate(String alias) { throw new UnsupportedOperationException(); }
        /**
         * The real keystore accepts imported entries; this stub throws on every set or store call.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    private final class Generator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            this.keySize = keySize;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias and key size are taken from the spec; purposes, digests, paddings and
            // authentication rules are ignored, whereas Android restricts the key's use to them.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            if (spec.getKeySize() > 0) keySize = spec.getKeySize();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(keySize);
                KeyPair pair = generator.generateKeyPair();
                if (alias != null) save(alias, pair);
                return pair;
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
