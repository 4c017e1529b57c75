/*
 * Stores the login session as a JSON text under one fixed local-data key and rebuilds it with Gson
 * when read.
 */
package gov.rentedex.cmp.plugins.cookie;

import gov.rentedex.cmp.entity.SessionInfo;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

/**
 * The login session whose id the requests send as JSESSIONID, kept in the app's local data of the
 * current server.
 */
public class CookieManager {
    private static final String C_sSessionInfo_Key = "CookieManager_sessionInfo";

    public static void setSession(SessionInfo sessionInfo) {
        // Replaces whatever session was stored before.
        LocalDataUtile.saveDataForKey(C_sSessionInfo_Key, GsonUtils.pojoToJson(sessionInfo), true, false);
    }

    /**
     * The session of the last login, or null before any.
     */
    public static SessionInfo getSession() {
        String json = LocalDataUtile.getDataForKey(C_sSessionInfo_Key, false);
        // Returns null when nothing is stored under the key.
        return json == null ? null : GsonUtils.jsonStringToPojo(json, SessionInfo.class);
    }
}
