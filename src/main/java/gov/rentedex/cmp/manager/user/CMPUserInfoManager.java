/*
 * Persists two JSON strings under fixed keys through LocalDataUtile: the user as Gson-serialised
 * UserInfo and the chat settings as a JSONObject. Each getter reads and parses the stored string
 * on every call, so no cached copy can go stale. Each clear method saves null under the same key.
 */
package gov.rentedex.cmp.manager.user;

import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user and the chat (UC) settings the server sent after login, kept in the local
 * app's local data of the current server (not in the storage pages read), so they outlive the
 * process.
 */
public class CMPUserInfoManager {
    /**
     * These strings name data already saved on devices, so changing them makes the earlier values
     * unreachable.
     */
    private static final String C_sUserInfo_Key = "CMPUserInfoManager_userInfo";
    private static final String C_sUcInfo_Key = "CMPUserInfoManager_ucInfo";

    /**
     * Returns the logged-in user, or null when nobody is logged in.
     */
    public static UserInfo getUserInfo() {
        String json = LocalDataUtile.getDataForKey(C_sUserInfo_Key, false);
        return json == null ? null : GsonUtils.jsonStringToPojo(json, UserInfo.class);
    }

    public static void setUserInfo(UserInfo userInfo) {
        LocalDataUtile.saveDataForKey(C_sUserInfo_Key, GsonUtils.pojoToJson(userInfo), true, false);
    }

    public static void clearUserInfo() {
        LocalDataUtile.saveDataForKey(C_sUserInfo_Key, null, true, false);
    }

    /**
     * The server's chat settings ("data" of its answer: ucChannel and the channel's keys), or null.
     */
    public static JSONObject getUcInfoJsonObj() {
        String json = LocalDataUtile.getDataForKey(C_sUcInfo_Key, false);
        try {
            // Stored text that is not a JSON object gives null instead of an exception, so
            // getUcType then returns "".
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setUcInfoJsonObj(JSONObject ucInfo) {
        // ucInfo must not be null, since toString is called on it; cleanUcInfoJsonObj removes the
        // value instead.
        LocalDataUtile.saveDataForKey(C_sUcInfo_Key, ucInfo.toString(), true, false);
    }

    public static void cleanUcInfoJsonObj() {
        LocalDataUtile.saveDataForKey(C_sUcInfo_Key, null, true, false);
    }

    /**
     * The chat channel: "rong", "local", or "" when the server named none.
     */
    public static String getUcType() {
        JSONObject ucInfo = getUcInfoJsonObj();
        return ucInfo == null ? "" : ucInfo.optString("ucChannel");
    }
}
