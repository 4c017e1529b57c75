/*
 * Static helpers for elliptic-curve key pair creation, scalar and point combination, and signature
 * computation over one fixed prime-field curve. The static block builds the curve and its base
 * point once, and every method reads them; no other state is kept between calls. Inputs and
 * outputs are raw big-endian byte arrays with 32 bytes per scalar or coordinate. Shorter values
 * are left-padded with zeros after toUnsignedBytes strips the sign byte. Incoming 64-byte points
 * pass through decodePoint, which rejects coordinates off the curve. Fresh scalars come from
 * randomScalar, always in 1..CURVE_N − 1, and scalar arithmetic is reduced modulo CURVE_N.
 */
package cn.selvarel.ecc.signer;

import cn.selvarel.ecc.math.ec.EcCurve;
import cn.selvarel.ecc.math.ec.EcPoint;
import cn.selvarel.ecc.math.ec.FpCurve;

import java.math.BigInteger;
import java.security.SecureRandom;

import static cn.selvarel.ecc.util.BigIntegerUtil.toUnsignedBytes;

public final class EccSigner { 
    /**
     * CURVE_P, CURVE_A and CURVE_B are passed to FpCurve, and isOnCurve uses them directly to test
     * y² = x³ + a·x + b mod CURVE_P.
     */
    public static final BigInteger CURVE_P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    public static final BigInteger CURVE_A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    public static final BigInteger CURVE_B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    /**
     * A valid scalar k must satisfy 1 ≤ k < CURVE_N; CURVE_N is also the modulus for modInverse
     * and all signature arithmetic.
     */
    public static final BigInteger CURVE_N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

    /**
     * Coordinates of the generator point built in the static block; every fixed-base
     * multiplication in this class uses that point.
     */
    public static final BigInteger BASE_X = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    public static final BigInteger BASE_Y = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public static final BigInteger ONE = BigInteger.valueOf(1);
    
    /**
     * Holds the field prime divided by n; set once in the static block.
     */
    public static BigInteger orderRatio = null; //椭圆曲线上定义了一个元素的阶的意思是最小的满足序 n 倍的运算结果为无穷元的n。 
    /**
     * Assigned only in the static block and then shared by all methods; nothing in this class
     * reassigns them afterwards.
     */
    private static EcPoint generator = null;
    private static EcCurve curve = null; 
     
    static {
        // The curve must exist before the next two lines, because the generator is created through
        // it and getQ is read from it.
        curve = new FpCurve(CURVE_P, CURVE_A, CURVE_B);//定义椭圆曲线下的素域 曲线方程参数
        generator = curve.createPoint(BASE_X, BASE_Y, false);//确定基点G
        orderRatio = ((FpCurve) curve).getQ().divide(CURVE_N);//大数除以另外一个大数
    }

    /**
     * 生成用户密钥对 dA||P
     * 
     * @return dA||P
     */
    public static byte[] generateKeyPair() {
        // Draws dA, then publishes P = dA⁻¹·G, so the returned scalar is the modular inverse of
        // the multiplier behind P, not the multiplier itself.
        BigInteger dA = randomScalar();
        EcPoint P = generator.multiply(dA.modInverse(CURVE_N));
        
        // Layout: bytes 0–31 hold dA, 32–63 hold P.x, 64–95 hold P.y.
        byte[] ret = new byte[96];
        byte[] bdA = toUnsignedBytes(dA);
        byte[] bx = toUnsignedBytes(P.getX().toBigInteger());
        byte[] by = toUnsignedBytes(P.getY().toBigInteger());
        // Each value is right-aligned in its slot. A 31-byte dA is copied to offset 32 − 31 = 1,
        // leaving ret[0] zero; since dA < CURVE_N, it never needs more than 32 bytes.
        System.arraycopy(bdA, 0, ret, 32 - bdA.length, bdA.length);
        System.arraycopy(bx, 0, ret, 64 - bx.length, bx.length); 
        System.arraycopy(by, 0, ret, 96 - by.length, by.length); 
        return ret; 
    }

