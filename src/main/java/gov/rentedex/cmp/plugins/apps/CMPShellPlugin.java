/*
 * Exposes three actions to page scripts: a fixed shell version string, an update check against the
 * configured update server, and opening a link in an outside app. The update check reads the
 * update server address and server version from ServerInfoManager and adds them to a query. It
 * sends an asynchronous GET and decrypts the "downloadurl" field of the JSON reply before
 * returning the whole reply object. Each action replies through the CallbackContext it was given.
 */
package gov.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.database.UpdateServer;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.updateapp.CMPCheckUpdateManager;
import gov.rentedex.cmp.utiles.EncryptUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPShellPlugin extends CordovaPlugin {

    private static final String ACTION_CMPVERSION = "version";
    private static final String ACTION_CHECKVERSION = "checkVersion";
    private static final String ACTION_OPENURL = "openDownloadUrl";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean hasAction = true;
        if (action.equals(ACTION_CHECKVERSION)) {
            checkVersion(callbackContext, args.optJSONObject(0));
        }
        else if (action.equals(ACTION_CMPVERSION)) {
            version(callbackContext, args.optJSONObject(0));
        }
        else if(action.equals(ACTION_OPENURL)){
            openDownloadUrl(callbackContext,args.optJSONObject(0));
        }
        else {
           hasAction = false;
        }
        return hasAction;
    }

    /**
     * Ignores params and always succeeds with an object holding the shell version under "value".
     */
    private void version(CallbackContext callbackContext, JSONObject params) {
        JSONObject jsVersion = new JSONObject();
        try {
            jsVersion.put("value", "1.6.6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(jsVersion);
    }

    /**
     * 检查更新
     */
    private void checkVersion(final CallbackContext callbackContext, JSONObject params) {

        // With no ServerInfo there is no update server to ask, so the call fails at once with code
        // -1111.
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();

        if (null == serverInfo) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(-1111,
                    cordova.getActivity().getString(R.string.update_server_error), "更新地址错误"));
            return;
        }

        String realUpdateUrl = null;
        UpdateServer updateServer = serverInfo.getUpdateServer();
        String serverVersion = serverInfo.getServerVersion();
        // 先用系统带的接口地址
        if (updateServer != null ) {
            realUpdateUrl = updateServer.getUrl();
            // An empty or malformed address fails with the same -1111 error as a missing
            // ServerInfo.
            if (realUpdateUrl != null && !realUpdateUrl.equals("") && URLUtil.isValidUrl(realUpdateUrl)) {

            }else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(-1111,
                        cordova.getActivity().getString(R.string.update_server_error), "更新地址错误"));
                return ;
            }
        }

        // The client version comes from CMPCheckUpdateManager and the server version from
        // ServerInfo; for a base address B this yields
        // "B/validateversion?clienttype=androidphone&clientversion=…&serverversion=…".
        String extendParams = "clienttype=androidphone&clientversion=" + CMPCheckUpdateManager.C_sCmpVersion + "&serverversion=" + serverVersion;
        final String updateUrl = realUpdateUrl + "/validateversion?" + extendParams;
        OkHttpRequestUtil.getAsync(updateUrl, 10000L, null, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try{
                    JSONObject contentObj = new JSONObject(content);
                    String dailyUpdateVersion = contentObj.optString("downloadurl");
                    try {
                        // If decryption throws, the exception is only printed and the raw field
                        // value is kept, so the caller still gets a "downloadurl" string.
                        dailyUpdateVersion = EncryptUtils.decryptHexStr2Str(dailyUpdateVersion, EncryptUtils.getAeskey());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    contentObj.remove("downloadurl");
                    contentObj.put("downloadurl",dailyUpdateVersion);

                    String lastversion = contentObj.optString("lastversion");
                    int msgcode = contentObj.optInt("msgcode");

                    // The whole reply object goes back to the page, so every other field the
                    // server sent reaches the script unchanged.
                    callbackContext.success(contentObj);
                }catch (Exception e){
                    e.printStackTrace();

                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(58001,
                            cordova.getActivity().getString(R.string.check_update_fail), "检测更新失败"));
                }

            }

            @Override
            public void onError(JSONObject errorJson) {
                // Transport errors from the HTTP helper are passed through as its own error
                // object.
                callbackContext.error(errorJson);
            }
        });

    }

    /**
     * 网址链接
     *
     */
    private void openDownloadUrl(final CallbackContext callbackContext, JSONObject params){
        // Reports an error when no argument object is passed or no activity can open the link,
        // and success once the link has been handed off.
        if (params == null) {
            callbackContext.error("missing url");
            return;
        }
        // optString returns an empty string when "url" is absent, and that value is still passed
        // on to be opened.
        String url = params.optString("url");
        try {
            openUrlLink(url);
            callbackContext.success();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
    }

    /**
     * 打开网址
     *
     * @param url
     */
    private void openUrlLink(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        cordova.getActivity().startActivity(intent);
    }
}
