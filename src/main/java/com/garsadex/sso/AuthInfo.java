/*
 * Immutable holder of a username, password and certificate, built only through create because the
 * constructor is private. No field is checked for null.
 */
package com.garsadex.sso;

/**
 * The VPN account the A-Work host logged in with.
 */
public class AuthInfo {
    public final String username;
    public final String password;
    public final String certificate;

    private AuthInfo(String username, String password, String certificate) {
        this.username = username;
        this.password = password;
        this.certificate = certificate;
    }

    public static AuthInfo create(String username, String password, String certificate) {
        return new AuthInfo(username, password, certificate);
    }
}
