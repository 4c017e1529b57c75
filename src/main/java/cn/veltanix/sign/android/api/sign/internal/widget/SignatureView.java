/*
 * Draws touch strokes straight into one fixed-size ARGB bitmap, which onDraw copies to the screen,
 * and appends every touch event to a text script. Callers read getBitmap for the picture and
 * getScript for the trace. clear resets both, and release frees the bitmap when the pad is
 * finished with.
 */
package cn.veltanix.sign.android.api.sign.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.veltanix.sign.android.api.display.DisplayResources;

/**
 * The sign board's pad: the finger's strokes drawn on a bitmap, and kept as a script of points
 * ("x,y,action,time;" each) for the signature's evidence.
 */
public class SignatureView extends View {
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder script = new StringBuilder();
    private float lastX, lastY;
    private boolean empty = true;

    public SignatureView(Context context, DisplayResources theme, int width, int height, boolean antiAlias) {
        super(context);
        // Sizes below 1 are raised to 1, because createBitmap rejects zero or negative sizes; 0 by
        // 200, for example, gives 1 by 200.
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint.setAntiAlias(antiAlias);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The pen's colour. */
    public void setPenEffect(int color) {
        paint.setColor(color);
    }

    /** Strokes are drawn at the thinner width. */
    public void setPenWidthRange(float min, float max) {
        paint.setStrokeWidth(min);
    }

    /** 2 joins strokes round. */
    public void setPenStyle(int style) {
        paint.setStrokeJoin(style == 2 ? Paint.Join.ROUND : Paint.Join.MITER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // A down event starts a stroke with a dot; every other action (move, up or cancel) draws a
        // segment from the previous point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            canvas.drawPoint(x, y, paint);
        } else {
            canvas.drawLine(lastX, lastY, x, y, paint);
        }
        lastX = x;
        lastY = y;
        empty = false;
        // Coordinates are truncated: a down event (action 0) at (10.7, 20.2) with event time 5000
        // appends 10,20,0,5000;.
        script.append((int) x).append(',').append((int) y).append(',').append(event.getAction()).append(',')
                .append(event.getEventTime()).append(';');
        // invalidate schedules onDraw, which copies the updated bitmap to the screen.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(bitmap, 0, 0, null);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        // lastX and lastY are kept, but the next stroke begins with a down event, which draws a
        // dot rather than a line from them.
        bitmap.eraseColor(Color.TRANSPARENT);
        script.setLength(0);
        empty = true;
        invalidate();
    }

    public String getScript() {
        return script.toString();
    }

    /** Marks the end of the script. */
    public void finishScript() {
        // Each call appends another end marker; only clear removes them.
        script.append("end;");
    }

    public void release() {
        bitmap.recycle();
    }
}
