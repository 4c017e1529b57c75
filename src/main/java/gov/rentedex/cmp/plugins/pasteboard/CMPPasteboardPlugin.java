/*
 * Cordova plugin that, for the "setString" action, copies a string from JavaScript to the system
 * clipboard. Any other action goes to CordovaPlugin's default execute.
 */
package gov.rentedex.cmp.plugins.pasteboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPPasteboardPlugin extends CordovaPlugin {

    private final static String C_sCMPPasteboardPlugin_Action_CopyToPast = "setString";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {


        boolean result = false;

        if (C_sCMPPasteboardPlugin_Action_CopyToPast.equals(action)) {
            // The first argument must be a JSON object; a missing or non-object argument throws
            // JSONException out of execute before the callback is used.
            JSONObject jsonObject = args.getJSONObject(0);
            copyToPast(jsonObject, callbackContext);
            result = true;
        } else {
            result = super.execute(action, args, callbackContext);
        }

        return result;
    }

    private void copyToPast(JSONObject fJsonObj, CallbackContext callbackContext) {

        // The "value" key must be present, otherwise JavaScript receives error 10091. The text is
        // stored as plain-text clip data and replaces the current primary clip.
        if (fJsonObj.has("value")) {
            String value = fJsonObj.optString("value");
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", value);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            callbackContext.success();
        } else {
            JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(10091,
                    cordova.getActivity().getString(R.string.param_error)
                    , "找不到关键字value");
            callbackContext.error(jsonObject);
        }

    }
}