    /**
     * Same 96-byte layout as generateKeyPair, but multiplies the caller's 64-byte point instead of
     * G by the inverse of a fresh random scalar. Null or wrong-length input throws CryptoException
     * before any randomness is drawn.
     */
    public static byte[] recoverKeyPair(byte[] pubKey) 
            throws CryptoException {
        if (pubKey == null) {
            throw new CryptoException("手机端公钥参数[null]");
        }

        if (pubKey.length != 64) {
            throw new CryptoException("手机端公钥长度[ " + pubKey.length
                    + " ]非法");
        }

        BigInteger dA = randomScalar();
        // decodePoint throws CryptoException through sneakyThrow if the coordinates are not on the
        // curve.
        EcPoint P = decodePoint(pubKey)
                .multiply(dA.modInverse(CURVE_N));
        
        byte[] ret = new byte[96];
        byte[] bdA = toUnsignedBytes(dA);
        byte[] bx = toUnsignedBytes(P.getX().toBigInteger());
        byte[] by = toUnsignedBytes(P.getY().toBigInteger());
        System.arraycopy(bdA, 0, ret, 32 - bdA.length, bdA.length);
        System.arraycopy(bx, 0, ret, 64 - bx.length, bx.length); 
        System.arraycopy(by, 0, ret, 96 - by.length, by.length); 
        return ret;
    }


    /**
     * Returns k12·P1 + k22·G as 64 bytes x||y, where P1 is the decoded pubKey and k12, k22 are
     * read as unsigned big-endian integers.
     */
    public static byte[] multiplyAndAdd(byte[] k12,
            byte[] k22, byte[] pubKey)
            throws CryptoException {
        if (pubKey == null) {
            throw new CryptoException("手机端签名初始化临时数据P1参数[null]");
        }

        if (pubKey.length != 64) {
            throw new CryptoException("手机端签名初始化临时数据P1长度[ " + pubKey.length
                    + " ]非法");
        }

        BigInteger k12_dash = new BigInteger(1, k12);
        BigInteger k22_dash = new BigInteger(1, k22);

        EcPoint Q = decodePoint(pubKey)
                .multiply(k12_dash).add(generator.multiply(k22_dash));
        
        byte[] ret = new byte[64];
        byte[] bx = toUnsignedBytes(Q.getX().toBigInteger());
        byte[] by = toUnsignedBytes(Q.getY().toBigInteger());
        System.arraycopy(bx, 0, ret, 32 - bx.length, bx.length); 
        System.arraycopy(by, 0, ret, 64 - by.length, by.length); 
        
        return ret; 
    }

