/*
 * Persists and removes key/value pairs in the default Realm database on behalf of JavaScript.
 * execute routes the two action names to saveToDatabase and clearDatabase, each reading key and
 * value strings from the first argument object and always answering success once its work
 * completes.
 */
package gov.rentedex.cmp.plugins.apps;

import gov.rentedex.cmp.plugins.apps.entity.KeyValueInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地库处理
 *
 *
 * 服务端js接口：
 *
 *
 * // 保存到本地数据库
 *
 * function saveToDatabase() {
 * cmp.plugin.CMPPlugin.callPlugin({
 * action : 'saveToDatabase',
 * key:"xxx",
 * value:"xxx"
 * },
 * function(){
 * alert("保存成功");
 * },
 * function(){
 * alert("保存失败");
 * }
 * );
 * }
 *
 * //清楚本地数据
 * function clearDatabase(){
 * cmp.plugin.CMPPlugin.callPlugin({
 * action : 'clearDatabase',
 * key:"xxx"
 * },
 * function(){
 * alert("清楚数据成功");
 * },
 * function(){
 * alert("清除数据失败");
 * }
 * );
 * }
 *
 */

public class CMPLocalDataPlugin extends CordovaPlugin {


    /**
     * Action names matched in execute; any other action returns false.
     */
    private static String ACTION_SAVE = "saveToDatabase";
    private static String ACTION_CLEAR = "clearDatabase";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        if(action.equals(ACTION_SAVE)){

            // The first argument must be a JSON object; otherwise optJSONObject returns null and
            // the helper throws on params.
            saveToDatabase(args.optJSONObject(0),callbackContext);
        }else if(action.equals(ACTION_CLEAR)){
            clearDatabase(args.optJSONObject(0),callbackContext);
        }else {
            ret = false;
        }
        return  ret;
    }

    /**
     *
     * 保存用户本地信息
     * @param params
     * @param callbackContext
     */
    private  void  saveToDatabase(JSONObject params,CallbackContext callbackContext){

        // Absent key or value entries are stored as empty strings, since optString returns "" for
        // missing names.
        String key = params.optString("key");
        String value = params.optString("value");
        KeyValueInfo info = new KeyValueInfo();
        info.setKey(key);
        info.setValue(value);
        // The insert happens inside a write transaction and success is sent only after
        // commitTransaction returns, so an exception from Realm skips the callback.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(info);
        realm.commitTransaction();
        callbackContext.success();
    }

    /**
     * 清楚用户本地信息
     * @param params
     * @param callbackContext
     */
    private void clearDatabase(JSONObject params, CallbackContext callbackContext) {
        String key = params.optString("key");
        Realm realm = Realm.getDefaultInstance();
        // Matches records whose key equals the given string exactly; a missing key parameter
        // queries for the empty string.
        RealmResults<KeyValueInfo> results = realm.where(KeyValueInfo.class).equalTo("key",key).findAll();
        // A write transaction is opened only when something matched, avoiding an empty commit.
        if(results != null && results.size() > 0){
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }
        // Success is sent whether or not any record was deleted, so JavaScript cannot tell an
        // absent key from a removed one.
        callbackContext.success();
    }
}
