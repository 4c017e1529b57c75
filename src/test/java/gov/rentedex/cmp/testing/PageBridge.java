/*
 * Acts as cordova.js from a test. It reads the bridge out of a web view's engine, initialises it
 * to get the bridge secret, and then sends exec and poll requests through the JS prompt entry
 * point. Answers that exec returns at once are kept in answered and put in front of the next poll,
 * so a caller reading only poll results still sees every message once. Callback ids are numbered
 * per instance.
 */
package gov.rentedex.cmp.testing;

import android.content.Intent;
import android.os.Looper;
import gov.rentedex.cmp.ui.WebViewActivity;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Calls plugins the way a page's cordova.js does: through the prompt bridge of the page's web view.
 */
public final class PageBridge {
    /**
     * Every prompt is sent as coming from the app's bundled asset pages.
     */
    private static final String ORIGIN = "file:///android_asset/";
    private final CordovaBridge bridge;
    /** The page's web view. */
    public final CordovaWebView webView;
    private final int secret;
    /**
     * Shared by all services on this bridge; for example, exec of service A then of service B
     * gives callback ids A1 and B2.
     */
    private int nextCallback = 1;
    /** What exec answered at once: the page takes it as well, as cordova.js does, so poll hands it on once. */
    private String answered = "";

    public PageBridge(CordovaWebView webView) throws Exception {
        this.webView = webView;
        // The page load resets the bridge: let it happen first, as a page initialises after it loads.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Field f = SystemWebViewEngine.class.getDeclaredField("bridge");
        f.setAccessible(true);
        bridge = (CordovaBridge) f.get(webView.getEngine());
        // Initialising the bridge returns its secret as text; every later exec and poll must carry
        // it.
        secret = Integer.parseInt(bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0"));
    }

    /** A page in the app's web view host (WebViewActivity opened on a blank page). */
    public static PageBridge inWebViewHost() throws Exception {
        // Opens the host activity on about:blank with the H5 flag set and takes the Cordova web
        // view of that activity.
        return of(Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("isH5", true).putExtra("url", "about:blank")).setup().get());
    }

    /** The page in a Cordova host's web view. */
    public static PageBridge of(CordovaActivity host) throws Exception {
        // The host's appView field is read by reflection to get its web view.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return new PageBridge((CordovaWebView) appView.get(host));
    }

    /** Runs service.action(args) and answers what the bridge queued for the page at once. */
    public String exec(String service, String action, Object... args) {
        JSONArray a = new JSONArray();
        for (Object arg : args) {
            a.put(arg);
        }
        // The call header is a JSON array of secret, service, action and callback id, for example
        // [secret,"CMPSharePlugin","share","CMPSharePlugin1"] on a fresh bridge; the arguments go
        // separately as the prompt's message.
        String call = new JSONArray().put(secret).put(service).put(action).put(service + nextCallback++).toString();
        String answer = bridge.promptOnJsPrompt(ORIGIN, a.toString(), "gap:" + call);
        // A null answer adds nothing to answered but is still returned to the caller as null.
        answered += answer == null ? "" : answer;
        return answer;
    }

    /** What the bridge gave the page since, after letting the main thread run. */
    public String poll() {
        // Idling first lets results posted to the main thread reach the bridge's queue before it
        // is drained.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String got = answered + bridge.promptOnJsPrompt(ORIGIN, "0", "gap_poll:" + secret);
        answered = "";
        return got;
    }

    /** Polls until the page got something or the time is up. */
    public String awaitResult(long millis) throws InterruptedException {
        StringBuilder got = new StringBuilder();
        long end = System.currentTimeMillis() + millis;
        // Returns as soon as any poll yields text, so a result delivered in two parts may come
        // back partly; an empty string means the time ran out.
        while (got.length() == 0 && System.currentTimeMillis() < end) {
            got.append(poll());
            if (got.length() == 0) {
                Thread.sleep(20);
            }
        }
        return got.toString();
    }
}
