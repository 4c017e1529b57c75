/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here. The view draws nothing; it keeps what was loaded. The app runs on the system web view. */
package org.xwalk.core;

public class XWalkExternalExtensionManager {
    /**
     * Loads nothing, where Crosswalk loads the extension found at path.
     */
    public void loadExtension(String path) {
    }
}
