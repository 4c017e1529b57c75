package gov.rentedex.cmp.engine;

import android.view.View;
import android.webkit.WebView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.plugins.localdata.CMPStoragePlugin;
import gov.rentedex.cmp.plugins.webview.CMPNNavigationPlugin;
import gov.rentedex.cmp.plugins.webview.CMPWebviewPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xwalk.core.JavascriptInterface;

/**
 * Bridge object given to the web view; each instance keeps its own plugins, made on first use per
 * class tag.
 */
public class CMPExposedJsApi {

    private String webviewTag;
    private Map<String, CMPPlugin> cmpPluginMap = new HashMap<>();

    public CMPExposedJsApi(String webviewTag) {
        this.webviewTag = webviewTag;
    }

    /**
     * Gives a web view its own bridge, made with the web view's tag, as the page's
     * window.CMPExposedJsApi.
     */
    public static void addTo(View webview) {
        if (webview instanceof WebView) {
            ((WebView) webview).addJavascriptInterface(new CMPExposedJsApi((String) webview.getTag()), "CMPExposedJsApi");
        }
    }

    /**
     * Returns the plugin's result string, or an error string with code 11 when args is not a JSON
     * array or the class tag is not known.
     */
    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public String smRequest(String classTag, String actionTag, String args) {
        CMPPlugin cmpPlugin = null;
        if (cmpPluginMap.get(classTag) != null)
            cmpPlugin = cmpPluginMap.get(classTag);
        // Only three class tags are known; any other tag leaves cmpPlugin null and gives an error
        // string.
        if (cmpPlugin == null) {
            if ("CMPStoragePlugin".equals(classTag)) {
                cmpPlugin = new CMPStoragePlugin();
                cmpPluginMap.put(classTag, cmpPlugin);
            } else if ("CMPWebViewPlugin".equals(classTag)) {
                // The web view plugin is bound to this bridge's web view tag.
                cmpPlugin = new CMPWebviewPlugin(webviewTag);
                cmpPluginMap.put(classTag, cmpPlugin);
            } else if ("CMPNavigationPlugin".equals(classTag)) {
                cmpPlugin = new CMPNNavigationPlugin();
                cmpPluginMap.put(classTag, cmpPlugin);
            }
        }
        if (cmpPlugin == null) {
            return CMPToJsErrorEntityUtile.creatError(11,
                    SpeechApp.getInstance().getString(R.string.param_error), String.valueOf(classTag)).toString();
        }
        JSONArray params = new JSONArray();
        // Null or empty args give an empty parameter array.
        if (args != null && !"".equals(args)) {
            try {
                params = new JSONArray(args);
            } catch (JSONException e) {
                e.printStackTrace();
                return CMPToJsErrorEntityUtile.creatError(11,
                        SpeechApp.getInstance().getString(R.string.param_error), e.toString()).toString();
            }
        }
        return cmpPlugin.execute(actionTag, params);
    }
}
