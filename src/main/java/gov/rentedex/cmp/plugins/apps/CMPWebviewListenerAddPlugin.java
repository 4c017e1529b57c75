/*
 * Registers the calling web view under an event type in CMPWebviewListenerManager, keyed by the
 * string of the view's tag, so later fire calls can reach it.
 */
package gov.rentedex.cmp.plugins.apps;

import gov.rentedex.cmp.manager.webview.listener.CMPWebviewListenerManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 切换页面时给Webview添加监听器使其在全局存有Webview的缓存
 */
public class CMPWebviewListenerAddPlugin extends CordovaPlugin {

    private static String ACTION_ADD = "add";

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        boolean hasAction = false;
        if (action.equals(ACTION_ADD)) {
            hasAction = true;
            // getJSONObject throws when the first argument is not an object, so a bad call leaves
            // execute with a JSONException.
            CMPWebviewListenerManager.addWebview(args.getJSONObject(0).optString("type"), webView.getView().getTag().toString());
            callbackContext.success();
        }
        return hasAction;
    }
}
