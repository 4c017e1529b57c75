/*
 * Runs the phone-key operations (generate, sign, decrypt, modify, delete) behind a bottom popup
 * that is either a fingerprint prompt (lockState 0) or a PIN pad (lockState 1, a
 * PasswordInputView). Each entry method records the operation, keyId, signData and infoData in
 * fields, then picks a popup. signKey and decryptData read the stored fingerprint mode to choose
 * that popup. Fingerprint success arrives in onAuthSucceeded, which signs or decrypts with the
 * authenticated CryptoObject. PIN-path results come back through the KeyResultListener methods,
 * and code 135004 there triggers a server lock request. setCallback must be called before any
 * operation, because most paths use the callback without a null check.
 */
package cn.veltanix.mobile.key.api.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltanix.mobile.key.api.listener.KeyApiListener;
import cn.veltanix.mobile.key.api.callback.KeyResultListener;
import cn.veltanix.mobile.key.api.view.PasswordInputView;
import cn.veltanix.mobile.key.api.view.TextAnimator;
import cn.veltanix.mobile.key.config.DeviceManager;
import cn.veltanix.mobile.key.sdk.R;
import cn.veltanix.mobile.key.sdk.httpEntity.LockStateReq;
import cn.veltanix.mobile.key.sdk.util.DeviceInfoEncoder;
import cn.veltanix.mobile.key.utils.HashUtils;
import cn.veltanix.mobile.key.utils.SharedStorage;
import cn.veltanix.okgo.OkGo;
import cn.veltanix.okgo.model.HttpParams;
import cn.veltanix.okgo.request.PostRequest;
import okhttp3.RequestBody;

