/* Stand-in for SuperToasts (com.github.johnpersano.supertoasts.library): a styled toast, shown here through Android's Toast with a custom view. */
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class SuperToast {
    private final Context context;
    private final View view;
    private String text = "";
    private int typefaceStyle = Typeface.NORMAL;
    private int color = 0xFF333333;
    private int textColor = 0xFFFFFFFF;
    private int textSize = 14;
    private int gravity = Gravity.BOTTOM;
    private int duration = 2000;

    public SuperToast(Context context) {
        this(context, new Style(), 0, 0);
    }

    protected SuperToast(Context context, int type) {
        this(context, new Style(), type, 0);
    }

    public SuperToast(Context context, Style style) {
        this(context, style, 0, 0);
    }

    protected SuperToast(Context context, Style style, int type) {
        this(context, style, type, 0);
    }

    /**
     * The style and viewGroupID are not read, so a Style's settings never reach the toast, unlike
     * SuperToasts.
     */
    protected SuperToast(Context context, Style style, int type, int viewGroupID) {
        this.context = context;
        this.view = onCreateView(context, LayoutInflater.from(context), type);
    }

    /** The toast's view: one TextView, unless a subclass gives its own layout. */
    protected View onCreateView(Context context, LayoutInflater inflater, int type) {
        return new TextView(context);
    }

    /** Applies the text and look to the view just before it shows. */
    protected void onPrepareShow() {
        TextView message = firstTextView(view);
        if (message != null) {
            message.setText(text);
            message.setTextColor(textColor);
            message.setTextSize(textSize);
            message.setTypeface(message.getTypeface(), typefaceStyle);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        view.setBackground(background);
    }

    private static TextView firstTextView(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = firstTextView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public View getView() {
        return view;
    }

    public SuperToast setText(String text) {
        this.text = text;
        return this;
    }

    public SuperToast setTypefaceStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
        return this;
    }

    /** Android's Toast has its own animation. */
    public SuperToast setAnimations(int animations) {
        return this;
    }

    public SuperToast setColor(int color) {
        this.color = color;
        return this;
    }

    /** Android's Toast has one frame. */
    public SuperToast setFrame(int frame) {
        return this;
    }

    /** Priority colours belong to SuperToasts' own frames. */
    public SuperToast setPriorityColor(int priorityColor) {
        return this;
    }

    public SuperToast setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SuperToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SuperToast setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SuperToast setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public void show() {
        onPrepareShow();
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(gravity, 0, 0);
        // Android's Toast has only a short and a long length, so any duration over 2000 ms shows
        // as long, unlike SuperToasts, which keeps the exact duration.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
