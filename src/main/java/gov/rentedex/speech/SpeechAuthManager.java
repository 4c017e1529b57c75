/*
 * Queries and binds this device's voice assistant permission on the configured server. Both
 * requests GET the server URL plus a path plus the device's ANDROID_ID, store the response's
 * message and code under the local keys "speesh_meesage_n" and "speesh_n", and on code 200 or the
 * default-device code initialize the iFlytek SpeechUtility with the app id. The bind request also
 * polls a recognizer until it can start listening, then starts the SpeechMyServerOpen service and
 * broadcasts a settings change; its failure codes reset the user's stored speech settings in
 * Realm. Request errors store the NoPlugin code with a fixed message.
 */
package gov.rentedex.speech;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.xunfei.realmBean.SpeechSettingRealmBean;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.speech.model.myserver.SpeechMyServerOpen;
import gov.rentedex.uc.utils.CMPLog;

import io.realm.Realm;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechAuthManager {

    /**
     * 绑定接口
     */
    public static final String BIND_PATH = "/rentedex/rest/m3/individual/xiaozhi/bind/";

    /***
     * 查询绑定接口
     */
    private static final String PERMISSION_PATH = "/rentedex/rest/m3/individual/xiaozhi/permission/";

    /**
     * 语音协同 接口返回的code：请求成功200
     */
    public static final int XiaoZhiPermission_HttpSuccess = 200;

    /**
     * 没有绑定讯飞插件
     */
    public static final int XiaoZhiPermission_NoPlugin = 44004;
    /**
     * 没有权限
     */
    public static final int xiaoZhiPermission_NoPermission = -3003;

    /**
     * 没有绑定讯飞插件
     */
    public static final int xiaoZhiPermission_NoBind = 44001;

    /**
     * 默认的DeviceCode
     */
    public static final int xiaoZhiPermission_default = 44002;

    /**
     * thirdOpenId 过期
     */
    public static final int XiaoZhiPermission_OutTime = 44005;

    /**
     * 超出讯飞使用上限
     */
    public static final int XiaoZhiPermission_MaxDevice = 44003;

    /** 传递的参数有误*/
    public static final int xiaoZhiPermission_param_error = 500002;


    /**
     * Does nothing when no server is configured; the result arrives asynchronously and is only
     * written to local data, so callers read the two keys afterwards.
     */
    public static void getSpeechAuth(final Context mContext) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo != null) {
            String baseURL = serverInfo.getServerurl();
            // The device's id, as cordova-plugin-device gives it to pages (Device.uuid).
            String deviceCode = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Plain concatenation: PERMISSION_PATH starts and ends with "/", so the device id
            // becomes the last path segment after the server URL.
            String aUrl = baseURL + PERMISSION_PATH + deviceCode;
            OkHttpRequestUtil.getAsync(aUrl, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    try {
                        CMPLog.i("SpeechAuth", result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The message is stored before the code is parsed, so a body with a
                        // message but no code updates only the message key.
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            LocalDataUtile.saveDataForKey("speesh_meesage_n", message, true);
                        }
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            // The raw code is stored first; the default branch below then
                            // overwrites it, so any code not listed reads back as
                            // XiaoZhiPermission_NoPlugin with a fixed unknown-error message.
                            LocalDataUtile.saveDataForKey("speesh_n", String.valueOf(code), true);
                            switch (code) {
                                case XiaoZhiPermission_HttpSuccess://直接走插件
                                // The default-device code is handled exactly like a successful
                                // request.
                                case xiaoZhiPermission_default:
                                    // 设置你申请的应用appid
                                    SpeechUtility.createUtility(mContext, SpeechConstant.APPID + "=" + mContext.getString(R.string.app_id));
                                    break;
                                case xiaoZhiPermission_NoPermission:
                                case XiaoZhiPermission_OutTime:
                                case XiaoZhiPermission_NoPlugin:
                                case XiaoZhiPermission_MaxDevice:
                                case xiaoZhiPermission_NoBind:
                                // Listed failure codes keep the code and message just stored and
                                // take no other action.
                                case xiaoZhiPermission_param_error:
                                    break;
                                default:
                                    LocalDataUtile.saveDataForKey("speesh_n", String.valueOf(XiaoZhiPermission_NoPlugin), true);
                                    LocalDataUtile.saveDataForKey("speesh_meesage_n", "未知错误", true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON stores nothing; a non-integer code leaves the new
                        // message stored next to the previous code.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(JSONObject error) {
                    // Every request error is recorded as NoPlugin with a fixed no-plugin message,
                    // whatever its cause.
                    LocalDataUtile.saveDataForKey("speesh_n", String.valueOf(XiaoZhiPermission_NoPlugin), true);
                    LocalDataUtile.saveDataForKey("speesh_meesage_n", "没有语音插件", true);
                }
            });
        }
    }

    /**
     * Same request and storage pattern as getSpeechAuth but against BIND_PATH; success also starts
     * the speech service, and failure codes clear the stored speech settings.
     */
    public static void bindSpeechAuth(final Context mContext) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo != null) {
            String baseURL = serverInfo.getServerurl();
            // The device's id, as cordova-plugin-device gives it to pages (Device.uuid).
            String deviceCode = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String aUrl = baseURL + BIND_PATH + deviceCode;
            OkHttpRequestUtil.getAsync(aUrl, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    CMPLog.i("SpeechAuth", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            LocalDataUtile.saveDataForKey("speesh_meesage_n", message, true);
                        }
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            LocalDataUtile.saveDataForKey("speesh_n", String.valueOf(code), true);
                            switch (code) {
                                case XiaoZhiPermission_HttpSuccess://直接走插件
                                case xiaoZhiPermission_default:
                                    // 设置你申请的应用appid
                                    SpeechUtility.createUtility(SpeechApp.getInstance(), SpeechConstant.APPID + "=" + mContext.getString(R.string.app_id));

                                    // 轮询直到识别器可用，再启动服务并通知设置变更
                                    // One recognizer is made here and asked on each poll.
                                    SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(mContext, null);
                                    Timer timer = new Timer();
                                    // First attempt after 1000 ms, then every 500 ms, on the
                                    // timer's own thread; there is no attempt limit, so polling
                                    // continues until startListening returns SUCCESS.
                                    timer.schedule(new TimerTask() {

                                        @Override
                                        public void run() {
                                            // startListening is used only as a readiness probe; on
                                            // success listening is stopped and cancelled right
                                            // after the service is started.
                                            int statu = mIat.startListening(null);
                                            if (statu == ErrorCode.SUCCESS) {
                                                Intent intent = new Intent(SpeechApp.getInstance(), SpeechMyServerOpen.class);
                                                // Started on the application context so it does not
                                                // depend on the caller's context.
                                                SpeechApp.getInstance().startService(intent);

                                                mIat.stopListening();
                                                mIat.cancel();

                                                Timer timer1 = new Timer();
                                                // One-shot: the Setting broadcast goes out 500 ms
                                                // after the service start, then this timer cancels
                                                // itself.
                                                timer1.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Intent intentBroadCast = new Intent("CMP.SpeechRobotBReceiver");
                                                        intentBroadCast.putExtra("type", "Setting");
                                                        mContext.sendBroadcast(intentBroadCast);

                                                        timer1.cancel();
                                                    }
                                                }, 500);
                                                // Cancelling from inside the task stops further
                                                // polling; the current run still completes.
                                                timer.cancel();
                                            }
                                        }
                                    }, 1000, 500);
                                    break;
                                case XiaoZhiPermission_MaxDevice:
                                    // Shows a centered long toast with larger, padded text; then,
                                    // with no break, falls through to reset the settings like the
                                    // other failure codes.
                                    try {
                                        Toast toast = Toast.makeText(mContext, "您已达到设备使用上限，如需开通当前设备使用权限，请联系管理员进行授权。", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        // Depends on the default toast view being a LinearLayout
                                        // whose first child is a TextView; any failure here is
                                        // caught, skips the toast and still resets the settings.
                                        LinearLayout linearLayout = (LinearLayout) toast.getView();

                                        TextView messageTextView = (TextView) linearLayout.getChildAt(0);
                                        messageTextView.setTextSize(16);
                                        messageTextView.setPadding(20, 20, 0, 20);
                                        toast.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // 提示后继续重置设置
                                case xiaoZhiPermission_NoPermission:
                                case XiaoZhiPermission_OutTime:
                                case XiaoZhiPermission_NoPlugin:
                                case xiaoZhiPermission_param_error:
                                    resetSpeechSettingRealmBean();
                                    break;
                                default:
                                    // Unlike getSpeechAuth, an unlisted code is stored as
                                    // received, for example a code of 123 stays 123, with a fixed
                                    // unknown-error message.
                                    LocalDataUtile.saveDataForKey("speesh_n", String.valueOf(code), true);
                                    LocalDataUtile.saveDataForKey("speesh_meesage_n", "未知错误", true);
                                    resetSpeechSettingRealmBean();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(JSONObject error) {
                    // Same fallback as getSpeechAuth: any request error is stored as NoPlugin with
                    // a fixed no-plugin message.
                    LocalDataUtile.saveDataForKey("speesh_n", String.valueOf(XiaoZhiPermission_NoPlugin), true);
                    LocalDataUtile.saveDataForKey("speesh_meesage_n", "没有语音插件", true);
                }
            });
        }
    }


    /**
     * Turns off display, on/off and auto-awake for the current server and user, creating the
     * record when none exists.
     */
    public static void resetSpeechSettingRealmBean() {
        // Needs a configured server and a logged-in user; a null from either getter throws here.
        String servieId = ServerInfoManager.getServerInfo().getServerID();
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();

        String userID = userInfo.getUserID();

        // Record key is serverId + "_" + userId; for example server "s1" and user "u9" give
        // "s1_u9".
        String servieID_userID = servieId + "_" + userID;

        Realm mRealm = Realm.getDefaultInstance();
        SpeechSettingRealmBean settingEntity = mRealm.where(SpeechSettingRealmBean.class).equalTo("servieId_userID", servieID_userID).findFirst();
        if (settingEntity == null) {
            settingEntity = new SpeechSettingRealmBean();
            settingEntity.setServieId_userID(servieID_userID);
        }
        // The transaction is opened before the setters because a found entity is managed by Realm
        // and can only be changed inside a write transaction.
        mRealm.beginTransaction();
        settingEntity.setOnShow(false);

        settingEntity.setOnOff(false);
        settingEntity.setAutoAwake(false);
        // Writes the new record, or the changed found record, in the same transaction.
        mRealm.copyToRealmOrUpdate(settingEntity);
        mRealm.commitTransaction();
    }
}
