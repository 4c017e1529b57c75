/*
 * Fires an event type to every web view registered for it through CMPWebviewListenerManager,
 * passing an optional "data" payload as text. Two message types first update local state: a
 * message status change clears cached message content, and an icon change updates the stored user.
 * All of it runs on the UI thread, and the listener manager receives the callback to answer the
 * script.
 */
package gov.rentedex.cmp.plugins.apps;

import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.manager.webview.listener.CMPWebviewListenerManager;
import gov.rentedex.cmp.ui.fragment.main.manager.MsgDataManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 触发已注册的Webview监听器
 */
public class CMPWebviewListenerFirePlugin extends CordovaPlugin {

    private static String ACTION_FIRE = "fire";

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        boolean hasAction = false;
        if (action.equals(ACTION_FIRE)) {
            final String type = args.getJSONObject(0).optString("type");
            String tJsonObj = null;
            // "data" is turned into text with toString, so an object or array arrives as JSON
            // text; if it is missing or cannot be read, the payload stays null.
            if (args.getJSONObject(0).has("data")) {
                try {
                    tJsonObj = args.getJSONObject(0).get("data").toString();
                } catch (Exception e) {
                }
            }
            final String jsonObject = tJsonObj;
            hasAction = true;
            // The work is posted to the UI thread, so execute returns true before the listeners
            // have run.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("gov.rentedex.m3.message.statusChange".equals(type)) {
                        MsgDataManager.clearContent(jsonObject);
                    } else if ("gov.rentedex.m3.my.changeIcon".equals(type)) {
                        UserInfo user = CMPUserInfoManager.getUserInfo();
                        if (user != null) {
                            // Writes the current time in milliseconds into the login URL field, so
                            // its value differs after each icon change.
                            user.setLoginUrl("" + System.currentTimeMillis());
                            CMPUserInfoManager.setUserInfo(user);
                        }
                    }
                    // Runs for every type, including the two handled above, after that local
                    // update.
                    CMPWebviewListenerManager.run(type, jsonObject, callbackContext);
                }
            });

        }
        return hasAction;
    }
}
