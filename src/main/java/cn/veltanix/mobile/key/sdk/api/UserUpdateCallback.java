/*
 * Completes a user update once the server replies, with the same storage steps as
 * FastResetCallback but reporting through onUserUpdateResult. On errorCode 810000 the encrypted
 * keyData, the fingerprint flag and the keyName lookup entry are saved and 0 is reported. An
 * exception while saving gives 160102, another errorCode is reported unchanged, and a failed call
 * gives 160117.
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

/**
 * 用户更新的回调
 */
class UserUpdateCallback extends ResponseDialogCallback<ResponseInfo<ResNullInfo>> {

    final KeyApi owner;

    /**
     * Raw key data given by the caller; this class stores it only after keyService.encrypt.
     */
    final byte[] keyData;

    UserUpdateCallback(KeyApi keyApi, Activity activity, byte[] keyData) {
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
                // Each storage key ends with keyName, or with the serial plus keyId, so entries
                // for different keys stay separate.
                owner.storage.put("STORE_KEY_USER_DA1" + owner.keyName, CodecUtils.encode(aes_userDa1));
                owner.storage.put("STORE_KEY_USEFINGER" + owner.keyName, String.valueOf(owner.fingerStatus));
                owner.storage.put("STORE_KEY_KEYNAME" + Build.SERIAL + owner.keyId, owner.keyName);
                owner.resultListener.onUserUpdateResult(0);
            } catch (Exception e) {
                e.printStackTrace();
                owner.resultListener.onUserUpdateResult(160102);
            }
        } else {
            owner.resultListener.onUserUpdateResult(result.errorCode);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        owner.resultListener.onUserUpdateResult(160117);
    }
}
