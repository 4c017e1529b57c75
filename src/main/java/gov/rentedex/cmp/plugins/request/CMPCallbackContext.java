/*
 * A callback context whose success(String) and error(String) overrides are empty, so string
 * results sent through it are dropped instead of reaching the web view.
 */
package gov.rentedex.cmp.plugins.request;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;

public class CMPCallbackContext extends CallbackContext {
    public CMPCallbackContext(String callbackId, CordovaWebView webView) {
        super(callbackId,webView);
    }

    @Override
    public void success(String message) {}

    @Override
    public void error(String error){}
}
