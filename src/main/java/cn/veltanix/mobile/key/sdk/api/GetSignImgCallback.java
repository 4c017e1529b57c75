/*
 * Handles the server's reply to a stamp-image request and decides how the pending operation in the
 * shared KeyApi goes on, based on app.opType. When the reply carries an image whose decoded hash
 * matches signImgHash, the image is cached in app.signImg. Then either the QR-content request
 * resumes (op types 104 and 106) or the decoded image goes to the result listener (op type 109).
 * Any other reply code sends 104 and 106 to the drawing screen and is reported as-is for 109.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.veltanix.mobile.key.sdk.activity.CollectionSignActivity;
import cn.veltanix.mobile.key.sdk.httpEntity.GetSignImgRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.utils.CodecUtils;
import cn.veltanix.mobile.key.utils.HashUtils;
import okhttp3.Call;
import okhttp3.Response;

class GetSignImgCallback extends ResponseDialogCallback<ResponseInfo<GetSignImgRes>> {
    final KeyApi app;

    GetSignImgCallback(KeyApi app, Activity activity) {
        super(activity);
        this.app = app;
    }

    @Override
    public void onSuccess(ResponseInfo<GetSignImgRes> o1, Call call, Response response) {
        handleSignImgResponse(o1, call, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // A transport or parse failure reports 160120 through dispatchResult for whatever op type
        // is active, including 109, while the response paths below use onGetStampImgResult for
        // 109.
        app.dispatchResult(app.opType, 160120, null, null, null);
    }

    public void handleSignImgResponse(ResponseInfo<GetSignImgRes> responseInfo, Call call, Response response) {
        if (responseInfo.errorCode == 810000) {
            GetSignImgRes getSignImgRes = responseInfo.getData();
            if (getSignImgRes != null && getSignImgRes.signImg != null) {
                // The image is decoded, turned into a String, hashed and compared with the hash
                // the server sent; only a match is cached and used.
                String imgHash = HashUtils.hash(new String(CodecUtils.decode(getSignImgRes.signImg)));
                if (imgHash.equals(getSignImgRes.signImgHash)) {
                    // Kept in encoded form; the 109 branch decodes it again before handing the
                    // bytes to the listener.
                    app.signImg = getSignImgRes.signImg;
                    if (app.opType == 104 || app.opType == 106) {
                        KeyApi.requestQrContent(app, app.scanContent);
                    } else if (app.opType == 109) {
                        app.resultListener.onGetStampImgResult(0, CodecUtils.decode(app.signImg));
                    }
                } else {
                    if (app.opType == 104 || app.opType == 106) {
                        app.dispatchResult(app.opType, 160120, null, null, null);
                    } else if (app.opType == 109) {
                        app.resultListener.onGetStampImgResult(160120, null);
                    }
                }
            } else {
                // Reported the same way as the hash-mismatch branch.
                if (app.opType == 104 || app.opType == 106) {
                    app.dispatchResult(app.opType, 160120, null, null, null);
                } else if (app.opType == 109) {
                    app.resultListener.onGetStampImgResult(160120, null);
                }
            }
        } else {
            // Op types other than 104, 106 and 109 get no callback from this branch, nor from any
            // branch above.
            if (app.opType == 104 || app.opType == 106) {
                // no usable stamp image: let the user draw a signature
                CollectionResultHolder.getInstance().setListener(app);
                Intent intent = new Intent(app.context, CollectionSignActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("signColor", app.configs.getSignBrushColor());
                mBundle.putInt("type", app.opType);
                mBundle.putInt("signBoardHeight", app.configs.getSignBoardHeight());
                mBundle.putInt("signBoardWidth", app.configs.getSignBoardWidth());
                mBundle.putInt("orientation", app.configs.getSignBoardOrientation());
                intent.putExtra("signBoard", mBundle);
                ((Activity) app.context).startActivityForResult(intent, 1010);
            } else if (app.opType == 109) {
                app.resultListener.onGetStampImgResult(responseInfo.errorCode, null);
            }
        }
    }

}
