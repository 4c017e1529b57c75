/*
 * Produces the phone's random values for the two-party SM2 key and signature and hands the maths
 * to EccSigner. It keeps no state, so one shared instance serves all callers. A signature needs
 * its calls in order: generateSignInit for k1, then deriveTempKey to send Q1, then computeSignKey
 * with that same k1 once the server answers.
 */
package cn.selvarel.core;

import cn.selvarel.ecc.signer.EccSigner;

import java.util.Arrays;

/**
 * The phone's side of the two-party SM2 key and co-signature (EccSigner's maths). The private key
 * d = (d1*d2)^-1 - 1 is never whole: the phone keeps d1, the key server d2. To sign, the phone
 * sends Q1 = k1*G; the server answers r and s21 = d2*k2, s22 = d2*(k3 + r) for R = k2*Q1 + k3*G;
 * the phone completes s = d1*k1*s21 + d1*s22 - r.
 */
public class CryptoService {
    private static final CryptoService INSTANCE = new CryptoService();

    public static CryptoService getInstance() {
        return INSTANCE;
    }

    /** A new key's two shares, d1 then d2 (32 bytes each). */
    public byte[] generateKeyData() {
        byte[] keyData = new byte[64];
        // Bytes 0–31 hold d1 and bytes 32–63 hold d2, so subBytes(keyData, 0, 32) and
        // subBytes(keyData, 32, 64) split them; each scalar must be at least 32 bytes long.
        System.arraycopy(EccSigner.newRandomScalar(), 0, keyData, 0, 32);
        System.arraycopy(EccSigner.newRandomScalar(), 0, keyData, 32, 32);
        return keyData;
    }

    public byte[] subBytes(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    /** A signing nonce k1. */
    public byte[] generateSignInit() {
        return EccSigner.newRandomScalar();
    }

    /** Q1 = k1*G, the nonce's point the server signs with. */
    public byte[] deriveTempKey(byte[] signInit) {
        return EccSigner.computePublicPoint(signInit);
    }

    /** The phone's s of the co-signature, from the server's s21, s22 and r, its d1 and the nonce k1. */
    public byte[] computeSignKey(byte[] s21, byte[] s22, byte[] r, byte[] d1, byte[] signInit) {
        // Substituting s21 and s22 gives s = d1*d2*(k1*k2 + k3 + r) - r, which is SM2's
        // (1+d)^-1*(k - r*d) with k = k1*k2 + k3.
        return EccSigner.computeS(s21, s22, r, d1, signInit);
    }
}
