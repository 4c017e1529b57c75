/*
 * Handles the reply to uploading a stamp image. The type given at construction, not app.opType,
 * picks the route. Type 108 reports to onSetStampImgResult, while types 104 and 106 resume the
 * QR-content request or report through dispatchResult. Any other type gets no callback, and a
 * transport failure reports 160121.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.httpEntity.ResNullInfo;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.utils.CodecUtils;
import okhttp3.Call;
import okhttp3.Response;

class SetStampImgCallback extends ResponseDialogCallback<ResponseInfo<ResNullInfo>> {
    final KeyApi app;
    final byte[] data;
    final int type;

    SetStampImgCallback(KeyApi app, Activity activity, byte[] data, int type) {
        super(activity);
        this.app = app;
        this.data = data;
        this.type = type;
    }

    @Override
    public void onSuccess(ResponseInfo<ResNullInfo> o, Call call, Response response) {
        ResponseInfo<ResNullInfo> responseInfo = (ResponseInfo<ResNullInfo>) o;
        handleSetImgResponse(responseInfo, call, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        if (type == 108) {
            app.resultListener.onSetStampImgResult(160121, null);
        } else if (type == 104 || type == 106) {
            app.dispatchResult(app.opType, 160121, null, null, null);
        }
    }

    public void handleSetImgResponse(ResponseInfo<ResNullInfo> responseInfo, Call call, Response response) {
        if (responseInfo.errorCode == 810000) {
            // On acceptance, the uploaded bytes are cached in app.signImg in the same encoded form
            // that the stamp-image fetch stores.
            app.signImg = CodecUtils.encode(data);
            if (type == 108) {
                // Type 108 gets back the raw bytes it uploaded, not the encoded copy.
                app.resultListener.onSetStampImgResult(0, data);
            } else if (type == 104 || type == 106) {
                KeyApi.requestQrContent(app, app.scanContent);
            }
        } else {
            if (type == 108) {
                app.resultListener.onSetStampImgResult(responseInfo.errorCode, null);
            } else if (type == 104 || type == 106) {
                app.dispatchResult(app.opType, responseInfo.errorCode, null, null, null);
            }
        }

    }

}
