/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here; see XWalkView. */
package org.xwalk.core;

public interface XWalkJavascriptResult {
    void confirm();

    void confirmWithResult(String promptResult);

    void cancel();
}
