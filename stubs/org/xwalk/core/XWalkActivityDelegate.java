/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here. The view draws nothing; it keeps what was loaded. The app runs on the system web view. */
package org.xwalk.core;

import android.app.Activity;

/** The runtime never becomes ready: the Crosswalk engine stays idle. */
public class XWalkActivityDelegate {
    /**
     * Runs neither command, where Crosswalk runs completeCommand once its runtime is ready.
     */
    public XWalkActivityDelegate(Activity activity, Runnable cancelCommand, Runnable completeCommand) {
    }

    public boolean isXWalkReady() {
        return false;
    }

    public void onResume() {
    }
}
