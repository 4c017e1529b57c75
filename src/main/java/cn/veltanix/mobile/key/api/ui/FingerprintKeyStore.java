/*
 * Runs the key dialog's PIN and fingerprint operations on top of KeyServiceClient's file key
 * stores. Each key exists twice: the PIN-locked store under keyId, and a copy under keyId plus
 * .finger. The copy is locked with a random secret kept in SharedStorage, which lets
 * getCryptoObject open it without the PIN for the fingerprint prompt. setListener must be called
 * before any operation, because results and failures are reported only through it.
 */
package cn.veltanix.mobile.key.api.ui;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import cn.veltanix.mobile.key.api.callback.KeyResultListener;
import cn.veltanix.mobile.key.utils.HashUtils;
import cn.veltanix.mobile.key.utils.SharedStorage;

import java.io.File;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * The key dialog's keys, an RSA pair per key id. Robolectric has no AndroidKeyStore, so each is kept
 * as KeyServiceClient keeps its own, in a PKCS#12 store in the app's private files locked with the
 * PIN, and in a second store that a fingerprint opens (locked with a secret of this installation).
 * PIN operations report to the listener: 0, 135004 for a wrong PIN, 135002 when the store fails.
 */
public class FingerprintKeyStore {
    private static final int WRONG_PIN = 135004;
    private static final int STORE_FAILED = 135002;
    private static final String FINGERPRINT_STORE = ".finger";
    private static final String FINGERPRINT_SECRET = "SEC_UI_FINGERSECRET";
    /**
     * Created with no config and no callback; only its file methods are used here, never its
     * keypad.
     */
    private final KeyServiceClient keys;
    private final SharedStorage storage;
    private KeyResultListener listener;

    public FingerprintKeyStore(Context context) {
        keys = new KeyServiceClient(context, null);
        storage = SharedStorage.getInstance(context);
    }

    public void setListener(KeyResultListener listener) {
        this.listener = listener;
    }

    public boolean hasKey(String keyId) {
        return keys.containsKey(keyId);
    }

    public byte[] getPublicKey(String keyId) {
        return keys.exportKey(keyId);
    }

    public byte[] encrypt(String keyId, byte[] content) {
        try {
            return keys.encrypt(keyId, content);
        } catch (Exception e) {
            return null;
        }
    }

    /** A new key locked with pin; a failure is reported as onAuthError. */
    public boolean generateKey(String keyId, char[] pin) {
        try {
            // generate creates the directory and writes the PIN store and the .pub file. It must
            // run first, because the later save needs that directory.
            KeyPair pair = keys.generate(keyId, pin);
            String secret = HashUtils.generateRandom(32);
            // The secret is stored before it locks the copy, because getCryptoObject reads it back
            // to open that copy. The copy's certificate is read back from the PIN store that was
            // just written.
            storage.put(FINGERPRINT_SECRET + keyId, secret);
            keys.save(keyId + FINGERPRINT_STORE, pair.getPrivate(), keys.load(keyId, pin).getCertificate(keyId), secret.toCharArray());
            return true;
        } catch (Exception e) {
            listener.onAuthError(STORE_FAILED, e.toString());
            return false;
        }
    }

    public boolean opens(String keyId, char[] pin) {
        try {
            // Both a wrong PIN (open gives null) and any exception read as false, so callers
            // cannot tell them apart.
            return keys.open(keyId, pin) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public void sign(String keyId, byte[] data, char[] pin) {
        try {
            PrivateKey key = keys.open(keyId, pin);
            // On a wrong PIN the code is 135004 and the data null. On success, the signature bytes
            // go in the listener's second argument.
            listener.onAuthResult(key == null ? WRONG_PIN : 0, key == null ? null : sign(key, data));
        } catch (Exception e) {
            listener.onAuthResult(STORE_FAILED, null);
        }
    }

    public void decrypt(String keyId, byte[] data, char[] pin) {
        try {
            PrivateKey key = keys.open(keyId, pin);
            listener.onDecryptResult(key == null ? WRONG_PIN : 0, key == null ? null : decrypter(key).doFinal(data));
        } catch (Exception e) {
            listener.onDecryptResult(STORE_FAILED, null);
        }
    }

    /** Locks the key with newPin once oldPin opens it. */
    public void modify(String keyId, char[] oldPin, char[] newPin) {
        try {
            PrivateKey key = keys.open(keyId, oldPin);
            if (key != null) {
                // Only the PIN store is rewritten. The .finger copy is locked with the secret
                // rather than the PIN, so fingerprint use keeps working after the change.
                keys.save(keyId, key, keys.load(keyId, oldPin).getCertificate(keyId), newPin);
            }
            // Reported in every case: 0 only when the old PIN opened the key and the new store was
            // saved.
            listener.onAuthResultWithData(key == null ? WRONG_PIN : 0, null, null);
        } catch (Exception e) {
            listener.onAuthResultWithData(STORE_FAILED, null, null);
        }
    }

    /** Deletes the key once pin opens it. */
    public void delete(String keyId, char[] pin) {
        // A wrong PIN or a missing key is reported as 135004, and nothing is deleted.
        if (!opens(keyId, pin)) {
            listener.onDeleteResult(WRONG_PIN, null);
            return;
        }
        keys.delete(keyId);
        // The .finger copy has no .pub file, so this call removes only its .p12 store.
        keys.delete(keyId + FINGERPRINT_STORE);
        listener.onDeleteResult(0, null);
    }

    /** The key, opened for the fingerprint prompt: a signature (purpose 0) or a decrypting cipher (1); null without the key. */
    public FingerprintManager.CryptoObject getCryptoObject(String keyId, int purpose) {
        try {
            String secret = storage.get(FINGERPRINT_SECRET + keyId);
            // A missing secret and a store that will not open both give null, as does any
            // exception below.
            PrivateKey key = secret == null ? null : keys.open(keyId + FINGERPRINT_STORE, secret.toCharArray());
            if (key == null) {
                return null;
            }
            // Any purpose other than 0 gets the decrypting cipher.
            if (purpose == 0) {
                // Uses the same algorithm as the private sign method below, so a
                // fingerprint-authorized signature is made the same way as a PIN one.
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initSign(key);
                return new FingerprintManager.CryptoObject(signature);
            }
            return new FingerprintManager.CryptoObject(decrypter(key));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    private static Cipher decrypter(PrivateKey key) throws Exception {
        // Uses PKCS#1 v1.5 padding, as KeyServiceClient.encrypt does, so data encrypted there with
        // the public key decrypts here.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher;
    }
}
