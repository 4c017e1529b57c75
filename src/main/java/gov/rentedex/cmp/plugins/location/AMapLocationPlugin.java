/*
 * Cordova plugin that answers the JavaScript actions getLocation and getLocationInfo with a
 * one-off AMap position fix. execute maps each action name to the matching AMapLocationUtiles type
 * and hands over the current activity; the anonymous LocationListener then passes whichever
 * success or error payload arrives, string or JSONObject, straight to that call's CallbackContext.
 */
package gov.rentedex.cmp.plugins.location;

import gov.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：获取高德地图的位置信息插件
 */
public class AMapLocationPlugin extends CordovaPlugin {
    private static final String GETLOCATION_ACTION = "getLocation";
    private static final String GETLOCATIONINFO_ACTION = "getLocationInfo";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stays false for any other action name, which tells Cordova this plugin does not handle
        // it; the lookup is asynchronous, so true only means the request was started.
        boolean status = false;
        if (action.equals(GETLOCATION_ACTION)) {
            getLocation(AMapLocationUtiles.TYPE_GETLOCATION, callbackContext);
            status = true;
        } else if (action.equals(GETLOCATIONINFO_ACTION)) {
            getLocation(AMapLocationUtiles.TYPE_GETLOCATIONINFO, callbackContext);
            status = true;
        }
        return status;
    }

    private void getLocation(String type, final CallbackContext callbackContext) {
        AMapLocationUtiles.getLocation(type, cordova.getActivity(), new AMapLocationUtiles.LocationListener() {
            @Override
            public void success(String json) {
                callbackContext.success(json);
            }

            @Override
            public void success(JSONObject json) {
                callbackContext.success(json);
            }

            @Override
            public void error(JSONObject json) {
                callbackContext.error(json);
            }

            @Override
            public void error(String message) {
                callbackContext.error(message);
            }
        });
    }
}
