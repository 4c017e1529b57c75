/*
 * Builds a modal, untitled AlertDialog with a transparent background, holding an optional message
 * and three circle views driven by a chain of animators. The constructor builds the dialog at once
 * and starts the first animator, so the animation is already running before show() is called.
 * Afterwards show, dismiss and isShowing all act on that single dialog instance.
 */
package cn.veltanix.mobile.key.sdk.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.veltanix.mobile.key.sdk.R;

public class LoadingDialog {
    private Context context;
    private AlertDialog dialog;
    private String message = null;
    private TextView msgView;

    public LoadingDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        dialog = buildDialog();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    private int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5);
    }

    /**
     * Loads the animator resource, then overrides its duration and target, so one resource can
     * drive each circle separately.
     */
    private Animator createAnimator(Context context, View target, int duration, int resourceId) {
        Animator animator = AnimatorInflater.loadAnimator(context, resourceId);
        animator.setDuration(duration);
        animator.setTarget(target);
        return animator;
    }

    private void linkAnimator(final View target, Animator currentAnimator, final Animator nextAnimator, final int duration) {
        // Attaches a listener that holds the successor animator; the three calls in buildDialog
        // pass the animators in a ring, 1 to 2 to 3 and back to 1.
        final Animator.AnimatorListener newAnimatorListener = new AnimatorChainListener(this, target, nextAnimator, duration);
        currentAnimator.addListener(newAnimatorListener);
    }

    private AlertDialog buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.trust_alert_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_key_request_waitingdialog, null);
        msgView = (TextView) view.findViewById(R.id.dialog_progress_msg);
        // A null or empty message sets the view to GONE rather than INVISIBLE, so the text takes
        // no space; ResponseDialogCallback always passes null here.
        if (message != null && !"".equals(message)) {
            msgView.setText(message);
            msgView.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
        }

        final View progressView1 = view.findViewById(R.id.dialog_progress_circle1);
        final View progressView2 = view.findViewById(R.id.dialog_progress_circle2);
        final View progressView3 = view.findViewById(R.id.dialog_progress_circle3);

        final Animator animator1 = createAnimator(context, progressView1, 400, R.animator.key_request_waiting_growndisappear);
        final Animator animator2 = createAnimator(context, progressView2, 400, R.animator.key_request_waiting_growndisappear);
        final Animator animator3 = createAnimator(context, progressView3, 400, R.animator.key_request_waiting_growndisappear);

        linkAnimator(progressView1, animator1, animator2, 400);
        linkAnimator(progressView2, animator2, animator3, 400);
        linkAnimator(progressView3, animator3, animator1, 400);
        // Only the first animator is started directly; animators 2 and 3 are reached only through
        // the chain listeners.
        animator1.start();

        builder.setView(view);
        //设置不可取消
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        //设置点击对话框外侧弹框不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(attributes);
        // Color 0 is fully transparent ARGB, so the window background behind the inflated layout
        // shows nothing.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    public void show() {
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(attributes);
    }

    /* 关闭对话框 */
    public void dismiss() {
        dialog.dismiss();
    }

    /* 看对话框是否显示 */
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
