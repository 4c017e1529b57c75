/*
 * Wraps a BouncyCastle curve so that callers get EcPoint values. The curve field and the
 * constructor are package-private, so subclasses in this package, such as FpCurve, supply the
 * curve.
 */
package cn.selvarel.ecc.math.ec;

import org.bouncycastle.math.ec.ECCurve;

/**
 * An elliptic curve, over BouncyCastle's arithmetic.
 */
public abstract class EcCurve {
    final ECCurve curve;

    EcCurve(ECCurve curve) {
        this.curve = curve;
    }

    /** The point (x, y), in affine coordinates. */
    public EcPoint createPoint(java.math.BigInteger x, java.math.BigInteger y, boolean withCompression) {
        return new EcPoint(curve.createPoint(x, y));
    }

    /** The point in its standard encoding (04 || x || y, or compressed). */
    public EcPoint decodePoint(byte[] encoded) {
        // EcPoint normalizes the decoded point, so its affine coordinates can be read at once.
        return new EcPoint(curve.decodePoint(encoded));
    }
}
