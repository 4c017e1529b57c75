/*
 * Fetches a JavaScript SDK file as text from a server host supplied by JavaScript and saves it
 * under the client root, so later pages can load it locally. execute handles only "downloadSdk",
 * and the reply comes asynchronously from the HTTP handler.
 */
package gov.rentedex.cmp.plugins.file;

import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSdkPlugin extends CordovaPlugin {

    private static final String DOWNLOAD_SEEYONSDK = "downloadSdk";
    private static final String absPath = "/rest/jssdk/stub";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if (action.equals(DOWNLOAD_SEEYONSDK)) {
            JSONObject params = args.optJSONObject(0);
            downloadSdk(params, callbackContext);
            result = true;
        }
        return result;
    }

    private void downloadSdk(JSONObject param, final CallbackContext callbackContext) {
        String host = param.optString("host");
        // The host is used as given with the fixed path appended, e.g. host "H" gives
        // "H/rest/jssdk/stub". A missing host leaves just the path.
        String url = host + absPath;
        File rootFile = FilePathUtils.getClientRoot(cordova.getActivity());
        // The target sits at a fixed location below the client root directory, so each download
        // replaces the same file.
        final File sdkJs = new File(rootFile.getPath() + "/commons/rentedex-js-sdk/rentedex-js-sdk.js");
        OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String resp) {
                // The false flag asks writeFile not to append, so the response replaces the
                // previous contents. Success is then sent with no payload.
                FileUtils.writeFile(sdkJs.getAbsolutePath(), resp, false);
                callbackContext.success();
            }

            @Override
            public void onError(JSONObject error) {
                // Server or network errors are passed to JavaScript unchanged.
                callbackContext.error(error);
            }
        });
    }
}
