/*
 * Handles the "write" and "read" calls from the web layer for data that LocalDataUtile keeps under
 * a caller-given identifier. Each call reads its parameters from the first JSON object in args and
 * answers through the Cordova callback. Missing arguments, missing fields and storage failures
 * become an error built by CMPToJsErrorEntityUtile with code 11.
 */
package gov.rentedex.cmp.plugins.localdata;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 自定义插件 用于 CMP_JS 调用
 */

public class CMPLocalDataPlugin extends CordovaPlugin {

    private static final String C_sCMPLocalDataPlugin_Write = "write";
    private static final String C_sCMPLocalDataPlugin_Read = "read";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The method returns true for every action. An unknown action falls to the empty default
        // branch, and no callback is sent for it.
        switch (action) {
            case C_sCMPLocalDataPlugin_Write: {
                if (args.length() < 1) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11,
                            cordova.getActivity().getString(R.string.param_error), "传递参数为空"));
                } else {
                    try {
                        // If the first argument is not a JSON object, optJSONObject gives null and
                        // the getString below throws. The catch reports that as a parameter error,
                        // and a missing "identifier" or "data" field ends there the same way
                        // through JSONException.
                        JSONObject jsonObj = args.optJSONObject(0);

                        String sKey = jsonObj.getString("identifier");
                        String sData = jsonObj.getString("data");
                        // The third argument is passed as true, and its effect lies inside
                        // LocalDataUtile. A false result is reported as a save error, not as a
                        // parameter error.
                        boolean isSucces = LocalDataUtile.saveDataForKey(sKey, sData, true);
                        if (isSucces) {
                            callbackContext.success();
                        } else {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(11,
                                    cordova.getActivity().getString(R.string.save_error_tip), "保存错误"));
                        }

                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(11,
                                cordova.getActivity().getString(R.string.param_error), e.toString()));
                    }
                }

            }
            break;
            case C_sCMPLocalDataPlugin_Read: {
                if (args.length() < 1) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(11,
                            cordova.getActivity().getString(R.string.param_error), "传递参数为空"));
                } else {
                    try {
                        JSONObject jsonObj = args.optJSONObject(0);
                        String sKey = jsonObj.getString("identifier");
                        String sData = LocalDataUtile.getDataForKey(sKey);

                        // A null result means nothing is stored under the identifier. It is
                        // answered with the not-found error rather than with empty data.
                        if (sData == null) {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(11,
                                    cordova.getActivity().getString(R.string.find_data_error), "缓存文件中为找到该数据"));
                        } else {
                            // optJSONObject(0) returns the same element as before, so the caller's
                            // own parameter object is filled in and sent back. For example,
                            // {"identifier":"k"} comes back as {"identifier":"k","data":"..."}.
                            JSONObject jsonObj_back = args.optJSONObject(0);
                            jsonObj_back.put("identifier", sKey);
                            jsonObj_back.put("data", sData);
                            callbackContext.success(jsonObj_back);
                        }
                    } catch (Exception e) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(11,
                                cordova.getActivity().getString(R.string.param_error), e.toString()));
                    }
                }
            }
            break;
            default: {

            }
            break;
        }

        return true;
    }

}
