/*
 * Draws a three-by-three grid of dots and lights each dot whose number, 1 to 9 counted row by row
 * from the top left, appears in the string given to setPath. setPath calls invalidate so the grid
 * redraws.
 */
package gov.rentedex.cmp.plugins.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small copy of the gesture pad showing the points of a gesture's code.
 */
public class LockIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the points of this code ("" for none). */
    public void setPath(String path) {
        this.path = path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell takes a third of the width and height, and the dot radius is a quarter of the
        // smaller cell side: a 90 by 90 view gets 30 px cells and 7.5 px dots.
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f, r = Math.min(cellW, cellH) / 4f;
        for (int i = 0; i < 9; i++) {
            // Dot i is lit when the digit i+1 occurs anywhere in path, so the order and any
            // repeats do not change the drawing.
            paint.setColor(path.indexOf(String.valueOf(i + 1)) >= 0 ? Color.rgb(3, 122, 255) : Color.rgb(200, 200, 200));
            canvas.drawCircle((i % 3 + 0.5f) * cellW, (i / 3 + 0.5f) * cellH, r, paint);
        }
    }
}
