/*
 * Enter-PIN button on the fingerprint prompt. It stops the scan and opens the PIN pad. In strong
 * fingerprint mode it only rewrites the tip to say that PIN entry is blocked.
 */
package cn.veltanix.mobile.key.api.ui;

import android.view.View;

class PrintEnterPwdListener implements View.OnClickListener {
    final FingerprintKeyDialog dialog;

    PrintEnterPwdListener(FingerprintKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(!dialog.fingerprintStrong) {
            dialog.stopFingerprintAndDismiss();
            dialog.showEnterPopup("请输入手机盾口令密码");
        }else {
            dialog.tipMsgView.setText("您开启了指纹强验证，将不能通过口令密码验证");
        }
    }
}
