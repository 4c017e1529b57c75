/*
 * Stand-in for the vendor's handwriting pen view (pen SDK, not served): a view that keeps and draws
 * the strokes a finger draws on it, in a pen colour, width and type, with undo/redo, erasing,
 * locking and export. Its licence (setAuthorization) is asked of the vendor's licence server, which
 * is not here: authorization is always refused, and an unauthorized pen takes no strokes.
 */
package com.almetix.kinggridsign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AlmeTixView extends View {
    private final List<List<Point>> strokes = new ArrayList<List<Point>>();
    private final List<List<Point>> undone = new ArrayList<List<Point>>();
    private final List<Rect> bounds = new ArrayList<Rect>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int penColor;
    private float penSize = 5f;
    private int penType;
    private boolean erasing;
    private boolean locked;
    private boolean authorized;
    private OnPenTouchListener penTouchListener;

    public interface OnPenTouchListener {
        void onPenTouchDown();

        void onPenTouchUp();
    }

    public AlmeTixView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public AlmeTixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Asks the vendor's licence server for the pen's licence; it is not here, so the pen stays unauthorized. */
    public void setAuthorization(Activity activity, Context context, String copyRight, String type, String key, String info) {
        authorized = false;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenSize(float size) {
        penSize = size;
    }

    public void setPenType(int type) {
        penType = type;
    }

    public int getPenType() {
        return penType;
    }

    public void setErasureMode(boolean erasing) {
        this.erasing = erasing;
    }

    public void setSupportEbenT7Mode(boolean support) {
    }

    public void setDebug(boolean debug) {
    }

    public void setAcceptableParam(float param) {
    }

    public void setOnPenTouchListener(OnPenTouchListener listener) {
        penTouchListener = listener;
    }

    public void clearViewBounds() {
        bounds.clear();
    }

    public void setHandwriteBounds(List<Rect> handwriteBounds) {
        bounds.clear();
        bounds.addAll(handwriteBounds);
    }

    public void lockView() {
        locked = true;
    }

    public void unLockView() {
        locked = false;
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!authorized || locked) {
            return false;
        }
        Point point = new Point(event.getX(), event.getY(), penColor, penSize / 2, event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (penTouchListener != null) {
                penTouchListener.onPenTouchDown();
            }
            strokes.add(new ArrayList<Point>());
        } else if (event.getAction() == MotionEvent.ACTION_UP && penTouchListener != null) {
            penTouchListener.onPenTouchUp();
        }
        if (erasing) {
            eraseAt(event.getX(), event.getY());
        } else if (!strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).add(point);
        }
        undone.clear();
        invalidate();
        return true;
    }

    private void eraseAt(float x, float y) {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            for (Point p : strokes.get(i)) {
                if (Math.abs(p.getX() - x) < penSize && Math.abs(p.getY() - y) < penSize) {
                    strokes.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (List<Point> stroke : strokes) {
            if (stroke.isEmpty()) {
                continue;
            }
            Path path = new Path();
            path.moveTo(stroke.get(0).getX(), stroke.get(0).getY());
            for (Point p : stroke) {
                path.lineTo(p.getX(), p.getY());
            }
            paint.setColor(stroke.get(0).getColor());
            paint.setStrokeWidth(stroke.get(0).getRadius() * 2);
            canvas.drawPath(path, paint);
        }
    }

    /** The strokes' bounding box grown by margin, or an empty rect when there are none. */
    public RectF getAdjustiveCoordinatesRect(int margin) {
        RectF box = null;
        for (List<Point> stroke : strokes) {
            for (Point p : stroke) {
                if (box == null) {
                    box = new RectF(p.getX(), p.getY(), p.getX(), p.getY());
                } else {
                    box.union(p.getX(), p.getY());
                }
            }
        }
        if (box == null) {
            return new RectF();
        }
        box.inset(-margin, -margin);
        return box;
    }

    /** The strokes within area, drawn on a transparent bitmap of the area's size. */
    public Bitmap exportToBitmapArea(RectF area) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) area.width()), Math.max(1, (int) area.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-area.left, -area.top);
        onDraw(canvas);
        return bitmap;
    }

    /** The strokes as vector text in page points ("x,y;" per point, "|" between strokes), after the pen's colour and width. */
    public String getVertorInfo(int rotate, float left, float top, float right, float bottom, float pageWidth,
            float pageHeight, float viewWidth, float viewHeight, int type) {
        float scaleX = pageWidth / Math.max(1f, viewWidth);
        float scaleY = pageHeight / Math.max(1f, viewHeight);
        StringBuilder vector = new StringBuilder().append(penColor).append(',').append(penSize).append('|');
        for (List<Point> stroke : strokes) {
            for (Point p : stroke) {
                vector.append((p.getX() - left) * scaleX).append(',').append(pageHeight - (p.getY() - top) * scaleY).append(';');
            }
            vector.append('|');
        }
        return vector.toString();
    }
}
