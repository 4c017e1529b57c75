/*
 * Handles the key server's reply to a lock request made after a wrong PIN. On either outcome it
 * passes 135004 to the dialog's pending operation.
 */
package cn.veltanix.mobile.key.api.ui;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.httpEntity.LockStateRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The key server's answer to locking a key after a wrong PIN: the key is marked locked until the
 * right PIN unlocks it, and the wrong PIN (135004) is reported to the operation either way.
 */
class LockKeyCallback extends ResponseDialogCallback<ResponseInfo<LockStateRes>> {
    static final String LOCKED = "SEC_UI_LOCKED";
    final FingerprintKeyDialog dialog;

    LockKeyCallback(FingerprintKeyDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ResponseInfo<LockStateRes> result, Call call, Response response) {
        // The local lock flag "1" is set only when the reply's errorCode is 810000.
        // PinCompleteListener reads this flag to unlock the key on the next right PIN.
        if (result != null && result.errorCode == 810000) {
            dialog.storage.put(LOCKED + dialog.keyId, "1");
        }
        dialog.dispatchOperation(135004);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // A failed request still reports the wrong PIN but leaves the flag unset.
        dialog.dispatchOperation(135004);
    }
}
