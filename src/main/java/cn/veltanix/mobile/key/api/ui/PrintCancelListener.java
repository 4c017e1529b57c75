/*
 * Cancel button on the fingerprint prompt: it cancels the scan, closes the popup, and then reports
 * code 135701 for the current operation.
 */
package cn.veltanix.mobile.key.api.ui;

import android.view.View;

class PrintCancelListener implements View.OnClickListener {
    final FingerprintKeyDialog dialog;

    PrintCancelListener(FingerprintKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.stopFingerprintAndDismiss();
        dialog.dispatchOperation();
    }
}
