/*
 * Bridges the JavaScript action openMokey to the MoKeyEngine SDK for five operations chosen by the
 * first array entry: activate, login, reset, modify PIN and update certificate. execute parses the
 * value array into instance fields, and initMokey then builds a Configs and a fresh engine on the
 * UI thread, checks the fields the chosen operation needs and calls one of the operation methods.
 * Each operation method hands the SDK a result listener that answers the stored callbackContext
 * with success on code 0 and with error otherwise. Because parameters and callback live in fields,
 * a later execute call overwrites them, and any listener still pending answers whichever callback
 * is stored when it fires.
 */
package gov.rentedex.cmp.plugins.apps;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.veltanix.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.veltanix.mobile.key.sdk.api.MoKeyEngine;
import cn.veltanix.mobile.key.sdk.entity.Configs;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理mokey信任锁
 * <p/>
 * 服务端js端支持的方法
 * <p/>
 * function openMokey() {
 * var mokeyValues = [];
 * mokeyValues.push("0");// 操作类型0:激活；1:登录；2:重置；3：修改pin码；4：更新证书
 * mokeyValues.push("mokey证书标识id");
 * // mokeyValues.push("事件数据");
 * mokeyValues.push("moKeyUrl对应IP和端口号");
 * mokeyValues.push("服务器证书");
 * cmp.plugin.CMPPlugin.callPlugin({
 * action:"openMokey",
 * value:mokeyValues
 * });
 * }
 */

public class CMPHandleMokey extends CordovaPlugin {

    /**
     * Key in the first argument object that holds the parameter array, in the order type, keyId,
     * eventData, mokeyUrl, mokeyCert.
     */
    private static final String ID_VALUE = "value";
    private static final String ACTION_NAME = "openMokey";
    private Activity mContext;
    /**
     * Parameters of the most recent openMokey call; they persist between calls, so eventData keeps
     * an earlier value unless a non-activate call supplies index 2.
     */
    private String keyId = "";
    private String eventData = "";
    private String mokeyUrl = "";
    private String mokeyCert = "";
    private MoKeyEngine moKeyEngine;

    private CallbackContext callbackContext;
    /**
     * Stays -1 until the first call is parsed; -1 matches no case in initMokey, so nothing would
     * start.
     */
    private int type = -1;

    /**
     * Operation codes compared against the integer parsed from array entry 0.
     */
    private static final int ACTIVATE = 0;
    private static final int LOGIN = 1;
    private static final int RESET = 2;
    private static final int MODIFY = 3;
    private static final int UPCERT = 4;

