/*
 * Wraps a BouncyCastle point without changing it: every operation returns a new EcPoint, and each
 * one is normalized when it is created.
 */
package cn.selvarel.ecc.math.ec;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

/**
 * A point of an EcCurve.
 */
public class EcPoint {
    private final ECPoint point;

    EcPoint(ECPoint point) {
        // getAffineXCoord and getAffineYCoord throw on a point that is not in normal form, so
        // normalizing here keeps getX and getY valid for every EcPoint.
        this.point = point.normalize();
    }

    public EcPoint multiply(BigInteger k) {
        return new EcPoint(point.multiply(k));
    }

    public EcPoint add(EcPoint other) {
        return new EcPoint(point.add(other.point));
    }

    public EcPoint subtract(EcPoint other) {
        return new EcPoint(point.subtract(other.point));
    }

    /** The affine x coordinate. */
    public ECFieldElement getX() {
        return point.getAffineXCoord();
    }

    /** The affine y coordinate. */
    public ECFieldElement getY() {
        return point.getAffineYCoord();
    }
}
