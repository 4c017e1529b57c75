/*
 * Checks that the key is 64 bytes (x then y) and that ID and data are present, throwing
 * CryptoException otherwise, then hashes with one Sm3Digest.
 */
package cn.sm.crypto;

import cn.selvarel.ecc.signer.CryptoException;

/**
 * Computes SM3(Z || data), where Z binds the signer ID and public key.
 */
public final class Sm2PublicKeyHasher {
    public static byte[] hashPublicKey(byte[] pubkey, byte[] id, byte[] rawData) throws CryptoException {
        if (pubkey == null) {
            throw new CryptoException("公钥参数[null]");
        } else if (pubkey.length != 64) {
            throw new CryptoException("公钥长度[ " + pubkey.length + " ]");
        } else if (id == null) {
            throw new CryptoException("ID参数[null]");
        } else if (rawData == null) {
            throw new CryptoException("数据参数[null]");
        } else {
            byte[] pubkeyX = new byte[32];
            byte[] pubkeyY = new byte[32];
            System.arraycopy(pubkey, 0, pubkeyX, 0, 32);
            System.arraycopy(pubkey, 32, pubkeyY, 0, 32);
            Sm3Digest digest = new Sm3Digest();
            // updateZ resets the digest before feeding Z, so it has to run before the data is
            // added.
            digest.updateZ(pubkeyX, pubkeyY, id);
            digest.update(rawData, 0, rawData.length);
            byte[] ret = new byte[32];
            digest.doFinal(ret, 0);
            return ret;
        }
    }
}
