/*
 * After the server accepts a user change, stores the supplied key bytes encrypted by
 * app.keyService under app.keyName. The fingerprint flag and a keyName entry keyed by device
 * serial and keyId are stored with them, and then onUserChangeResult receives 0. A throw while
 * encrypting or storing reports 160102, a server refusal passes its code through, and a transport
 * failure reports 160118. Results go to the dedicated listener method rather than to
 * dispatchResult.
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

class UserChangeCallback extends ResponseDialogCallback<ResponseInfo<ResNullInfo>> {
    final KeyApi app;
    final byte[] key;

    UserChangeCallback(KeyApi app, Activity activity, byte[] key) {
        super(activity);
        this.app = app;
        this.key = key;
    }

    @Override
    public void onSuccess(ResponseInfo<ResNullInfo> o, Call call, Response response) {
        ResponseInfo<ResNullInfo> responseInfo = (ResponseInfo<ResNullInfo>) o;
        handleChangeResponse(responseInfo, call, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        app.resultListener.onUserChangeResult(160118);
    }

    public void handleChangeResponse(ResponseInfo<ResNullInfo> responseInfo, Call call, Response response) {
        if (responseInfo.errorCode == 810000) {
            try {
                // Writes the STORE_KEY_USER_DA1 entry for keyName, the same entry that
                // QRCodeVerifyCallback reads back and decodes for keyService.update.
                byte[] store1 = app.keyService.encrypt(app.keyName, key);
                app.storage.put("STORE_KEY_USER_DA1" + app.keyName, CodecUtils.encode(store1));
                app.storage.put("STORE_KEY_USEFINGER" + app.keyName, String.valueOf(app.fingerStatus));
                app.storage.put("STORE_KEY_KEYNAME" + Build.SERIAL + app.keyId, app.keyName);
                app.resultListener.onUserChangeResult(0);
            } catch (Exception e) {
                e.printStackTrace();
                app.resultListener.onUserChangeResult(160102);
            }
        } else {
            app.resultListener.onUserChangeResult(responseInfo.errorCode);
        }
    }

}
