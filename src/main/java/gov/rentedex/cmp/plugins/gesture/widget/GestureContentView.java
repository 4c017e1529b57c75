/*
 * Wraps a GestureDrawline so that it fills a frame, which a caller then puts into a container
 * through setParentView.
 */
package gov.rentedex.cmp.plugins.gesture.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The gesture pad placed in a dialog's container. When isVerify, a drawn gesture is checked
 * against passWord; otherwise it is handed on as drawn.
 */
public class GestureContentView extends FrameLayout {

    private final GestureDrawline gestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String username, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        // The callback and password go straight to the pad, which does all the checking. username
        // is not passed on.
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the pad into its container, filling it. */
    public void setParentView(ViewGroup parent) {
        // Android throws if this view already has a parent, so call this once per view.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Clears the drawn gesture after delayTime ms. */
    public void clearDrawlineState(long delayTime) {
        // Passed straight to the pad, which also stops taking touches until then.
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
