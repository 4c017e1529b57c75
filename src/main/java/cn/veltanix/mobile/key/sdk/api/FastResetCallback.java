/*
 * Finishes a fast reset after the server replies. On errorCode 810000 it encrypts keyData through
 * owner.keyService under owner.keyName. It writes the encoded result, the fingerprint flag and a
 * device-serial-plus-keyId to keyName entry into owner.storage, then reports 0 to
 * onUserFastResetResult. An exception in those steps reports 160102, any other errorCode is
 * reported as is, and a failed call reports 160117.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;
import android.os.Build;

import cn.veltanix.mobile.key.sdk.httpEntity.ResNullInfo;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.utils.CodecUtils;
import okhttp3.Call;
import okhttp3.Response;

class FastResetCallback extends ResponseDialogCallback<ResponseInfo<ResNullInfo>> {

    final KeyApi owner;

    /**
     * Key material supplied by the caller; this class writes it to storage only after
     * keyService.encrypt.
     */
    final byte[] keyData;

    FastResetCallback(KeyApi keyApi, Activity activity, byte[] keyData) {
        super(activity);
        this.owner = keyApi;
        this.keyData = keyData;
    }

    @Override
    public void onSuccess(ResponseInfo<ResNullInfo> result, Call call, Response response) {
        handleResponse(result, call, response);
    }

    public void handleResponse(ResponseInfo<ResNullInfo> result, Call call, Response response) {
        if (result.errorCode == 810000) {
            try {
                byte[] aes_userDa1 = owner.keyService.encrypt(owner.keyName, keyData);
                owner.storage.put("STORE_KEY_USER_DA1" + owner.keyName, CodecUtils.encode(aes_userDa1));
                owner.storage.put("STORE_KEY_USEFINGER" + owner.keyName, String.valueOf(owner.fingerStatus));
                // Keyed by Build.SERIAL plus keyId, so keyName can be looked up per device and key
                // id.
                owner.storage.put("STORE_KEY_KEYNAME" + Build.SERIAL + owner.keyId, owner.keyName);
                owner.resultListener.onUserFastResetResult(0);
            } catch (Exception e) {
                e.printStackTrace();
                owner.resultListener.onUserFastResetResult(160102);
            }
        } else {
            owner.resultListener.onUserFastResetResult(result.errorCode);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        owner.resultListener.onUserFastResetResult(160117);
    }
}
