package com.almetix.iapppdf.ui.viewer.viewers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;

import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.ui.viewer.IView;
import com.almetix.iapppdf.ui.viewer.ViewerActivityController;

/** The document's pages one under another, drawn with the canvas, scrolled vertically. */
public class GLView extends View implements IView {
    private final ViewerActivityController base;
    private final OverScroller scroller;

    public GLView(ViewerActivityController base) {
        super(base.getActivity());
        this.base = base;
        this.scroller = new OverScroller(base.getActivity());
        base.setDocumentController(this);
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
            if (bounds.bottom < getScrollY() || bounds.top > getScrollY() + getHeight()) {
                continue;
            }
            MuPdfPage codecPage = (MuPdfPage) model.decodeService.document.getPage(i);
            canvas.drawBitmap(codecPage.renderBitmap(state, (int) bounds.width(), (int) bounds.height(),
                    new RectF(0, 0, 1, 1)).getBitmap(), bounds.left, bounds.top, null);
        }
    }

    @Override
    public void computeScroll() {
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
            scrollTo(0, (int) ViewState.get(this).getBounds(target).top);
            postInvalidate();
        }
    }
}
