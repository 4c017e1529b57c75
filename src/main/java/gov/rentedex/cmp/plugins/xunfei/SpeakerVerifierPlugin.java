/*
 * Bridges JavaScript calls to iFlytek's SpeakerVerifier through three Cordova actions:
 * getPassword, train and verify. execute checks that speech is usable and that the network is up,
 * creates the verifier once, and then dispatches the action. getPassword with a non-zero type
 * fetches a numeric password list asynchronously into mNumPwd and mNumPwdSegs, which train later
 * uses as its prompt text. getPassword with type 0 fills verifyPwd, which verify uses, so each
 * password call must come before the matching train or verify call. train and verify request
 * RECORD_AUDIO and start listening only once it is granted. Every listener event goes through
 * sendPluginResult, which keeps the JS callback open and turns errors into numeric codes using the
 * shared isAuthored, isConnected and registerErrorCode state.
 */
package gov.rentedex.cmp.plugins.xunfei;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.iflytek.cloud.SpeakerVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;
import com.orhanobut.logger.Logger;
import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.plugins.xunfei.utile.IATUtile;
import gov.rentedex.cmp.utiles.NetworkUtils;
import gov.rentedex.cmp.utiles.RecordAudioPermissionDetect;
import gov.rentedex.speech.model.myserver.SpeechMyServerOpen;
import gov.rentedex.speech.model.myserver.SpeechOffTimeBrodcast;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaker的Cordova插件
 */
public class SpeakerVerifierPlugin extends CordovaPlugin {

    // js回调
    private CallbackContext callbackContext;
    // 是否是注册声纹
    private boolean isRigster;
    // 是否是验证声纹
    private boolean isVerify;

    private boolean checkFromTrain;

    private boolean checkFromVerify;

    // 识别对象
    private SpeakerVerifier mVerifier;
    // 验证的数字密码
    private String verifyPwd;
    // 数字密码类型值
    private static final int PWD_TYPE_NUM = 3;
    // 数字密码类型
    private int mPwdType = PWD_TYPE_NUM;
    // 授权ID
    private String mAuthId = "";
    // 数字密码
    private String mNumPwd = "";
    /**
     * Segments of the training password, in the order they were received; the registration
     * listener indexes this by the count of successful rounds to pick the next segment.
     */
    private String[] mNumPwdSegs;
    // 数字密码调用getPasswordList返回
    private String ACTION_GETPASSWORD = "getPassword";
    // 用户声纹训练调用startListening
    private String ACTION_TRAIN = "train";
    // 用户声纹验证调用startListening
    private String ACTION_VERIFY = "verify";

    /**
     * Key of the auth id inside the JSON object passed as the first argument to every action.
     */
    private String AUTH_KEY = "mAuthId";
    // 返回给js的结果
    private PluginResult mPlugin;

    /**
     * Set to false when audio permission fails (the denied callback or SDK error 20006);
     * sendPluginResult maps the next error to 39003 and then sets it back to true.
     */
    private boolean isAuthored = true;
    private RecordAudioPermissionDetect mRecordAudioPermissionDetect;

    /**
     * Refreshed on every execute call; while false, sendPluginResult maps errors to 39004 unless
     * the permission case takes precedence.
     */
    private boolean isConnected = true;

