/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here; see XWalkView. */
package org.xwalk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cookies kept per URL in the process. */
public class XWalkCookieManager {
    private final Map<String, String> cookies = new LinkedHashMap<>();
    private boolean accept = true;

    public void setAcceptCookie(boolean accept) {
        this.accept = accept;
    }

    public synchronized void setCookie(String url, String value) {
        if (accept) {
            String old = cookies.get(url);
            // Appends; Crosswalk instead replaces a cookie of the same name.
            cookies.put(url, old == null ? value : old + "; " + value);
        }
    }

    public synchronized String getCookie(String url) {
        return cookies.get(url);
    }

    public synchronized void removeAllCookie() {
        cookies.clear();
    }

    public void flushCookieStore() {
    }
}
