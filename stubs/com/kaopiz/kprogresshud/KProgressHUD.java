/*
 * Stand-in for KProgressHUD (com.kaopiz.kprogresshud, not served): a plain progress dialog showing
 * the label and details, with the progress set on it.
 */
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final ProgressDialog dialog;
    private String label = "";
    private String details = "";

    private KProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // Pie, annular and bar all give a horizontal bar, unlike KProgressHUD, which draws a pie
        // or a ring.
        dialog.setProgressStyle(style == Style.SPIN_INDETERMINATE ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        dialog.setTitle(label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String details) {
        this.details = details;
        dialog.setMessage(details);
        return this;
    }

    public void setMaxProgress(int max) {
        dialog.setMax(max);
    }

    public void setProgress(int progress) {
        dialog.setProgress(progress);
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
