/*
 * Cordova plugin that encrypts or decrypts a list of strings for script through AndroidDesUtil.
 * execute maps "encryptM3Login" and "decryptM3Login" to their handlers. Both handlers expect the
 * first argument to be an object whose "value" array holds the strings. Each handler checks that
 * array, converts every element in order and returns the results as a JSON array at the same
 * indexes. Failures are reported as error objects from CMPToJsErrorEntityUtile, each with a
 * numeric code, a localized message and a developer message.
 */
package gov.rentedex.cmp.plugins.safe;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.plugins.safe.utile.AndroidDesUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPEncryptPlugin extends CordovaPlugin {
    private static String C_sCMPEncryptPlugin_EncryptM3Login = "encryptM3Login";
    private static String C_sCMPEncryptPlugin_DecryptM3Login = "decryptM3Login";
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        boolean ret = true;
        if (C_sCMPEncryptPlugin_EncryptM3Login.equals(action)) {
            encryptM3Login(args, callbackContext);
        } else if (C_sCMPEncryptPlugin_DecryptM3Login.equals(action)) {
            decryptM3Login(args, callbackContext);
        } else {
            ret = false;
        }
        return ret;

    }

    /**
     * Error codes: 34001 when "value" is missing, not an array or empty; 34002 when the first
     * argument is not an object; 34003 when any element fails to encrypt.
     */
    private void encryptM3Login(JSONArray args,CallbackContext callbackContext) {
        //check params
        JSONArray arrys;
        String eSt ;
        try {
            // getJSONObject throws when index 0 is missing or not an object, which leads to 34002.
            // optJSONArray returns null when "value" is absent or not an array, which leads to
            // 34001.
            arrys = args.getJSONObject(0).optJSONArray("value");
            if(arrys == null || arrys.length()<1){
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(34001, cordova.getActivity().getString(R.string.encrypt_param_error), "需要加密参数为空");
                callbackContext.error(errorInfo);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(34002, cordova.getActivity().getString(R.string.param_error), "传递参数错误");
            callbackContext.error(errorInfo);
            return;
        }
        JSONArray rJsonArray = new JSONArray();
        // After the checks above, arrys is always non-null here.
        if(arrys!=null){
            try {
                for (int i = 0; i < arrys.length(); i++) {
                    // optString turns non-string elements into their text form and null entries
                    // into "", so every element is encrypted as a string.
                    String st = arrys.optString(i);
                    eSt = AndroidDesUtil.encode(st);
                    rJsonArray.put(i, eSt);
                }
            }catch (Exception e) {
                e.printStackTrace();
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(34003, cordova.getActivity().getString(R.string.encrypt_error), "加密失败!");
                callbackContext.error(errorInfo);
                return;
            }
        }
        callbackContext.success(rJsonArray);
    }

    /**
     * Mirrors encryptM3Login with codes 34004 for an empty or missing "value" and 34005 for a
     * failed decode. It shares 34002 for a bad argument.
     */
    private void decryptM3Login(JSONArray args, CallbackContext callbackContext) {
        //check params
        JSONArray arrys;
        String dSt;
        try {
            arrys = args.getJSONObject(0).optJSONArray("value");
            if(arrys == null || arrys.length()<1){
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(34004, cordova.getActivity().getString(R.string.decrypt_param_error), "需要解密参数为空");
                callbackContext.error(errorInfo);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(34002, cordova.getActivity().getString(R.string.param_error), "传递参数错误");
            callbackContext.error(errorInfo);
            return;
        }
        JSONArray rJsonArray = new JSONArray();
        if(arrys!=null){
            try {
                for (int i = 0; i < arrys.length(); i++) {
                    String st = arrys.optString(i);
                    dSt = AndroidDesUtil.decode(st);
                    // Output index i always matches input index i, so the caller can pair each
                    // decrypted value with its input.
                    rJsonArray.put(i, dSt);
                }
            }catch (Exception e) {
                e.printStackTrace();
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(34005, cordova.getActivity().getString(R.string.decrypt_error), "解密失败!");
                callbackContext.error(errorInfo);
                return;
            }
        }
        callbackContext.success(rJsonArray);
    }
}
