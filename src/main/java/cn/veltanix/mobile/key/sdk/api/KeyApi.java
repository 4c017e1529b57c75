/*
 * Runs a key-based signing SDK's client operations: activation, login, signing, stamping, comment,
 * reset, device change, update, lock and stamp-image handling. Each entry point stores its
 * operation code, keyId and listener in shared fields. It then checks the network, arguments,
 * HTTPS configuration and local key presence, and either answers the listener at once or starts an
 * asynchronous chain. A chain can decrypt scanned content with a stored secret, post signed JSON
 * through OkGo to paths under the configured root, launch a signature-capture activity, or ask
 * KeyServiceClient for a key. Helper callback classes carry each reply back in through the static
 * bridges and package-private methods. Because the state lives in plain fields, starting a new
 * operation before the previous one ends replaces the listener and context the callbacks see.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.selvarel.core.CryptoService;
import cn.veltanix.mobile.key.api.ui.KeyServiceClient;
import cn.veltanix.mobile.key.api.ui.SecurityLevelChecker;
import cn.veltanix.mobile.key.api.ui.ServiceConfig;
import cn.veltanix.mobile.key.api.view.PasswordInputView;
import cn.veltanix.mobile.key.config.DeviceManager;
import cn.veltanix.mobile.key.sdk.R;
import cn.veltanix.mobile.key.sdk.activity.CollectionSignActivity;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanySignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGenChangeImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetDeviceIDResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetKeyStateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnSetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserChangeResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserCommentResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserFastResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserSignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.veltanix.mobile.key.sdk.entity.Configs;
import cn.veltanix.mobile.key.sdk.httpEntity.ChangeQRCodeContent;
import cn.veltanix.mobile.key.sdk.httpEntity.ChangeReq;
import cn.veltanix.mobile.key.sdk.httpEntity.CompanySignReq;
import cn.veltanix.mobile.key.sdk.httpEntity.LockStateReq;
import cn.veltanix.mobile.key.sdk.httpEntity.QRCodeContentReq;
import cn.veltanix.mobile.key.sdk.httpEntity.QRCodeContentRes;
import cn.veltanix.mobile.key.sdk.httpEntity.RegisterCommonReq;
import cn.veltanix.mobile.key.sdk.httpEntity.RegisterReq;
import cn.veltanix.mobile.key.sdk.httpEntity.ResetReq;
import cn.veltanix.mobile.key.sdk.httpEntity.SaveSignImgReq;
import cn.veltanix.mobile.key.sdk.httpEntity.UpdateReq;
import cn.veltanix.mobile.key.sdk.util.ByteArrayChecker;
import cn.veltanix.mobile.key.sdk.util.ConfigProperties;
import cn.veltanix.mobile.key.sdk.util.DeviceInfoEncoder;
import cn.veltanix.mobile.key.sdk.util.NetworkUtils2;
import cn.veltanix.mobile.key.utils.CipherUtils2;
import cn.veltanix.mobile.key.utils.CodecUtils;
import cn.veltanix.mobile.key.utils.HashUtils;
import cn.veltanix.mobile.key.utils.SharedStorage;
import cn.veltanix.okgo.OkGo;
import cn.veltanix.okgo.cache.CacheMode;
import cn.veltanix.okgo.model.HttpHeaders;
import cn.veltanix.okgo.model.HttpParams;
import cn.veltanix.okgo.request.GetRequest;
import cn.veltanix.okgo.request.PostRequest;
import okhttp3.RequestBody;

import java.io.InputStream;
import java.security.PublicKey;

/**
 * Acts both as the API surface and, through ByteResultListener, as the receiver of images drawn in
 * CollectionSignActivity. The listener, opType, keyId and keyName that later callbacks read are
 * always those of the most recently started operation.
 */
public class KeyApi extends BaseKeyApi implements ByteResultListener {

    // all result type
    private final int activateType = 101;
    /**
     * Codes 101 to 122 name the operations. The current one is copied into opType, sent to the
     * signing activity as the "type" extra, and compared in dispatchResult and onResult to choose
     * which listener method fires and what happens to a captured image.
     */
    private final int userLoginType = 102;
    private final int userSignType = 103;
    private final int userStampType = 104;
    private final int userCommentType = 105;
    private final int userPDFStampType = 106;
    private final int userPDFStampP7Type = 107;
    private final int setStampImgType = 108;
    private final int getStampImgType = 109;
    private final int genChangeImgType = 110;
    private final int userChangeType = 111;
    private final int userResetType = 112;
    private final int userFastResetType = 113;
    private final int modifyType = 114;
    private final int userUpdateType = 115;
    private final int companyLoginType = 116;
    private final int companySignType = 117;
    private final int companyStampType = 118;
    private final int companyPDFStampType = 119;
    private final int companyPDFStampP7Type = 120;
    private final int getDeviceIdType = 121;
    private final int getKeyStateType = 122;

    // finger identify state
    private final int fingerStatusEnabled = 1;
    private final int fingerStatusDisabled = 2;
    /**
     * Starts at the disabled value 2 and is overwritten by initKeyService. It selects key-service
     * mode 2 when equal to 1 and mode 3 otherwise, and is sent as fingerStatus in the register,
     * reset, fast-reset, change and update requests.
     */
    int fingerStatus = 2;

    // opType
    int opType = 101;

    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    private final int typeFive = 5;
    private final int typeSix = 6;
    private final int typeSeven = 7;
    private final int typeEight = 8;
    private final int typeNine = 9;
    private final int typeTen = 10;
    private final int typeEleven = 11;
    private final int typeTwentyOne = 21;
    private final int typeTwentyTwo = 22;
    private final int typeTwentyThree = 23;
    private final int typeTwentyFour = 24;
    private final int typeTwentyFive = 25;

    /**
     * Sent on every request as the common "version" parameter set in initHttpClient, and
     * concatenated into the digest that signs the stamp-image GET in requestSignImg, so changing
     * it changes both.
     */
    private String sdkVersion = "2.0";

    /**
     * Most operations cast this to Activity for the network check, activity launches and callback
     * construction, so callers must pass an Activity. Any other Context makes those casts throw
     * ClassCastException; only the screenshot flag in the constructor is guarded by instanceof.
     */
    Context context;
    SharedStorage storage;
    KeyServiceClient keyService;
    private DeviceManager config;
    QRCodeContentRes qrContentRes;
    /**
     * Filled by userChange from the decrypted QR JSON; its keyId replaces this.keyId, and
     * requestChange takes keyId, eventId and generateTime from it.
     */
    ChangeQRCodeContent changeQrContent;
    /**
     * This class never assigns it, only fills and signs it in requestUpdate, so it must be set
     * before requestUpdate runs or the first assignment there throws and 160102 is reported.
     */
    UpdateReq updateReq;
    /**
     * Encoded comment image produced by onResult; requestQrContent attaches it only while opType
     * is the comment code.
     */
    String signImg;
    /**
     * Alias of the key inside the key service, and the suffix of the storage entry checkKeyExists
     * looks for. getKeyName refreshes it at the start of most operations, and buildKeyName toggles
     * it before a key is requested for a change or with payload bytes.
     */
    String keyName;
    String keyId;
    String activationCode;
    /**
     * Each entry point assigns its own listener interface here and calls that interface's method
     * through this OnResult reference, which compiles only because OnResult declares those
     * methods; only the latest assignment receives results.
     */
    OnResult resultListener;
    Configs configs;
    /**
     * Decrypted scan text kept across an asynchronous step: the comment flow sends it once the
     * drawn image returns, and the two stamp flows store it before fetching the stamp image.
     */
    String scanContent;
    /**
     * Replaced by fresh material on every requestQrContent call; only the temp key derived from it
     * goes into the request, while the raw bytes stay in this package-visible field.
     */
    byte[] signInitBytes;

