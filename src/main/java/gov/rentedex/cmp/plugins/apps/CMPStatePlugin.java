/*
 * Stores the requests to be sent when the app goes to the background ("hide") or comes back
 * ("wakeup"). Each entry's URL, headers and data come from the script's "params" object and are
 * saved as strings in one StateInfo record in the default Realm. Each call replaces any record
 * saved before, so at most one StateInfo is stored.
 */
package gov.rentedex.cmp.plugins.apps;

import gov.rentedex.cmp.database.StateInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPStatePlugin extends CordovaPlugin {

    private static String ACTION = "sendRequestByActiveState";

    private static String HIDE_KEY = "hide";
    private static String WAKEUP_KEY = "wakeup";

    private static String HEADER_KEY = "header";
    private static String URL_KEY = "url";
    private static String DATA_KEY = "data";
    public CMPStatePlugin() {
        super();
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        boolean hasAction = false;
        if (action.equals(ACTION)) {

            hasAction = true;

            JSONObject jsonArg = args.optJSONObject(0);
            sendRequestByActiveState(jsonArg, callbackContext);
        }
        return hasAction;
    }

    private void sendRequestByActiveState(JSONObject param, CallbackContext callbackContext) {
        // When "params" is missing, nothing is stored but the call still succeeds.
        JSONObject params = param.optJSONObject("params");
        if(params != null) {
            StateInfo item = new StateInfo();
            JSONObject hideJson = params.optJSONObject(HIDE_KEY);
            JSONObject wakeupJson = params.optJSONObject(WAKEUP_KEY);
            // An absent hide or wakeup block leaves those fields unset on the item; for a present
            // block, optString turns missing keys into empty strings and nested objects into their
            // JSON text.
            if(hideJson != null) {
                String hideUrl = hideJson.optString(URL_KEY);
                String hideHeaders = hideJson.optString(HEADER_KEY);
                String hideParams = hideJson.optString(DATA_KEY);
                item.setHideUrl(hideUrl);
                item.setHideHeaders(hideHeaders);
                item.setHideParams(hideParams);
            }
            if(wakeupJson != null) {
                String wakeupUrl = wakeupJson.optString(URL_KEY);
                String wakeupHeaders = wakeupJson.optString(HEADER_KEY);
                String wakeupParams = wakeupJson.optString(DATA_KEY);
                item.setWakeupUrl(wakeupUrl);
                item.setWakeupHaders(wakeupHeaders);
                item.setWakeupParams(wakeupParams);
            }
            Realm defaultRealm = Realm.getDefaultInstance();
            // All existing rows are queried first and deleted inside the same transaction as the
            // insert, so readers never see zero or two records.
            RealmResults<StateInfo> allStateInfo = defaultRealm.where(StateInfo.class).findAll();
            defaultRealm.beginTransaction();
            if(allStateInfo.size() != 0){
                allStateInfo.deleteAllFromRealm();
            }
            defaultRealm.copyToRealm(item);
            defaultRealm.commitTransaction();
        }
        callbackContext.success();
    }
}
