/*
 * Checks Sm3Digest against fixed expected digests. It also checks that Sm2PublicKeyHasher builds
 * the SM2 Z value and the message hash the same way as a hand-built concatenation, and that a
 * public key of the wrong length is refused with a specific message.
 */
package cn.sm.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.selvarel.ecc.signer.CryptoException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Sm3DigestTest {
    private static byte[] sm3(byte[] data) {
        // A one-shot digest: one update with the whole input, then doFinal writes 32 bytes into
        // out from offset 0.
        Sm3Digest d = new Sm3Digest();
        d.update(data, 0, data.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    private static byte[] hex(String s) {
        // The leading "01" stops BigInteger from dropping leading zero bytes, and the last
        // s.length()/2 bytes are copied. E.g. "00ab" gives the bytes 0x01 0x00 0xab, then {0x00,
        // 0xab}.
        byte[] b = new BigInteger("01" + s, 16).toByteArray();
        byte[] r = new byte[s.length() / 2];
        System.arraycopy(b, b.length - r.length, r, 0, r.length);
        return r;
    }

    /** The two sample messages of the SM3 standard (GB/T 32905), one short and one of a full block. */
    @Test
    public void digestsTheStandardSamples() {
        assertArrayEquals(hex("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"),
                sm3("abc".getBytes(StandardCharsets.US_ASCII)));
        StringBuilder block = new StringBuilder();
        // Sixteen times "abcd" is 64 bytes, exactly one 512-bit block before padding.
        for (int i = 0; i < 16; i++) block.append("abcd");
        assertArrayEquals(hex("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732"),
                sm3(block.toString().getBytes(StandardCharsets.US_ASCII)));
    }

    /** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) over the SM2 curve, then SM3(Z || M). */
    @Test
    public void hashesZOfThePublicKeyThenTheMessage() throws Exception {
        byte[] id = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
        // The test public key, x then y, 32 bytes each: the 64 bytes that hashPublicKey requires.
        byte[] pub = hex("09f9df311e5421a150dd7d161e4bc5c672179fad1833fc076bb08ff356f35020"
                + "ccea490ce26775a52dc6ea718cc1aa600aed05fbf35e084a6632f6072da9ad13");
        byte[] msg = "message digest".getBytes(StandardCharsets.US_ASCII);
        // ENTL 0x0080 is the ID length in bits: 16 bytes times 8 is 128.
        byte[] zInput = concat(new byte[] {0x00, (byte) 0x80}, id,
                hex("fffffffeffffffffffffffffffffffffffffffff00000000fffffffffffffffc"),
                hex("28e9fa9e9d9f5e344d5a9e4bcf6509a7f39789f515ab8f92ddbcbd414d940e93"),
                hex("32c4ae2c1f1981195f9904466a39c9948fe30bbff2660be1715a4589334c74c7"),
                hex("bc3736a2f4f6779c59bdcee36b692153d0a9877cc62a474002df32e52139f0a0"), pub);
        // The expected value is built from plain SM3 calls: first the digest of the Z input, then
        // the digest of Z followed by the message.
        byte[] expected = sm3(concat(sm3(zInput), msg));
        assertArrayEquals(expected, Sm2PublicKeyHasher.hashPublicKey(pub, id, msg));
        // Z is recomputed on each call: a second call gives the same digest.
        assertArrayEquals(expected, Sm2PublicKeyHasher.hashPublicKey(pub, id, msg));
        try {
            // 63 bytes, one short of x||y, must raise CryptoException with the refused length in
            // its message.
            Sm2PublicKeyHasher.hashPublicKey(new byte[63], id, msg);
            fail("a short key is refused");
        } catch (CryptoException e) {
            assertEquals("公钥长度[ 63 ]", e.getMessage());
        }
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        // The first pass sizes the output; the second copies each part at the running offset o.
        for (byte[] p : parts) n += p.length;
        byte[] r = new byte[n];
        int o = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, r, o, p.length);
            o += p.length;
        }
        return r;
    }
}
