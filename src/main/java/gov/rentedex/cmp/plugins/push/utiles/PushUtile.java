/*
 * Stores a PushToken as one JSON string in the app-wide preferences from SpeechApp, under a single
 * key. setPushToken reads the stored object, changes one service's token and writes the object
 * back, so the other services' tokens are kept. getPushTipParm only delegates to PushConfigParm,
 * which uses a preferences file of its own.
 */
package gov.rentedex.cmp.plugins.push.utiles;

import android.content.Context;
import android.content.SharedPreferences;

import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.plugins.push.entity.PushConfigParm;
import gov.rentedex.cmp.plugins.push.entity.PushToken;
import gov.rentedex.cmp.utiles.GsonUtils;

/**
 * The push tokens the push services gave this device, kept in the app's preferences (for every
 * server and user).
 */
public class PushUtile {
    private static final String C_sPushToken_Key = "PushUtile_pushToken";

    private static SharedPreferences preferences() {
        return SpeechApp.getInstance().getSharedPreferences();
    }

    public static PushToken getPushToken() {
        String json = preferences().getString(C_sPushToken_Key, null);
        // With no saved value, this branch returns an empty PushToken rather than null.
        return json == null ? new PushToken() : GsonUtils.jsonStringToPojo(json, PushToken.class);
    }

    /**
     * Keeps the token a push service ("baidu", "huawei" or "xiaomi") gave.
     */
    public static void setPushToken(String service, String token) {
        PushToken pushToken = getPushToken();
        pushToken.set(service, token);
        // apply saves in the background, and the in-memory preferences show the new JSON at once.
        preferences().edit().putString(C_sPushToken_Key, GsonUtils.pojoToJson(pushToken)).apply();
    }

    /**
     * The user's push settings saved last.
     */
    public static PushConfigParm getPushTipParm(Context context) {
        return PushConfigParm.read(context);
    }

    /**
     * Removes only the token key; the push settings saved by PushConfigParm stay.
     */
    public static void clean() {
        preferences().edit().remove(C_sPushToken_Key).apply();
    }
}
