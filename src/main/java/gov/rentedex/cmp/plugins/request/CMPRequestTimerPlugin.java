/*
 * Cordova plugin that lets script start and stop a timer service through the "start" and
 * "invalidate" actions. execute picks the handler by action name and passes it the first argument
 * object. start reads the URL and interval from that object and hands them to OnlineTimerUtile
 * with the current activity. invalidate stops the service. Both report success as soon as the
 * utility call returns, not when the timer runs or ends.
 */
package gov.rentedex.cmp.plugins.request;

import gov.rentedex.cmp.ui.service.utiles.OnlineTimerUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPRequestTimerPlugin extends CordovaPlugin {
    public static String URL_KEY = "url";
    public static String TIMEOUT_KEY = "timeInterval";
    private static final String ACTION_START = "start";
    private static final String ACTION_INVALIDATE = "invalidate";
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        boolean ret = true;
        if (action.equals(ACTION_START)) {
            start(args.optJSONObject(0) , callbackContext);
        } else if(action.equals(ACTION_INVALIDATE)) {
            invalidate(args.optJSONObject(0) , callbackContext);
        } else {
            // Returning false makes Cordova report the action as invalid to the script.
            ret = false;
        }
        return ret;

    }

    private void start(JSONObject args, CallbackContext callbackContext) {
        String url = args.optString(URL_KEY);
        // optLong yields 0 when "timeInterval" is absent or not numeric, and that 0 is passed on
        // unchanged as the interval.
        long timeout = args.optLong(TIMEOUT_KEY);
        String parameter = args.optString("parameter");
        String requestMethod = args.optString("requestMethod");
        String headers = args.optString("headers");
        String timeoutStr = args.optString("timeout");
        OnlineTimerUtile.startOnLineTimerService(cordova.getActivity(),url,timeout,true);
        // Success means only that the start call returned; later timer activity is not reported
        // through this callback.
        callbackContext.success();
        return;
    }

    private void invalidate(JSONObject args, CallbackContext callbackContext) {
        OnlineTimerUtile.stopOnLineTimerService(cordova.getActivity());
        callbackContext.success();
    }

}
