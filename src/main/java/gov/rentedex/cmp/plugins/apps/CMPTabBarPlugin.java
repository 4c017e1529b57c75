/*
 * Drives the bottom tab bar by broadcasting "CMP.ShowNavBroadReciever" intents whose "type" extra
 * selects the operation. Each action copies its fields from the first argument object into intent
 * extras and reports success right after the broadcast is sent. The receiver, not this plugin,
 * changes the tab bar.
 */
package gov.rentedex.cmp.plugins.apps;

import android.content.Intent;

import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 底部导航栏的展示和隐藏
 */
public class CMPTabBarPlugin extends CordovaPlugin {

    private static String ACTION_TABBARSHOW = "show";
    private static String ACTION_TABBARSHOW_OLD = "tabBarShow";
    private static String ACTION_Defaul = "setDefaultIndex";
    private static String ACTION_Badge = "setBadge";
    private static String ACTION_AddMask="addMask";
    private static String ACTION_RemoveMask="removeMask";

    public CMPTabBarPlugin() {
        super();
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        boolean hasAction = true;
        // "show" and the older name "tabBarShow" are handled the same, so scripts written for
        // either name keep working.
        if (action.equals(ACTION_TABBARSHOW)||action.equals(ACTION_TABBARSHOW_OLD)) {
            // 隐藏的tab id
            Intent mIntent = new Intent("CMP.ShowNavBroadReciever");
            mIntent.putExtra("type", "CMP.ShowNavBroadReciever_show");
            // The "appIDs" value is passed on unparsed as the "hideIds" extra; the receiver
            // decides its format.
            String hideIds = args.optJSONObject(0).optString("appIDs");
            mIntent.putExtra("hideIds", hideIds);
            cordova.getActivity().sendBroadcast(mIntent);
            callbackContext.success();
        } else if (action.equals(ACTION_Defaul)) {
            Intent mIntent = new Intent("CMP.ShowNavBroadReciever");
            mIntent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_DefaulIndex);
            // Marks the tab whose app ID matches as the default one, by sending that ID to the
            // receiver.
            String appID = args.optJSONObject(0).optString("appID");
            mIntent.putExtra("appID", appID);
            cordova.getActivity().sendBroadcast(mIntent);
            callbackContext.success();
        } else if(action.equals(ACTION_Badge)) {
            Intent mIntent = new Intent("CMP.ShowNavBroadReciever");
            mIntent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge);
            String appID = args.optJSONObject(0).optString("appID");
            mIntent.putExtra("appID", appID);
            // optBoolean gives false when "show" is missing, so a call without it asks the
            // receiver to hide the badge.
            boolean show = args.optJSONObject(0).optBoolean("show");
            mIntent.putExtra("show", show);
            cordova.getActivity().sendBroadcast(mIntent);
            callbackContext.success();
        }else if(ACTION_AddMask.equals(action)){
            Intent mIntent = new Intent("CMP.ShowNavBroadReciever");
            mIntent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_AddMask);
            // The color string is forwarded as given; an absent "color" becomes an empty string.
            String color = args.optJSONObject(0).optString("color");
            mIntent.putExtra("color", color);
            cordova.getActivity().sendBroadcast(mIntent);
            callbackContext.success();
            hasAction = false;
        }else if(ACTION_RemoveMask.equals(action)){
            Intent mIntent = new Intent("CMP.ShowNavBroadReciever");
            mIntent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_RemoveMask);
            cordova.getActivity().sendBroadcast(mIntent);
            callbackContext.success();
            hasAction = false;
        }
        else {
            hasAction = false;
        }
        return hasAction;
    }
}
