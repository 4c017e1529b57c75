/*
 * Runs one cloud speech dictation session for a Cordova page and returns the recognized text. Two
 * JavaScript actions are handled: "input", which begins dictation, and "close", which stops it.
 * For input, it first disables the wake-up voice assistant by broadcast, then creates a recognizer
 * and applies the stored settings. It then asks for the record-audio permission and starts
 * listening only once that is granted. Each recognizer result is parsed and appended to the shared
 * buffer sb until the last one arrives. The buffered text then goes to the single stored
 * callbackContext, which every reply path clears afterwards.
 */
package gov.rentedex.cmp.plugins.xunfei;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.plugins.xunfei.broadcastReceiver.SpeechRobotBReceiver;
import gov.rentedex.speech.model.myserver.SpeechMyServerOpen;

import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音输入插件
 */
public class IATPlugin extends CordovaPlugin {
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Like vadbos, vadeos and speechtimeout, this keeps whatever an earlier input call set. A
     * later call that omits the key reuses that value rather than going back to the default.
     */
    private String language = "zh-cn";
    /**
     * These three values stay strings and are passed unchanged to the recognizer in setParam.
     */
    private String vadbos = "4000";
    private String vadeos = "1000";
    private String speechtimeout = "5000";
    /**
     * Holds the code returned by startListening; execute's local ret is a separate variable.
     */
    private int ret = 0;
    /**
     * The input call still owed a reply; null means nothing is pending, so every reply path checks
     * for null, replies once and then sets it to null.
     */
    private CallbackContext callbackContext;
    private String ACTION_INPUT = "input";
    private String ACTION_CLOSE = "close";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        if (action.equals(ACTION_INPUT)) {
            this.callbackContext = callbackContext;
            // optJSONObject yields null when the first argument is missing or is not an object, so
            // no session starts.
            JSONObject jsonParam = args.optJSONObject(0);
            if (jsonParam != null) {
                // Each key is applied only when non-empty, e.g. {"vadeos":"2000"} changes vadeos
                // alone and leaves language, vadbos and speechtimeout as before.
                if (!jsonParam.optString("language").equals("")) {
                    language = jsonParam.optString("language");
                }
                // optString returns an empty string when the key is absent.
                if (!jsonParam.optString("vadbos").equals("")) {
                    vadbos = jsonParam.optString("vadbos");
                }
                if (!jsonParam.optString("vadeos").equals("")) {
                    vadeos = jsonParam.optString("vadeos");
                }
                if (!jsonParam.optString("speechtimeout").equals("")) {
                    speechtimeout = jsonParam.optString("speechtimeout");
                }
                input();
                ret = true;
            }
        } else if (action.equals(ACTION_CLOSE)) {
            close(callbackContext);
            ret = true;
        }
        return ret;
    }

    /**
     * Stops the session without replying to the page; clearing callbackContext makes any later
     * recognizer callback skip its reply.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        callbackContext = null;
        if (null != mIat) {
            // 退出时释放连接
            mIat.stopListening();
            mIat.cancel();
        }
    }

    /**
     * The order matters: mIat must exist before setParam, and sb is emptied before listening can
     * start. Listening itself begins only in the permission callback, never directly here.
     */
    private void input() {
        prohibitXiaozhi();

        // Each input call creates a new recognizer and replaces the field; an init failure is
        // reported only as a toast through mInitListener, not to the page.
        mIat = SpeechRecognizer.createRecognizer(cordova.getActivity(), mInitListener);
        setParam();

        sb = new StringBuffer();

        //申请动态权限
        AndPermission.with(cordova.getActivity())
                .requestCode(113)
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 113) {
                            ret = mIat.startListening(mRecognizerListener);
                            // Any value other than SUCCESS reports error 30303 with the code in the
                            // detail text. The callback is then cleared so that no second reply
                            // reaches the same JavaScript call.
                            if (ret != ErrorCode.SUCCESS) {
                                if (callbackContext != null) {
                                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(30303, cordova.getActivity().getString(R.string.start_iat_error), "Error code：" + ret));
                                    callbackContext = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The settings dialog appears only when the permission is permanently
                        // denied. The JavaScript callback gets an audio permission error.
                        if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                            AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                        }
                        if (callbackContext != null) {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(39004, cordova.getActivity().getString(R.string.audio_permission_error), ""));
                            callbackContext = null;
                        }
                        // No session runs after a refusal, so the wake-up assistant is enabled
                        // again right away.
                        wakeupXiaozhi();
                    }
                })
                .start();


    }

    /**
     * Clears the pending input call before cancelling, so that call never gets a reply, and
     * answers success to the close call itself. It then broadcasts the Setting type, which makes
     * SpeechRobotBReceiver reload the assistant settings for its listener.
     */
    private void close(CallbackContext fcallbackContext) {
        callbackContext = null;
        if (null != mIat) {
            // 退出时释放连接
            mIat.stopListening();
            mIat.cancel();
        }
        fcallbackContext.success();
        Intent mIntent = new Intent(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_ActionName);
        mIntent.putExtra(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type, SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type_Setting);
        cordova.getActivity().sendBroadcast(mIntent);
    }

    /**
     * onResult can fire several times per session; only the call with isLast set sends the text.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            recodeResult(results);
            if (isLast) {
                sendResult();
                wakeupXiaozhi();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // The wake-up assistant is re-enabled on every error, even when no call is waiting.
            wakeupXiaozhi();
            if (callbackContext != null) {
                // Code 20006 is passed on as the audio permission error 39004 together with the
                // recognizer's description; every other code becomes network unavailable (30305).
                if (error.getErrorCode() == 20006) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(39004, cordova.getActivity().getString(R.string.audio_permission_error), error.getErrorDescription()));
                    callbackContext = null;
                } else {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(30305, cordova.getActivity().getString(R.string.network_unavailable), ""));
                    callbackContext = null;
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onBeginOfSpeech() {
            // Emptied again when speech begins, so only results from this utterance are returned.
            sb = new StringBuffer();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Shared by input, onBeginOfSpeech, recodeResult and sendResult across the recognizer
     * callbacks.
     */
    private StringBuffer sb = new StringBuffer();

    private void recodeResult(RecognizerResult results) {
        String text = parseIatResult(results.getResultString());
        sb.append(text);
    }

    /**
     * Builds {"result":{"value":text}}; e.g. results "你好" then "。" give value "你好。".
     */
    private void sendResult() {
        if (callbackContext != null) {
            JSONObject successJson = new JSONObject();
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("value", sb.toString());
                successJson.put("result", resultJson);
            } catch (JSONException e) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(30306, cordova.getActivity().getString(R.string.result_error), "返回结果错误"));
                callbackContext = null;
                return;
            }
            callbackContext.success(successJson);
            callbackContext = null;
        }
    }

    /**
     * Only shows a toast on failure.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                showTip(cordova.getActivity().getString(R.string.iat_init_error));
            }
        }
    };

    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // Only a device language of "en", in any case, picks en_us; any other picks zh_cn, before
        // the override below.
        Locale locale = SpeechApp.getInstance().getResources().getConfiguration().locale;
        String localeLanguage = locale.getLanguage();
        if (localeLanguage.toLowerCase().equals("en")) {
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        }
        // 设置语言
        mIat.setParameter(SpeechConstant.ACCENT, language);
        // The language the page asked for (execute's language field, zh-cn unless given) wins over
        // the device locale's.
        mIat.setParameter(SpeechConstant.LANGUAGE, language);
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, vadbos);
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, vadeos);
        // Speech timeout, taken from the page's speechtimeout field or "5000" by default.
        mIat.setParameter(SpeechConstant.SPEECH_TIMEOUT, speechtimeout);
        // 设置是否保存音频
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");
        // A fixed file name under external storage, the same for every session.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
    }

    private void showTip(final String str) {
        // Posted to the UI thread so that callers on any thread can show the toast.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast mToast = Toast.makeText(cordova.getActivity(), str, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });

    }


    // 解析听写json格式
    private String parseIatResult(String json) {
        // Takes the first "cw" candidate's "w" of each "ws" entry, e.g.
        // {"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"好"}]}]} gives "今天好". On any parse error it
        // returns the text gathered so far, possibly empty.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject wsItem = words.getJSONObject(i);
                JSONArray items = wsItem.getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }


    /**
     * Stops the wake-up server, then broadcasts action SPEECHROBOT with ENABLE false.
     */
    private void prohibitXiaozhi() {
        SpeechMyServerOpen.stopWeakUpServer();
        Intent weakIntent = new Intent();
        weakIntent.setAction("SPEECHROBOT");
        weakIntent.putExtra("ENABLE", false);
        cordova.getActivity().sendBroadcast(weakIntent);
    }

    /**
     * Only broadcasts ENABLE true; unlike prohibitXiaozhi it makes no direct call to the wake-up
     * server.
     */
    private void wakeupXiaozhi() {
        Intent weakIntent = new Intent();
        weakIntent.setAction("SPEECHROBOT");
        weakIntent.putExtra("ENABLE", true);
        cordova.getActivity().sendBroadcast(weakIntent);
    }
}
