/*
 * Handles clicks on the PIN pad. The confirm and forget buttons do nothing here. The close icon
 * closes the popup and then reports code 135701 for the current operation through
 * dispatchOperation.
 */
package cn.veltanix.mobile.key.api.ui;

import android.view.View;

import cn.veltanix.mobile.key.sdk.R;

class EnterCloseListener implements View.OnClickListener {
    final FingerprintKeyDialog dialog;

    EnterCloseListener(FingerprintKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.key_enter_btn_num11) {
            // 确定键，无需处理
        } else if (v.getId() == R.id.key_enter_btn_forget) {
            // 忘记口令密码，无需处理
        } else if (v.getId() == R.id.key_enter_imageView_close) {
            // The popup is closed before the result reaches the client callback.
            dialog.dismissPopup();
            dialog.dispatchOperation();
        }
    }
}
