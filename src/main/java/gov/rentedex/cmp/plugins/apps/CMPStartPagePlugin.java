/*
 * Hides or shows the start page by sending a broadcast with action "CMP.ShowNavBroadReciever" and
 * a "type" extra that names the operation. Both actions report success as soon as the broadcast is
 * sent, without waiting for any receiver to act on it.
 */
package gov.rentedex.cmp.plugins.apps;

import android.content.Intent;

import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPStartPagePlugin extends CordovaPlugin {

    private static String ACTION_HIDE = "hideStartPage";
    private static String ACTION_SHOW = "showStartPage";

    public CMPStartPagePlugin() {
        super();
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        boolean hasAction = true;
        if (action.equals(ACTION_HIDE)) {
            hideCustomePage(callbackContext);
        } else if (action.equals(ACTION_SHOW)) {
            showCustomePage(callbackContext);
        } else {
            hasAction = false;
        }
        return hasAction;
    }

    private void hideCustomePage(CallbackContext callbackContext) {
        Intent mIntent = new Intent("CMP.ShowNavBroadReciever");
        // The hide type is written as a literal string, while show uses the constant on
        // ShowNavBroadReciever; both must match what the receiver compares against.
        mIntent.putExtra("type", "CMP.ShowNavBroadReciever_closeStart");
        cordova.getActivity().sendBroadcast(mIntent);
        callbackContext.success();
    }

    private void showCustomePage(CallbackContext callbackContext) {
        Intent mIntent = new Intent("CMP.ShowNavBroadReciever");
        mIntent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_ShowStart);
        cordova.getActivity().sendBroadcast(mIntent);
        callbackContext.success();
    }
}