    /**
     * Only openMokey is handled; results arrive later through the SDK listeners, not from this
     * return value.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_NAME)) {
            // optJSONObject gives null when the first argument is not a JSON object, and the
            // chained call then throws NullPointerException, so callers must pass an object.
            JSONArray valueArray = args.optJSONObject(0).optJSONArray(ID_VALUE);
            if (valueArray != null && valueArray.length() > 0) {
                //0 type 1 keyId 2eventData  3mokeyUrl 4mokeyCert
                mokeyUrl = valueArray.getString(3);
                // Indices 3 and 4 use getString, which throws JSONException when the array has
                // fewer than five entries, so a short non-empty array fails here instead of
                // producing error 40406.
                mokeyCert = valueArray.getString(4);
                // A non-numeric entry 0 throws NumberFormatException; a number outside 0 to 4,
                // such as "5", is accepted and later falls to the default case, leaving the
                // callback unanswered.
                type = Integer.valueOf(valueArray.getString(0));
                if (type == ACTIVATE) {
                    keyId = valueArray.getString(1);
                    initMokey();
                } else {
                    keyId = valueArray.getString(1);

                    if(valueArray.length() > 2){
                        // Index 2 is the event data used by login, reset and certificate update;
                        // activation never reads it.
                        eventData = valueArray.getString(2);
                    }
                    initMokey();
                }
            } else {
                // An empty or missing parameter array is reported to JavaScript as error 40406.
                JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(40406, cordova.getActivity().getString(R.string.app_mokey_login_name_error), null);
                callbackContext.error(errInfo);
            }
        } else {
            // Returning false lets Cordova report the action as not handled by this plugin.
            ret = false;
        }
        return ret;
    }

    /**
     * A new engine is built on every call from the current mokeyUrl and mokeyCert, so each call
     * uses the server settings it was given.
     */
    private void initMokey() {
        mContext = cordova.getActivity();
        // The engine is built and the operation started inside this Runnable, so execute can
        // return before any SDK work begins.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Configs configs = new Configs();
                configs.setHttpsCert(mokeyCert);
                configs.setRootPath(mokeyUrl);
                moKeyEngine = new MoKeyEngine(mContext, configs);

                Message msg = new Message();
                if(moKeyEngine != null) {
                    switch (type) {
                        case ACTIVATE:
                            //激活
                            if("".equals(keyId) || keyId == null){
                                JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(40405, cordova.getActivity().getString(R.string.app_mokey_keyid_native_null), null);
                                callbackContext.error(errInfo);
                                return;
                            }else {
                                activateMokey();
                            }
                            break;
                        case LOGIN:
                            //登录
                            if("".equals(keyId) || keyId == null || "".equals(eventData)){
                                JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(40405, cordova.getActivity().getString(R.string.app_mokey_keyid_native_null), null);
                                callbackContext.error(errInfo);
                                return;
                            }else {
                                doLoginMokey();
                            }
                            break;
                        case RESET:
                            //重置
                            if("".equals(keyId) || keyId == null || "".equals(eventData)){
                                JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(40405, cordova.getActivity().getString(R.string.app_mokey_keyid_native_null), null);
                                callbackContext.error(errInfo);
                                return;
                            }else {
                                doReset();
                            }
                            break;
                        case MODIFY:
                            //修改pin码
                            if("".equals(keyId) || keyId == null){
                                JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(40405, cordova.getActivity().getString(R.string.app_mokey_keyid_native_null), null);
                                callbackContext.error(errInfo);
                                return;
                            }else {
                                doModify();
                            }
                            break;
                        case UPCERT:
                            //更新证书
                            if("".equals(keyId) || keyId == null){
                                JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(40405, cordova.getActivity().getString(R.string.app_mokey_keyid_native_null), null);
                                callbackContext.error(errInfo);
                                return;
                            }else {
                                doUpCert();
                            }
                            break;
                        // Types outside 0 to 4 start no operation and answer no callback.
                        default:
                            break;
                    }
                }else {
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(40404, cordova.getActivity().getString(R.string.app_mokey_error), null);
                    callbackContext.error(errInfo);
                }
                uiHandler.sendMessage(msg);
            }
        });
    }
    //激活
    private void activateMokey() {
        // On code 0 JavaScript gets success with a localized activation message; code 160226
        // produces no callback at all; any other code is sent as an error carrying the engine's
        // getErrMsg text.
        moKeyEngine.activateMoKey(keyId,new OnActivateResult() {
            @Override
            public void onActivateResult(int errorCode) {
                Log.i("CMPHandleMokey", "-- 激活！" + errorCode);
                if (errorCode == 0) {
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(errorCode, cordova.getActivity().getString(R.string.app_mokey_activate_success), null);
                    callbackContext.success(errInfo);
                } else if (160226 != errorCode){
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(errorCode, moKeyEngine.getErrMsg(errorCode), null);
                    callbackContext.error(errInfo);
                }
            }
        });
    }

    //登录
    private void doLoginMokey() {
        // Same result handling as activation, except success carries the SDK-supplied string s as
        // the message instead of a resource string.
        moKeyEngine.doUserLogin(keyId, eventData, new OnUserLoginResult() {
            @Override
            public void onUserLoginResult(int errorCode, String s) {
                if (errorCode == 0) {
                    JSONObject succInfo = CMPToJsErrorEntityUtile.creatError(errorCode, s, null);
                    callbackContext.success(succInfo);
                }else if (160226 != errorCode){
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(errorCode, moKeyEngine.getErrMsg(errorCode), null);
                    callbackContext.error(errInfo);
                }
            }
        });
    }
    //重置
    private void doReset() {
        // Sends keyId and eventData to the SDK reset; results follow the same success, silent
        // 160226, and error split as activation.
        moKeyEngine.doUserReset(keyId, eventData, new OnUserResetResult() {
            @Override
            public void onUserResetResult(int resultCode) {
                if (resultCode == 0) {
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(resultCode, cordova.getActivity().getString(R.string.app_mokey_activate_reset_success), null);
                    callbackContext.success(errInfo);
                }else if (160226 != resultCode){
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(resultCode, moKeyEngine.getErrMsg(resultCode), null);
                    callbackContext.error(errInfo);
                }
            }
        });
    }
    //修改pin码
    private void doModify() {
        // Starts the SDK PIN change for keyId; results are answered with the same three-way split
        // as the other operations.
        moKeyEngine.modifyPin(keyId, new OnModifyResult() {
            @Override
            public void onModifyResult(int errorCode) {
                if (errorCode == 0) {
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(errorCode, cordova.getActivity().getString(R.string.app_mokey_activate_modify_success), null);
                    callbackContext.success(errInfo);
                }else if (160226 != errorCode){
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(errorCode, moKeyEngine.getErrMsg(errorCode), null);
                    callbackContext.error(errInfo);
                }
            }
        });
    }

    //更新证书
    private void doUpCert() {
        // Passes keyId and eventData to the SDK update; results are answered with the same
        // three-way split as the other operations.
        moKeyEngine.doUserUpdate(keyId, eventData, new OnUserUpdateResult() {
            @Override
            public void onUserUpdateResult(int errorCode) {
                if (errorCode == 0) {
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(errorCode, cordova.getActivity().getString(R.string.app_mokey_activate_up_cer_success), null);
                    callbackContext.success(errInfo);
                }else if (160226 != errorCode){
                    JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(errorCode, moKeyEngine.getErrMsg(errorCode), null);
                    callbackContext.error(errInfo);
                }
            }
        });
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
