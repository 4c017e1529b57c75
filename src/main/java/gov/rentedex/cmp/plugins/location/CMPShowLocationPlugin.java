/*
 * Cordova plugin for showLocation: it fetches location data from the lbsUrl given by JavaScript
 * and opens ShowLocationActivity with the returned coordinates. The HTTP request is asynchronous,
 * and the stored CallbackContext is answered from its handler, with success once the activity is
 * started or with the handler's error JSON.
 */
package gov.rentedex.cmp.plugins.location;

import android.content.Intent;

import gov.rentedex.cmp.ui.ShowLocationActivity;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：带出地图(现在只支持高德地图)
 */
public class CMPShowLocationPlugin extends CordovaPlugin {
    private String ACTION_SHOWLOCATION = "showLocation";
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean status = false;
        // Kept in a field because the HTTP handler answers it later; a new execute call replaces
        // it.
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_SHOWLOCATION)) {
            showLocation(args.optJSONObject(0));
            status = true;
        }
        return status;
    }

    private void showLocation(JSONObject params) {
        String lbsUrl = params.optString("lbsUrl");
        params.optString("memberIconUrl");
        // The response body must be a JSON object; optDouble yields NaN for a missing or
        // non-numeric lbsLongitude or lbsLatitude, and that NaN is passed to the activity
        // unchanged.
        OkHttpRequestUtil.getAsync(lbsUrl, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    double lbsLongitude = jsonObject.optDouble("lbsLongitude");
                    double lbsLatitude = jsonObject.optDouble("lbsLatitude");
                    Intent intent = new Intent(cordova.getActivity(), ShowLocationActivity.class);
                    intent.putExtra("lbsLongitude", lbsLongitude);
                    intent.putExtra("lbsLatitude", lbsLatitude);
                    cordova.getActivity().startActivity(intent);
                    // Success carries no payload and fires as soon as startActivity returns,
                    // without waiting for the map screen.
                    callbackContext.success();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject json) {
                LogUtils.init(CMPShowLocationPlugin.class.getSimpleName());
                LogUtils.i("Get lbs info fail");
                callbackContext.error(json);

            }
        });
    }
}
