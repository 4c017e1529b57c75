/*
 * SignFormData plus a certificate and a session key. clear() resets all of them together.
 */
package cn.veltanix.sign.android.api.sign;

/**
 * DataSignApi's form data, with the server's certificate and the session key.
 */
public class SignData extends SignFormData {
    private byte[] certificate;
    private String sessionKey;

    public void setCertificate(byte[] certificate) {
        // Stores the caller's array itself, so later changes the caller makes to it show here.
        this.certificate = certificate;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void clear() {
        // The base class is cleared first, then the two added fields, so nothing from a previous
        // signing stays behind.
        super.clear();
        certificate = null;
        sessionKey = null;
    }
}
