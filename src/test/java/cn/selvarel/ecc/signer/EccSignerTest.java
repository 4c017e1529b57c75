/*
 * Runs one two-party signing round and checks it with a plain SM2 verifier. The test rebuilds the
 * joint public key from the centre's point, has the centre half-sign with a fresh k11, and has the
 * phone finish s with its own share. The resulting r||s must verify, and must then fail once the
 * hash changes by one bit.
 */
package cn.selvarel.ecc.signer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.selvarel.ecc.math.ec.EcPoint;
import cn.selvarel.ecc.math.ec.FpCurve;
import cn.sm.crypto.Sm2Verifier;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import org.junit.Test;

/** A co-signature of the phone's key share and the key centre's verifies as one SM2 signature. */
public class EccSignerTest {

    private static byte[] part(byte[] b, int from, int to) {
        return Arrays.copyOfRange(b, from, to);
    }

    @Test
    public void aCoSignatureVerifiesAndATamperedOneIsRefused() throws Exception {
        // The phone's share d1 (public d1^-1 G); the centre's share d2 gives (d1 d2)^-1 G; the key is that minus G.
        byte[] phone = EccSigner.generateKeyPair();
        // Only the phone's 64-byte public part, which follows its 32-byte share, goes to
        // recoverKeyPair.
        byte[] centre = EccSigner.recoverKeyPair(part(phone, 32, 96));
        FpCurve curve = new FpCurve(EccSigner.CURVE_P, EccSigner.CURVE_A, EccSigner.CURVE_B);
        EcPoint joint = curve.createPoint(new BigInteger(1, part(centre, 32, 64)), new BigInteger(1, part(centre, 64, 96)), false)
                .subtract(curve.createPoint(EccSigner.BASE_X, EccSigner.BASE_Y, false));
        byte[] publicKey = new byte[64];
        byte[] x = joint.getX().getEncoded(), y = joint.getY().getEncoded();
        // Each coordinate is right-aligned into 32 bytes, so a shorter encoding is padded with
        // zeros on the left.
        System.arraycopy(x, 0, publicKey, 32 - x.length, x.length);
        System.arraycopy(y, 0, publicKey, 64 - y.length, y.length);

        byte[] hash = MessageDigest.getInstance("SHA-256").digest("合同正文".getBytes("UTF-8"));
        byte[] k11 = EccSigner.newRandomScalar();
        // The centre signs with its share, bytes 0 to 32, and the public point of the new random
        // k11.
        byte[] centreSig = EccSigner.signHash(EccSigner.computePublicPoint(k11), hash, part(centre, 0, 32), null, null);
        byte[] r = part(centreSig, 0, 32);
        // The phone completes s from the centre's two further 32-byte values, r, its own share and
        // the same k11 used above.
        byte[] s = EccSigner.computeS(part(centreSig, 32, 64), part(centreSig, 64, 96), r, part(phone, 0, 32), k11);
        byte[] signature = new byte[64];
        System.arraycopy(r, 0, signature, 0, 32);
        System.arraycopy(s, 0, signature, 32, 32);

        Sm2Verifier verifier = new Sm2Verifier();
        assertTrue(verifier.verify(publicKey, hash, signature));
        // Flipping the low bit of the first hash byte must make the same signature fail.
        hash[0] ^= 1;
        assertFalse(verifier.verify(publicKey, hash, signature));
    }
}
