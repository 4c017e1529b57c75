/*
 * A thin public face of SignController. Every method forwards its argument unchanged to an
 * inherited method and returns that method's code. The checks, the stored state and the meaning of
 * each code therefore all live in the base class.
 */
package cn.veltanix.sign.android.api.sign;

import android.content.Context;

import cn.veltanix.sign.android.api.Interface.OnTrustSignResultListener;

/**
 * The sign SDK's entry: the server's certificate, the business (app) key, the users' signatures,
 * the result listener, and the sign board for one of them. Each call answers 0 or an error code.
 */
public class TrustSignAPI extends SignController {

    public TrustSignAPI(Context context) {
        super(context);
    }

    /** The server's certificate (Base64 DER), whose key encrypts the signed data. */
    public int setTServerCert(String certificate) {
        return setPublicKey(certificate);
    }

    /** The business key (16 characters). */
    public int setTBusiness(String business) {
        return setKey(business);
    }

    public int addTUserSign(UserSignConfig config) {
        return addUserConfig(config);
    }

    /**
     * Registers the listener with the base class, which reports the signing outcome through it.
     */
    public void setOnTrustSignResultListener(OnTrustSignResultListener listener) {
        setResultListener(listener);
    }

    /** Shows the sign board for the user signature at signIndex. */
    public int showTSignBoard(int signIndex) {
        return startSign(signIndex);
    }

}
