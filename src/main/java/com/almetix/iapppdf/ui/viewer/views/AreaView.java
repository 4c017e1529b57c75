/*
 * Shows a rectangle over a view of the given size and lets the user drag it or pull its edges to
 * pick an area. The frame is kept in floatFrame in unmapped units; getMappedRect runs it through a
 * copy of the parent's matrix to give areaFrame, which is what gets drawn and hit-tested. A
 * touch-down picks an edge or a move, and each later move event converts the drag delta into frame
 * units. That delta goes to moveFrame or resizeFrame, and both keep the frame inside 0..width by
 * 0..height before redrawing.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class AreaView extends View {
    /**
     * MOVE and GROW last from touch-down to touch-up; GROW changes the stroke colour when no
     * handle drawables are set.
     */
    enum AreaMode {
        NONE, MOVE, GROW
    }

    private Drawable topDrawable;
    /** edges */
    private static final int EDGE_NONE = 1;
    private static final int EDGE_LEFT = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_TOP = 8;
    private static final int EDGE_BOTTOM = 16;
    private static final int EDGE_MOVE = 32;

    private Paint paint;
    private int borderColor;
    private int fillColor;
    private int cornerRadius;
    private Rect areaFrame = new Rect();
    private RectF floatFrame = new RectF();
    /**
     * Copied from the parent once, at construction; it stays null below API 11, and then mapped
     * and unmapped rectangles are equal.
     */
    private Matrix matrix;

    private AreaMode mode = AreaMode.NONE;
    private int activeEdge = EDGE_NONE;

    /**
     * Updated after every move event, so each drag step applies only the change since the previous
     * event.
     */
    private float touchDownX;
    private float touchDownY;

    private RectF screenRect;
    private Context context;

    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;

    private float viewWidth;
    private float viewHeight;
    /**
     * When both are non-zero, they set the drawn size of all four handles and the touch tolerance
     * around the edges.
     */
    int resizeWidth ;
    int resizeHeight;

    public AreaView(Context context, View parent, float width, float height) {
        super(context);
        this.context = context;
        // 画笔初始化
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        this.viewWidth = width;
        this.viewHeight = height;

        // The matrix must be set before initFrame, because initFrame builds areaFrame through it.
        applyParentMatrix(parent);
        initFrame();
    }

    public void setResizeDrawable(Drawable left,Drawable top,Drawable right,Drawable bottom){
        this.leftDrawable  =left;
        this.topDrawable = top;
        this.rightDrawable = right;
        this.bottomDrawable = bottom;
    }
    public void setResizeDrawableSize(int w,int h){
        this.resizeWidth = w;
        this.resizeHeight = h;
    }
    /**
     * 初始化截屏区域View framework
     */
    private void initFrame() {
        borderColor = Color.parseColor("#3C80E6");
        fillColor = Color.parseColor("#87CEEB");
        cornerRadius = 15;
        // Quarter width, twelfth height, centred horizontally and centred within the top two
        // thirds; for 800x1200 this gives 200x100 at left 300, top 350.
        float areaWidth = viewWidth / 4;
        float areaHeight = viewHeight / 12;
        float areaLeft = (viewWidth - areaWidth) / 2;
        float areaTop = ((viewHeight * 2 / 3) - areaHeight) / 2;
        floatFrame.set(areaLeft, areaTop, areaLeft + areaWidth, areaTop
                + areaHeight);
        areaFrame = getMappedRect();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(areaFrame == null){
            Log.v("tbz","frame is null");
        }

        // In GROW mode with handle drawables present, the colour is left as it was, so it stays
        // the border colour; the paint only strokes, so the fill colour only tints the outline.
        if(mode!=AreaMode.GROW){
            paint.setColor(borderColor);
        }else if(leftDrawable==null&&topDrawable==null&&rightDrawable==null&&bottomDrawable==null){
            paint.setColor(fillColor);
        }

        canvas.drawRoundRect(new RectF(areaFrame), cornerRadius, cornerRadius,
                paint);

        // Handles are drawn only when all four are set; each is centred on the midpoint of its
        // edge.
        if(this.leftDrawable!=null&&this.topDrawable!=null&&this.rightDrawable!=null&&this.bottomDrawable!=null) {
            int l = areaFrame.left + 1;
            int r = areaFrame.right + 1;
            int t = areaFrame.top + 4;
            int b = areaFrame.bottom + 3;

            int cl = areaFrame.left + (areaFrame.right - areaFrame.left) / 2;
            int ct = areaFrame.top + (areaFrame.bottom - areaFrame.top) / 2;

            int w;
            int h;
            // Handle size comes from setResizeDrawableSize when both values are non-zero,
            // otherwise from each drawable's own intrinsic size.
            if (resizeWidth != 0 && resizeHeight != 0) {
                w = resizeWidth / 2;
                h = resizeHeight / 2;
            } else {
                w = this.leftDrawable.getIntrinsicWidth() / 2;
                h = this.leftDrawable.getIntrinsicHeight() / 2;
            }
            leftDrawable.setBounds(l - w, ct - h, l + w, ct + h);
            leftDrawable.draw(canvas);
            if (resizeWidth != 0 && resizeHeight != 0) {
                w = resizeWidth / 2;
                h = resizeHeight / 2;
            } else {
                w = this.topDrawable.getIntrinsicWidth() / 2;
                h = this.topDrawable.getIntrinsicHeight() / 2;
            }
            topDrawable.setBounds(cl - w, t - h, cl + w, t + h);
            topDrawable.draw(canvas);
            if (resizeWidth != 0 && resizeHeight != 0) {
                w = resizeWidth / 2;
                h = resizeHeight / 2;
            } else {
                w = this.rightDrawable.getIntrinsicWidth() / 2;
                h = this.rightDrawable.getIntrinsicHeight() / 2;
            }
            rightDrawable.setBounds(r - w, ct - h, r + w, ct + h);
            rightDrawable.draw(canvas);
            if (resizeWidth != 0 && resizeHeight != 0) {
                w = resizeWidth / 2;
                h = resizeHeight / 2;
            } else {
                w = this.bottomDrawable.getIntrinsicWidth() / 2;
                h = this.bottomDrawable.getIntrinsicHeight() / 2;
            }
            bottomDrawable.setBounds(cl - w, b - h, cl + w, b + h);
            bottomDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Any exception while handling the touch is printed and reported as unhandled by returning
        // false.
        boolean boo = true;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 计算触发事件位置
                    int edge = hitTestEdge(event.getX(), event.getY());
                    // 根据计算的位置进行处理判断
                    if (edge != EDGE_NONE) {
                        // A touch-down that hits neither an edge nor the inside leaves activeEdge
                        // at EDGE_NONE, so the following move events do nothing.
                        activeEdge = edge;
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        setMode((edge == EDGE_MOVE) ? AreaMode.MOVE : AreaMode.GROW);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 计算本次位置到上次位置的偏移量，然后重绘
                    if (activeEdge != EDGE_NONE) {
                        resizeEdge(activeEdge, event.getX() - touchDownX, event.getY() - touchDownY);
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    activeEdge = EDGE_NONE;
                    setMode(AreaMode.NONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            boo = false;
        }
        return boo;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyParentMatrix(View parent) {
        // On older platforms getMatrix is not called, leaving the matrix null.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT)
            matrix = new Matrix(parent.getMatrix());
    }

    private void setMode(AreaMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            invalidate();
        }
    }

    /**
     * 计算触发位置
     */
    private int hitTestEdge(float x, float y) {
        // Tolerance is half the handle width when all handles are set, else 15px; a touch must
        // fall within that distance of an edge line and inside the padded span of the other axis.
        Rect r = getMappedRect();
        float hysteresis ;
        if(this.leftDrawable!=null&&this.topDrawable!=null&&this.rightDrawable!=null&&this.bottomDrawable!=null) {
            if (resizeWidth != 0) {
                hysteresis = resizeWidth / 2;
            } else {
                hysteresis = this.leftDrawable.getIntrinsicWidth() / 2;
            }
        }else{
            hysteresis = 15f;
        }

        // Starts at EDGE_NONE, and edge bits are ORed onto it, so the equality test below holds
        // only when no edge matched.
        int retval = EDGE_NONE;
        boolean yMatchTest = y >= r.top - hysteresis
                && y < r.bottom + hysteresis;
        boolean xMatchTest =  x >= r.left - hysteresis
                && x < r.right + hysteresis;

        if (Math.abs(r.left - x) < hysteresis && yMatchTest)
            retval |= EDGE_LEFT;
        if (Math.abs(r.right - x) < hysteresis && yMatchTest)
            retval |= EDGE_RIGHT;
        if (Math.abs(r.top - y) < hysteresis
                && xMatchTest)
            retval |= EDGE_TOP;
        if (Math.abs(r.bottom - y) < hysteresis
                && xMatchTest)
            retval |= EDGE_BOTTOM;
        // Only a touch strictly inside the rectangle and away from every edge starts a move.
        if (retval == EDGE_NONE && r.contains((int) x, (int) y))
            retval = EDGE_MOVE;
        return retval;
    }

    /**
     * 重绘大小
     */
    private void resizeEdge(int edge, float xDiff, float yDiff) {
        Rect r = getMappedRect();
        if (edge == EDGE_NONE)
            return;

        // Each delta is scaled by the ratio of unmapped to mapped size; with a 2x matrix, a 10px
        // drag moves the frame 5 units.
        if (edge == EDGE_MOVE)
            moveFrame(xDiff * (floatFrame.width() / r.width()),
                    yDiff * (floatFrame.height() / r.height()));
        else {
            // A top or bottom drag ignores horizontal motion, and a side drag ignores vertical
            // motion; a corner drag keeps both.
            if ((edge & (EDGE_LEFT | EDGE_RIGHT)) == 0)
                xDiff = 0;
            else if ((edge & (EDGE_TOP | EDGE_BOTTOM)) == 0)
                yDiff = 0;
            float xDelta = xDiff * (floatFrame.width() / r.width());
            float yDelta = yDiff * (floatFrame.height() / r.height());
            // Dragging the left or top edge outward gives a negative screen delta, so the sign is
            // flipped and outward motion still means growth.
            xDelta *= ((edge & EDGE_LEFT) != 0) ? -1 : 1;
            yDelta *= ((edge & EDGE_TOP) != 0) ? -1 : 1;
            resizeFrame(xDelta, yDelta);
        }
    }

    /**
     * 在原有的基础上进行新的角度映射
     */
    private Rect getMappedRect() {
        // The stored frame is copied before mapping, so floatFrame itself is not changed.
        RectF r = new RectF(floatFrame.left, floatFrame.top, floatFrame.right,
                floatFrame.bottom);
        if (matrix != null)
            matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top),
                Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * 移动 View framework
     */
    private void moveFrame(float x, float y) {
        Rect old = new Rect(areaFrame);
        getScreenRect();

        floatFrame.offset(x, y);
        // After the offset, any overflow past the left or top bound is pushed back in, then
        // overflow past the right or bottom bound.
        floatFrame.offset(Math.max(0, screenRect.left - floatFrame.left),
                Math.max(0, screenRect.top - floatFrame.top));

        floatFrame.offset(Math.min(0, screenRect.right - floatFrame.right),
                Math.min(0, screenRect.bottom - floatFrame.bottom));

        areaFrame = getMappedRect();
        invalidate();
    }

    /**
     * 重绘 framework大小
     */
    private void resizeFrame(float x, float y) {
        RectF r = new RectF(floatFrame);
        getScreenRect();
        // Growth is applied to both sides, so the width grows by 2x; for a screen 800 wide and a
        // frame 700 wide, x=80 is cut to 50.
        if (x > 0 && r.width() + 2 * x > screenRect.width())
            x = (screenRect.width() - r.width()) / 2;
        if (y > 0 && r.height() + 2 * y > screenRect.height())
            y = (screenRect.height() - r.height()) / 2;

        // Because inset moves both opposite sides, dragging one edge resizes the frame
        // symmetrically around its centre.
        r.inset(-x, -y);
        // Each side is kept at least 25 units long by widening equally on both sides.
        if (r.width() < 25)
            r.inset(-(25 - r.width()) / 2, 0);
        if (r.height() < 25)
            r.inset(0, -(25 - r.height()) / 2);

        // After resizing, the frame is shifted, not clipped, back inside the view bounds on each
        // axis.
        if (r.left < screenRect.left)
            r.offset(screenRect.left - r.left, 0);
        else if (r.right > screenRect.right)
            r.offset(-(r.right - screenRect.right), 0);
        if (r.top < screenRect.top)
            r.offset(0, screenRect.top - r.top);
        else if (r.bottom > screenRect.bottom)
            r.offset(0, -(r.bottom - screenRect.bottom));
        floatFrame.set(r);
        areaFrame = getMappedRect();
        invalidate();
    }

    /**
     * 获取屏幕大小
     */
    private RectF getScreenRect() {
        // Built lazily on first use and kept afterwards; it stays null while either size is 0.
        if ((screenRect == null) && (viewWidth != 0) && (viewHeight != 0))
            screenRect = new RectF(0, 0, viewWidth, viewHeight);
        return screenRect;
    }

    public Rect getAreaFrameRect() {
        // Returns the mapped rectangle that is drawn, rebuilding it if the field is null.
        return areaFrame == null ? getMappedRect() : areaFrame;
    }

    public RectF getFloatFrameRect() {
        // Returns the live frame object, so changes made by the caller move the area without a
        // redraw.
        return floatFrame;
    }
}
