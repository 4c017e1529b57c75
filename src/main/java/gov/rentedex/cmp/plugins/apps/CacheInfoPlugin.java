/*
 * Reports the size of the app's external cache directory and clears that cache, both through
 * CacheUtil. The size goes back as the string CacheUtil produces. Clearing succeeds only when
 * CacheUtil reports true; otherwise the script gets error 11001 with a localized message.
 */
package gov.rentedex.cmp.plugins.apps;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.CacheUtil;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheInfoPlugin extends CordovaPlugin {

    /**
     * Shared by both actions and overwritten on every execute, so each reply goes to the
     * CallbackContext of the latest call.
     */
    private CallbackContext callbackContext;
    private static final String ACTION_GETLENGTH = "getCacheLength";
    private static final String ACTION_CLEARCACHE = "clearCache";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean hasAction = true;
        this.callbackContext = callbackContext;

        if (action.equals(ACTION_GETLENGTH)){
            getCacheLength(args.optJSONObject(0));
        }else if (action.equals(ACTION_CLEARCACHE)){
            clearCache(args.optJSONObject(0));
        }else{
            hasAction = false;
        }
        return hasAction;
    }

    private void getCacheLength(JSONObject params){

        // getExternalCacheDir is the app-specific external cache, the same area that clearCache
        // asks CacheUtil to remove.
        File cacheDir = cordova.getActivity().getExternalCacheDir();
        try {

            final String sizeStr = CacheUtil.getCacheSize(cacheDir);
            callbackContext.success(sizeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearCache(final JSONObject params){
        // A false result from CacheUtil becomes error 11001, with the message taken from the
        // delete_cache_fail resource and no extra detail.
        if (true == CacheUtil.cleanExternalCache(cordova.getActivity())){
            callbackContext.success();
        } else{

            JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(11001,  cordova.getActivity().getResources().getString(R.string.delete_cache_fail), null);
            callbackContext.error(errorInfo);
        }
    }
}