    /**
     * Computes r and two partial values from the decoded point, the hash and the scalar dA_dash,
     * returning r||s21||s22 in 96 bytes. Every argument is length-checked first; k31 and k32 may
     * be supplied or left null.
     */
    public static byte[] signHash(byte[] pubKey, byte[] hash,
            byte[] dA_dash, byte[] k31, byte[] k32)
            throws CryptoException {  
        if (pubKey == null) { 
            throw new CryptoException("云Key中心签名初始化临时数据P2参数[null]");
        }

        if (pubKey.length != 64) {
            throw new CryptoException("云Key中心签名初始化临时数据P2长度[ " + pubKey.length
                    + " ]非法");
        }

        if (hash == null) { 
            throw new CryptoException("待签名哈希值参数[null]");
        }
 
        if (hash.length != 32) {
            throw new CryptoException("待签名哈希值长度[ " + hash.length + " ]非法");
        }

        if (dA_dash == null) {
            throw new CryptoException("CA端私钥参数[null]");
        }

        if (dA_dash.length != 32) {
            throw new CryptoException("CA端私钥长度[ " + dA_dash.length
                    + " ]非法");
        }

        if (k31 != null && k31.length != 32) {
            throw new CryptoException("CA端签名随机数k31长度[ " + k31.length
                    + " ]非法");
        }

        if (k32 != null && k32.length != 32) {
            throw new CryptoException("CA端签名随机数k32长度[ " + k32.length
                    + " ]非法");
        }

        BigInteger k31_dash = null;
        // A null k31 (and below, k32) is replaced by a fresh random scalar; a supplied one must
        // still fall in 1..CURVE_N − 1 or CryptoException is thrown.
        if (k31 == null) {
            k31_dash = randomScalar();
        } else {
            k31_dash = new BigInteger(1, k31);
        }
        if (k31_dash.equals(BigInteger.valueOf(0))
                || k31_dash.compareTo(CURVE_N) >= 0) {
            throw new CryptoException("CA端签名随机数k31参数非法");
        }

        BigInteger k32_dash = null;
        if (k32 == null) {
            k32_dash = randomScalar();
        } else {
            k32_dash = new BigInteger(1, k32);
        }
        if (k32_dash.equals(BigInteger.valueOf(0))
                || k32_dash.compareTo(CURVE_N) >= 0) {
            throw new CryptoException("CA端签名随机数k32参数非法");
        }

        // Q = k31·P2 + k32·G; only its x coordinate is used afterwards.
        EcPoint Q = decodePoint(pubKey)
                .multiply(k31_dash).add(generator.multiply(k32_dash));
        
        BigInteger e = new BigInteger(1, hash);
        // The hash is taken as an unsigned integer e and r = (Q.x + e) mod CURVE_N; for example,
        // if Q.x + e equals CURVE_N + 5, r is 5.
        BigInteger r = Q.getX().toBigInteger().add(e).mod(CURVE_N);
        BigInteger dA__dash = new BigInteger(1, dA_dash);
        // s21 = dA'·k31 and s22 = dA'·(k32 + r), both mod CURVE_N, so r has to be known before
        // s22.
        BigInteger s21 = dA__dash.multiply(k31_dash).mod(CURVE_N);
        BigInteger s22 = dA__dash.multiply(k32_dash.add(r)).mod(CURVE_N);

        byte[] ret = new byte[96];
        byte[] br = toUnsignedBytes(r);
        byte[] bs21 = toUnsignedBytes(s21);
        byte[] bs22 = toUnsignedBytes(s22);
        System.arraycopy(br, 0, ret, 32 - br.length, br.length); 
        System.arraycopy(bs21, 0, ret, 64 - bs21.length, bs21.length); 
        System.arraycopy(bs22, 0, ret, 96 - bs22.length, bs22.length); 
        return ret;
    }

    /**
     * Returns one fresh scalar from randomScalar as a zero-left-padded 32-byte array.
     */
    public static byte[] newRandomScalar() {
        BigInteger k1 = randomScalar();
        
        byte[] ret = new byte[32];
        byte[] bk1 = toUnsignedBytes(k1);
        System.arraycopy(bk1, 0, ret, 32 - bk1.length, bk1.length); 
        return ret; 
    }

    public static byte[] deriveUserKeys(byte[] cloudKey)
            throws CryptoException {
        if (cloudKey == null) { 
            throw new CryptoException("云Key中心公钥参数[null]");
        }

        if (cloudKey.length != 64) {
            throw new CryptoException("云Key中心公钥长度[ " + cloudKey.length
                    + " ]非法");
        }

        // Output is 160 bytes: k11, then R, then T, where R is the inverse of k11 times the
        // supplied point and T comes from R.subtract(generator).
        BigInteger k11 = randomScalar();
        // decodePoint still rejects a point off the curve with CryptoException after the null and
        // length checks above.
        EcPoint R = decodePoint(cloudKey)
                .multiply(k11.modInverse(CURVE_N));
        // T = R − G; combineUserKeys applies the same minus-one offset in scalar form before
        // multiplying by G.
        EcPoint T = R.subtract(generator);
        
        byte[] ret = new byte[160];
        byte[] bk =  toUnsignedBytes(k11);
        byte[] bRx = toUnsignedBytes(R.getX().toBigInteger());
        byte[] bRy = toUnsignedBytes(R.getY().toBigInteger());
        System.arraycopy(bk, 0, ret, 32 - bk.length, bk.length); 
        System.arraycopy(bRx, 0, ret, 64 - bRx.length, bRx.length); 
        System.arraycopy(bRy, 0, ret, 96 - bRy.length, bRy.length); 
        
        byte[] bTx = toUnsignedBytes(T.getX().toBigInteger());
        byte[] bTy = toUnsignedBytes(T.getY().toBigInteger());
        System.arraycopy(bTx, 0, ret, 128 - bTx.length, bTx.length); 
        System.arraycopy(bTy, 0, ret, 160 - bTy.length, bTy.length); 
        return ret; 
    }

