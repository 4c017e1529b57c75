/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here. The view draws nothing; it keeps what was loaded. The app runs on the system web view. */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private final XWalkNavigationHistory history = new XWalkNavigationHistory();
    /**
     * Crosswalk's default is a full browser user-agent string.
     */
    private String userAgent = "Crosswalk";

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the client, so its callbacks never run; Crosswalk calls it for loads.
     */
    public void setResourceClient(XWalkResourceClient client) {
    }

    public void setUIClient(XWalkUIClient client) {
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }

    public void pauseTimers() {
    }

    public void resumeTimers() {
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void setNetworkAvailable(boolean networkUp) {
    }

    /**
     * Records url only; content is ignored and nothing is fetched or drawn.
     */
    public void load(String url, String content) {
        history.add(url);
    }

    public void stopLoading() {
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public String getUrl() {
        return history.current();
    }

    /** No page is rendered, so no page gives a title. */
    public String getTitle() {
        return null;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    /** Without a renderer no script runs; the callback hears null, as for a script with no value. */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
    }

    public void captureBitmapAsync(XWalkGetBitmapCallback callback) {
        callback.onFinishGetBitmap(null, -1);
    }

    public XWalkExternalExtensionManager getExtensionManager() {
        return new XWalkExternalExtensionManager();
    }
}
