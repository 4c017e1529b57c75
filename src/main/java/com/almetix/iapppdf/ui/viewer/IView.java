/*
 * Size, scroll and redraw operations the controller calls on the page view. GLView backs them with
 * a scroller; ViewStub does nothing.
 */
package com.almetix.iapppdf.ui.viewer;

import android.graphics.Rect;
import android.view.View;

/** The view that shows the document's pages. */
public interface IView {
    View getView();

    int getWidth();

    int getHeight();

    int getScrollY();

    void onDestroy();

    boolean isScrollFinished();

    void forceFinishScroll();

    void startFling(float velocityX, float velocityY, Rect limits);

    void redrawView();

    void startPageScroll(int dx, int dy);
}
