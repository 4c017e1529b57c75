/*
 * Takes server and login state from the web layer and hands it to native managers. Saving a server
 * record stores the raw parameter JSON keyed by server ID and resets static apps. It can also
 * start an update check whose progress is streamed back on the same callback. Saving a login
 * result answers JavaScript first, then stores the user and registers the session ID with the
 * native cookie store and the WebView cookie jar. After that it starts contact and background
 * requests and tags crash reports. Clearing login and the session-expired alert work through user
 * info removal and broadcasts.
 */
package gov.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.net.Uri;

import com.tencent.bugly.crashreport.CrashReport;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.SessionInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.updateapp.CMPCheckUpdateManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.manager.xiaozi.SpeechRobotSettingManager;
import gov.rentedex.cmp.plugins.cookie.CookieManager;
import gov.rentedex.cmp.plugins.offlinecontacts.service.OffContactService;
import gov.rentedex.cmp.plugins.xunfei.broadcastReceiver.SpeechRobotBReceiver;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.http.utile.HeaderUtile;
import gov.rentedex.speech.SpeechAuthManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.PluginResult;
import org.crosswalk.engine.MAppManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPServerPlugin extends CordovaPlugin {
    private static final String SAVE_ACTION = "saveServerInfo";
    private static final String SAVESETTIONS_ACTION = "saveServerSettings";
    private static final String SAVELOGINRESULT_ACTION = "saveLoginResult";
    private static final String ACTION_CLEARLOGINRESULT = "clearLoginResult";
    private static final String ACTION_SHOWALERT = "showSessionInvalidAlert";

    /**
     * Actions are matched by exact string, and an unmatched action returns false, which Cordova
     * reports to JavaScript as an invalid action.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean success = true;
        if (action.equals(SAVE_ACTION)) {
            saveServerInfo(args.optJSONObject(0), callbackContext);
        } else if (action.equals(SAVESETTIONS_ACTION)) {
            saveServerSettings(args.optJSONObject(0), callbackContext);
        } else if (action.equals(SAVELOGINRESULT_ACTION)) {
            saveLoginResult(args.optJSONObject(0), callbackContext);
        } else if (action.equals(ACTION_CLEARLOGINRESULT)) {
            clearLoginResult(callbackContext);
        } else if (action.equals(ACTION_SHOWALERT)) {
            showSessionInvalidAlert(callbackContext, args.optJSONObject(0));
            success = false;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * params must be non-null. Its whole JSON text is stored as the server record, so every field
     * the caller sends is kept, not just serverID.
     */
    private void saveServerInfo(JSONObject params, CallbackContext callbackContext) {
        String jsons = params.toString();
        String serverID = params.optString("serverID");
        ServerInfoRealmObject serverInfoRealmObject = new ServerInfoRealmObject();
        serverInfoRealmObject.setServerID(serverID);
        serverInfoRealmObject.setJsonString(jsons);
        ServerInfoManager.setServerInfo(serverInfoRealmObject);
        MAppManager.resetStaticApps();

        // needCheckUpdate is false when absent, and then success is sent at once.
        boolean needCheckUpdate = params.optBoolean("needCheckUpdate");
        if (needCheckUpdate) {
            CMPCheckUpdateManager.DownloadListener downloadListener = new CMPCheckUpdateManager.DownloadListener() {
                @Override
                public void isDownloadFinish(boolean isDownload) {
                    // The finish callback sends the final result: code 57002 with a message when a
                    // download completed, or a bare success otherwise. If building the JSON fails,
                    // it still ends with a bare success.
                    if (isDownload) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", "57002");
                            jsonObject.put("message", cordova.getActivity().getString(R.string.app_download_finish_tip));
                            callbackContext.success(jsonObject);
                        } catch (JSONException e) {
                            callbackContext.success();
                        }

                    } else {
                        callbackContext.success();
                    }
                }

                // Start messages are sent as OK results with keepCallback set. The JavaScript
                // success handler therefore fires for progress while the callback stays open for
                // the final result.
                @Override
                public void isDownloadStart() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", "57001");
                        jsonObject.put("message", cordova.getActivity().getString(R.string.app_download_start_tip));
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                    }
                }

                // Download errors are reported as code 57003 through the success channel rather
                // than as a plugin error, and the callback stays open.
                @Override
                public void isDownloadError(int errorCode) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", "57003");
                        jsonObject.put("message", cordova.getActivity().getString(R.string.app_download_fail_tip));
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                    } catch (JSONException e) {
                    }
                }
            };
            CMPCheckUpdateManager cmpCheckUpdateManager = new CMPCheckUpdateManager(cordova.getActivity(), downloadListener);
            // The check runs asynchronously, and the callback is answered only from the listener
            // above.
            cmpCheckUpdateManager.checkUpdateForAsy();
        } else {
            callbackContext.success();
        }

    }

    /**
     * Uses the same storage as saveServerInfo, but the update check always runs. The callback gets
     * a final result only when a download finishes, because the finish handler does nothing when
     * isDownload is false.
     */
    private void saveServerSettings(JSONObject params, CallbackContext callbackContext) {

        String jsons = params.toString();
        String serverID = params.optString("serverID");
        ServerInfoRealmObject serverInfoRealmObject = new ServerInfoRealmObject();
        serverInfoRealmObject.setServerID(serverID);
        serverInfoRealmObject.setJsonString(jsons);
        ServerInfoManager.setServerInfo(serverInfoRealmObject);
        MAppManager.resetStaticApps();

        CMPCheckUpdateManager.DownloadListener downloadListener = new CMPCheckUpdateManager.DownloadListener() {
            @Override
            public void isDownloadFinish(boolean isDownload) {
                if (isDownload) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", "57002");
                        jsonObject.put("message", cordova.getActivity().getString(R.string.app_download_finish_tip));
                        callbackContext.success(jsonObject);
                    } catch (JSONException e) {
                        callbackContext.success();
                    }

                }
            }


            @Override
            public void isDownloadStart() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", "57001");
                    jsonObject.put("message", cordova.getActivity().getString(R.string.app_download_start_tip));
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                } catch (JSONException e) {
                }
            }

            @Override
            public void isDownloadError(int errorCode) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", "57003");
                    jsonObject.put("message", cordova.getActivity().getString(R.string.app_download_fail_tip));
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                } catch (JSONException e) {
                }
            }
        };
        CMPCheckUpdateManager cmpCheckUpdateManager = new CMPCheckUpdateManager(cordova.getActivity(), downloadListener);
        cmpCheckUpdateManager.checkUpdateForAsy();
    }

    private void saveLoginResult(JSONObject params, CallbackContext callbackContext) {
        // Success is sent before anything is stored, so JavaScript carries on while the rest of
        // this method runs.
        callbackContext.success();
        String userID = params.optString("userID");
        String userName = params.optString("userName");
        String loginName = params.optString("loginName");
        String jsessionId = params.optString("jsessionId");
        String loginUrl = params.optString("loginUrl");
        String accountID = params.optString("accountID");
        String departmentID = params.optString("departmentID");
        String levelID = params.optString("levelID");
        String postID = params.optString("postID");
        String userPassword = params.optString("userPassword");
        // passwordStrong is true and passwordOvertime is false when absent; the string fields read
        // above fall back to empty strings.
        boolean passwordStrong = params.optBoolean("passwordStrong", true);
        boolean passwordOvertime = params.optBoolean("passwordOvertime", false);
        UserInfo resultInfo = new UserInfo();
        resultInfo.setPasswordStrong(passwordStrong);
        resultInfo.setPasswordOvertime(passwordOvertime);
        resultInfo.setUserID(userID);
        resultInfo.setUserName(userName);
        resultInfo.setLoginName(loginName);
        resultInfo.setUserPassword(userPassword);
        resultInfo.setJessionId(jsessionId);
        resultInfo.setLoginUrl(System.currentTimeMillis() + "");
        resultInfo.setAccountID(accountID);
        resultInfo.setDepartmentID(departmentID);
        resultInfo.setLevelID(levelID);
        resultInfo.setPostID(postID);
        CMPUserInfoManager.setUserInfo(resultInfo);
        SpeechRobotSettingManager.resetSpeechRobotSetting();

        SessionInfo sessionInfo = new SessionInfo();
        Uri uri = Uri.parse(loginUrl);
        String baseUrl = uri.getScheme() + "://" + uri.getAuthority();
        sessionInfo.setBaseUrl(baseUrl);
        sessionInfo.setJsessionId(jsessionId);
        CookieManager.setSession(sessionInfo);


        // Existing WebView cookies are cleared before any new ones are set; reversing these steps
        // would wipe the session cookie just written.
        ICordovaCookieManager cookieManager = webView.getCookieManager();
        cookieManager.setCookiesEnabled(true);
        cookieManager.clearCookies();
        // The session ID is set as an HttpOnly JSESSIONID cookie on the root path for loginUrl.
        String cookie = "JSESSIONID=" + jsessionId + "; Path=/; HttpOnly";
        cookieManager.setCookie(loginUrl, cookie);


        // Every cached header name and value is set as its own cookie for loginUrl. When a name
        // has several values they are set in order, and for the same name and path the last one
        // replaces the earlier ones.
        Map<String, List<String>> cacheMapHeader = HeaderUtile.getCacheMapHander();
        if (cacheMapHeader != null) {

            Set<String> keys = cacheMapHeader.keySet();

            for (String key : keys) {
                List<String> values = cacheMapHeader.get(key);
                if (values != null) {
                    for (String value : values) {
                        cookieManager.setCookie(loginUrl, key + "=" + value + "; Path=/; HttpOnly");
                    }
                }
            }
        }


        //登录成功后获取通讯录
        Intent intent = new Intent(cordova.getActivity(), OffContactService.class);
        cordova.getActivity().startService(intent);

        //发广播绑定讯飞服务中
        SpeechRobotBReceiver.sendLoginInSpeechRobotBroadcast(cordova.getActivity());
        //获取开始页面和首页设置信息
        CMPBackgroundRequestsManager.requestCustomStartPage(cordova.getActivity());
        CMPBackgroundRequestsManager.ucLogin(cordova.getActivity());

        CMPBackgroundRequestsManager.requestAppList(cordova.getActivity());
        SpeechAuthManager.getSpeechAuth(cordova.getActivity());

        String userId = "";
        try {
            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
            if (serverInfo != null && serverInfo.getServerurl() != null) {
                String url = serverInfo.getServerurl();
                Uri uriServerInfo = Uri.parse(url);
                String host = uriServerInfo.getHost();
                userId = host.replaceAll("\\.", "");
            }
        } catch (Exception ex) {
        }

        CrashReport.setUserId(userId + userName);//Bugly Crash上报,获取服务器名和用户名作为Id上报
    }

    /**
     * Removes the stored user info first, then broadcasts the logout for the speech robot and
     * answers success.
     */
    private void clearLoginResult(CallbackContext callbackContext) {
        CMPUserInfoManager.clearUserInfo();

        //发广播解绑讯飞服务中
        SpeechRobotBReceiver.sendLoginOutSpeechRobotBroadcast(cordova.getActivity());
        callbackContext.success();
    }

    /**
     * Builds a one-button dialog description, serializes it with GsonUtils and broadcasts it under
     * the CMP.ShowDialogBroadReciver action with type showSessionInvalidAlert, leaving display to
     * the receiver. Success is sent right after the broadcast, not when the user taps the button.
     */
    private void showSessionInvalidAlert(CallbackContext callbackContext, JSONObject params) {

        String title = params.optString("title");
        String content = params.optString("content");
        String buttonTitle = params.optString("buttonTitle");
        CMPDialogEntity cmpDialogEntity = new CMPDialogEntity();
        cmpDialogEntity.setTitle(title);
        cmpDialogEntity.setMessage(content);
        // There is always exactly one button, titled from buttonTitle, which is an empty string
        // when absent.
        List<String> listbutton = new ArrayList<>();
        listbutton.add(buttonTitle);
        cmpDialogEntity.setButtonTitles(listbutton);
        String cmpDialog = GsonUtils.pojoToJson(cmpDialogEntity);
        Intent intent = new Intent("CMP.ShowDialogBroadReciver");
        intent.putExtra("data", cmpDialog);
        intent.putExtra("type", "showSessionInvalidAlert");
        cordova.getActivity().sendBroadcast(intent);
        callbackContext.success();

    }

}
