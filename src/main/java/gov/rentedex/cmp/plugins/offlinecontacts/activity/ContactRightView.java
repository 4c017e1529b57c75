/*
 * A view that splits its height into equal rows, one per letter from setLetters, and draws each
 * letter centred in its row. A touch is mapped back to its row and that letter goes to the
 * listener from setUpdateListView. Until both the letters and the listener are set, touches fall
 * through to View's default handling.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The contacts list's index bar: its letters from top to bottom; touching or dragging over one
 * asks the list to jump to it, lifting the finger passes "".
 */
public class ContactRightView extends View {

    public interface UpdateListView {
        void updateListView(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays empty until setLetters is called, and the early returns on an empty array keep onDraw
     * from dividing by zero rows.
     */
    private String[] letters = new String[0];
    private UpdateListView updateListView;

    public ContactRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setUpdateListView(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Putting the baseline three quarters of the way down the row keeps the glyphs roughly
            // inside their own row.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (updateListView == null || letters.length == 0) {
            return super.onTouchEvent(event);
        }
        // Lifting or cancelling the touch sends an empty string, so the listener learns that the
        // touch has ended.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            updateListView.updateListView("");
        } else {
            // The row index comes from the touch height: with 26 letters in a 520 px view, y = 130
            // gives 6. The index is clamped because a drag can leave the view and give a negative
            // or too large value.
            int i = (int) (event.getY() / getHeight() * letters.length);
            updateListView.updateListView(letters[Math.max(0, Math.min(letters.length - 1, i))]);
        }
        // Consuming the down event keeps the drag's move and up events coming to this view.
        return true;
    }
}
