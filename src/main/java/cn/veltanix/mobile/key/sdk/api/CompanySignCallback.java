/*
 * Forwards the result of a company seal signing request to the owning KeyApi's dispatchResult
 * under owner.opType. An errorCode of 810000 yields code 0 with accToken and stampResult from the
 * response data. Any other errorCode is passed on with null payloads, and a failed call reports
 * 160127.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.httpEntity.UserVerifySignRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 公司印章签名的回调
 */
class CompanySignCallback extends ResponseDialogCallback<ResponseInfo<UserVerifySignRes>> {

    final KeyApi owner;

    CompanySignCallback(KeyApi keyApi, Activity activity) {
        super(activity);
        this.owner = keyApi;
    }

    @Override
    public void onSuccess(ResponseInfo<UserVerifySignRes> result, Call call, Response response) {
        handleSignResponse(result, call, response);
    }

    /**
     * The success test is errorCode 810000; every other code is relayed exactly as received.
     */
    public void handleSignResponse(ResponseInfo<UserVerifySignRes> result, Call call, Response response) {
        if (result.errorCode == 810000) {
            owner.dispatchResult(owner.opType, 0, null, result.getData().accToken, result.getData().stampResult);
        } else {
            owner.dispatchResult(owner.opType, result.errorCode, null, null, null);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        owner.dispatchResult(owner.opType, 160127, null, null, null);
    }
}