    /**
     * Combines three 32-byte scalars into dA = (k11⁻¹·k12⁻¹·k13⁻¹ − 1) mod CURVE_N and returns
     * dA||P.x||P.y with P = dA·G, in the 96-byte layout of generateKeyPair.
     */
    public static byte[] combineUserKeys(byte[] k11,
            byte[] k12, byte[] k13) throws CryptoException {
        if (k11 == null) {
            throw new CryptoException("合成用户秘钥的dA1参数[null]");
        }

        if (k11.length != 32) {
            throw new CryptoException("合成用户秘钥的dA1长度[ " + k11.length
                    + " ]非法");
        }

        if (k12 == null) {
            throw new CryptoException("合成用户秘钥的dA2参数[null]");
        }

        if (k12.length != 32) {
            throw new CryptoException("合成用户秘钥的dA2长度[ " + k12.length
                    + " ]非法");
        }

        if (k13 == null) {
            throw new CryptoException("合成用户秘钥的dA3参数[null]");
        }

        if (k13.length != 32) {
            throw new CryptoException("合成用户秘钥的dA3长度[ " + k13.length
                    + " ]非法");
        }

        BigInteger dA1_dash = new BigInteger(1, k11);
        BigInteger dA2_dash = new BigInteger(1, k12);
        BigInteger dA3_dash = new BigInteger(1, k13);

        // modInverse throws ArithmeticException when a value shares a factor with CURVE_N, for
        // example zero. The final mod brings the unreduced product of inverses, minus 1, back into
        // 0..CURVE_N − 1.
        BigInteger dA = dA1_dash
                .modInverse(CURVE_N)
                .multiply(dA2_dash.modInverse(CURVE_N))
                .multiply(dA3_dash.modInverse(CURVE_N))
                .subtract(BigInteger.valueOf(1)).mod(CURVE_N);
        
        byte[] bdA = toUnsignedBytes(dA);
        EcPoint P = generator.multiply(dA);
        
        byte[] ret = new byte[96];
        byte[] bx = toUnsignedBytes(P.getX().toBigInteger());
        byte[] by = toUnsignedBytes(P.getY().toBigInteger());
        System.arraycopy(bdA, 0, ret, 32 - bdA.length, bdA.length); 
        System.arraycopy(bx, 0, ret, 64 - bx.length, bx.length); 
        System.arraycopy(by, 0, ret, 96 - by.length, by.length); 
        
        return ret; 
    }

    /**
     * Returns s1||s2 in 64 bytes from s21, s22, the scalar k21 (used as cA) and the scalars k22
     * and k23. Only k22 and k23 are range-checked; the others are checked only for null and
     * length.
     */
    public static byte[] completeSignature(byte[] s21,
            byte[] s22, byte[] k21 , byte[] k22, byte[] k23)
            throws CryptoException {
        if (s21 == null) {
            throw new CryptoException("CA签名结果s31参数[null]");
        }

        if (s21.length != 32) {
            throw new CryptoException("CA签名结果s31长度[ " + s21.length
                    + " ]非法");
        }

        if (s22 == null) {
            throw new CryptoException("CA签名结果s32参数[null]");
        }

        if (s22.length != 32) {
            throw new CryptoException("CA签名结果s31长度[ " + s22.length
                    + " ]非法");
        }

        if (k21 == null) {
            throw new CryptoException("云Key中心私钥参数[null]");
        }

        if (k21.length != 32) {
            throw new CryptoException("云Key中心私钥长度[ " + k21.length
                    + " ]非法");
        }

        if (k22 == null) {
            throw new CryptoException("云Key中心签名随机数k21参数[null]");
        }

        if (k22.length != 32) {
            throw new CryptoException("云Key中心签名随机数k21长度[ " + k22.length
                    + " ]非法");
        }

        if (k23 == null) {
            throw new CryptoException("云Key中心签名随机数k22参数[null]");
        }

        if (k23.length != 32) {
            throw new CryptoException("云Key中心签名随机数k22长度[ " + k23.length
                    + " ]非法");
        }

        // The names shift here: k21_dash holds the k22 argument and k22_dash holds the k23
        // argument, each required to be in 1..CURVE_N − 1.
        BigInteger k21_dash = new BigInteger(1, k22);
        if (k21_dash.equals(BigInteger.valueOf(0))
                || k21_dash.compareTo(CURVE_N) >= 0) {
            throw new CryptoException("云Key中心签名随机数k21参数非法");
        }

        BigInteger k22_dash = new BigInteger(1, k23);
        if (k22_dash.equals(BigInteger.valueOf(0))
                || k22_dash.compareTo(CURVE_N) >= 0) {
            throw new CryptoException("云Key中心签名随机数k22参数非法");
        }

        BigInteger cA = new BigInteger(1, k21);
        BigInteger s21_dash = new BigInteger(1, s21);
        BigInteger s22_dash = new BigInteger(1, s22);

        // s1 = k21'·cA·s21 and s2 = k22'·cA·s21 + cA·s22, each reduced mod CURVE_N once at the
        // end.
        BigInteger s1 = k21_dash.multiply(cA).multiply(s21_dash).mod(CURVE_N);

        BigInteger s2 = k22_dash.multiply(cA).multiply(s21_dash).add(cA.multiply(s22_dash)).mod(CURVE_N);

        byte[] ret = new byte[64];
        byte[] bs1 = toUnsignedBytes(s1);
        byte[] bs2 = toUnsignedBytes(s2);
        System.arraycopy(bs1, 0, ret, 32 - bs1.length, bs1.length); 
        System.arraycopy(bs2, 0, ret, 64 - bs2.length, bs2.length); 

        return ret;
    }

