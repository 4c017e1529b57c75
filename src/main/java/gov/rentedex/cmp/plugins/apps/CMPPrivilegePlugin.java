/*
 * Accepts a writePrivilege action that stores the first JavaScript argument object in the static
 * CMPPrivilegeManager.jsonObject, where other code can read it; every other action is passed to
 * the base CordovaPlugin.
 */
package gov.rentedex.cmp.plugins.apps;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.manager.CMPPrivilegeManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限插件，将传入的参数保存到 CMPPrivilegeManager
 */

public class CMPPrivilegePlugin extends CordovaPlugin {


    /**
     * Only this action is handled here; the comparison is case-sensitive.
     */
    private  static String  C_sCMPPrivilegePlugin_WritePrivilege = "writePrivilege";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean needSuperMethod = true;
        if(C_sCMPPrivilegePlugin_WritePrivilege.equals(action)){
            // A call with no arguments gets error 200 with a detail message, and nothing is
            // stored.
            if(args.length() < 1){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(200,cordova.getActivity().getString(R.string.param_error),"方法体中没有传递参数"));
            }else {
                JSONObject jsonObject = args.optJSONObject(0);
                // Overwrites any earlier value; if the first argument is not a JSON object,
                // optJSONObject stores null.
                CMPPrivilegeManager.jsonObject = jsonObject;
                callbackContext.success();
            }
        }else {
            // For other actions the base class's result decides whether Cordova treats the action
            // as handled.
            needSuperMethod = super.execute(action, args, callbackContext);
        }
        return  needSuperMethod;
    }


}
