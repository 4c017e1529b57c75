/*
 * Fades a span of a TextView's characters by animating their alpha over the text as captured at
 * creation. of() captures the text, the setters configure range and timing, start() attaches the
 * update listener and runs, and cancel() puts the captured text back. Set the range and call
 * start() only after the view already shows the text to blink.
 */
package cn.veltanix.mobile.key.api.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Blinks a range of a text view's characters (fading them out and in) for a while. */
public class TextAnimator {
    private final TextView view;
    private final CharSequence text;
    /**
     * The alpha values go 255, then 0, then back to 255: fully visible, gone, and visible again,
     * within one duration.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(255, 0, 255);
    private int start;
    private int end;

    private TextAnimator(TextView view) {
        this.view = view;
        // The text is captured once; every frame rebuilds from this copy, so text set on the view
        // later is lost while the animator runs or when it is cancelled.
        this.text = view.getText();
    }

    public static TextAnimator of(TextView view) {
        return new TextAnimator(view);
    }

    public TextAnimator setRange(int start, int end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TextAnimator setRepeat(boolean repeat) {
        // With repeat off the count is 0, so the blink plays once and stops visible at alpha 255.
        animator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        return this;
    }

    public TextAnimator setDuration(long millis) {
        animator.setDuration(millis);
        return this;
    }

    public TextAnimator start() {
        // The colour's red, green and blue come from the view when start() is called; only the
        // alpha changes per frame.
        final int color = view.getCurrentTextColor();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new SpannableString is built each frame, so old spans never stack up; only the
                // current alpha's span is applied.
                SpannableString blinking = new SpannableString(text);
                // start is inclusive and end exclusive; for example, a range of 0 to 2 on "ABCD"
                // fades only "AB".
                blinking.setSpan(new ForegroundColorSpan(Color.argb((Integer) animation.getAnimatedValue(), Color.red(color),
                        Color.green(color), Color.blue(color))), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(blinking);
            }
        });
        animator.start();
        return this;
    }

    /** Stops, leaving the text as it was. */
    public void cancel() {
        animator.cancel();
        // Restores the text captured at creation, removing any span applied so far.
        view.setText(text);
    }
}
