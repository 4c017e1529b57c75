/*
 * Keeps a process-wide map from event type to web view IDs, guarded by the class lock of the
 * synchronized methods. addWebview records a page. run builds one JavaScript call and loads it
 * into each registered web view that WebviewManager can still find.
 */
package gov.rentedex.cmp.manager.webview.listener;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages register for an event type (CMPWebviewListenerAddPlugin); firing the type triggers
 * cmp.event.trigger(type, document, data) in every registered web view that still exists.
 */
public class CMPWebviewListenerManager {
    private static final Map<String, Set<String>> listeners = new HashMap<>();

    public static synchronized void addWebview(String type, String webviewID) {
        Set<String> ids = listeners.get(type);
        if (ids == null) {
            // A LinkedHashSet keeps registration order and ignores a second add of the same ID, so
            // a page is triggered once per fire.
            ids = new LinkedHashSet<>();
            listeners.put(type, ids);
        }
        ids.add(webviewID);
    }

    /**
     * data is passed to the pages as it is when it is JSON, else as a string.
     */
    public static synchronized void run(String type, String data) {
        Set<String> ids = listeners.get(type);
        if (ids == null) {
            return;
        }
        String js = "javascript:cmp.event.trigger(" + JSONObject.quote(type) + ",document," + asJs(data) + ")";
        for (String id : ids) {
            // IDs whose web view is gone are skipped but stay registered.
            CordovaWebView webView = WebviewManager.getCordovaWebview(id);
            if (webView != null) {
                webView.loadUrl(js);
            }
        }
    }

    public static void run(String type, String data, CallbackContext callbackContext) {
        run(type, data);
        callbackContext.success();
    }

    /**
     * For example, null gives {}, while {"a":1} and [1] pass through unchanged. hello and 42
     * become the quoted strings "hello" and "42", since neither parses as an object or an array.
     */
    private static String asJs(String data) {
        if (data == null) {
            return "{}";
        }
        try {
            new JSONObject(data);
            return data;
        } catch (JSONException notObject) {
            try {
                new JSONArray(data);
                return data;
            } catch (JSONException notArray) {
                return JSONObject.quote(data);
            }
        }
    }
}
