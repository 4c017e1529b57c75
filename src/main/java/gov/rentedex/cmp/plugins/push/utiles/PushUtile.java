package gov.rentedex.cmp.plugins.push.utiles;

import android.content.Context;

import gov.rentedex.cmp.plugins.push.entity.PushConfigParm;
import gov.rentedex.cmp.plugins.push.entity.PushToken;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

/**
 * The push tokens the push services gave this device, kept in the app's local data.
 */
public class PushUtile {
    private static final String C_sPushToken_Key = "PushUtile_pushToken";

    public static PushToken getPushToken() {
        String json = LocalDataUtile.getDataForKey(C_sPushToken_Key, false);
        return json == null ? new PushToken() : GsonUtils.jsonStringToPojo(json, PushToken.class);
    }

    /**
     * Keeps the token a push service ("baidu", "huawei" or "xiaomi") gave.
     */
    public static void setPushToken(String service, String token) {
        PushToken pushToken = getPushToken();
        pushToken.set(service, token);
        LocalDataUtile.saveDataForKey(C_sPushToken_Key, GsonUtils.pojoToJson(pushToken), true, false);
    }

    /**
     * The user's push settings saved last.
     */
    public static PushConfigParm getPushTipParm(Context context) {
        return PushConfigParm.read(context);
    }

    public static void clean() {
        LocalDataUtile.removeItem(C_sPushToken_Key);
    }
}
