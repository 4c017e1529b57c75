/*
 * Finishes a key save once the server accepts it. The key bytes given at construction are
 * encrypted by app.keyService under app.keyName and stored, then the pending operation is reported
 * through app.dispatchResult with 0. Any other reply code is forwarded unchanged, and a transport
 * failure reports 160110.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;
import android.os.Build;

import cn.veltanix.mobile.key.sdk.httpEntity.RegisterRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.utils.CodecUtils;
import okhttp3.Call;
import okhttp3.Response;

class KeySaveCallback extends ResponseDialogCallback<ResponseInfo<RegisterRes>> {
    final KeyApi app;
    final byte[] key;

    KeySaveCallback(KeyApi app, Activity activity, byte[] key) {
        super(activity);
        this.app = app;
        this.key = key;
    }

    @Override
    public void onSuccess(ResponseInfo<RegisterRes> o, Call call, Response response) {
        ResponseInfo<RegisterRes> responseInfo = (ResponseInfo<RegisterRes>) o;
        handleSaveResponse(responseInfo, call, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        app.dispatchResult(app.opType, 160110, null, null, null);
    }

    public void handleSaveResponse(ResponseInfo<RegisterRes> responseInfo, Call call, Response response) {
        if (responseInfo.errorCode == 810000) {
            try {
                // Three entries are written: the encrypted key encoded under keyName, the
                // fingerprint flag, and a keyName lookup keyed by device serial plus keyId. An
                // exception from encryption or from any put reports 160102 instead of 0.
                byte[] store1 = app.keyService.encrypt(app.keyName, key);
                app.storage.put("STORE_KEY_USER_DA1" + app.keyName, CodecUtils.encode(store1));
                app.storage.put("STORE_KEY_USEFINGER" + app.keyName, String.valueOf(app.fingerStatus));
                app.storage.put("STORE_KEY_KEYNAME" + Build.SERIAL + app.keyId, app.keyName);
                app.dispatchResult(app.opType, 0, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                app.dispatchResult(app.opType, 160102, null, null, null);
            }
        } else {
            app.dispatchResult(app.opType, responseInfo.errorCode, null, null, null);
        }
    }

}
