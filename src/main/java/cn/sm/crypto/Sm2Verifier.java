/*
 * Checks SM2 signatures on one fixed curve. verify rejects wrongly sized arguments with
 * RuntimeException, decodes key, digest, r and s as unsigned big-endian integers, and returns
 * false for off-curve keys, for r or s outside 1..n-1 and for t = (r + s) mod n equal to zero.
 * Otherwise it computes s·G + t·Q and accepts when (e + x) mod n equals r. The curve and generator
 * point are built once in the static initializer and shared by every call.
 */
package cn.sm.crypto;

import cn.selvarel.ecc.math.ec.EcCurve;
import cn.selvarel.ecc.math.ec.EcPoint;
import cn.selvarel.ecc.math.ec.FpCurve;

import java.math.BigInteger;

public final class Sm2Verifier {
    /**
     * Verifies an SM2 signature (r || s, 64 bytes) over a 32-byte digest
     * against an uncompressed public key (x || y, 64 bytes).
     */
    public final boolean verify(byte[] pubkey, byte[] digest, byte[] signature) {
        if (pubkey == null) {
            throw new RuntimeException("Public key is null");
        } else if (pubkey.length != 64) {
            // Sizes are reported in bits: a 65-byte key reads 520bits.
            throw new RuntimeException("Public Key length: " + (pubkey.length << 3) + "bits");
        } else if (digest == null) {
            throw new RuntimeException("Hash is null");
        } else if (digest.length != 32) {
            throw new RuntimeException("Invalid Hash length: " + (digest.length << 3) + "bits");
        } else if (signature == null) {
            throw new RuntimeException("Signature is null");
        } else if (signature.length != 64) {
            throw new RuntimeException("Invalid Signature length: " + (signature.length << 3) + "bits");
        } else {
            // Sign argument 1 keeps a digest whose top bit is set positive.
            BigInteger e = new BigInteger(1, digest);
            byte[] rBytes = new byte[32];
            byte[] sBytes = new byte[32];
            System.arraycopy(signature, 0, rBytes, 0, 32);
            System.arraycopy(signature, 32, sBytes, 0, 32);
            BigInteger r = new BigInteger(1, rBytes);
            BigInteger s = new BigInteger(1, sBytes);
            byte[] pxBytes = new byte[32];
            byte[] pyBytes = new byte[32];
            System.arraycopy(pubkey, 0, pxBytes, 0, 32);
            System.arraycopy(pubkey, 32, pyBytes, 0, 32);
            BigInteger pubX = new BigInteger(1, pxBytes);
            BigInteger pubY = new BigInteger(1, pyBytes);
            // Keeps points that are not on the curve out of the point multiplication below.
            if (!isOnCurve(pubX, pubY)) {
                return false;
            }
            // Both halves must lie in 1..n-1, where n is curveOrder.
            if (r.compareTo(ONE) >= 0 && r.compareTo(curveOrder) < 0 && s.compareTo(ONE) >= 0 && s.compareTo(curveOrder) < 0) {
                BigInteger t = r.add(s).mod(curveOrder);
                // A zero t would drop the public key from the sum, which happens when s = n - r,
                // so that case is rejected.
                if (t.equals(ZERO)) {
                    return false;
                } else {
                    EcPoint q = curve.createPoint(pubX, pubY, false);
                    // Adds s·G and t·Q, takes the resulting x coordinate as an integer, and
                    // compares (e + x) mod n with r.
                    return (e.add(generator.multiply(s).add(q.multiply(t)).getX().toBigInteger())).mod(curveOrder).equals(r);
                }
            } else {
                return false;
            }
        }
    }

    private static boolean isOnCurve(BigInteger x, BigInteger y) {
        // Coordinates must already be below p; the equation alone would also accept x + p.
        if (x.compareTo(fieldPrime) >= 0 || y.compareTo(fieldPrime) >= 0) {
            return false;
        }
        BigInteger lhs = y.multiply(y).mod(fieldPrime);
        // Evaluates x^3 + ax + b as (x^2 + a)·x + b.
        BigInteger rhs = x.multiply(x).add(curveA).multiply(x).add(curveB).mod(fieldPrime);
        return lhs.equals(rhs);
    }

    public static final BigInteger fieldPrime = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    public static final BigInteger curveA = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    public static final BigInteger curveB = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    public static final BigInteger curveOrder = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    public static final BigInteger baseX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    public static final BigInteger baseY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    public static final BigInteger ZERO;
    public static final BigInteger ONE;
    private static EcCurve curve;
    private static EcPoint generator;

    static {
        // Java runs static initializers in textual order, so the parameter fields above are set
        // before this block; placing it before them would give FpCurve null values.
        ZERO = BigInteger.valueOf(0L);
        ONE = BigInteger.valueOf(1L);
        generator = null;
        curve = null;
        curve = new FpCurve(fieldPrime, curveA, curveB);
        generator = curve.createPoint(baseX, baseY, false);
    }
}
