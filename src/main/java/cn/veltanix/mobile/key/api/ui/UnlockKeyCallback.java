/*
 * Handles the server's reply to an unlock request by clearing the locked mark kept in the dialog's
 * SharedStorage. The mark's key is LockKeyCallback.LOCKED followed by the key id.
 */
package cn.veltanix.mobile.key.api.ui;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.httpEntity.LockStateRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;

import okhttp3.Call;
import okhttp3.Response;

/** The key server's answer to unlocking a key the right PIN opened: the key is no longer marked locked. */
class UnlockKeyCallback extends ResponseDialogCallback<ResponseInfo<LockStateRes>> {
    final FingerprintKeyDialog dialog;
    private final String keyId;

    UnlockKeyCallback(FingerprintKeyDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        // Captured at construction, so a later change to dialog.keyId does not change which key's
        // mark is cleared.
        this.keyId = dialog.keyId;
    }

    @Override
    public void onSuccess(ResponseInfo<LockStateRes> result, Call call, Response response) {
        // Only a non-null reply with code 810000 writes anything; any other code or a null reply
        // leaves the stored state as it was.
        if (result != null && result.errorCode == 810000) {
            dialog.storage.put(LockKeyCallback.LOCKED + keyId, "0");
        }
    }
}
