/*
 * Validates the server's decoded QR-code content before an operation proceeds. The content must
 * not be expired, its type must match the current app.opType, and its sign field over
 * getSignData() must verify against the stored server public key. Only then is it kept in
 * app.qrContentRes and passed on, either to app.keyService.update with the stored key or to
 * KeyApi.sendKeyToService. Each rejection is reported through app.dispatchResult with its own
 * code, and a transport failure reports 160115.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.httpEntity.QRCodeContentRes;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseDialogCallback;
import cn.veltanix.mobile.key.sdk.httpUtils.ResponseInfo;
import cn.veltanix.mobile.key.utils.CodecUtils;
import cn.veltanix.mobile.key.utils.HashUtils;
import okhttp3.Call;
import okhttp3.Response;

class QRCodeVerifyCallback extends ResponseDialogCallback<ResponseInfo<QRCodeContentRes>> {
    final KeyApi app;

    QRCodeVerifyCallback(KeyApi app, Activity activity) {
        super(activity);
        this.app = app;
    }

    @Override
    public void onSuccess(ResponseInfo<QRCodeContentRes> o, Call call, Response response) {
        ResponseInfo<QRCodeContentRes> responseInfo = (ResponseInfo<QRCodeContentRes>) o;
        handleQRCodeResponse(responseInfo, call, response);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        app.dispatchResult(app.opType, 160115, null, null, null);
    }

    public void handleQRCodeResponse(ResponseInfo<QRCodeContentRes> responseInfo, Call call, Response response) {
        if (responseInfo.errorCode == 810000) {
            if (responseInfo.getData() != null) {
                QRCodeContentRes qrCodeContentRes = responseInfo.getData();
                // expDate is parsed as milliseconds and compared with the device clock; a value
                // equal to now already counts as expired, e.g. expDate 1000 with the clock at 1000
                // gives 160112.
                if (Long.parseLong(qrCodeContentRes.expDate) <= System.currentTimeMillis()) {
                    app.dispatchResult(app.opType, 160112, null, null, null);
                } else {
                    // each QR code type is only accepted by its matching operation
                    if (qrCodeContentRes.type == 2 && app.opType != 102) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 3 && app.opType != 103) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 5 && app.opType != 104) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 6 && app.opType != 105) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 8 && app.opType != 106) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 11 && app.opType != 107) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 4 && app.opType != 112) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 7 && app.opType != 110) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 9 && app.opType != 115) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 10 && app.opType != 113) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 21 && app.opType != 116) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 22 && app.opType != 117) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 23 && app.opType != 118) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 24 && app.opType != 119) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    } else if (qrCodeContentRes.type == 25 && app.opType != 120) {
                        app.dispatchResult(app.opType, 160108, null, null, null);
                        return;
                    }
                    try {
                        // The value stored under STORE_KEY_SERVER_PUBKEY and the sign field are
                        // decoded, then checked over the getSignData() bytes. A failed check gives
                        // 160114, and any exception here or in the follow-up calls gives 160102.
                        boolean verifyResult = HashUtils.verify(CodecUtils.decode(app.storage.get("STORE_KEY_SERVER_PUBKEY")), qrCodeContentRes.getSignData().getBytes(), CodecUtils.decode(qrCodeContentRes.sign));
                        if (verifyResult) {
                            // Saved before the follow-up calls so that later steps can read
                            // eventId and the other fields from app.qrContentRes.
                            app.qrContentRes = qrCodeContentRes;
                            // showContent bytes, taken with the platform default charset, are the
                            // event ID handed to every path below.
                            byte[] eventID = qrCodeContentRes.showContent.getBytes();
                            if (qrCodeContentRes.type == 2 || qrCodeContentRes.type == 3 || qrCodeContentRes.type == 5 || qrCodeContentRes.type == 6 || qrCodeContentRes.type == 8 || qrCodeContentRes.type == 11 || qrCodeContentRes.type == 7 || qrCodeContentRes.type == 9) {
                                String keyDa1 = app.storage.get("STORE_KEY_USER_DA1" + app.keyName);
                                // Types 2, 3, 5, 6, 8, 11, 7 and 9 pass the decoded stored key for
                                // app.keyName with the event ID; no result is dispatched from this
                                // callback on this path.
                                app.keyService.update(app.keyName, CodecUtils.decode(keyDa1), eventID);
                            } else if (qrCodeContentRes.type == 4 || qrCodeContentRes.type == 10) {
                                // Types 4 and 10 hand the event ID to KeyApi.sendKeyToService
                                // instead of the local key update.
                                KeyApi.sendKeyToService(app, eventID);
                            } else if (qrCodeContentRes.type == 21 || qrCodeContentRes.type == 22 || qrCodeContentRes.type == 23 ||
                                    qrCodeContentRes.type == 24 || qrCodeContentRes.type == 25) {
                                // Types 21 to 25 take the same local update as the first group, in
                                // a branch of their own.
                                String keyDa1 = app.storage.get("STORE_KEY_USER_DA1" + app.keyName);
                                app.keyService.update(app.keyName, CodecUtils.decode(keyDa1), eventID);
                            } else {
                                // Reached only by types with no branch above; these also passed
                                // the opType chain, because it tests none of them.
                                app.dispatchResult(app.opType, 160108, null, null, null);
                            }

                        } else {
                            app.dispatchResult(app.opType, 160114, null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        app.dispatchResult(app.opType, 160102, null, null, null);
                    }
                }
            } else {
                app.dispatchResult(app.opType, 160113, null, null, null);
            }
        } else if (responseInfo.errorCode == 811019) {
            // Server code 811019 is passed through only for op types 104 and 106; every other op
            // sees it as 160108.
            if (app.opType == 106 || app.opType == 104) {
                app.dispatchResult(app.opType, responseInfo.errorCode, null, null, null);
            } else {
                app.dispatchResult(app.opType, 160108, null, null, null);
            }
        } else if (responseInfo.errorCode == 811038) {
            // Likewise, 811038 is passed through only for op type 105.
            if (app.opType == 105) {
                app.dispatchResult(app.opType, responseInfo.errorCode, null, null, null);
            } else {
                app.dispatchResult(app.opType, 160108, null, null, null);
            }
        } else {
            // Any other server code reaches the caller unchanged.
            app.dispatchResult(app.opType, responseInfo.errorCode, null, null, null);
        }
    }

}