    // constructor
    public KeyApi(Context context, Configs configs) {
        // Everything below depends on context and configs, so both are assigned before the init
        // steps.
        super();
        this.context = context;

        // Disable screenshots
        if (context instanceof Activity)
            ((Activity) this.context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // config
        this.configs = configs;
        // Order matters: initKeyService creates storage and config, which initSecrets writes to
        // and later operations read; initHttpClient needs configs, assigned just above.
        initKeyService();
        initHttpClient();
        initSecrets();
    }

    // check config
    private int checkConfig(Configs config) {
        int flag;
        if (ByteArrayChecker.isEmpty(config.getRootPath()) || (ConfigProperties.getInstance().isCheckHttpsIp(context) && !config.getRootPath().contains("https")))
            return 160225;
        // With a certificate configured, the result is 0 when certificate checking is off or the
        // certificate validates. Otherwise the result is 160130, including when opening or
        // validating the certificate throws.
        if (!ByteArrayChecker.isEmpty(config.getHttpsCert())) {
            try {
                InputStream is = CipherUtils2.toInputStream(config.getHttpsCert());
                // The negated condition reads: return 0 unless checking is on and validation
                // fails; that failing case falls out of the try to the 160130 below.
                if (!(ConfigProperties.getInstance().isCheckHttpsCert(context) && !HashUtils.isValidCertificate(is)))
                    return 0;
            } catch (Exception e) {
                return 160130;
            }
            return 160130;
        }

        // With no certificate configured, only the certificate-check setting decides: off gives 0
        // and on gives 160130.
        if (!ConfigProperties.getInstance().isCheckHttpsCert(context))
            flag = 0;
        else
            flag = 160130;
        return flag;
    }

    private int checkAndPrepare(String keyId, String content, Configs config) {
        // Stops at the first failure in a fixed order: network, keyId and content in checkParams,
        // then configuration, then key presence. A nonzero result is one of the codes known to
        // getResultInfo.
        int flag = checkParams(keyId, content);
        if (flag != 0)
            return flag;
        flag = checkConfig(config);
        if (flag != 0)
            return flag;
        // keyName is refreshed from storage before the presence check, so the check and every
        // later step use the stored alias when one exists.
        keyName = getKeyName();
        flag = checkKeyExists(keyName);
        return flag != 0 ? flag : 0;
    }

    private String buildKeyName(String keyId, String keyName) {
        // Toggles between two aliases for the same keyId. If the current name is the default
        // serial+keyId, it gains a trailing "2"; otherwise it resets to the default. For example,
        // with serial S1 and keyId 7, "S17" becomes "S172" and "S172" becomes "S17", so the new
        // key is requested under the alias the current one is not using.
        if (keyName.equals(Build.SERIAL + keyId))
            keyName = keyName + "2";
        else
            keyName = Build.SERIAL + keyId;
        return keyName;
    }

    final void dispatchResult(int type, int resultCode, byte[] signatureImgBytes, String phoneUserId, String eventId) {
        // Does nothing once release has cleared the listener. Login and the two non-P7 PDF stamp
        // callbacks receive phoneUserId; sign, stamp, comment and both P7 callbacks receive
        // eventId; the three image callbacks receive the bytes; the rest get only the code.
        // getDeviceIdType and getKeyStateType have no branch, because those two operations answer
        // their listeners directly.
        if (this.resultListener != null) {
            if (type == activateType) {
                this.resultListener.onActivateResult(resultCode);
            } else if (type == userLoginType) {
                this.resultListener.onUserLoginResult(resultCode, phoneUserId);
            } else if (type == userSignType) {
                this.resultListener.onUserSignResult(resultCode, eventId);
            } else if (type == userStampType) {
                this.resultListener.onUserStampResult(resultCode, eventId);
            } else if (type == userCommentType) {
                this.resultListener.onUserCommentResult(resultCode, eventId);
            } else if (type == userPDFStampType) {
                this.resultListener.onUserPDFStampResult(resultCode, phoneUserId);
            } else if (type == userPDFStampP7Type) {
                this.resultListener.onUserPDFStampP7Result(resultCode, eventId);
            } else if (type == setStampImgType) {
                this.resultListener.onSetStampImgResult(resultCode, signatureImgBytes);
            } else if (type == getStampImgType) {
                this.resultListener.onGetStampImgResult(resultCode, signatureImgBytes);
            } else if (type == genChangeImgType) {
                this.resultListener.onGenChangeImgResult(resultCode, signatureImgBytes);
            } else if (type == userChangeType) {
                this.resultListener.onUserChangeResult(resultCode);
            } else if (type == userResetType) {
                this.resultListener.onUserResetResult(resultCode);
            } else if (type == userFastResetType) {
                this.resultListener.onUserFastResetResult(resultCode);
            } else if (type == modifyType) {
                this.resultListener.onModifyResult(resultCode);
            } else if (type == userUpdateType) {
                this.resultListener.onUserUpdateResult(resultCode);
            } else if (type == companyLoginType) {
                this.resultListener.onCompanyLoginResult(resultCode, phoneUserId);
            } else if (type == companySignType) {
                this.resultListener.onCompanySignResult(resultCode, eventId);
            } else if (type == companyStampType) {
                this.resultListener.onCompanyStampResult(resultCode, eventId);
            } else if (type == companyPDFStampType) {
                this.resultListener.onCompanyPDFStampResult(resultCode, phoneUserId);
            } else if (type == companyPDFStampP7Type) {
                this.resultListener.onCompanyPDFStampP7Result(resultCode, eventId);
            }
        }
    }

    /**
     * Static bridges that let the helper callback classes reach this class's private request
     * methods of the same names.
     */
    static void requestChange(KeyApi api, ChangeQRCodeContent content, String publicKeyValue, byte[] phoneSignVersionByte, String signValue) {
        api.requestChange(content, publicKeyValue, phoneSignVersionByte, signValue);
    }

    /**
     * Lets the company-sign chain send the request once it has been filled in, for example from
     * the password dialog's submit callback.
     */
    static void requestCompanySign(KeyApi api, CompanySignReq req) {
        api.requestCompanySign(req);
    }

    /**
     * Carries the reply of the QR-content step into the ordinary reset request, with the public
     * key and sign values produced by the key service.
     */
    static void requestReset(KeyApi api, QRCodeContentRes res, String publicKeyValue, byte[] phoneSignVersionBytes, String signValue) {
        api.requestReset(res, publicKeyValue, phoneSignVersionBytes, signValue);
    }

    /**
     * The object passed here must already carry its signature; requestUserSign serializes it as
     * given and signs nothing.
     */
    static void requestUserSign(KeyApi api, Object o) {
        api.requestUserSign(o);
    }

    /**
     * Used once key creation has produced the user public key and sign values, to register them
     * with the server.
     */
    static void requestRegister(KeyApi api, String userPubKey, byte[] phoneSignVersionBytes, String userSignInit, String signValue) {
        api.requestRegister(userPubKey, phoneSignVersionBytes, userSignInit, signValue);
    }

    /**
     * Shows the company password popup for a request that is otherwise complete.
     */
    static void showPasswordDialog(KeyApi api, CompanySignReq req) {
        api.showPasswordDialog(req);
    }

    /**
     * Allows a callback to start another QR-content round for the current operation with plaintext
     * it already holds.
     */
    static void requestQrContent(KeyApi api, String qrCodeContent) {
        api.requestQrContent(qrCodeContent);
    }

    /**
     * Sends the prepared updateReq; the caller must have set that field before this bridge is
     * used.
     */
    static void requestUpdate(KeyApi api, byte[] phoneSignVersionBytes) {
        api.requestUpdate(phoneSignVersionBytes);
    }

    /**
     * Asks the key service for a key under the toggled alias with the given payload bytes.
     */
    static void sendKeyToService(KeyApi api, byte[] bytes) {
        api.sendKeyToService(bytes);
    }

    protected void getDeviceId(OnGetDeviceIDResult onGetDeviceIDResult) {
        // Answers synchronously and needs no activated key. After the network and configuration
        // checks, the id is a digest of DeviceManager's build signature, so it is the same for
        // every keyId.
        opType = getDeviceIdType;
        this.resultListener = onGetDeviceIDResult;
        if (!NetworkUtils2.isNetworkConnected((Activity) context)) {
            this.resultListener.onGetDeviceIDResult(160101, null);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onGetDeviceIDResult(flag, null);
            return;
        }
        keyName = getKeyName();
        String tempKey = config.getBuildSignature();
        String deviceId = HashUtils.digest(tempKey);
        this.resultListener.onGetDeviceIDResult(0, deviceId);
    }

    protected void getKeyState(String keyId, OnGetKeyStateResult getKeyStateResultListener) {
        // Answers synchronously and contacts no server. It reports 0 only when checkKeyExists
        // finds both the key-service alias and its storage entry.
        this.keyId = keyId;
        opType = getKeyStateType;
        this.resultListener = getKeyStateResultListener;
        if (!NetworkUtils2.isNetworkConnected((Activity) context)) {
            this.resultListener.onGetKeyStateResult(160101);
            return;
        }
        if (ByteArrayChecker.isEmpty(keyId)) {
            this.resultListener.onGetKeyStateResult(160103);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onGetKeyStateResult(flag);
            return;
        }
        keyName = getKeyName();
        // Here the presence check is done inline rather than through checkAndPrepare, because this
        // operation has no content argument for checkParams.
        flag = checkKeyExists(keyName);
        if (flag != 0) {
            this.resultListener.onGetKeyStateResult(flag);
            return;
        }
        this.resultListener.onGetKeyStateResult(0);
    }

    protected void getStampImg(String keyId, OnGetStampImgResult getStampImgResultListener) {
        // Unlike the signing flows it does not check for a local key; after the checks,
        // GetSignImgCallback delivers the fetched image or an error.
        this.keyId = keyId;
        opType = getStampImgType;
        this.resultListener = getStampImgResultListener;
        if (!NetworkUtils2.isNetworkConnected((Activity) context)) {
            this.resultListener.onGetStampImgResult(160101, null);
            return;
        }
        if (ByteArrayChecker.isEmpty(keyId)) {
            this.resultListener.onGetStampImgResult(160103, null);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onGetStampImgResult(flag, null);
            return;
        }
        // keyName is refreshed so that callbacks reading it see the stored alias for this keyId.
        keyName = getKeyName();
        requestSignImg();
    }

    protected void modify(String keyId, OnModifyResult modifyResultListener) {
        // Starts with the keyId check; this operation has no network check, unlike the others. The
        // key must exist locally before the lock request is sent.
        this.keyId = keyId;
        opType = modifyType;
        this.resultListener = modifyResultListener;
        if (ByteArrayChecker.isEmpty(keyId)) {
            this.resultListener.onModifyResult(160103);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onModifyResult(flag);
            return;
        }
        keyName = getKeyName();
        flag = checkKeyExists(keyName);
        if (flag != 0) {
            this.resultListener.onModifyResult(flag);
            return;
        }
        // The request carries type 1 and LockStateCallback reports back; exceptions while building
        // it are printed in requestLock.
        requestLock(keyId);
    }

    protected void activate(String keyId, OnResult activateResultListener) {
        // Succeeds only for a key that is not yet present. checkKeyExists returning 0 means both
        // copies exist and is reported as 160106; any other result leads to key creation, whose
        // reply arrives through KeyApiCallbackHandler.
        this.keyId = keyId;
        opType = activateType;
        this.resultListener = activateResultListener;
        if (!NetworkUtils2.isNetworkConnected((Activity) context)) {
            this.resultListener.onActivateResult(160101);
            return;
        }
        if (ByteArrayChecker.isEmpty(keyId)) {
            this.resultListener.onActivateResult(160103);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onActivateResult(flag);
            return;
        }
        keyName = getKeyName();
        if (checkKeyExists(keyName) == 0) {
            this.resultListener.onActivateResult(160106);
            return;
        }
        // No payload bytes are passed, and the alias is not toggled, so the key is requested under
        // the current keyName.
        startKeyService();
    }

    /**
     * The drawn image comes back asynchronously. This instance is registered with
     * CollectionResultHolder, the activity is started with request code 1010 and the sign-board
     * settings, and onResult then uploads the bytes through uploadSignImg.
     */
    protected void setStampImg(String keyId, OnSetStampImgResult setStampImgResultListener) {
        this.keyId = keyId;
        opType = setStampImgType;
        this.resultListener = setStampImgResultListener;
        if (!NetworkUtils2.isNetworkConnected((Activity) context)) {
            this.resultListener.onSetStampImgResult(160101, null);
            return;
        }
        if (ByteArrayChecker.isEmpty(keyId)) {
            this.resultListener.onSetStampImgResult(160103, null);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onSetStampImgResult(flag, null);
            return;
        }
        keyName = getKeyName();
        // Registration happens before the launch so that the captured bytes reach onResult.
        CollectionResultHolder.getInstance().setListener(this);
        Intent intent = new Intent(context, CollectionSignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("signColor", configs.getSignBrushColor());
        // The operation code travels as "type"; onResult uses it to send a set-stamp or stamp
        // image to the upload path, and a comment image into the QR request.
        bundle.putInt("type", opType);
        bundle.putInt("signBoardHeight", configs.getSignBoardHeight());
        bundle.putInt("signBoardWidth", configs.getSignBoardWidth());
        bundle.putInt("orientation", configs.getSignBoardOrientation());
        intent.putExtra("signBoard", bundle);
        ((Activity) context).startActivityForResult(intent, 1010);
    }

    /**
     * Every scan-driven operation follows this shape: checkAndPrepare, decrypt the scanned content
     * with the stored scan secret, then send the plaintext as the event id through
     * requestQrContent. A null or empty plaintext gives 160111, and any exception while decoding,
     * decrypting or sending gives 160102.
     */
    protected void companyLogin(String keyId, String content, OnCompanyLoginResult companyLoginResultListener) {
        this.keyId = keyId;
        opType = companyLoginType;
        this.resultListener = companyLoginResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onCompanyLoginResult(flag, null);
            return;
        }
        try {
            // The stored secret's bytes are taken with the platform default charset here;
            // userChange uses UTF-8 explicitly.
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            // Starts the QR-content round; the rest of the company login continues in
            // QRCodeVerifyCallback, and dispatchResult uses opType to pick the callback.
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onCompanyLoginResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onCompanyLoginResult(160102, null);
        }
    }

    /**
     * Same flow as companyLogin; only opType and the listener method differ, and dispatchResult
     * later uses opType to pick onCompanyPDFStampP7Result.
     */
    protected void companyPDFStampP7(String keyId, String content, OnCompanyPDFStampP7Result companyPDFStampP7ResultListener) {
        this.keyId = keyId;
        opType = companyPDFStampP7Type;
        this.resultListener = companyPDFStampP7ResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onCompanyPDFStampP7Result(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onCompanyPDFStampP7Result(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onCompanyPDFStampP7Result(160102, null);
        }
    }

    /**
     * Same flow as companyLogin under the company PDF stamp code; the final result arrives with
     * phoneUserId rather than eventId.
     */
    protected void companyPDFStamp(String keyId, String content, OnCompanyPDFStampResult companyPDFStampResultListener) {
        this.keyId = keyId;
        opType = companyPDFStampType;
        this.resultListener = companyPDFStampResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onCompanyPDFStampResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onCompanyPDFStampResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onCompanyPDFStampResult(160102, null);
        }
    }

    /**
     * Same flow as companyLogin under the company sign code; showPasswordDialog and
     * requestCompanySign are the later steps the callbacks can reach for company signing.
     */
    protected void companySign(String keyId, String content, OnCompanySignResult companySignResultListener) {
        this.keyId = keyId;
        opType = companySignType;
        this.resultListener = companySignResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onCompanySignResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onCompanySignResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onCompanySignResult(160102, null);
        }
    }

