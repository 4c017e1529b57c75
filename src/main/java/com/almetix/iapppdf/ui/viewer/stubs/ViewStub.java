/*
 * A do-nothing IView shared through STUB: zero size and scroll, and a null view that callers must
 * allow for.
 */
package com.almetix.iapppdf.ui.viewer.stubs;

import android.graphics.Rect;
import android.view.View;

import com.almetix.iapppdf.ui.viewer.IView;

/** The view before the document's view is made: shows nothing. */
public class ViewStub implements IView {
    public static final ViewStub STUB = new ViewStub();

    public View getView() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getScrollY() {
        return 0;
    }

    public void onDestroy() {
    }

    public boolean isScrollFinished() {
        // Always true, so code that waits for a scroll to end goes on at once.
        return true;
    }

    public void forceFinishScroll() {
    }

    public void startFling(float velocityX, float velocityY, Rect limits) {
    }

    public void redrawView() {
    }

    public void startPageScroll(int dx, int dy) {
    }
}
