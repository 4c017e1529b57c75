/*
 * Completes a two-party signature after the server returns its signature parts.
 * CryptoService.computeSignKey combines userSign21, userSign22 and signValueR with this phone's
 * key pair, and the result is joined with r through CipherUtils2.encrypt. The encoded signature is
 * then handed to the next request chosen by app.opType: requestChange for 111, requestRegister for
 * 101, requestReset for 112, requestFastReset for 113 and requestUpdate for 115. Other op types
 * report 160108, an empty computed value reports 160129, and a transport failure reports 160110.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;

import cn.selvarel.core.CryptoService;
import cn.veltanix.mobile.key.sdk.httpEntity.RegisterRes;
import cn.veltanix.mobile.key.sdk.httpEntity.UpdateReq;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.sdk.util.ByteArrayChecker;
import cn.veltanix.mobile.key.utils.CipherUtils2;
import cn.veltanix.mobile.key.utils.CodecUtils;
import okhttp3.Call;
import okhttp3.Response;

class SignOperationCallback extends ResponseDialogCallback<ResponseInfo<RegisterRes>> {
    final byte[] privateKey;
    final byte[] publicKey;
    final KeyApi app;
    final String userId;
    final String phonePubKey;

    SignOperationCallback(KeyApi app, Activity activity, byte[] privateKey, byte[] publicKey, String phonePubKey, String userId) {
        super(activity);
        this.app = app;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.phonePubKey = phonePubKey;
        this.userId = userId;
    }

    @Override
    public void onSuccess(ResponseInfo<RegisterRes> o, Call call, Response response) {
        ResponseInfo<RegisterRes> responseInfo = (ResponseInfo<RegisterRes>) o;
        handleSignResponse(responseInfo, call, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        app.dispatchResult(app.opType, 160110, null, null, null);
    }

    public void handleSignResponse(ResponseInfo<RegisterRes> responseInfo, Call call, Response response) {
        if (responseInfo.errorCode == 810000) {
            // The three decoded server values and this callback's privateKey and publicKey go in,
            // and ByteArrayChecker.isEmpty on the output decides failure.
            byte[] rawsign = CryptoService.getInstance().computeSignKey(CodecUtils.decode(responseInfo.getData().userSign21), CodecUtils
                    .decode(responseInfo.getData().userSign22), CodecUtils.decode(responseInfo.getData().signValueR), privateKey, publicKey);
            if (ByteArrayChecker.isEmpty(rawsign)) {
                app.dispatchResult(app.opType, 160129, null, null, null);
            } else {
                // r and the phone's s make the signature value.
                byte[] decodestr = CipherUtils2.encrypt(CodecUtils.decode(responseInfo.getData().signValueR), rawsign);
                // continue the pending operation with the completed signature
                if (app.opType == 111) {
                    // Each follow-up gets the encoded signature, phonePubKey and privateKey.
                    // Register also needs userId, change uses app.changeQrContent, and both reset
                    // variants use app.qrContentRes.
                    KeyApi.requestChange(app, app.changeQrContent, phonePubKey, privateKey, CodecUtils.encode(decodestr));
                } else if (app.opType == 101) {
                    KeyApi.requestRegister(app, phonePubKey, privateKey, userId, CodecUtils.encode(decodestr));
                } else if (app.opType == 112) {
                    KeyApi.requestReset(app, app.qrContentRes, phonePubKey, privateKey, CodecUtils.encode(decodestr));
                } else if (app.opType == 113) {
                    app.requestFastReset(app.qrContentRes, phonePubKey, privateKey, CodecUtils.encode(decodestr));
                } else if (app.opType == 115) {
                    // Update differs: the signature, the QR content's eventId and phonePubKey go
                    // into a fresh app.updateReq, replacing any earlier one, before requestUpdate
                    // is called with only privateKey.
                    app.updateReq = new UpdateReq();
                    app.updateReq.signValue = CodecUtils.encode(decodestr);
                    app.updateReq.eventId = app.qrContentRes.eventId;
                    app.updateReq.phonePubKey = phonePubKey;
                    KeyApi.requestUpdate(app, privateKey);
                } else {
                    app.dispatchResult(app.opType, 160108, null, null, null);
                }
            }
        } else {
            // Server refusals pass their code through unchanged.
            app.dispatchResult(app.opType, responseInfo.errorCode, null, null, null);
        }
    }

}
