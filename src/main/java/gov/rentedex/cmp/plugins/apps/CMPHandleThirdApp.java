/*
 * Opens another installed app from a URL scheme sent by JavaScript, using an ACTION_VIEW intent
 * and reporting an error only when no activity can handle the URI.
 */
package gov.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.net.Uri;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理第三方应用的插件
 *
 * 服务端js端支持的方法
 * function openThirdApp() {
 *           cmp.plugin.CMPPlugin.callPlugin({
 *              action:"openThirdApp",
 *              urlScheme:"scheme链接"
 *           });
 * }
 *
 */
public class CMPHandleThirdApp extends CordovaPlugin {


    /**
     * Action name and the key in the first argument object that holds the scheme URL.
     */
    private static  final  String  ACTION_NAME = "openThirdApp";
    private static  final  String  URL_KEY = "urlScheme";


    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        this.callbackContext = callbackContext;
        if(action.equals(ACTION_NAME)) {
            // optString yields an empty string when urlScheme is absent; a first argument that is
            // not a JSON object makes optJSONObject return null and this line throw.
            String urlStr = args.optJSONObject(0).optString(URL_KEY);
            openThirdApp(urlStr);
            ret = true;
        }
        return ret;
    }

    private void openThirdApp(String url){

        // resolveActivity returns null when nothing installed handles the URI, which becomes error
        // 14001; a successful launch sends no result back to JavaScript.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if(intent.resolveActivity(cordova.getActivity().getPackageManager()) != null){
            cordova.getActivity().startActivity(intent);
        }else {
            JSONObject errInfo = CMPToJsErrorEntityUtile.creatError(14001, cordova.getActivity().getString(R.string.app_url_error), null);
            callbackContext.error(errInfo);
        }
    }
}
