/*
 * Captures the zoom once, in get, and gives page bounds at it. A GLView reads its controller's
 * ZoomModel and any other view gets 1, so a later zoom change needs a new ViewState.
 */
package com.almetix.iapppdf.core;

import android.graphics.RectF;

import com.almetix.iapppdf.ui.viewer.IView;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;

/** The view's zoom at a moment, and the pages' places at it. */
public class ViewState {
    public final float zoom;

    private ViewState(float zoom) {
        this.zoom = zoom;
    }

    public static ViewState get(IView view) {
        return new ViewState(view instanceof GLView ? ((GLView) view).getBase().getZoomModel().getZoom() : 1f);
    }

    public RectF getBounds(Page page) {
        return page.getBounds(zoom);
    }
}
