/*
 * Opens the device's system Settings screen when the web layer calls enterSetting; any other
 * action returns false.
 */
package gov.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPSettingPlugin extends CordovaPlugin {
    private static final String ACTION_ENTERSETTING = "enterSetting";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if(action.equals(ACTION_ENTERSETTING)){
            enterSetting();
            // Success is sent as soon as the activity is launched, not when the user leaves
            // Settings.
            callbackContext.success();
            return true;
        }
        return false;
    }

    private void enterSetting(){
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        cordova.getActivity().startActivity(intent);
    }
}
