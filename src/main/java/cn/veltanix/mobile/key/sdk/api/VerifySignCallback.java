/*
 * Reports the server's answer to a signature verification through app.dispatchResult for the
 * current opType. On code 810000 the result is 0 with the returned accToken and stampResult;
 * otherwise it is the server's code with no extras. A transport failure gives 160116.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.httpEntity.UserVerifySignRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import okhttp3.Call;
import okhttp3.Response;

class VerifySignCallback extends ResponseDialogCallback<ResponseInfo<UserVerifySignRes>> {
    final KeyApi app;

    VerifySignCallback(KeyApi app, Activity activity) {
        super(activity);
        this.app = app;
    }

    @Override
    public void onSuccess(ResponseInfo<UserVerifySignRes> o, Call call, Response response) {
        ResponseInfo<UserVerifySignRes> responseInfo = (ResponseInfo<UserVerifySignRes>) o;
        handleVerifyResponse(responseInfo, call, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        app.dispatchResult(app.opType, 160116, null, null, null);
    }

    public void handleVerifyResponse(ResponseInfo<UserVerifySignRes> responseInfo, Call call, Response response) {
        if (responseInfo.errorCode == 810000) {
            // The third argument stays null here; only the last two slots carry the token and the
            // stamp result.
            app.dispatchResult(app.opType, 0, null, responseInfo.getData().accToken,
                    responseInfo.getData().stampResult);
        } else {
            app.dispatchResult(app.opType, responseInfo.errorCode, null, null, null);
        }
    }

}
