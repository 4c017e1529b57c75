/*
 * A one-method callback. BaseFragment calls it from onDestroy before it tears its web view down.
 */
package org.apache.cordova;

/**
 * Told when a web view is destroyed, with its id (the string form of its view tag).
 */
public interface CordovaWebViewListener {
    void onWebviewDestroy(String webviewID);
}
