/*
 * Splits the view into a 3×3 grid with a circle in each cell. onTouchEvent collects the circle
 * numbers a finger passes, each once and in order, into code. On release it locks the pad and
 * hands the code to the callback, either raw or as the result of an exact match with passWord.
 * Only clearDrawlineState unlocks the pad. onDraw colours the circles in code blue and the others
 * grey.
 */
package gov.rentedex.cmp.plugins.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pad a gesture is drawn on: nine points in three rows, numbered 1 to 9; the points a finger
 * passes make the gesture's code, one digit each.
 */
public class GestureDrawline extends View {

    /**
     * What a drawn gesture leads to.
     */
    public interface GestureCallBack {
        /** A gesture drawn where nothing is checked. */
        void onGestureCodeInput(String inputCode);

        /** The gesture matched the stored one. */
        void checkedSuccess();

        /** The gesture did not match the stored one. */
        void checkedFail(String inputCode);
    }

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final StringBuilder code = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set when a gesture ends. While it is set, touches are swallowed.
     */
    private boolean locked;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
    }

    /** The point (1 to 9) whose circle holds x, y; 0 for none. */
    private int pointAt(float x, float y) {
        // On a 300×300 view: cells are 100, r is about 33. A touch at (160,140) is in col 1, row
        // 1, with a squared distance of 200 from (150,150), so it gives point 5. A touch at
        // (110,110) is 3200 away, so it gives 0.
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        int col = (int) (x / cellW), row = (int) (y / cellH);
        // x equal to the width or more gives col 3, so it is rejected. A slightly negative x
        // truncates to col 0, but then it lies outside the circle.
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return 0;
        }
        float dx = x - (col + 0.5f) * cellW, dy = y - (row + 0.5f) * cellH, r = Math.min(cellW, cellH) / 3f;
        return dx * dx + dy * dy <= r * r ? row * 3 + col + 1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        int point = pointAt(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every new press starts an empty code.
            code.setLength(0);
        }
        // A point already in the code is not added again, so a path over 1, 2, 3, then 2 gives
        // "123".
        if (point > 0 && code.indexOf(String.valueOf(point)) < 0) {
            code.append(point);
            invalidate();
        }
        // A release that touched no circle is ignored and leaves the pad unlocked.
        if (event.getAction() == MotionEvent.ACTION_UP && code.length() > 0) {
            locked = true;
            String input = code.toString();
            if (!isVerify) {
                callBack.onGestureCodeInput(input);
            } else if (input.equals(passWord)) {
                callBack.checkedSuccess();
            } else {
                callBack.checkedFail(input);
            }
        }
        return true;
    }

    /** Clears the drawn gesture after delayTime ms; until then no new one is taken. */
    public void clearDrawlineState(long delayTime) {
        // The delayed task runs on the view's UI thread, where touches are also handled.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                code.setLength(0);
                locked = false;
                invalidate();
            }
        }, delayTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f, r = Math.min(cellW, cellH) / 3f;
        for (int i = 0; i < 9; i++) {
            // Only the circles are drawn; no lines are drawn between the chosen points.
            paint.setColor(code.indexOf(String.valueOf(i + 1)) >= 0 ? Color.rgb(3, 122, 255) : Color.rgb(200, 200, 200));
            canvas.drawCircle((i % 3 + 0.5f) * cellW, (i / 3 + 0.5f) * cellH, r, paint);
        }
    }
}