    /**
     * Receives the result of getPasswordList, started by getPassword with a non-zero type, and
     * sends the password segments to JS.
     */
    private SpeechListener mPwdListenter = new SpeechListener() {
        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            // The buffer is decoded with the platform default charset and parsed as a JSON object.
            String result = new String(buffer);
            switch (mPwdType) {
                case PWD_TYPE_NUM:
                    StringBuffer numberString = new StringBuffer();
                    try {
                        JSONObject object = new JSONObject(result);
                        // Break leaves the switch, not only the try, so without "num_pwd" nothing
                        // is sent and mNumPwd keeps its old value.
                        if (!object.has("num_pwd")) {
                            break;
                        }
                        JSONArray pwdArray = object.optJSONArray("num_pwd");
                        // Joins the entries with "-"; for example ["2468","1357"] becomes
                        // "2468-1357", which the split below turns back into two segments.
                        numberString.append(pwdArray.get(0));
                        for (int i = 1; i < pwdArray.length(); i++) {
                            numberString.append("-" + pwdArray.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mNumPwd = numberString.toString();
                    mNumPwdSegs = mNumPwd.split("-");
                    List<String> list = new ArrayList<>();
                    for (String password : mNumPwdSegs) {
                        list.add(password);
                    }
                    JSONArray array = new JSONArray(list);
                    // JS receives the segments as an array of strings, one per registration round.
                    mPlugin = new PluginResult(PluginResult.Status.OK, array);
                    sendPluginResult(mPlugin);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Only a non-zero error code sends a result here; on success the list has already been
            // sent from onBufferReceived.
            if (error != null && error.getErrorCode() != 0) {
                Logger.i("获取失败：" + error.getErrorCode());
                mPlugin = new PluginResult(PluginResult.Status.ERROR);
                sendPluginResult(mPlugin);
            }
        }
    };

    /**
     * Holds the SDK err code only while the result switch sends its error, so that
     * sendPluginResult can pick 39006 for 11607; it is reset to 0 right afterwards.
     */
    private int registerErrorCode;
    private int speakEndCount =0;

    /**
     * Listener for the train action; it streams "ready", volume updates and "end", then one result
     * per registration round.
     */
    private VerifierListener mRegisterListener = new VerifierListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Each volume update is sent to JS as an OK result carrying a JSON object with the
            // volume and the audio bytes.
            Logger.i("当前正在说话，音量大小：" + volume);
            Logger.i("返回音频数据：" + data.length);
            JSONObject result = new JSONObject();
            try {
                result.put("volume",volume);
                result.put("data",data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPlugin = new PluginResult(PluginResult.Status.OK, result);
            sendPluginResult(mPlugin);
        }

        @Override
        public void onResult(VerifierResult result) {
            isRigster = true;
            isVerify = false;

            // ret 0 means the round was processed; err can still carry a quality problem, and each
            // listed code sends an ERROR with its message.
            if (result.ret == 0) {
                // 注册成功
                registerErrorCode = result.err;
                // Codes not listed here send nothing from the switch.
                switch (result.err){
                    case 11600:
                        Logger.e("内核异常");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"内核异常");
                        sendPluginResult(mPlugin);
                        break;
                    case 11601:
                        Logger.e("训练达到最大次数");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"训练达到最大次数");
                        sendPluginResult(mPlugin);
                        break;
                    case 11602:
                        Logger.e("出现截幅");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"出现截幅");
                        sendPluginResult(mPlugin);
                        break;
                    case 11603:
                        Logger.e("太多噪音");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"太多噪音");
                        sendPluginResult(mPlugin);
                        break;
                    case 11604:
                        Logger.e("音量太低");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"音量太低");
                        sendPluginResult(mPlugin);
                        break;
                    case 11606:
                        Logger.e("录音太短");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"录音太短");
                        sendPluginResult(mPlugin);
                        break;
                    case 11607:
                        Logger.e("训练失败，您所读的文本不一致");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"训练失败，您所读的文本不一致");
                        sendPluginResult(mPlugin);
                        break;
                    case 11608:
                        Logger.e("音频长达不到自由说的要求");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"音频长达不到自由说的要求");
                        sendPluginResult(mPlugin);
                        break;
                }
                // Cleared before the success path so that the OK results below, and any later
                // unrelated error, are not tagged 39006.
                registerErrorCode = 0;
                // This check runs after the switch whether or not the switch sent an error. suc
                // equal to rgn means every round succeeded, and the voiceprint id is then sent;
                // train sets rgn to 2.
                if (result.suc == result.rgn) {
                    Logger.i("注册成功, 您的数字密码声纹ID：" + result.vid);
                    mPlugin = new PluginResult(PluginResult.Status.OK, result.vid);
                    sendPluginResult(mPlugin);
                } else {
                    // nowTimes is the 1-based round to read next. With rgn 2 and suc 1, nowTimes
                    // is 2, leftTimes is 0 and word is mNumPwdSegs[1]; JS only receives OK with 1.
                    int nowTimes = result.suc + 1;
                    int leftTimes = result.rgn - nowTimes;// 剩下的次数
                    String word = mNumPwdSegs[nowTimes - 1];
                    mPlugin = new PluginResult(PluginResult.Status.OK, 1);
                    sendPluginResult(mPlugin);
                }
            } else {
                // A non-zero ret ends registration with an ERROR and broadcasts isshow false.
                Logger.e("注册失败，请重新开始。");
                mPlugin = new PluginResult(PluginResult.Status.ERROR,"注册失败，请重新开始。");
                sendPluginResult(mPlugin);
                setXiaoZhiShow(false);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onError(SpeechError error) {
            // 20006 is handled as a missing audio permission, so clearing isAuthored makes
            // sendPluginResult report 39003.
            if (error.getErrorCode() == 20006) {
                isAuthored = false;
                mPlugin = new PluginResult(PluginResult.Status.ERROR,cordova.getActivity().getString(R.string.audio_permission_error));
                sendPluginResult(mPlugin);
            } else {
                mPlugin = new PluginResult(PluginResult.Status.ERROR,error.getMessage());
                sendPluginResult(mPlugin);
            }
            // 10121 changes only what is logged; the error has already been sent above.
            if (error.getErrorCode() == 10121) {
                Logger.e("模型已存在，如需重新注册，请先删除");
            } else {
                Logger.e("onError Code：" + error.getPlainDescription(true));
            }

            setXiaoZhiShow(false);
        }

        @Override
        public void onEndOfSpeech() {
            Logger.i("结束说话");
            mPlugin = new PluginResult(PluginResult.Status.OK,"end");
            sendPluginResult(mPlugin);
        }

        @Override
        public void onBeginOfSpeech() {
            Logger.i("开始说话");
            mPlugin = new PluginResult(PluginResult.Status.OK,"ready");
            sendPluginResult(mPlugin);
        }
    };


    /**
     * Listener for the verify action; it has the same event stream as registration, but one result
     * decides pass or fail.
     */
    private VerifierListener mVerifyListener = new VerifierListener() {
        // This flag starts false and nothing sets it true, so onEndOfSpeech, which comes
        // before the result, reports "end"; a text mismatch is reported by onResult (11607).
        boolean isResultFormAnother = false;
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Logger.i("当前正在说话，音量大小：" + volume);
            Logger.i("返回音频数据：" + data.length);
            JSONObject result = new JSONObject();
            try {
                result.put("volume",volume);
                result.put("data",data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPlugin = new PluginResult(PluginResult.Status.OK, result);
            sendPluginResult(mPlugin);
        }

        @Override
        public void onResult(VerifierResult result) {
            isResultFormAnother = false;
            isVerify = true;
            isRigster = false;
            // ret 0 means verification passed, and JS receives OK with 1.
            if (result.ret == 0) {
                Logger.i("验证通过");
                mPlugin = new PluginResult(PluginResult.Status.OK, 1);
                sendPluginResult(mPlugin);
            } else {
                // The same code-to-message mapping as registration, without 11601; 11607 is tagged
                // 39006 by sendPluginResult before this is reset.
                registerErrorCode = result.err;
                switch (result.err){
                    case 11600:
                        Logger.e("内核异常");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"内核异常");
                        sendPluginResult(mPlugin);
                        break;
                    case 11602:
                        Logger.e("出现截幅");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"出现截幅");
                        sendPluginResult(mPlugin);
                        break;
                    case 11603:
                        Logger.e("太多噪音");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"太多噪音");
                        sendPluginResult(mPlugin);
                        break;
                    case 11604:
                        Logger.e("音量太低");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"音量太低");
                        sendPluginResult(mPlugin);
                        break;
                    case 11606:
                        Logger.e("录音太短");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"录音太短");
                        sendPluginResult(mPlugin);
                        break;
                    case 11607:
                        Logger.e("验证不通过，您所读的文本不一致");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"验证不通过，您所读的文本不一致");
                        sendPluginResult(mPlugin);
                        break;
                    case 11608:
                        Logger.e("音频长达不到自由说的要求");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"音频长达不到自由说的要求");
                        sendPluginResult(mPlugin);
                        break;
                }
                registerErrorCode = 0;
                setXiaoZhiShow(false);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onError(SpeechError error) {
            if (error.getErrorCode() == 20006) {
                isAuthored = false;
                mPlugin = new PluginResult(PluginResult.Status.ERROR,cordova.getActivity().getString(R.string.audio_permission_error));
                sendPluginResult(mPlugin);
            } else {
                switch (error.getErrorCode()) {
                    // 10116 means no voiceprint model exists for this auth id, so train must
                    // succeed before verify.
                    case 10116:
                        Logger.e("模型不存在，请先注册");
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,"模型不存在，请先注册");
                        isVerify = true;
                        isRigster = false;
                        sendPluginResult(mPlugin);
                        break;
                    default:
                        Logger.e("onError Code：" + error.getPlainDescription(true));
                        isVerify = true;
                        isRigster = false;
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,error.getPlainDescription(true));
                        sendPluginResult(mPlugin);
                        break;
                }
            }
            setXiaoZhiShow(false);
        }

        @Override
        public void onEndOfSpeech() {
            if(isResultFormAnother){
                isVerify = true;
                isRigster = false;
                mPlugin = new PluginResult(PluginResult.Status.ERROR,"验证不通过，您所读的文本不一致");
                sendPluginResult(mPlugin);
            }else{
                Logger.i("结束说话");
                mPlugin = new PluginResult(PluginResult.Status.OK,"end");
                sendPluginResult(mPlugin);
            }

        }


        @Override
        public void onBeginOfSpeech() {
            Logger.i("开始说话");
            mPlugin = new PluginResult(PluginResult.Status.OK,"ready");
            sendPluginResult(mPlugin);
        }
    };

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // Returning true marks the action as handled even though only an error was sent.
        if (!IATUtile.isSpeechValid()) {
            Toast.makeText(this.cordova.getActivity(), cordova.getActivity().getResources().getString(R.string.speaker_invalid), Toast.LENGTH_LONG).show();

            mPlugin = new PluginResult(PluginResult.Status.ERROR,cordova.getActivity().getResources().getString(R.string.speaker_invalid));
            sendPluginResult(mPlugin);
            return true;
        }
        // Created once and reused by every action until onDestroy releases it.
        if (mVerifier == null) {
            mVerifier = SpeakerVerifier.createVerifier(this.cordova.getActivity(), null);
        }
        // A network failure sends its error right away, but the action below still runs, and its
        // errors are tagged 39004.
        checkConnection();
        boolean isSupportAction = true;
        // Each action reads its parameters from the first argument as a JSON object.
        if (action.equals(ACTION_GETPASSWORD)) {
            getPassword(args.optJSONObject(0));
        } else if (action.equals(ACTION_TRAIN)) {
            train(args.optJSONObject(0));
        } else if (action.equals(ACTION_VERIFY)) {
            verify(args.optJSONObject(0));
        } else {
            isSupportAction = false;
        }
        // Returning false for an unknown action lets Cordova report it as an invalid action.
        return isSupportAction;
    }


    /**
     * 训练验证声纹
     *
     * @param params
     */
    private void train(final JSONObject params) {
        // Stops the wake-up server and broadcasts that it is disabled before recording, so the
        // microphone is not shared.
        prohibitXiaozhi();
        mAuthId = params.optString(AUTH_KEY);
        // 设置训练参数
        // 清空参数
        mVerifier.setParameter("params", null);
        // 设置音频保存路径
        mVerifier.setParameter("isv_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/test.pcm");
        // 注册次数
        mVerifier.setParameter("rgn", "2");
        // ptxt is the "-"-joined list from getPassword with a non-zero type; it stays empty if
        // that call never completed.
        mVerifier.setParameter("ptxt", mNumPwd);
        // 设置授权id和训练模式
        mVerifier.setParameter("auth_id", mAuthId);
        // sst "train" together with rgn 2 makes the SDK expect two successful rounds, matching the
        // two passwords requested in getPassword.
        mVerifier.setParameter("sst", "train");
        mVerifier.setParameter("pwdt", "" + mPwdType);
        // Listening starts only inside the grant callback. The request code checked there must
        // match the one requested: 114 for train, 115 for verify. On denial an error is sent, and a
        // settings dialog is shown when the permission is always denied.
        AndPermission.with(this.cordova.getActivity())
                .requestCode(114)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(SpeakerVerifierPlugin.this.cordova.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Starts recording with the registration listener only for this request's
                        // code.
                        if (requestCode == 114) {
                            mVerifier.startListening(mRegisterListener);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A permanently denied permission also opens the system settings dialog;
                        // either way JS receives an ERROR tagged 39003.
                        if (AndPermission.hasAlwaysDeniedPermission(SpeakerVerifierPlugin.this.cordova.getActivity(), deniedPermissions)) {
                            // 用系统默认的提示语。
                            AndPermission.defaultSettingDialog(SpeakerVerifierPlugin.this.cordova.getActivity(), 400).show();
                        }
                        isAuthored = false;
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,cordova.getActivity().getString(R.string.audio_permission_error));
                        sendPluginResult(mPlugin);
                    }
                })
                .start();
    }

    /**
     * Stores the connection state for sendPluginResult and reports an unavailable network at once.
     */
    private void checkConnection() {
        isConnected = NetworkUtils.isConnected(cordova.getActivity());
        if(!isConnected){
            mPlugin = new PluginResult(PluginResult.Status.ERROR,cordova.getActivity().getString(R.string.network_unavailable));
            sendPluginResult(mPlugin);
        }
    }

    /**
     * 验证声纹
     *
     * @param params
     */
    private void verify(final JSONObject params) {
        // Like train, it disables the wake-up server before recording.
        prohibitXiaozhi();

        // 设置授权id
        mAuthId = params.optString(AUTH_KEY);
        // Clears earlier parameters first so that train settings such as rgn do not carry over
        // into verification.
        mVerifier.setParameter("params", null);
        mVerifier.setParameter("isv_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/verify.pcm");
        mVerifier.setParameter("sst", "verify");
        // 数字密码验证时传入要验证的数字密码
        mVerifier.setParameter("ptxt", verifyPwd);
        mVerifier.setParameter("auth_id", mAuthId);
        mVerifier.setParameter("pwdt", "" + mPwdType);
        AndPermission.with(this.cordova.getActivity())
                .requestCode(115)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(SpeakerVerifierPlugin.this.cordova.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Starts recording with the verification listener only for this request's
                        // code.
                        if (requestCode == 115) {
                            mVerifier.startListening(mVerifyListener);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(SpeakerVerifierPlugin.this.cordova.getActivity(), deniedPermissions)) {
                            // 用系统默认的提示语。
                            AndPermission.defaultSettingDialog(SpeakerVerifierPlugin.this.cordova.getActivity(), 400).show();
                        }
                        // A denial is reported as 39003 by clearing isAuthored before sending.
                        isAuthored = false;
                        mPlugin = new PluginResult(PluginResult.Status.ERROR,cordova.getActivity().getString(R.string.audio_permission_error));
                        sendPluginResult(mPlugin);
                    }
                })
                .start();

    }

    /**
     * 获取密码
     *
     * @param params
     */
    private void getPassword(final JSONObject params) {
        // A missing "type" reads as 0, which selects the verification password.
        int type = params.optInt("type");
        if (type == 0) {    // 验证时的密码
            // Generated on the device by the SDK, so the result is sent at once rather than
            // through a listener.
            verifyPwd = mVerifier.generatePassword(8);
            // A null or blank password is reported as an error, and verifyPwd keeps that value for
            // a later verify call.
            if (verifyPwd == null || "".equals(verifyPwd.trim())) {
                mPlugin = new PluginResult(PluginResult.Status.ERROR,cordova.getActivity().getString(R.string.verify_password_empty));
                sendPluginResult(mPlugin);
            } else {
                List<String> list = new ArrayList<>();
                // Sent as a one-element array, so JS receives the same shape as the training list.
                list.add(verifyPwd);
                JSONArray array = new JSONArray(list);
                mPlugin = new PluginResult(PluginResult.Status.OK, array);
                sendPluginResult(mPlugin);
            }
        } else {
            // Any non-zero type fetches training passwords, reading the auth id the same way train
            // does.
            mAuthId = params.optString(AUTH_KEY);
            mVerifier.setParameter("params", null);
            // 设置需要获取密码的密码类型
            mVerifier.setParameter("pwdt", "" + mPwdType);
            // 需要获取密码的个数
            mVerifier.setParameter("rgn", "2");
            // 获取密码
            mVerifier.getPasswordList(mPwdListenter);
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    /**
     * Every result keeps the JS callback alive, so one execute call can get many messages:
     * "ready", volume updates, "end", then a final OK or ERROR. Any ERROR is rewrapped with a
     * numeric code, checked in this order: 39003 when audio permission failed, 39004 when the
     * network is down, 39006 for a text mismatch (11607) being reported, else 39005. OK results pass
     * through unchanged.
     */
    private void sendPluginResult(PluginResult mPlugin) {
        // Keeping the callback lets a single execute call deliver several results in sequence.
        if (mPlugin != null) {
            mPlugin.setKeepCallback(true);
            // getStatus returns an int, so it is compared against the enum's ordinal.
            if ((mPlugin.getStatus() == PluginResult.Status.ERROR.ordinal()) && !isAuthored) {
                // Reset here so that only the first error after a permission failure gets 39003.
                isAuthored = true;
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(39003, mPlugin.getMessage(), mPlugin.getMessage());
                mPlugin = new PluginResult(PluginResult.Status.ERROR,errorInfo);
            } else if((mPlugin.getStatus() == PluginResult.Status.ERROR.ordinal()) && !isConnected){
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(39004, mPlugin.getMessage(), mPlugin.getMessage());
                mPlugin = new PluginResult(PluginResult.Status.ERROR,errorInfo);
            } else if((mPlugin.getStatus() == PluginResult.Status.ERROR.ordinal()) && registerErrorCode == 11607){
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(39006, mPlugin.getMessage(), mPlugin.getMessage());
                mPlugin = new PluginResult(PluginResult.Status.ERROR,errorInfo);
            } else if((mPlugin.getStatus() == PluginResult.Status.ERROR.ordinal())) {
                JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(39005, mPlugin.getMessage(), mPlugin.getMessage());
                mPlugin = new PluginResult(PluginResult.Status.ERROR,errorInfo);
            }

            // Sends the result, wrapped or as passed in, to the JS callback saved by the last
            // execute.
            callbackContext.sendPluginResult(mPlugin);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVerifier != null) {
            mVerifier.stopListening();
            mVerifier.destroy();
            mVerifier = null;
        }
    }

    /**
     * Stops the wake-up server, then broadcasts SPEECHROBOT with ENABLE false.
     */
    private void prohibitXiaozhi() {
        SpeechMyServerOpen.stopWeakUpServer();
        Intent weakIntent = new Intent();
        weakIntent.setAction("SPEECHROBOT");
        weakIntent.putExtra("ENABLE", false);
        cordova.getActivity().sendBroadcast(weakIntent);
    }

    private void wakeupXiaozhi() {
        Intent weakIntent = new Intent();
        weakIntent.setAction("SPEECHROBOT");
        weakIntent.putExtra("ENABLE", true);
        cordova.getActivity().sendBroadcast(weakIntent);

    }

    /**
     * Broadcasts SpeechOffTimeBrodcast.SPEECH_OFF with the given isshow flag; the listeners call
     * it with false after failures.
     */
    private void setXiaoZhiShow(boolean isShow) {
        Intent mIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
        mIntent.putExtra("isshow", isShow);
        cordova.getActivity().sendBroadcast(mIntent);
    }
}
