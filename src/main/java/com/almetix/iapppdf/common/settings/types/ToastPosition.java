/*
 * Toast placements as Gravity flags: Invisible carries 0, and Bottom centres horizontally on the
 * bottom edge.
 */
package com.almetix.iapppdf.common.settings.types;

import android.view.Gravity;

public enum ToastPosition {
    Invisible(0), Bottom(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    public final int position;

    ToastPosition(int position) {
        this.position = position;
    }
}
