/*
 * ImageView that follows the finger once it moves past a small slop; otherwise a press counts as a
 * click, which opens SpeechActivity. Position is kept in the view's translation, so dragging never
 * changes the layout.
 */
package gov.rentedex.speech.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import gov.rentedex.speech.SpeechActivity;

/**
 * The speech robot button: an image the user can drag about the screen; a tap without a drag is a
 * click.
 */
public class MoveImageView extends ImageView {
    /**
     * Raw pixels the finger must travel from the view's current position before a drag begins; the
     * value is not scaled for density.
     */
    private static final int C_iTouchSlop = 10;
    private float downX, downY;
    private boolean dragged;

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click opens the speech robot.
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), SpeechActivity.class)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the raw point minus the current translation, so the view moves by the
                // finger's travel instead of jumping to it. Example: raw 100 with translation 40
                // stores 60.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - downX, y = event.getRawY() - downY;
                // Once dragging starts, every move follows. Before that, only a move of more than
                // 10 px on either axis starts a drag, for example 12 px to the right.
                if (dragged || Math.abs(x - getTranslationX()) > C_iTouchSlop || Math.abs(y - getTranslationY()) > C_iTouchSlop) {
                    dragged = true;
                    setTranslationX(x);
                    setTranslationY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // A press that never dragged becomes a click, which runs the listener from the
                    // constructor. Every handled case returns true, so the base class never clicks
                    // as well.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