    /**
     * 产生随机的符合标准的随机数
     * 
     * @return 随机的符合标准的随机数
     */
    private static BigInteger randomScalar() {
        // len is 256, because CURVE_N has 64 hex digits with a leading F.
        int len = CURVE_N.bitLength();
        BigInteger d;
        do {
           // Rejection sampling: a uniform len-bit value is redrawn whenever it is 0 or at least
           // CURVE_N, so results are uniform over 1..CURVE_N − 1. Retries are rare because CURVE_N
           // is close to 2^256.
           d= new BigInteger(len, new SecureRandom());
        }while(d.equals(BigInteger.valueOf(0)) || d.compareTo(CURVE_N) >= 0);
        
        return d;
    }

    /**
     * Returns k11·G as 64 bytes x||y after checking that k11 is 32 bytes and in 1..CURVE_N − 1.
     * The CryptoException it raises is not declared, because the catch below rethrows it through
     * sneakyThrow.
     */
    public static byte[] computePublicPoint(byte[] k11_dash) {
        try {
            if (k11_dash == null) {
                throw new CryptoException("手机端签名随机数k11参数[null]");
            }

            if (k11_dash.length != 32) {
                throw new CryptoException("手机端签名随机数k11长度[ " + k11_dash.length
                        + " ]非法");
            }

            BigInteger k11 = new BigInteger(1, k11_dash);
            if (k11.equals(BigInteger.valueOf(0))
                    || k11.compareTo(CURVE_N) >= 0) {
                throw new CryptoException("手机端签名随机数k11参数非法");
            }

            EcPoint P1 = generator.multiply(k11);
            
            byte[] ret = new byte[64];
            byte[] bx = toUnsignedBytes(P1.getX().toBigInteger());
            byte[] by = toUnsignedBytes(P1.getY().toBigInteger());
            System.arraycopy(bx, 0, ret, 32 - bx.length, bx.length); 
            System.arraycopy(by, 0, ret, 64 - by.length, by.length); 
            
            return ret; 
        } catch (Throwable e) {
            // Every Throwable, including the CryptoExceptions thrown above, leaves unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the 32-byte scalar s2 = (dA·k·s21 + dA·s22 − k13) mod CURVE_N, where dA comes from
     * dA__dash, k from k11_dash and k13 from k12_dash. Like computePublicPoint, it throws
     * CryptoException without declaring it.
     */
    public static byte[] computeS(byte[] s21, byte[] s22, byte[] k12_dash, byte[] dA__dash, byte[] k11_dash) {
        try {
            if (s21 == null) {
                throw new CryptoException("云Key中心签名结果s21参数[null]");
            }

            if (s21.length != 32) {
                throw new CryptoException("云Key中心签名结果s21长度[ " + s21.length
                        + " ]非法");
            }

            if (s22 == null) {
                throw new CryptoException("云Key中心签名结果s22参数[null]");
            }

            if (s22.length != 32) {
                throw new CryptoException("云Key中心签名结果s21长度[ " + s22.length
                        + " ]非法");
            }

            if (dA__dash == null) {
                throw new CryptoException("手机端私钥参数[null]");
            }

            if (dA__dash.length != 32) {
                throw new CryptoException("手机端私钥长度[ " + dA__dash.length
                        + " ]非法");
            }

            if (k11_dash == null) {
                throw new CryptoException("手机端签名随机数k11参数[null]");
            }

            if (k11_dash.length != 32) {
                throw new CryptoException("手机端签名随机数k11长度[ " + k11_dash.length
                        + " ]非法");
            }

            BigInteger k12 = new BigInteger(1, k11_dash);
            if (k12.equals(BigInteger.valueOf(0))
                    || k12.compareTo(CURVE_N) >= 0) {
                throw new CryptoException("手机端签名随机数k11参数非法");
            }

            BigInteger dA__ = new BigInteger(1, dA__dash);
            BigInteger s21_ = new BigInteger(1, s21);
            BigInteger s22_ = new BigInteger(1, s22);
            BigInteger k13 = new BigInteger(1, k12_dash);
            // BigInteger.mod always returns a value in 0..CURVE_N − 1, so subtracting k13 below
            // zero still gives a non-negative result; for example, a sum of 3 minus 5 yields
            // CURVE_N − 2.
            BigInteger s2 =
                dA__.multiply(k12).multiply(s21_).add(dA__.multiply(s22_)).subtract(k13).mod(CURVE_N);

            byte[] ret = new byte[32];
            byte[] bs2 = toUnsignedBytes(s2);
            System.arraycopy(bs2, 0, ret, 32 - bs2.length, bs2.length); 
            
            return ret; 
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A 64-byte input is checked against the curve equation before use; other lengths go to
     * curve.decodePoint(byte[]) without that check.
     */
    private static EcPoint decodePoint (byte[] xy) {
        EcPoint Rs = null;
        if (xy.length == 64) {
            // 64 bytes: raw x || y coordinates
            byte[] xBytes = new byte[32];
            byte[] yBytes = new byte[32];
            // The first 32 bytes are x and the last 32 are y, each read as an unsigned big-endian
            // integer.
            System.arraycopy(xy, 0, xBytes, 0, 32);
            System.arraycopy(xy, 32, yBytes, 0, 32);

            BigInteger x = new BigInteger(1, xBytes);
            BigInteger y = new BigInteger(1, yBytes);
            // The check runs before createPoint, so an off-curve pair never reaches the point
            // arithmetic.
            if (!isOnCurve(x, y)) {
                throw sneakyThrow(new CryptoException("公钥点不在椭圆曲线上"));
            }
            Rs = curve.createPoint(x, y, false);
        } else {
            // other lengths are decoded as an encoded point
            Rs = curve.decodePoint(xy);
        }
        return Rs;
    }

    /**
     * Tests whether (x, y) satisfies y² ≡ x³ + a·x + b (mod CURVE_P).
     */
    private static boolean isOnCurve(BigInteger x, BigInteger y) {
        // Coordinates at or above CURVE_P are refused outright, even if they would satisfy the
        // equation after reduction.
        if (x.compareTo(CURVE_P) >= 0 || y.compareTo(CURVE_P) >= 0) {
            return false;
        }
        BigInteger lhs = y.multiply(y).mod(CURVE_P);
        BigInteger rhs = x.multiply(x).multiply(x).add(CURVE_A.multiply(x)).add(CURVE_B).mod(CURVE_P);
        return lhs.equals(rhs);
    }

    
    /**
     * Rethrows any Throwable, checked or not, without a throws clause at the call site. T is
     * inferred as RuntimeException there and the cast is erased, so the original exception object
     * propagates unchanged. The return type only lets callers write throw sneakyThrow(e), which
     * tells the compiler the path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable t) throws T {
        throw (T) t;
    }

}
