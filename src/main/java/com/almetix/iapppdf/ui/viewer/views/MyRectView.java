/*
 * Draws one stroked rectangle whose edges are fixed in the constructor, in a view that asks to be
 * at least the given width and height so it can lie over the page.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A frame drawn around a selected note or signature (red when it is the first selection, else blue), over the whole page view. */
public class MyRectView extends View {
    /**
     * The edges are in this view's own coordinates, as the caller passed them, and never change.
     */
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;
    private final Paint paint = new Paint();

    public MyRectView(Context context, float left, float top, float right, float bottom, boolean first, int width, int height) {
        super(context);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        paint.setStyle(Paint.Style.STROKE);
        // The 3 px stroke is centred on the edges, so about half of it falls outside the
        // rectangle.
        paint.setStrokeWidth(3);
        paint.setColor(first ? Color.RED : Color.BLUE);
        // These are only minimum sizes; the parent's layout decides the final size.
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
