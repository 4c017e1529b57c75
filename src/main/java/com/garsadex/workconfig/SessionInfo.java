/*
 * Immutable values built only inside this package. type is a plain int with no meaning given to it
 * here, and no field is checked for null.
 */
package com.garsadex.workconfig;

/**
 * The A-Work host's VPN session: its twf id, type, account and the author's rank.
 */
public class SessionInfo {
    public final String twfId;
    public final int type;
    public final String username;
    public final String password;
    public final String authorRank;

    SessionInfo(String twfId, int type, String username, String password, String authorRank) {
        this.twfId = twfId;
        this.type = type;
        this.username = username;
        this.password = password;
        this.authorRank = authorRank;
    }
}
