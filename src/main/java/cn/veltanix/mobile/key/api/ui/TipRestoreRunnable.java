/*
 * Runs once after the failure blink to stop the blink and put one of two fingerprint prompts back
 * into the dialog's tip view.
 */
package cn.veltanix.mobile.key.api.ui;

import cn.veltanix.mobile.key.api.view.TextAnimator;

/** After the fingerprint failure's blink, the sheet asks for the fingerprint again. */
class TipRestoreRunnable implements Runnable {
    final FingerprintKeyDialog dialog;
    final TextAnimator animator;

    TipRestoreRunnable(FingerprintKeyDialog dialog, TextAnimator animator) {
        this.dialog = dialog;
        this.animator = animator;
    }

    @Override
    public void run() {
        // Cancel comes first because cancel() restores the text captured when the animator was
        // made, which would overwrite a tip set before it.
        animator.cancel();
        // The fingerprintStrong flag picks the stricter prompt; the flag is read at run time, not
        // when the runnable is built.
        dialog.tipMsgView.setText(dialog.fingerprintStrong ? "您开启了指纹强验证，请务必验证指纹" : "请验证您的指纹");
    }
}
