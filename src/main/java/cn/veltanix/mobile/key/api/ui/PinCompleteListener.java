/*
 * Handles each PIN the key dialog's keypad submits. Its progress is kept between entries in the
 * dialog's fields (operation, pinEntered, pendingKeyId), and the keypad is reopened with a new
 * prompt until the sequence completes.
 */
package cn.veltanix.mobile.key.api.ui;

import cn.veltanix.mobile.key.api.view.PasswordCallback;
import cn.veltanix.mobile.key.api.view.PasswordInputView;

/**
 * A PIN entered on the key dialog's keypad: set twice for a new key; given once to sign, decrypt or
 * delete; the current one, then a new one twice, to change it. A key locked after a wrong PIN is
 * unlocked on the key server when the right PIN opens it.
 */
class PinCompleteListener implements PasswordCallback {
    final FingerprintKeyDialog dialog;
    final PasswordInputView view;

    PinCompleteListener(FingerprintKeyDialog dialog, PasswordInputView view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void submitPassword() {
        char[] pin = KeyServiceClient.pin(view);
        String entered = new String(pin);
        FingerprintKeyStore keys = dialog.fingerprintHelper;
        if (dialog.operation == KeyOperation.GENERATE) {
            if (!dialog.pinEntered) {
                // pendingKeyId holds the first PIN, not a key id, until the second entry confirms
                // it.
                dialog.pendingKeyId = entered;
                dialog.pinEntered = true;
                dialog.showEnterPopup("请再次输入手机盾口令密码");
            } else if (!entered.equals(dialog.pendingKeyId)) {
                // A mismatch clears pinEntered, so the next entry starts over as the first one.
                dialog.pinEntered = false;
                dialog.showEnterPopup("两次口令密码不一致，请设置手机盾口令密码");
            } else {
                dialog.dismissPopup();
                // If generateKey fails it has already reported onAuthError, so only success is
                // sent here.
                if (keys.generateKey(dialog.keyId, pin)) {
                    dialog.callback.onGenerateResult(0);
                }
            }
            return;
        }
        // Handles only the later MODIFY entries; the first entry falls through with pendingKeyId
        // null. For example, a current PIN of 123456 followed by 654321 twice takes pendingKeyId
        // to 123456, then 123456\n654321, and ends in modify(123456, 654321).
        if (dialog.operation == KeyOperation.MODIFY && dialog.pendingKeyId != null) {
            // pendingKeyId holds the current PIN, then also the new one: "current\nnew".
            String[] pins = dialog.pendingKeyId.split("\n");
            if (pins.length == 1 && entered.equals(pins[0])) {
                dialog.showEnterPopup("新旧口令密码不能一样，请重新设置");
            } else if (pins.length == 1) {
                dialog.pendingKeyId += "\n" + entered;
                dialog.showEnterPopup("请再次输入手机盾口令密码");
            } else if (!entered.equals(pins[1])) {
                // Dropping the unconfirmed new PIN keeps the current PIN that was already checked,
                // so only the new one is asked for again.
                dialog.pendingKeyId = pins[0];
                dialog.showEnterPopup("两次口令密码不一致，请重新设置");
            } else {
                dialog.dismissPopup();
                keys.modify(dialog.keyId, pins[0].toCharArray(), pin);
            }
            return;
        }
        // Runs before SIGNATURE, DECRYPT, DELETE and MODIFY's first entry. A locked key that is
        // given its right PIN is unlocked on the server, and the operation then carries on.
        if ("1".equals(dialog.storage.get(LockKeyCallback.LOCKED + dialog.keyId)) && keys.opens(dialog.keyId, pin)) {
            dialog.unlockKey(dialog.keyId);
        }
        if (dialog.operation == KeyOperation.MODIFY) {
            if (keys.opens(dialog.keyId, pin)) {
                dialog.pendingKeyId = entered;
                dialog.showEnterPopup("请设置手机盾口令密码");
            } else {
                // A wrong current PIN ends the change with 135004, reported through the dialog's
                // own result method.
                dialog.onAuthResultWithData(135004, null, null);
            }
        } else if (dialog.operation == KeyOperation.SIGNATURE) {
            keys.sign(dialog.keyId, dialog.signData, pin);
        } else if (dialog.operation == KeyOperation.DECRYPT) {
            keys.decrypt(dialog.keyId, dialog.signData, pin);
        } else if (dialog.operation == KeyOperation.DELETE) {
            keys.delete(dialog.keyId, pin);
        }
    }
}
