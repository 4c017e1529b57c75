/*
 * Close icon on the fingerprint prompt, which does the same as cancel: it stops the scan, closes
 * the popup and reports code 135701.
 */
package cn.veltanix.mobile.key.api.ui;

import android.view.View;

class PrintCloseListener implements View.OnClickListener {
    final FingerprintKeyDialog dialog;

    PrintCloseListener(FingerprintKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.stopFingerprintAndDismiss();
        dialog.dispatchOperation();
    }
}
