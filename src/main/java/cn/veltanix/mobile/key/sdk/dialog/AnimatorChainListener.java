/*
 * Chains dot animations: when one animator ends, the next is started, but only while the loading
 * dialog is still showing.
 */
package cn.veltanix.mobile.key.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Starts the next dot's animation when one ends, while the dialog shows. */
class AnimatorChainListener extends AnimatorListenerAdapter {
    private final LoadingDialog dialog;
    private final Animator next;

    AnimatorChainListener(LoadingDialog dialog, View target, Animator next, int duration) {
        this.dialog = dialog;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Checking isShowing stops the chain after dismissal; without it the animators would keep
        // restarting one another with nothing on screen.
        if (dialog.isShowing()) {
            next.start();
        }
    }
}
