/*
 * A Cordova plugin with one action. It keeps the page's callback and, unless the current activity
 * is BarcodeScanActivity2, starts BarcodeScanActivity for a result. Both scanner activities hold a
 * static reference to this plugin. Every result, one-off or repeated, goes out through sendResult
 * with the callback kept open.
 */
package gov.rentedex.cmp.plugins.barcode;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "scan" opens the scanner; its result reaches the page as {text, format, cancelled}. A scanner
 * that keeps scanning hands each result through sendResult.
 */
public class CDVBarcodeScanner extends CordovaPlugin {
    /**
     * onActivityResult ignores any result that does not carry this code.
     */
    private static final int REQUEST_CODE = 0x0ba7c0de;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"scan".equals(action)) {
            return false;
        }
        // A later scan call replaces the callback, so results go to the most recent caller only.
        this.callbackContext = callbackContext;
        if (cordova.getActivity() instanceof BarcodeScanActivity2) {
            // The page is the shortcut scan screen's own: its scanner hands each code to this.
            BarcodeScanActivity2.cdvBarcodeScanner = this;
            // Nothing is sent now; results arrive later through sendResult.
            return true;
        }
        // Static, so the started activity can reach this plugin instance.
        BarcodeScanActivity.cdvBarcodeScanner = this;
        cordova.startActivityForResult(this, new Intent(cordova.getActivity(), BarcodeScanActivity.class), REQUEST_CODE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE || callbackContext == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            sendResult(intent.getStringExtra(BarcodeScanActivity.SCAN_RESULT_KEY),
                    intent.getStringExtra(BarcodeScanActivity.SCAN_FORMAT_KEY), false, 0);
        } else {
            // A back press, any non-OK result, or a missing intent reaches the page as cancelled,
            // with empty text and format.
            sendResult("", "", true, 0);
        }
    }

    /**
     * Hands one scan to the page; the page's callback stays open for the next.
     */
    public void sendResult(String text, String format, boolean cancelled, int code) {
        if (callbackContext == null) {
            // Before any scan call there is no callback, and the result is dropped.
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("text", text);
            result.put("format", format);
            result.put("cancelled", cancelled);
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
            return;
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
        // Keeping the callback lets one scan call receive many results.
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }
}
