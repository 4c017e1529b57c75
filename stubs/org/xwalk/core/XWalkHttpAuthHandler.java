/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here; see XWalkView. */
package org.xwalk.core;

public interface XWalkHttpAuthHandler {
    void proceed(String username, String password);

    void cancel();
}
