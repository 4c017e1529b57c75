/*
 * Rotation choices for a document, each carrying the matching ActivityInfo screen-orientation
 * constant in orientation. UNSPECIFIED leaves the choice to the system.
 */
package com.almetix.iapppdf.common.settings.types;

import android.content.pm.ActivityInfo;

public enum BookRotationType {
    UNSPECIFIED(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED), PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    public final int orientation;

    BookRotationType(int orientation) {
        this.orientation = orientation;
    }
}
