/*
 * Runnable that notifies the view's completion listener, meant to be posted with a delay.
 */
package cn.veltanix.mobile.key.api.view;

/** Hands a full PIN to the view's listener, after the sixth digit shows. */
class DelayedSubmit implements Runnable {
    private final PasswordInputView view;

    DelayedSubmit(PasswordInputView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The listener is read when the runnable runs, so a listener cleared in the meantime is
        // skipped.
        if (view.completeListener != null) {
            view.completeListener.submitPassword();
        }
    }
}
