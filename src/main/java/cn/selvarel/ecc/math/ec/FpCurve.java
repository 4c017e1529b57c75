/*
 * A prime-field curve built from q, a and b. No order or cofactor is passed to BouncyCastle, and q
 * is kept for getQ.
 */
package cn.selvarel.ecc.math.ec;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECCurve;

/**
 * The curve y^2 = x^3 + ax + b over the prime field of q.
 */
public class FpCurve extends EcCurve {
    private final BigInteger q;

    public FpCurve(BigInteger q, BigInteger a, BigInteger b) {
        super(new ECCurve.Fp(q, a, b, null, null));
        this.q = q;
    }

    /** The field's prime. */
    public BigInteger getQ() {
        return q;
    }
}
