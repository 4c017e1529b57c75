/*
 * Stand-in for the vendor's SM2 TF-card signing library (a secure microSD card: a device, not
 * rebuilt). No card is found here: signing returns nothing.
 */
package com.almetix.iappsignature;

public class SignatureTask {
    private static final SignatureTask INSTANCE = new SignatureTask();

    public static SignatureTask getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    /** The card's signature of data with the key in container; null, as no card is present. */
    public byte[] getTFSignData(byte[] data, String keyName, String container) {
        return null;
    }
}
