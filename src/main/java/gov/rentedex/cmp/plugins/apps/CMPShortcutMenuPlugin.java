/*
 * Shows and hides one shortcut dialog fragment for the page scripts. The plugin instance keeps the
 * shown fragment in a field, and hide only works after show has stored it there.
 */
package gov.rentedex.cmp.plugins.apps;

import android.support.v4.app.FragmentActivity;

import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.ui.fragment.main.PopKJDialogFragment;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPShortcutMenuPlugin extends CordovaPlugin {

    /**
     * Holds the most recently shown dialog; it is cleared on hide, so a second hide reports an
     * error.
     */
    private PopKJDialogFragment popKJDialogFragment = null;

    private static final String C_sAction_Show = "show";
    private static final String C_sAction_Hide = "hide";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean hasAction = false;

        if (C_sAction_Show.equals(action)) {
            hasAction = true;
            show(callbackContext);
        } else if (C_sAction_Hide.equals(action)) {
            hasAction = true;
            hide(callbackContext);
        }

        return hasAction;
    }

    private void show(CallbackContext callbackContext) {

        // A support FragmentManager is needed to show the dialog, so hosts that are not a
        // FragmentActivity get error 50005.
        if (cordova.getActivity() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) cordova.getActivity();
            // Every show creates a new fragment and replaces the reference, so hide dismisses only
            // the latest one.
            popKJDialogFragment = new PopKJDialogFragment();
            popKJDialogFragment.show(activity.getSupportFragmentManager(),"kj_diloag");

            callbackContext.success();
        }else {

            JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(50005, "eorr",
                    "调用位置不对，调用页面没有继承FragmentActivity");

            callbackContext.error(errorInfo);
        }
    }


    private void hide(CallbackContext callbackContext) {

        // Without a stored dialog there is nothing to close, and the call fails with the same code
        // 50005 used by show.
        if (null != popKJDialogFragment) {
            popKJDialogFragment.dismiss();
            popKJDialogFragment = null;
            callbackContext.success();
        } else {

            JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(50005, "eorr",
                    "无可关闭的对话框");

            callbackContext.error(errorInfo);
        }
    }
}