import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class FingerprintKeyDialog implements KeyResultListener, FingerprintCallback {

    private final String setPinMessage = "请设置手机盾口令密码";
    private final String reenterPinMessage = "请再次输入手机盾口令密码";
    private final String mismatchMessage = "两次口令密码不一致，请设置手机盾口令密码";
    private final String enterPinMessage = "请输入手机盾口令密码";
    private final String wrongPinMessage = "口令密码输入错误，再输错N次将被锁定";
    private final String setPinNotice = "请设置手机盾口令密码";
    private final String reenterPinNotice = "请再次输入手机盾口令密码";
    private final String samePinMessage = "新旧口令密码不能一样，请重新设置";
    private final String resetMismatchMessage = "两次口令密码不一致，请重新设置";
    private final String fingerprintFailMessage = "指纹验证失败";
    private final String verifyFingerprintMessage = "请验证您的指纹";
    private final String strongFingerprintMessage = "您开启了指纹强验证，请务必验证指纹";
    private final String strongFingerprintBlockMessage = "您开启了指纹强验证，将不能通过口令密码验证";
    private final String oldPwdKeyPrefix = "SEC_UI_OLDPWD";
    /**
     * Concatenated with the keyId, so each key has its own entry; for example, "SEC_UI_USEFINGER"
     * + keyId holds that key's fingerprint mode as a decimal string from 0 to 3.
     */
    private final String useFingerKeyPrefix = "SEC_UI_USEFINGER";

    /**
     * Receives every final result; only onFingerprintFailed, onStatusMessage, onAuthSucceeded and
     * onError check it for null.
     */
    KeyApiListener callback;
    /**
     * Supplies public keys, encryption and the CryptoObjects used for fingerprint auth, and
     * reports back to this dialog as its listener.
     */
    FingerprintKeyStore fingerprintHelper;
    private Activity activity;
    private DeviceManager keyConfig;
    /**
     * Created only when androidVersionLevel is 0, and the fingerprint path is taken only under
     * that same condition.
     */
    private SecurityLevelChecker authHelper;
    private ServerUrlProvider serverUrlProvider;

    private int androidVersionLevel;
    /**
     * Chooses which callback method dispatchOperation and onAuthSucceeded report through; each
     * entry method sets it before showing a popup.
     */
    KeyOperation operation = KeyOperation.SIGNATURE;
    String  keyId;
    /**
     * Input for signing or decryption, consumed in onAuthSucceeded; null or empty input is
     * reported as 135503.
     */
    byte[] signData;
    /**
     * Optional text or HTML shown above the keypad; null or an empty array hides both info views.
     */
    private byte[] infoData = new byte[0];

    TextView tipMsgView;

    String pendingKeyId = null;
    boolean pinEntered = false;
    /**
     * True when the fingerprint prompt must not fall back to the PIN pad; read by onError and
     * PrintEnterPwdListener.
     */
    boolean fingerprintStrong = false;

    SharedStorage storage;

    private PopupWindow popupWindow;

    private int errorCount = 0;
    /**
     * 7,200,000 ms is two hours.
     */
    private long timeoutMillis = 7200000L;

    private int lockState = 0; // 0: 指纹验证界面, 1: 口令密码验证界面
    /**
     * Set true whenever an operation ends with code 0; only the constructor sets it back to false.
     */
    private boolean authSucceeded = false;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. Registering
     * this object as listener on both helpers routes their results into the callback methods
     * below.
     */
    protected FingerprintKeyDialog(Context context, ServerUrlProvider urlProvider) {
        this.fingerprintHelper = new FingerprintKeyStore(context);
        fingerprintHelper.setListener(this);
        this.serverUrlProvider = urlProvider;
        this.keyConfig = DeviceManager.getInstance(context);
        androidVersionLevel = keyConfig.getAndroidVersionLevel();

        if(androidVersionLevel == 0) {
            authHelper = new SecurityLevelChecker(context);
            authHelper.setListener(this);
        }
        storage = SharedStorage.getInstance(context);
        activity = (Activity) context;
        authSucceeded = false;
    }

    private int getStatusBarHeight(Activity a) {
        Rect frame = new Rect();
        a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Height of the default display; HTML info views are sized to a third of it.
     */
    private int getWindowHeight(Activity a) {
        WindowManager mWm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
        return mWm.getDefaultDisplay().getHeight();
    }

    private int getDisplayHeight(Activity a) {
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Reports the fixed code 135701; the close and cancel listeners call this when the user leaves
     * a popup.
     */
    final void dispatchOperation() {
        dispatchOperation(135701);
    }

    /** Reports code through the callback matching the current operation. */
    final void dispatchOperation(int code) {
        if(operation == KeyOperation.GENERATE) {
            callback.onGenerateResult(code);
        } else if(operation == KeyOperation.SIGNATURE) {
            // Sign and decrypt get a null payload because nothing was produced.
            callback.onSignResult(code, null);
        } else if(operation == KeyOperation.MODIFY) {
            callback.onModifyResult(code);
        } else if (operation == KeyOperation.DECRYPT) {
            callback.onDecryptResult(code, null);
        } else if(operation == KeyOperation.DELETE) {
            callback.onDeleteResult(code);
        }
    }

    /**
     * Replaces any visible popup with the fingerprint prompt. It does nothing once reset has
     * cleared the activity. lockState 0 tells dismissCurrentPopup that closing it must also cancel
     * the scan.
     */
    private void showPrintPopup(String tipMsg) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if(activity != null) {
            lockState = 0;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View keyboardView = inflater.inflate(R.layout.custom_key_print, null);
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the focusable flag passed
            // here is overridden by setFocusable(false) below.
            popupWindow = new PopupWindow(keyboardView, -1, -2, true);

            popupWindow.setAnimationStyle(R.style.trust_keyboard_anim);

            Button noKey = keyboardView.findViewById(R.id.key_print_btn_cancel);
            ImageView close = keyboardView.findViewById(R.id.key_print_imageView_close);
            Button noEnter = keyboardView.findViewById(R.id.key_print_btn_enterPwd);
            // Stored in a field so that later fingerprint callbacks can rewrite the tip while this
            // popup is up.
            tipMsgView = keyboardView.findViewById(R.id.key_print_txtView_tipMsg);
            TextView showInfo = keyboardView.findViewById(R.id.key_print_txtView_showInfo);
            WebView showInfoWeb = keyboardView.findViewById(R.id.key_print_webView_showInfo);
            tipMsgView.setText(tipMsg);

            if (infoData != null && infoData.length != 0) {
                // Decoded with the platform default charset; any string containing "html>" is
                // rendered in the WebView, and anything else is shown as plain text.
                String signString = new String(infoData);
                if (!signString.contains("html>")) {
                    showInfo.setText(signString);
                    showInfoWeb.setVisibility(View.GONE);
                    showInfo.setVisibility(View.VISIBLE);
                } else {
                    // Despite its name, this holds the full display height. A 2400 px display, for
                    // example, gives an 800 px WebView.
                    int statusBarHeight = getWindowHeight(activity);
                    ViewGroup.LayoutParams layout = showInfoWeb.getLayoutParams();
                    RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(layout);
                    int webViewHeight = statusBarHeight/3;
                    relativeLayout.height = webViewHeight;
                    // Rule 2 is RelativeLayout.ABOVE, which places the WebView above the keyboard
                    // layout.
                    relativeLayout.addRule(2, (int)R.id.key_print_layout_keyboard);
                    showInfoWeb.setLayoutParams(relativeLayout);
                    showInfoWeb.loadDataWithBaseURL(null, signString, "text/html", "utf-8", null);
                    showInfoWeb.setVisibility(View.VISIBLE);
                    showInfo.setVisibility(View.GONE);
                }
            }else {
                showInfoWeb.setVisibility(View.GONE);
                showInfo.setVisibility(View.GONE);
            }

            noKey.setOnClickListener(new PrintCancelListener(this));
            noEnter.setOnClickListener(new PrintEnterPwdListener(this));
            close.setOnClickListener(new PrintCloseListener(this));
            // With outside touches and focus off, only buttons or result callbacks close the
            // popup.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);

            View view = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Cancels the running fingerprint scan before closing, and acts only while a popup is showing.
     */
    final void stopFingerprintAndDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            authHelper.cancel();
            popupWindow.dismiss();
        }
    }

    /**
     * The PIN counterpart of showPrintPopup: it uses the same info-area logic with lockState 1. A
     * completed PIN goes to PinCompleteListener, which gets both this dialog and the input view.
     */
    final void showEnterPopup(String tipMsg) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if(activity != null) {
            lockState = 1;

            PasswordInputView passwordInputView = new PasswordInputView(activity);
            popupWindow = new PopupWindow(passwordInputView, -1, -2, true);

            popupWindow.setAnimationStyle(R.style.trust_keyboard_anim);

            Button no11 = passwordInputView.findViewById(R.id.key_enter_btn_num11);
            ImageView close = passwordInputView.findViewById(R.id.key_enter_imageView_close);
            TextView noKeyForget = passwordInputView.findViewById(R.id.key_enter_btn_forget);

            TextView tipText = passwordInputView.findViewById(R.id.key_enter_textView_tipMsg);
            TextView showInfo = passwordInputView.findViewById(R.id.key_enter_textView_showInfo);
            WebView showInfoWeb = passwordInputView.findViewById(R.id.key_enter_webView_showInfo);
            tipText.setText(tipMsg);

            if (infoData != null && infoData.length != 0) {
                String signString = new String(infoData);
                if (!signString.contains("html>")) {
                    showInfo.setText(signString);
                    showInfoWeb.setVisibility(View.GONE);
                    showInfo.setVisibility(View.VISIBLE);
                } else {
                    int statusBarHeight = getWindowHeight(activity);
                    ViewGroup.LayoutParams layout = showInfoWeb.getLayoutParams();
                    RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(layout);
                    int webViewHeight = statusBarHeight/3;
                    relativeLayout.height = webViewHeight;
                    relativeLayout.addRule(2, (int)R.id.key_enter_layout_keyboard);
                    showInfoWeb.setLayoutParams(relativeLayout);
                    showInfoWeb.loadDataWithBaseURL(null, signString, "text/html", "utf-8", null);
                    showInfoWeb.setVisibility(View.VISIBLE);
                    showInfo.setVisibility(View.GONE);
                }
            }else {
                showInfoWeb.setVisibility(View.GONE);
                showInfo.setVisibility(View.GONE);
            }

            // A single listener serves the confirm, close and forget controls; only close acts.
            EnterCloseListener ecl = new EnterCloseListener(this);
            no11.setOnClickListener(ecl);
            close.setOnClickListener(ecl);
            noKeyForget.setOnClickListener(ecl);
            passwordInputView.setOnCompleteResultListener(new PinCompleteListener(this, passwordInputView));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            View view = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Closes the popup without cancelling any fingerprint scan, so it suits the PIN pad and
     * screens whose results have already arrived.
     */
    final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Asks the server to lock the key. It builds a type 2 LockStateReq, signs a hash of its JSON,
     * and POSTs it to /sdk/key/lock. LockKeyCallback handles the reply.
     */
    private void lockKey(String keyId) {
        try {
            // type=2 锁定 key，type=3 解锁 key
            LockStateReq cf = new LockStateReq();
            // The keyId must begin with the device serial, and the 32 characters after it are
            // sent; with an 8-character serial, indices 8 to 39 are taken. A shorter keyId throws
            // StringIndexOutOfBoundsException, which the catch only prints.
            cf.keyId = keyId.substring(Build.SERIAL.length(), Build.SERIAL.length() + 32);
            cf.type = 2;
            // The hash is taken before sign is assigned, and the request is then serialised again
            // so the body carries the sign value.
            cf.sign = HashUtils.hash(DeviceInfoEncoder.toJson(cf));
            String jsonStr = DeviceInfoEncoder.toJson(cf);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, jsonStr);
            ((PostRequest) OkGo.post(serverUrlProvider.getServerUrl() + "/sdk/key/lock").tag("tag_lockKey")
                    .requestBody(body))
                    .execute(new LockKeyCallback(this, activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as lockKey but with type 3, and UnlockKeyCallback handles the reply.
     */
    final void unlockKey(String keyId) {
        try {
            // type=2 锁定 key，type=3 解锁 key
            LockStateReq cf = new LockStateReq();
            cf.keyId = keyId.substring(Build.SERIAL.length(), Build.SERIAL.length() + 32);
            cf.type = 3;
            cf.sign = HashUtils.hash(DeviceInfoEncoder.toJson(cf));
            String jsonStr = DeviceInfoEncoder.toJson(cf);
            RequestBody body = RequestBody.create(HttpParams.MEDIA_TYPE_JSON, jsonStr);
            ((PostRequest) OkGo.post(serverUrlProvider.getServerUrl() + "/sdk/key/lock").tag("tag_lockKey")
                    .requestBody(body))
                    .execute(new UnlockKeyCallback(this, activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the failure tip with a one-second animation over its full length. TipRestoreRunnable
     * then runs after 1000 ms. new Handler() binds to the calling thread's Looper. This is skipped
     * until a prompt and a callback exist.
     */
    @Override
    public void onFingerprintFailed() {
        if (callback != null && tipMsgView != null) {
            tipMsgView.setText(fingerprintFailMessage);
            TextAnimator tce = TextAnimator.of(tipMsgView).setRange(0, fingerprintFailMessage.length()).setRepeat(false).setDuration(1000).start();
            Handler handler = new Handler();
            handler.postDelayed(new TipRestoreRunnable(this, tce), 1000);
        }
    }

    /**
     * Any auth error closes the popup and is reported through onGenerateResult, whatever the
     * current operation.
     */
    @Override
    public void onAuthError(int errMsgId, String errString) {
        dismissPopup();
        callback.onGenerateResult(errMsgId);
    }

    /**
     * Result of a PIN-path signing. Code 135004 closes the popup and locks the key without telling
     * the callback. Any other code, including 0 with its cert, goes to onSignResult.
     */
    @Override
    public void onAuthResult(int errcode, byte[] cert) {
        if(errcode == 135004) {
            dismissPopup();
            lockKey(keyId);
        }else {
            if(errcode == 0) {
                authSucceeded = true;
            }

            dismissPopup();
            callback.onSignResult(errcode, cert);
        }
    }

    /**
     * Handles modify results the same way; only the code is forwarded, and data and cert are
     * dropped.
     */
    @Override
    public void onAuthResultWithData(int errcode, byte[] data, byte[] cert) {
        if(errcode == 135004) {
            dismissPopup();
            lockKey(keyId);
        }else {
            if(errcode == 0) {
                authSucceeded = true;
            }

            dismissPopup();
            callback.onModifyResult(errcode);
        }
    }

    /**
     * On fingerprint success, uses the CryptoObject from getCryptoObject to sign or decrypt
     * signData. Operations other than sign and decrypt are ignored here.
     */
    @Override
    public void onAuthSucceeded(FingerprintManager.AuthenticationResult result) {
        if(callback != null) {
            if(operation == KeyOperation.SIGNATURE) {
                FingerprintManager.CryptoObject crypto = result.getCryptoObject();
                Signature st = crypto.getSignature();
                // Empty input reports 135503 and leaves the prompt open, since only the other
                // branch calls stopFingerprintAndDismiss.
                if(signData == null || signData.length == 0) {
                    callback.onSignResult(135503, null);
                } else {
                    try {
                        // update then sign yields the signature over signData with the key that
                        // the fingerprint unlocked.
                        st.update(signData);
                        byte[] sign = st.sign();
                        authSucceeded = true;
                        callback.onSignResult(0, sign);
                    } catch (SignatureException e) {
                        e.printStackTrace();
                        callback.onSignResult(135504, null);
                    }
                    stopFingerprintAndDismiss();
                }
            }

            if(operation == KeyOperation.DECRYPT) {
                FingerprintManager.CryptoObject crypto = result.getCryptoObject();
                Cipher cip = crypto.getCipher();
                if (signData == null || signData.length == 0) {
                    callback.onDecryptResult(135503, null);
                } else {
                    try {
                        // Decrypts signData in one call; padding and block-size errors both map to
                        // 135604.
                        byte[] data = cip.doFinal(signData);
                        authSucceeded = true;
                        callback.onDecryptResult(0, data);
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                        callback.onDecryptResult(135604, null);
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                        callback.onDecryptResult(135604, null);
                    }
                    stopFingerprintAndDismiss();
                }
            }
        }
    }

    public void setCallback(KeyApiListener callback) {
        this.callback = callback;
    }

    /**
     * Accepts useFinger from 0 to 3, stores it for this key, then opens the PIN pad to set a PIN.
     * A value of 4, for example, reports 135005 and stores nothing. A storage exception reports
     * 135002.
     */
    protected void generateKey(String keyId, int useFinger, byte[] infoData) {
        operation = KeyOperation.GENERATE;
        this.infoData = infoData;
        this.keyId = keyId;
        this.pinEntered = false;
        this.pendingKeyId = null;
        if(useFinger != 0 && useFinger != 1 && useFinger != 2 && useFinger != 3) {
            callback.onGenerateResult(135005);
        } else {
            try {
                storage.put(useFingerKeyPrefix + keyId, String.valueOf(useFinger));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onGenerateResult(135002);
                return;
            }
            showEnterPopup(setPinMessage);
        }
    }

    /**
     * Applies the same validation and storage as generateKey without any UI. It returns false for
     * out-of-range values or when storage throws.
     */
    protected boolean saveFingerprintType(String keyId, int useFinger) {
        boolean fineUse = false;
        if(useFinger == 0 || useFinger == 1 || useFinger == 2 || useFinger == 3) {
            try {
                storage.put(useFingerKeyPrefix + keyId, String.valueOf(useFinger));
                fineUse = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fineUse;
    }

    protected boolean verifySignature(String keyId, byte[] message, byte[] signature) {
        byte[] pubKey = fingerprintHelper.getPublicKey(keyId);
        return HashUtils.verify(pubKey, message, signature);
    }

    protected byte[] getKeyBytes(String keyId) {
        return fingerprintHelper.getPublicKey(keyId);
    }

    public byte[] encryptData(String keyId, byte[] content) {
        return fingerprintHelper.encrypt(keyId, content);
    }

    public boolean hasKey(String keyId) {
        return fingerprintHelper.hasKey(keyId);
    }

    /**
     * Drops the activity, helpers, callback and popup reference without dismissing the popup. Both
     * show methods check activity, so no further UI appears. operation, infoData, storage and
     * fingerprintHelper are kept.
     */
    public void reset() {
        this.activity = null;
        this.keyConfig = null;
        this.androidVersionLevel = 0;
        this.keyId = null;
        this.signData = null;
        this.pendingKeyId = null;
        this.pinEntered = false;
        this.callback = null;
        this.authHelper = null;
        this.popupWindow = null;
    }

    /**
     * Code 5 is ignored. Codes 3 and 7 during sign or decrypt stop the fingerprint prompt and
     * switch to the PIN pad, unless strong fingerprint mode is on.
     */
    @Override
    public void onError(int faceId, String errString) {
        if (callback != null) {
            if (5 == faceId) {
            } else if (3 == faceId || 7 == faceId) {
                if (operation == KeyOperation.SIGNATURE) {
                    stopFingerprintAndDismiss();
                    if(!fingerprintStrong) {
                        showEnterPopup(enterPinMessage);
                    }
                }
                if (operation == KeyOperation.DECRYPT) {
                    stopFingerprintAndDismiss();
                    if(!fingerprintStrong) {
                        showEnterPopup(enterPinMessage);
                    }
                }
            }
        }
    }

    /**
     * Delete results follow the same rule: 135004 locks the key instead of reporting.
     */
    @Override
    public void onDeleteResult(int errCode, byte[] result) {
        if(errCode == 135004) {
            dismissPopup();
            lockKey(keyId);
        }else {
            dismissPopup();
            callback.onDeleteResult(errCode);
        }
    }

    /**
     * Deleting always requires the PIN, and clearing infoData hides the info area. A missing key
     * reports 135003.
     */
    protected void deleteKey(String keyId) {
        if(hasKey(keyId)) {
            operation = KeyOperation.DELETE;
            this.keyId = keyId;
            this.pinEntered = false;
            this.pendingKeyId = null;
            this.infoData = null;
            showEnterPopup(enterPinMessage);
        } else {
            callback.onDeleteResult(135003);
            dismissPopup();
        }
    }

    /**
     * Picks the auth path from the stored mode. Mode 3 always uses the PIN. Modes 0 to 2 use
     * fingerprint only when androidVersionLevel is 0 and authHelper status is 0, and otherwise use
     * the PIN. Mode 0, or mode 1 on a high-security device, enables strong mode; mode 1 without
     * high security, for example, allows switching to the PIN.
     */
    protected void signKey(String keyId, byte[] plainTxt, byte[] infoData) {
        if(hasKey(keyId)) {
            operation = KeyOperation.SIGNATURE;
            this.signData = plainTxt;
            this.keyId = keyId;
            this.infoData = infoData;

            int useFinger = -1;
            try {
                String type = storage.get(useFingerKeyPrefix + keyId);
                // A missing or empty entry leaves -1, which fails the range check and gives
                // 135005. A non-numeric entry throws and gives 135002.
                if(type == null || "".equals(type)) {

                }else {
                    useFinger = Integer.valueOf(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onSignResult(135002, null);
                return;
            }

            if(useFinger != 0 && useFinger != 1 && useFinger != 2 && useFinger != 3) {
                callback.onSignResult(135005, null);
            }else {
                if(useFinger == 3) {
                    showEnterPopup(enterPinMessage);
                    fingerprintStrong = false;
                }else {
                    if (androidVersionLevel == 0) {
                        if(authHelper.getStatus() == 0) {
                            // Argument 0 here and 1 in decryptData match the Signature and Cipher
                            // that onAuthSucceeded reads.
                            FingerprintManager.CryptoObject crypto = fingerprintHelper.getCryptoObject(this.keyId, 0);
                            if (crypto == null) {
                                callback.onSignResult(135502, null);
                            } else {
                                // The scan starts before the prompt appears; the prompt only shows
                                // status and buttons.
                                authHelper.authenticate(crypto);
                                // 指纹强验证时不能改用口令密码验证
                                if (useFinger == 0 || (useFinger == 1 && authHelper.isHighSecurity()) ) {
                                    fingerprintStrong = true;
                                    showPrintPopup(strongFingerprintMessage);
                                } else {
                                    fingerprintStrong = false;
                                    showPrintPopup(verifyFingerprintMessage);
                                }
                            }
                        }else {
                            showEnterPopup(enterPinMessage);
                        }
                    }else {
                        showEnterPopup(enterPinMessage);
                    }
                }
            }
        }else {
            callback.onSignResult(135003, null);
        }
    }

    protected boolean isPopupShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    /**
     * lockState tells which popup is up; the fingerprint prompt also needs its scan cancelled.
     */
    protected void dismissCurrentPopup() {
        if (lockState == 0) {
            stopFingerprintAndDismiss();
        } else {
            dismissPopup();
        }
    }

    /**
     * The message is shown verbatim and its id is ignored.
     */
    @Override
    public void onStatusMessage(int massageId, String message) {
        if(callback != null && tipMsgView != null) {
            tipMsgView.setText(message);
        }
    }

    /**
     * Decrypt results from the PIN path also lock the key on 135004 instead of reporting.
     */
    @Override
    public void onDecryptResult(int errcode, byte[] data) {
        if(errcode == 135004) {
            dismissPopup();
            lockKey(keyId);
        }else {
            dismissPopup();
            callback.onDecryptResult(errcode, data);
        }
    }

    /**
     * Modifying starts with entry of the current PIN; a missing key reports 135003.
     */
    protected void modifyKey(String keyId) {
        if(hasKey(keyId)) {
            operation = KeyOperation.MODIFY;
            this.keyId = keyId;
            this.pinEntered = false;
            this.pendingKeyId = null;
            this.infoData = null;
            showEnterPopup(enterPinMessage);
        } else {
            callback.onModifyResult(135003);
            dismissPopup();
        }
    }

    /**
     * Same flow as signKey with decrypt codes and crypto argument 1. There is no hasKey check
     * first, so a key with no stored mode ends in 135005.
     */
    public void decryptData(String keyId, byte[] plainTxt, byte[] infoData) {
        operation = KeyOperation.DECRYPT;
        this.signData = plainTxt;
        this.keyId = keyId;
        this.infoData = infoData;

        int useFinger = -1;
        try {
            String type = storage.get(useFingerKeyPrefix + keyId);
            if(type == null || "".equals(type)) {

            }else {
                useFinger = Integer.valueOf(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDecryptResult(135002, null);
            return;
        }

        if(useFinger != 0 && useFinger != 1 && useFinger != 2 && useFinger != 3) {
            callback.onDecryptResult(135005, null);
        }else {
            if(useFinger == 3) {
                showEnterPopup(enterPinMessage);
                fingerprintStrong = false;
            }else {
                if (androidVersionLevel == 0) {
                    if(authHelper.getStatus() == 0) {
                        FingerprintManager.CryptoObject crypto = fingerprintHelper.getCryptoObject(this.keyId, 1);
                        if (crypto == null) {
                            callback.onDecryptResult(135602, null);
                        } else {
                            authHelper.authenticate(crypto);
                            // 指纹强验证时不能改用口令密码验证
                            if (useFinger == 0 || (useFinger == 1 && authHelper.isHighSecurity()) ) {
                                fingerprintStrong = true;
                                showPrintPopup(strongFingerprintMessage);
                            } else {
                                fingerprintStrong = false;
                                showPrintPopup(verifyFingerprintMessage);
                            }
                        }
                    }else {
                        showEnterPopup(enterPinMessage);
                    }
                }else {
                    showEnterPopup(enterPinMessage);
                }
            }
        }
    }
}