    /**
     * Same flow as companyLogin under the company stamp code, reported through
     * onCompanyStampResult with an event id.
     */
    protected void companyStamp(String keyId, String content, OnCompanyStampResult companyStampResultListener) {
        this.keyId = keyId;
        opType = companyStampType;
        this.resultListener = companyStampResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onCompanyStampResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onCompanyStampResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onCompanyStampResult(160102, null);
        }
    }

    /**
     * Same flow as companyLogin; the generated image is returned to onGenChangeImgResult as bytes
     * through dispatchResult.
     */
    protected void genChangeImg(String keyId, String content, OnGenChangeImgResult genChangeImgResultListener) {
        this.keyId = keyId;
        opType = genChangeImgType;
        this.resultListener = genChangeImgResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onGenChangeImgResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onGenChangeImgResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onGenChangeImgResult(160102, null);
        }
    }

    /**
     * Same as the two-argument activate, plus an emptiness check on the activation code, reported
     * as 160224, that runs after the keyId check. The code is kept in activationCode.
     */
    protected void activate(String keyId, String activationCode, OnResult activateResultListener) {
        this.keyId = keyId;
        this.activationCode = activationCode;
        opType = activateType;
        this.resultListener = activateResultListener;
        if (!NetworkUtils2.isNetworkConnected((Activity) context)) {
            this.resultListener.onActivateResult(160101);
            return;
        }
        if (ByteArrayChecker.isEmpty(keyId)) {
            this.resultListener.onActivateResult(160103);
            return;
        }
        // The activation code is checked before configuration, so an empty code is reported even
        // when the configuration would also fail.
        if (ByteArrayChecker.isEmpty(activationCode)) {
            this.resultListener.onActivateResult(160224);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onActivateResult(flag);
            return;
        }
        keyName = getKeyName();
        if (checkKeyExists(keyName) == 0) {
            this.resultListener.onActivateResult(160106);
            return;
        }
        startKeyService();
    }

    /**
     * Does not use checkParams, because keyId may be empty here; the content check comes before
     * configuration, and key presence is not checked. The decrypted text is parsed as JSON into
     * ChangeQRCodeContent, whose keyId becomes this.keyId.
     */
    protected void userChange(String keyId, String content, OnUserChangeResult userChangeResultListener) {
        opType = userChangeType;
        this.resultListener = userChangeResultListener;
        if (!NetworkUtils2.isNetworkConnected((Activity) context)) {
            this.resultListener.onUserChangeResult(160101);
            return;
        }
        if (ByteArrayChecker.isEmpty(content)) {
            this.resultListener.onUserChangeResult(160104);
            return;
        }
        int flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onUserChangeResult(flag);
            return;
        }
        keyName = getKeyName();
        try {
            // Uses UTF-8 explicitly for both the secret bytes and the plaintext; a null plaintext
            // gives 160111, while an empty one goes on to JSON parsing.
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes("UTF-8"));
            if (decrypted == null) {
                this.resultListener.onUserChangeResult(160111);
                return;
            }
            // A parse failure, or JSON without the expected fields, surfaces as an exception or a
            // null keyId, and both lead to 160102.
            changeQrContent = DeviceInfoEncoder.fromJson(new String(decrypted, "UTF-8"), ChangeQRCodeContent.class);
            // a given keyId must match the one carried by the QR code
            if (!"".equals(keyId) && !keyId.equals(changeQrContent.keyId)) {
                this.resultListener.onUserChangeResult(160128);
                return;
            }
            // keyName is recomputed because the stored alias is looked up by keyId. A null keyId
            // argument throws at the comparison above and is reported as 160102.
            this.keyId = changeQrContent.keyId;
            keyName = getKeyName();
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserChangeResult(160102);
            return;
        }
        // The alias is toggled with buildKeyName before the key service is asked, so the new key
        // is requested under the other alias.
        startChangedKeyService();
    }

    /**
     * Needs a drawn comment image before the server request. After decryption the plaintext waits
     * in scanContent while the sign board runs; onResult encodes the image into signImg and only
     * then calls requestQrContent.
     */
    protected void userComment(String keyId, String content, OnUserCommentResult userCommentResultListener) {
        this.keyId = keyId;
        opType = userCommentType;
        this.resultListener = userCommentResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onUserCommentResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0) {
                // Stored before the activity starts, because onResult reads it after the activity
                // returns.
                scanContent = new String(decrypted);
                CollectionResultHolder.getInstance().setListener(this);
                Intent intent = new Intent(context, CollectionSignActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("signColor", configs.getSignBrushColor());
                bundle.putInt("type", opType);
                bundle.putInt("signBoardHeight", configs.getSignBoardHeight());
                bundle.putInt("signBoardWidth", configs.getSignBoardWidth());
                bundle.putInt("orientation", configs.getSignBoardOrientation());
                intent.putExtra("signBoard", bundle);
                ((Activity) context).startActivityForResult(intent, 1010);
            } else
                this.resultListener.onUserCommentResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserCommentResult(160102, null);
        }
    }

    /**
     * Runs checkParams and checkConfig but not checkKeyExists, so it goes ahead when the local key
     * is missing. A non-empty plaintext is sent through requestQrContent, and requestFastReset is
     * the later step for this operation.
     */
    protected void userFastReset(String keyId, String content, OnUserFastResetResult userFastResetResultListener) {
        this.keyId = keyId;
        opType = userFastResetType;
        this.resultListener = userFastResetResultListener;
        int flag = checkParams(keyId, content);
        if (flag != 0) {
            this.resultListener.onUserFastResetResult(flag);
            return;
        }
        flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onUserFastResetResult(flag);
            return;
        }
        // keyName still comes from getKeyName, so a stored alias for this keyId is used if one
        // exists.
        keyName = getKeyName();
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length > 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onUserFastResetResult(160111);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserFastResetResult(160102);
        }
    }

    protected void userLogin(String keyId, String content, OnUserLoginResult userLoginResultListener) {
        this.keyId = keyId;
        opType = userLoginType;
        this.resultListener = userLoginResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onUserLoginResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onUserLoginResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserLoginResult(160102, null);
        }
    }

    protected void userPDFStampP7(String keyId, String content, OnUserPDFStampP7Result userPDFStampP7ResultListener) {
        this.keyId = keyId;
        opType = userPDFStampP7Type;
        this.resultListener = userPDFStampP7ResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onUserPDFStampP7Result(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onUserPDFStampP7Result(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserPDFStampP7Result(160102, null);
        }
    }

    /**
     * Same as userStamp but under the PDF stamp code; its final result carries phoneUserId.
     */
    protected void userPDFStamp(String keyId, String content, OnUserPDFStampResult userPDFStampResultListener) {
        this.keyId = keyId;
        opType = userPDFStampType;
        this.resultListener = userPDFStampResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onUserPDFStampResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0) {
                scanContent = new String(decrypted);
                requestSignImg();
            } else
                this.resultListener.onUserPDFStampResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserPDFStampResult(160102, null);
        }
    }

    /**
     * Also skips the key-presence check, and requestReset is the later step. Content shorter than
     * 10 characters bypasses decryption entirely.
     */
    protected void userReset(String keyId, String content, OnUserResetResult userResetResultListener) {
        this.keyId = keyId;
        opType = userResetType;
        this.resultListener = userResetResultListener;
        int flag = checkParams(keyId, content);
        if (flag != 0) {
            this.resultListener.onUserResetResult(flag);
            return;
        }
        flag = checkConfig(this.configs);
        if (flag != 0) {
            this.resultListener.onUserResetResult(flag);
            return;
        }
        keyName = getKeyName();
        try {
            // short content is used as the event id directly, longer content is encrypted
            if (content.length() >= 10) {
                // For example, a 6-character content goes to requestQrContent untouched, while a
                // 10-character one must decrypt to something non-empty or the call ends with
                // 160111.
                byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
                if (decrypted == null || decrypted.length <= 0) {
                    this.resultListener.onUserResetResult(160111);
                    return;
                }
                content = new String(decrypted);
            }
            requestQrContent(content);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserResetResult(160102);
        }
    }

    /**
     * Same flow as companyLogin under the user sign code; the result arrives at onUserSignResult
     * with an event id.
     */
    protected void userSign(String keyId, String content, OnUserSignResult userSignResultListener) {
        this.keyId = keyId;
        opType = userSignType;
        this.resultListener = userSignResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onUserSignResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onUserSignResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserSignResult(160102, null);
        }
    }

    /**
     * Fetches the user's stamp image before any QR-content round. The decrypted text is stored in
     * scanContent, then requestSignImg starts the GET handled by GetSignImgCallback.
     */
    protected void userStamp(String keyId, String content, OnUserStampResult userStampResultListener) {
        this.keyId = keyId;
        opType = userStampType;
        this.resultListener = userStampResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onUserStampResult(flag, null);
            return;
        }
        try {
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0) {
                // Kept in the field because the image fetch is asynchronous and this method
                // returns before it completes.
                scanContent = new String(decrypted);
                requestSignImg();
            } else
                this.resultListener.onUserStampResult(160111, null);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserStampResult(160102, null);
        }
    }

    /**
     * Same checks and decryption as the other scan flows. The later requestUpdate step reads
     * updateReq, which must be filled before it is used.
     */
    protected void userUpdate(String keyId, String content, OnUserUpdateResult userUpdateResultListener) {
        this.keyId = keyId;
        opType = userUpdateType;
        this.resultListener = userUpdateResultListener;
        int flag = checkAndPrepare(keyId, content, this.configs);
        if (flag != 0) {
            this.resultListener.onUserUpdateResult(flag);
            return;
        }
        try {
            // Failures here report without an id argument, since onUserUpdateResult takes only the
            // code.
            byte[] decrypted = HashUtils.decrypt(CodecUtils.decode(content), storage.get("STORE_KEY_SCAN_SECRET").getBytes());
            if (decrypted != null && decrypted.length != 0)
                requestQrContent(new String(decrypted));
            else
                this.resultListener.onUserUpdateResult(160111);
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserUpdateResult(160102);
        }
    }

    protected boolean isKeyServiceReady() {
        // Delegates to the key service; after release, keyService is null and this throws
        // NullPointerException.
        return keyService.isReady();
    }

    protected void stopKeyService() {
        // Same dependency on keyService as isKeyServiceReady.
        keyService.stop();
    }

    @Override
    public void onResult(int resultType, byte[] resultBytes) {
        if (resultBytes != null) {
            // The set-stamp, stamp and PDF stamp images all go through one upload path; the type
            // is passed along so the upload callback knows which operation it serves.
            if (resultType == setStampImgType || resultType == userStampType || resultType == userPDFStampType)
                uploadSignImg(resultType, resultBytes);
            else if (resultType == userCommentType) {
                // The image must be encoded before requestQrContent, because that method copies
                // signImg into the request only for the comment code.
                signImg = CodecUtils.encode(resultBytes);
                requestQrContent(this.scanContent);
            }
        } else
            dispatchResult(opType, 160119, null, null, null);
    }

    /**
     * Every POST here uses the same two-pass signing. The request is serialized and signed while
     * its sign field is still unset, then serialized again with the signature in place, so every
     * other field must be assigned before the sign call.
     */
    final void requestCommonActivation(String userPubKey, String userSignInit, String eventId, String signValue, int optType, final String signatureImg, final byte[] signatureImgBytes, String qrCodeContent, final byte[] phoneSignVersionBytes) {
        try {
            RegisterCommonReq req = new RegisterCommonReq();
            req.keyId = keyId;
            req.userPubKeyTem = userPubKey;
            req.userSignInit = userSignInit;
            req.signValue = signValue;
            req.eventId = eventId;
            req.type = optType;
            // Signing covers the JSON of the fields set above; moving an assignment after this
            // line would send a field the signature does not cover.
            req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
            // The second serialization is the body actually sent, now including sign.
            String params = DeviceInfoEncoder.toJson(req);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
            ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/key/common").tag("activation").requestBody(body)).execute(new SignOperationCallback(this, (Activity) context, signatureImgBytes, phoneSignVersionBytes, signatureImg, qrCodeContent));
        } catch (Exception e) {
            e.printStackTrace();
            dispatchResult(opType, 160102, null, null, null);
        }
    }

    /**
     * Takes keyId, eventId and generateTime from the decrypted change content rather than from
     * this.keyId. The phone sign version bytes are handed to UserChangeCallback with the request.
     */
    private void requestChange(final ChangeQRCodeContent responseChange, String publicKeyValue, final byte[] phoneSignVersionByte, String signValue) {
        try {
            ChangeReq req = new ChangeReq();
            req.phonePubKey = publicKeyValue;
            req.deviceInfo = config.getDeviceInfo();
            req.fingerStatus = fingerStatus;
            // generateTime comes from the scanned content unchanged, so the server sees the time
            // the QR content itself carries.
            req.eventId = responseChange.eventId;
            req.generateTime = responseChange.generateTime;
            req.keyId = responseChange.keyId;
            req.signValue = signValue;
            HashUtils.generateRandom(24);
            // As in the other requests, the signature is computed over the JSON before sign is
            // set.
            req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
            String params = DeviceInfoEncoder.toJson(req);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
            // execute
            ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/key/change").tag("change").requestBody(body)).execute(new UserChangeCallback(this, (Activity) context, phoneSignVersionByte));
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserChangeResult(160102);
        }
    }

    /**
     * Posts the lock request for the given keyId; LockStateCallback receives the server reply.
     */
    private void requestLock(String keyId) {
        try {
            LockStateReq req = new LockStateReq();
            req.keyId = keyId;
            // Type 1 is the only lock type this class sends.
            req.type = 1;
            req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
            String params = DeviceInfoEncoder.toJson(req);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
            ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/key/lock").tag("tag_lockKey").requestBody(body)).execute(new LockStateCallback(this, (Activity) context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates fresh sign-init material on every call and sends only the temp key derived from it,
     * encoded as userSignInit, with the scanned plaintext as eventId. Exceptions are not caught
     * here and propagate to the caller.
     */
    private void requestQrContent(String qrCodeContent) {
        CryptoService kit = CryptoService.getInstance();
        // Regenerated even when this is a second round for the same operation, so the derived key
        // always matches the latest signInitBytes.
        signInitBytes = kit.generateSignInit();
        byte[] signMessageBytes = kit.deriveTempKey(signInitBytes);
        QRCodeContentReq req = new QRCodeContentReq();
        // Only the comment flow carries the drawn image; other operations leave signImg off the
        // request even if an earlier comment set it.
        if (opType == userCommentType)
            req.signImg = signImg;
        req.keyId = keyId;
        // The plaintext from the scanned content, or the short reset content, is sent as the event
        // id.
        req.eventId = qrCodeContent;
        req.deviceInfo = config.getDeviceInfo();
        // Device info and the derived key are set before signing, so both are covered by the
        // signature.
        req.userSignInit = CodecUtils.encode(signMessageBytes);
        req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
        String params = DeviceInfoEncoder.toJson(req);
        RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
        ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/user/content").tag("QRContent").requestBody(body)).execute(new QRCodeVerifyCallback(this, (Activity) context));
    }

    /**
     * Builds the same ResetReq fields as requestReset but posts to the fast-reset path. Build
     * failures go to onUserFastResetResult.
     */
    final void requestFastReset(QRCodeContentRes responseFastReset, String publicKeyValue, final byte[] phoneSignVersionByte, String signValue) {
        try {
            ResetReq req = new ResetReq();
            req.keyId = this.keyId;
            req.phonePubKey = publicKeyValue;
            req.deviceInfo = config.getDeviceInfo();
            // The event id is the one returned in the QR-content response, not the scanned
            // plaintext.
            req.eventId = responseFastReset.eventId;
            req.fingerStatus = fingerStatus;
            req.signValue = signValue;
            HashUtils.generateRandom(24);
            req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
            String params = DeviceInfoEncoder.toJson(req);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
            ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/key/fast/reset").tag("fastReset").requestBody(body)).execute(new FastResetCallback(this, (Activity) context, phoneSignVersionByte));
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserFastResetResult(160102);
        }
    }

    /**
     * Registers the public key produced by key creation, together with device info and
     * fingerStatus. KeySaveCallback gets the sign version bytes to continue with the reply; build
     * failures go through dispatchResult with opType.
     */
    private void requestRegister(String userPubKey, final byte[] phoneSignVersionBytes, String userSignInit, String signValue) {
        try {
            RegisterReq req = new RegisterReq();
            req.keyId = keyId;
            req.deviceInfo = config.getDeviceInfo();
            req.fingerStatus = fingerStatus;
            // The public key from the key service is sent under the name phonePubKey.
            req.phonePubKey = userPubKey;
            req.signValue = signValue;
            req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
            String params = DeviceInfoEncoder.toJson(req);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
            ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/key/activation").tag("activation").requestBody(body)).execute(new KeySaveCallback(this, (Activity) context, phoneSignVersionBytes));
        } catch (Exception e) {
            e.printStackTrace();
            dispatchResult(opType, 160102, null, null, null);
        }
    }

    /**
     * Same shape as requestFastReset against the reset path; failures go to onUserResetResult.
     */
    private void requestReset(final QRCodeContentRes responseReset, String publicKeyValue, final byte[] phoneSignVersionBytes, String signValue) {
        try {
            ResetReq req = new ResetReq();
            req.keyId = this.keyId;
            req.phonePubKey = publicKeyValue;
            req.deviceInfo = config.getDeviceInfo();
            req.eventId = responseReset.eventId;
            req.signValue = signValue;
            req.fingerStatus = fingerStatus;
            req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
            String params = DeviceInfoEncoder.toJson(req);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
            ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/key/reset").tag("reset").requestBody(body)).execute(new UserResetCallback(this, (Activity) context, phoneSignVersionBytes));
        } catch (Exception e) {
            e.printStackTrace();
            resultListener.onUserResetResult(160102);
        }
    }

    /**
     * Signs the already filled request and posts it to the verify path, the same path
     * requestUserSign uses but with its own tag and CompanySignCallback.
     */
    private void requestCompanySign(CompanySignReq req) {
        req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
        String params = DeviceInfoEncoder.toJson(req);
        RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
        ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/user/verify").tag("companySign").requestBody(body)).execute(new CompanySignCallback(this, (Activity) context));
    }

    /**
     * Adds no signature and accepts any object, serialized as given; VerifySignCallback handles
     * the reply.
     */
    private void requestUserSign(Object o) {
        String params = DeviceInfoEncoder.toJson(o);
        RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
        ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/user/verify").tag("userSign").requestBody(body)).execute(new VerifySignCallback(this, (Activity) context));
    }

    /**
     * Fills and signs the shared updateReq and posts it to the update path; any exception,
     * including a null updateReq, reports 160102.
     */
    private void requestUpdate(final byte[] phoneSignVersionBytes) {
        try {
            updateReq.keyId = this.keyId;
            updateReq.deviceInfo = config.getDeviceInfo();
            updateReq.fingerStatus = fingerStatus;
            HashUtils.generateRandom(24);
            // The JSON is taken before sign is assigned, so the signature covers the fields set
            // just above.
            String signVersionMessage = DeviceInfoEncoder.toJson(updateReq);
            updateReq.sign = HashUtils.sign(signVersionMessage);
            String params = DeviceInfoEncoder.toJson(updateReq);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
            ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/key/update").tag("update").requestBody(body)).execute(new UserUpdateCallback(this, (Activity) context, phoneSignVersionBytes));
        } catch (Exception e) {
            e.printStackTrace();
            this.resultListener.onUserUpdateResult(160102);
        }
    }

    private void sendKeyToService(byte[] bytes) {
        // The alias toggles before the request, so a key created with these bytes uses the name
        // the current key is not using.
        this.keyName = this.buildKeyName(keyId, this.keyName);
        if (this.fingerStatus == fingerStatusEnabled)
            keyService.requestKey(this.keyName, 2, bytes);
        else
            keyService.requestKey(this.keyName, 3, bytes);
    }

    // check params
    private int checkParams(String keyId, String content) {
        // Checks in the order network (160101), keyId (160103), then content (160104), returning
        // the first failure; for example, offline with an empty keyId gives 160101.
        return !NetworkUtils2.isNetworkConnected((Activity) context) ? 160101 : ByteArrayChecker.isEmpty(keyId) ? 160103 : ByteArrayChecker.isEmpty(content) ? 160104 : 0;
    }

    /**
     * Sends the image encoded, with a hash and a signature. The type is passed to
     * SetStampImgCallback, so one upload path serves set-stamp and both stamp flows.
     */
    private void uploadSignImg(final int type, byte[] imgBytes) {
        SaveSignImgReq req = new SaveSignImgReq();
        req.signImg = CodecUtils.encode(imgBytes);
        req.keyId = this.keyId;
        // The hash is taken over the bytes turned into a String with the platform default charset,
        // not over the encoded form sent in signImg.
        req.signImgHash = HashUtils.hash(new String(imgBytes));
        req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
        String params = DeviceInfoEncoder.toJson(req);
        RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, params);
        ((PostRequest) OkGo.post(configs.getRootPath() + "/sdk/user/image").tag("saveSignImg").requestBody(body)).execute(new SetStampImgCallback(this, (Activity) context, imgBytes, type));
    }

    // release references
    protected void release() {
        // Only drops references. opType, fingerStatus, activationCode and signInitBytes keep their
        // values, and any operation started after this meets the nulled fields and throws.
        if (this.storage != null)
            storage = null;
        if (this.keyService != null)
            keyService = null;
        if (this.config != null)
            config = null;
        if (this.qrContentRes != null)
            qrContentRes = null;
        if (this.changeQrContent != null)
            changeQrContent = null;
        if (this.updateReq != null)
            updateReq = null;
        if (this.signImg != null)
            signImg = null;
        if (this.keyName != null)
            keyName = null;
        if (this.keyId != null)
            keyId = null;
        if (this.context != null)
            context = null;
        if (this.resultListener != null)
            resultListener = null;
        if (this.configs != null)
            configs = null;
        if (this.scanContent != null)
            scanContent = null;
    }

    // get key name
    private String getKeyName() {
        // Prefers an alias saved under STORE_KEY_KEYNAME plus serial and keyId. If storage is
        // null, the lookup throws, or nothing is saved, it falls back to serial followed by keyId;
        // for example, serial S1 and keyId 7 give "S17".
        String keyName = null;
        try {
            if (this.storage != null)
                keyName = this.storage.get("STORE_KEY_KEYNAME" + Build.SERIAL + this.keyId);
        } catch (Exception e) {
        }
        // A stored alias, such as the "2"-suffixed one from buildKeyName, wins over the default.
        return keyName == null ? Build.SERIAL + this.keyId : keyName;
    }

    // private method
    private void showPasswordDialog(CompanySignReq signReq) {
        // Does nothing after release has cleared context. Once the popup is shown, the rest of the
        // company sign depends on the listeners attached below.
        if (this.context != null) {
            PasswordInputView pswDialog = new PasswordInputView(context);
            // The popup fills the width and wraps its height, because -1 and -2 are the platform's
            // MATCH_PARENT and WRAP_CONTENT; the final true makes it focusable so the password
            // view receives input.
            final PopupWindow popWin = new PopupWindow(pswDialog, -1, -2, true);
            popWin.setAnimationStyle(R.style.trust_keyboard_anim);
            Button numberBtn = (Button) pswDialog.findViewById(R.id.key_enter_btn_num11);
            TextView signTv = (TextView) pswDialog.findViewById(R.id.key_enter_btn_forget);
            TextView messageTv = (TextView) pswDialog.findViewById(R.id.key_enter_textView_tipMsg);
            messageTv.setText("用户验证成功，请输入企业签章口令");
            TextView titleTv = (TextView) pswDialog.findViewById(R.id.key_enter_textView_showInfo);
            titleTv.setVisibility(View.GONE);
            // One PopupClickListener serves both the extra key button and the forget link, and
            // holds the popup it belongs to.
            View.OnClickListener clickLis = new PopupClickListener(this, popWin);
            numberBtn.setOnClickListener(clickLis);
            signTv.setOnClickListener(clickLis);
            // PasswordSubmitCallback receives the request and the popup when input completes, so
            // it can send the company sign and close the window.
            pswDialog.setOnCompleteResultListener(new PasswordSubmitCallback(this, pswDialog, signReq, popWin));
            popWin.setOutsideTouchable(false);
            // Gravity 80 is Gravity.BOTTOM, so the popup is anchored to the bottom of the
            // activity's decor view.
            popWin.showAtLocation(((Activity) context).getWindow().getDecorView(), 80, 0, 0);
        }
    }

    /**
     * Configures the shared OkGo client on every construction. Any exception is printed only,
     * leaving whatever configuration was reached at that point.
     */
    private void initHttpClient() {
        OkGo.init((Application) this.context.getApplicationContext());
        try {
            HttpParams params = new HttpParams();
            params.put("version", this.sdkVersion, new boolean[0]);
            HttpHeaders headers = new HttpHeaders();
            headers.put("content-type", "application/json");
            // 15 s connect and 10 s read and write timeouts, a JSON content-type header, no cache,
            // no retries, and the version parameter added to every request.
            OkGo.getInstance().setConnectTimeout(15000L).setReadTimeOut(10000L).setWriteTimeOut(10000L).addCommonHeaders(headers).setCacheMode(CacheMode.NO_CACHE).setRetryCount(0).addCommonParams(params);
            // without a valid configured certificate the default platform trust is kept
            if (!ByteArrayChecker.isEmpty(this.configs.getHttpsCert())) {
                // A second stream is opened for setCertificates rather than reusing the one
                // already read during validation.
                InputStream is = CipherUtils2.toInputStream(this.configs.getHttpsCert());
                if (HashUtils.isValidCertificate(is))
                    OkGo.getInstance().setCertificates(CipherUtils2.toInputStream(this.configs.getHttpsCert()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the scan secret used by every decrypt call, then decodes the server certificate from
     * ConfigProperties into a public key and stores it re-encoded. If the key step throws, the
     * secret is already stored while the key is not.
     */
    private void initSecrets() {
        try {
            // requestSignImg concatenates the same literal directly into its digest instead of
            // reading it back from storage.
            storage.put("STORE_KEY_SCAN_SECRET", "YOUR_SCAN_SECRET");
            PublicKey publicKey = HashUtils.toPublicKey(CodecUtils.decode(ConfigProperties.getInstance().getServerCert(this.context)));
            storage.put("STORE_KEY_SERVER_PUBKEY", CodecUtils.encode(publicKey.getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs first in the constructor because storage and config are needed by everything after it.
     * Fingerprint use is enabled only when all three hold: the Android version level from
     * DeviceManager is 0, the configured finger status parses to 1, and SecurityLevelChecker
     * returns 0.
     */
    private void initKeyService() {
        this.storage = SharedStorage.getInstance(this.context);
        this.config = DeviceManager.getInstance(this.context);
        // check device Android version
        int androidVersionLevel = this.config.getAndroidVersionLevel();
        // check device is support finger identify
        try {
            // An unparsable setting leaves the default 2, which the branch below keeps as
            // disabled.
            this.fingerStatus = Integer.parseInt(ConfigProperties.getInstance().getFingerStatus(this.context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a configured "1" on a device reporting level 1 ends as 2, and a configured
        // "1" with level 0 and security level 0 ends as 1.
        if (androidVersionLevel == 0 && this.fingerStatus == fingerStatusEnabled) {
            SecurityLevelChecker checker = new SecurityLevelChecker(this.context);
            if (checker.getSecurityLevel() == 0) {
                this.fingerStatus = 1;
            } else {
                this.fingerStatus = 2;
            }
        } else {
            this.fingerStatus = 2;
        }

        // The key service is given only the root path from configs.
        ServiceConfig serviceConfig = new ServiceConfig();
        serviceConfig.setRootPath(this.configs.getRootPath());
        keyService = new KeyServiceClient(context, serviceConfig);
        // KeyApiCallbackHandler holds this instance and carries key-service replies back into it,
        // for example through sendKeyToService or requestRegister.
        keyService.setCallback(new KeyApiCallbackHandler(this));
    }

    /**
     * Requests mode 2 when fingerprint use is enabled and 3 otherwise. It passes no payload and
     * does not toggle the alias, unlike sendKeyToService and startChangedKeyService.
     */
    private void startKeyService() {
        if (this.fingerStatus == fingerStatusEnabled)
            keyService.requestKey(keyName, 2, null);
        else
            keyService.requestKey(keyName, 3, null);
    }

    // 获取签章图片
    private void requestSignImg() {
        // keyId appears both in the path and as a query parameter. The sign parameter digests
        // keyId, sdkVersion and the scan-secret literal concatenated in that order; for keyId k1
        // that is "k1" followed by "2.0" and then the literal.
        GetRequest request = (GetRequest) OkGo.get(configs.getRootPath() + "/sdk/user/image/" +
                this.keyId).params("keyId", this.keyId, new boolean[0]).
                params("sign", HashUtils.digest(this.keyId + sdkVersion + "YOUR_SCAN_SECRET"), new boolean[0]).tag("getSignImg");
        request.execute(new GetSignImgCallback(this, (Activity) context));
    }

    /**
     * Same mode choice as startKeyService, but the alias is toggled first so the changed key gets
     * the other name.
     */
    private void startChangedKeyService() {
        this.keyName = this.buildKeyName(keyId, this.keyName);
        if (fingerStatus == fingerStatusEnabled)
            keyService.requestKey(keyName, 2, null);
        else
            keyService.requestKey(keyName, 3, null);
    }

    /**
     * Returns null when DeviceManager throws, and also after release, where the null config raises
     * a NullPointerException that is caught here.
     */
    protected String getDeviceInfo() {
        String deviceInfo = null;
        try {
           deviceInfo = config.getDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }


    // check key exists
    private int checkKeyExists(String keyName) {
        // Both copies must exist: the alias inside the key service and the STORE_KEY_USER_DA1
        // entry for that alias in storage. Either one missing gives 160105, which activate treats
        // as leave to create the key.
        int flag;
        boolean secSucces;
        boolean storeSuccess = false;
        secSucces = this.keyService.containsKey(keyName);
        // The storage entry name is derived from the alias, so a toggled keyName needs its own
        // entry.
        storeSuccess = this.storage.contains("STORE_KEY_USER_DA1" + keyName);
        flag = (!secSucces || !storeSuccess) ? 160105 : 0;
        return flag;
    }

    // return result info
    protected String getResultInfo(int resultCode) {
        // Turns a result code into a fixed message string. The 1601xx and 1602xx codes include
        // those this class reports; codes from 811011 upward are never produced in this class.
        String info = null;
        if (resultCode == 0) {
            info = "手机盾调用成功";
        } else if (resultCode == 160101) {
            info = "手机盾网络连接不可用";
        } else if (resultCode == 160102) {
            info = "手机盾内部安全存储错误";
        } else if (resultCode == 160103) {
            info = "手机盾接口传入的keyId参数为空";
        } else if (resultCode == 160104) {
            info = "手机盾挑战数据不存在";
        } else if (resultCode == 160105) {
            info = "手机盾密钥丢失或未激活";
        } else if (resultCode == 160106) {
            info = "手机盾密钥已经存在，请勿重复激活";
        } else if (resultCode == 160107) {
            info = "手机盾密钥口令密码已锁定";
        } else if (resultCode == 160108) {
            info = "手机盾操作类型与调用的接口不匹配";
        } else if (resultCode == 160109) {
            info = "手机盾密钥口令不正确";
        } else if (resultCode == 160110) {
            info = "手机盾激活请求失败";
        } else if (resultCode == 160111) {
            info = "手机盾解密挑战数据失败";
        } else if (resultCode == 160112) {
            info = "手机盾挑战数据超过有效期";
        } else if (resultCode == 160113) {
            info = "手机盾挑战数据获取为空";
        } else if (resultCode == 160114) {
            info = "手机盾获取签名原文时，验证服务端签名失败";
        } else if (resultCode == 160115) {
            info = "手机盾获取原文信息请求失败";
        } else if (resultCode == 160116) {
            info = "手机盾个人签名请求失败";
        } else if (resultCode == 160117) {
            info = "手机盾重置密钥请求失败";
        } else if (resultCode == 160118) {
            info = "手机盾切换设备请求失败";
        } else if (resultCode == 160119) {
            info = "手机盾采集签章图片失败";
        } else if (resultCode == 160120) {
            info = "手机盾获取签章图片请求失败";
        } else if (resultCode == 160121) {
            info = "手机盾保存签章图片请求失败";
        } else if (resultCode == 160222) {
            info = "手机盾未设置签章图片";
        } else if (resultCode == 160223) {
            info = "手机盾用户密钥丢失或不存在";
        } else if (resultCode == 160224) {
            info = "手机盾激活码为空";
        } else if (resultCode == 160225) {
            info = "手机盾未配置网络地址或者不是HTTPS地址";
        } else if (resultCode == 160226) {
            info = "用户取消了操作";
        } else if (resultCode == 160127) {
            info = "手机盾企业签名请求失败";
        } else if (resultCode == 160128) {
            info = "手机盾切换账号不一致";
        } else if (resultCode == 160129) {
            info = "手机盾客户端签名参数为空";
        } else if (resultCode == 160130) {
            info = "手机盾未配置证书或证书格式不正确";
        } else if (resultCode == 811011) {
            info = "手机盾系统异常";
        } else if (resultCode == 811014) {
            info = "手机盾请求参数为空";
        } else if (resultCode == 811015) {
            info = "手机盾业务账号不存在";
        } else if (resultCode == 811016) {
            info = "手机盾业务账号已激活";
        } else if (resultCode == 811017) {
            info = "手机盾业务账号未激活";
        } else if (resultCode == 811018) {
            info = "手机盾事件不存在或已失效";
        } else if (resultCode == 811019) {
            info = "手机盾签名图片不存在";
        } else if (resultCode == 811020) {
            info = "手机盾初始化PDF配置失败";
        } else if (resultCode == 811021) {
            info = "手机盾签章口令错误";
        } else if (resultCode == 811022) {
            info = "手机盾待签名PDF文件不存在";
        } else if (resultCode == 811023) {
            info = "手机盾电子签章服务异常";
        } else if (resultCode == 811024) {
            info = "手机盾密钥协同生成失败";
        } else if (resultCode == 811025) {
            info = "手机盾密钥协同计算失败";
        } else if (resultCode == 811026) {
            info = "手机盾用户生成证书失败";
        } else if (resultCode == 811027) {
            info = "手机盾验证客户端签名失败";
        } else if (resultCode == 811028) {
            info = "手机盾验证用户签名值失败";
        } else if (resultCode == 811029) {
            info = "手机盾验证客户端设备信息失败";
        } else if (resultCode == 811030) {
            info = "手机盾密钥口令密码已锁定";
        } else if (resultCode == 811031) {
            info = "手机盾业务账号已停用";
        } else if (resultCode == 811032) {
            info = "手机盾业务账号未使用证书";
        } else if (resultCode == 811033) {
            info = "手机盾业务事件非法操作";
        } else if (resultCode == 811034) {
            info = "手机盾业务账号证书已吊销";
        } else if (resultCode == 811035) {
            info = "手机盾业务账号证书已过期";
        } else if (resultCode == 811036) {
            info = "手机盾客户端身份校验失败";
        } else if (resultCode == 811037) {
            info = "手机盾事件已失效";
        } else if (resultCode == 811038) {
            info = "手机盾签批图片不存在";
        } else if (resultCode == 811039) {
            info = "手机盾验证签名值失败";
        } else if (resultCode == 811040) {
            info = "手机盾验证客户端签名失败";
        } else if (resultCode == 811041) {
            info = "手机盾管理中心系统异常";
        } else if (resultCode == 811100) {
            info = "手机盾企业账户不存在";
        } else if (resultCode == 811101) {
            info = "手机盾企业证书已过期";
        } else if (resultCode == 811102) {
            info = "手机盾企业操作员操作次数为0";
        } else if (resultCode == 811103) {
            info = "手机盾企业操作员未在指定时间使用";
        } else if (resultCode == 811104) {
            info = "手机盾企业管理员未授权账户使用";
        } else if (resultCode == 811105) {
            info = "手机盾企业证书不存在";
        } else if (resultCode == 811200) {
            info = "手机盾企业签章PDF关键字未找到";
        } else if (resultCode == 811201) {
            info = "手机盾企业签章PDF关键字未定位";
        } else if (resultCode == 811202) {
            info = "手机盾企业签章PDF位置横向超出页面范围";
        } else if (resultCode == 811203) {
            info = "手机盾企业签章PDF位置纵向超出页面范围";
        } else if (resultCode == 811204) {
            info = "手机盾企业签章关键字序号超出范围";
        } else {
            // Any code not listed, including negative ones, gets this generic message rather than
            // null.
            info = "手机盾未知错误";
        }
        return info;
    }
}
