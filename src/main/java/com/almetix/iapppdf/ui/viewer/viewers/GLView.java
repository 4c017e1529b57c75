/*
 * Shows the DocumentModel's pages stacked vertically, each drawn as a fresh MuPdfPage bitmap at
 * the bounds Page computes for the current zoom. Drags move the scroll directly. Flings run
 * through an OverScroller that computeScroll advances frame by frame. Every scroll change reports
 * the page at the view's middle to the controller.
 */
package com.almetix.iapppdf.ui.viewer.viewers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.ui.viewer.IView;
import com.almetix.iapppdf.ui.viewer.ViewerActivityController;

/**
 * The document's pages one under another, drawn with the canvas, scrolled vertically by a drag or a
 * fling; a tap goes to the controller.
 */
public class GLView extends View implements IView {
    private final ViewerActivityController base;
    private final OverScroller scroller;
    private final GestureDetector gestures;

    public GLView(ViewerActivityController base) {
        super(base.getActivity());
        this.base = base;
        this.scroller = new OverScroller(base.getActivity());
        // Registers itself, so the controller's jumps, zoom commits and search close reach this
        // view.
        base.setDocumentController(this);
        gestures = new GestureDetector(base.getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, so the page stays where the finger lands.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which scrolls down. The result
                // is kept between 0 and maxScrollY: 4490 plus 20 with a maximum of 4500 stops at
                // 4500.
                scrollTo(0, Math.max(0, Math.min(getScrollY() + (int) distanceY, maxScrollY())));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The limits allow no horizontal travel, and vertical travel from 0 to maxScrollY.
                startFling(0, velocityY, new Rect(0, 0, 0, maxScrollY()));
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The point is in view coordinates, without the scroll offset added.
                GLView.this.base.onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    private int maxScrollY() {
        DocumentModel model = base.getDocumentModel();
        Page last = model == null ? null : model.getPageObject(model.getPageCount() - 1);
        // The last page's bottom minus the view height, never below 0: pages ending at 6000 in a
        // 1500-high view give 4500. It is 0 with no model or no pages.
        return last == null ? 0 : Math.max(0, (int) ViewState.get(this).getBounds(last).bottom - getHeight());
    }

    /** The page at the view's middle becomes the current one. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        DocumentModel model = base.getDocumentModel();
        if (model == null) {
            return;
        }
        ViewState state = ViewState.get(this);
        int shown = 0;
        for (int i = 0; i < model.getPageCount(); i++) {
            // Keeps the last page whose top is at or above the middle line. At scroll 2900 in a
            // 1000-high view the line is 3400, so with pages 3000 high, page 1 is shown.
            if (state.getBounds(model.getPageObject(i)).top <= t + getHeight() / 2) {
                shown = i;
            }
        }
        // Only a change is reported, so scrolling within one page does not store the settings
        // again.
        if (shown != model.getCurrentViewPageIndex()) {
            base.pageShown(shown);
        }
    }

    public ViewerActivityController getBase() {
        return base;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (base.getDocumentModel() != null && w > 0) {
            // Keeps the model's width in step with the view, so page bounds follow a resize.
            base.getDocumentModel().setViewWidth(w);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DocumentModel model = base.getDocumentModel();
        if (model == null) {
            return;
        }
        ViewState state = ViewState.get(this);
        for (int i = 0; i < model.getPageCount(); i++) {
            Page page = model.getPageObject(i);
            RectF bounds = state.getBounds(page);
            // Pages wholly above or below the visible band are skipped. The canvas is already
            // translated by the scroll, so bounds are used as they are.
            if (bounds.bottom < getScrollY() || bounds.top > getScrollY() + getHeight()) {
                continue;
            }
            MuPdfPage codecPage = (MuPdfPage) model.decodeService.document.getPage(i);
            // A new bitmap is rendered for each visible page on every draw, at sizes truncated to
            // whole pixels.
            canvas.drawBitmap(codecPage.renderBitmap(state, (int) bounds.width(), (int) bounds.height(),
                    new RectF(0, 0, 1, 1)).getBitmap(), bounds.left, bounds.top, null);
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves the scroll and asks for another frame, until
        // computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void onDestroy() {
        scroller.forceFinished(true);
    }

    @Override
    public boolean isScrollFinished() {
        return scroller.isFinished();
    }

    @Override
    public void forceFinishScroll() {
        scroller.forceFinished(true);
    }

    @Override
    public void startFling(float velocityX, float velocityY, Rect limits) {
        // Velocities are negated because a downward finger motion has positive velocity but must
        // reduce the scroll.
        scroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY, limits.left, limits.right,
                limits.top, limits.bottom);
    }

    @Override
    public void redrawView() {
        postInvalidate();
    }

    @Override
    public void startPageScroll(int dx, int dy) {
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        postInvalidate();
    }

    /** Scrolls so that a page's top stands at the view's top. */
    public void scrollToPage(int page) {
        Page target = base.getDocumentModel().getPageObject(page);
        if (target != null) {
            scroller.forceFinished(true);
            // Any fling is stopped first, so it cannot carry the view past the page; out-of-range
            // pages are ignored.
            scrollTo(0, (int) ViewState.get(this).getBounds(target).top);
            postInvalidate();
        }
    }
}
