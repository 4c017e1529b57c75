/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here. The view draws nothing; it keeps what was loaded. The app runs on the system web view. */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    private static final Map<String, Boolean> values = new HashMap<>();

    /**
     * Stored only; unlike Crosswalk, nothing here reads these values.
     */
    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
