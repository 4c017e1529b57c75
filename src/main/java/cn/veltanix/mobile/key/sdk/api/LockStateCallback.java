/*
 * Gates a key modification on the server's lock state. With errorCode 810000 and a lockState other
 * than "1", including null data or a null field, owner.keyService.startModify runs. A lockState of
 * "1" reports 160107 to onModifyResult. Another errorCode is reported as is, a null result as
 * 135007, and a failed call also as 135007.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.httpEntity.LockStateRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import okhttp3.Call;
import okhttp3.Response;

class LockStateCallback extends ResponseDialogCallback<ResponseInfo<LockStateRes>> {

    final KeyApi owner;

    LockStateCallback(KeyApi keyApi, Activity activity) {
        super(activity);
        this.owner = keyApi;
    }

    @Override
    public void onSuccess(ResponseInfo<LockStateRes> result, Call call, Response response) {
        // The base class handler runs first, then the lock check.
        super.onSuccess(result, call, response);
        handleLockState(result, call, response);
    }

    public void handleLockState(ResponseInfo<LockStateRes> result, Call call, Response response) {
        if (result != null && result.errorCode == 810000) {
            LockStateRes lockStateRes = result.getData();
            if (lockStateRes == null || lockStateRes.lockState == null || !lockStateRes.lockState.equals("1")) {
                owner.keyService.startModify(owner.keyName);
            } else {    //返回已经被锁了
                owner.resultListener.onModifyResult(160107);
            }

        } else {
            owner.resultListener.onModifyResult(result != null ? result.errorCode : 135007);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        e.printStackTrace();
        owner.resultListener.onModifyResult(135007);
    }
}
