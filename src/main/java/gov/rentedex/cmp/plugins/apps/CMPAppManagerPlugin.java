package gov.rentedex.cmp.plugins.apps;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.updateapp.CMPCheckUpdateManager;
import gov.rentedex.cmp.plugins.apps.entity.AppInfo;
import gov.rentedex.cmp.plugins.apps.utiles.ManagerAppUtile;
import gov.rentedex.cmp.plugins.manifest.ManifestUtile;
import gov.rentedex.cmp.ui.WebViewActivity;
import gov.rentedex.cmp.utiles.CipherUtils;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.cmp.utiles.StringUtils;
import gov.rentedex.cmp.utiles.TimeUtil;
import gov.rentedex.cmp.utiles.ZipUtils;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressResponseBody;
import gov.rentedex.cmp.utiles.http.handler.CMPProgressResponseBodyHandler;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.crosswalk.engine.MAppManager;
import org.crosswalk.engine.UrlInterceptParserUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applications download management
 */
public class CMPAppManagerPlugin extends CordovaPlugin {
    /**
     * Action names that page scripts pass to execute; routing compares them with equals, so each
     * must match the script-side string exactly.
     */
    private static final String DOWNLOAD_ACTION = "downloadApp";
    private static final String GETAPPLIST_ACTION = "getDownloadAppList";
    private static final String LOADAPP_ACTION = "loadApp";
    private static final String DELETE_ACTION = "deleteApp";
    private static final String GETJSAPI_ACTION = "getJSAPIUrl";
    private static final String GETAPPSMD5_ACTION = "getPresetAppsMd5";
    private static final String GETENTRYURL_ACTION = "getAppEntryUrl";
    private static final String ACTION_GETAPPINFO = "getAppInfo";
    private static final String ACTION_CANCEL = "cancelDownloadApp";
    private static final String GETLocalResourceUrl = "getLocalResourceUrl";
    private static final String ACTION_OPEN = "openThirdNative";

    /**
     * Returns true for every recognised action even when the handler later reports an error,
     * because results travel through the callback. Only an unknown action returns false, which
     * Cordova treats as an invalid action.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException  {
        // Stored before dispatch so that handlers which take no context parameter, such as
        // deleteApp, getJSAPIUrl and getAppInfo, reply to this call; each new execute replaces it.
        this.callbackContext = callbackContext;

        boolean KeepCallback = true;
        if (action.equals(DOWNLOAD_ACTION)) {
            // Each handler reads its options from the first argument with optJSONObject, which
            // yields null when that argument is missing or not an object, so callers are expected
            // to pass an object there.
            download(args.optJSONObject(0),callbackContext);
        } else if (action.equals(GETAPPLIST_ACTION)) {
            getDownloadAppList(args.optJSONObject(0),callbackContext);
        } else if (action.equals(LOADAPP_ACTION)) {
            loadApp(args.optJSONObject(0),callbackContext);
        } else if (action.equals(DELETE_ACTION)) {
            deleteApp(args.optJSONObject(0));
        } else if(action.equals(GETJSAPI_ACTION)){
            getJSAPIUrl(args.optJSONObject(0));
        } else if(action.equals(GETAPPSMD5_ACTION)){
            getPresetAppsMd5();
        } else if (action.equals(GETENTRYURL_ACTION)) {
            getAppEntryUrl(args.optJSONObject(0),callbackContext);
        } else if (action.equals(ACTION_GETAPPINFO)) {
            getAppInfo(args.optJSONObject(0));
        } else if (action.equals(ACTION_CANCEL)) {
            cancelDownloadApp();
        }else if (action.equals(GETLocalResourceUrl)){
            getLocalResourceUrl(args.optJSONObject(0),callbackContext);
        }else if (action.equals(ACTION_OPEN)){
            openThirdNative(args.optJSONObject(0),callbackContext);
        }else{
            KeepCallback = false;
        }
        return KeepCallback;
    }

    /**
     * Acts only for two specific androidAppEntry values and otherwise returns without further
     * action. The params object supplies packageName and the payload handed to the launched app.
     */
    private void openThirdNative(JSONObject jsonObject, CallbackContext callbackContext) {
        String appEntry = jsonObject.optString("androidAppEntry");
        JSONObject jsonParam = jsonObject.optJSONObject("params");
        // Saved in a field rather than passed on, because goToMarket reads the URL from this
        // field; it must be set before goToMarket runs.
        downloadUrl = jsonObject.optString("androidDownloadUrl");
        if(appEntry.equals("quanshiappandroid") || appEntry.equals("gov.rentedex.zhumu")){

            String PACKAGE_NAME = jsonParam.optString("packageName");
            //先判断APP是否已经安装
            if(isAppInstalled(cordova.getActivity(),PACKAGE_NAME)){
                // 启动一个App.
                Intent intent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                intent.putExtra("params",AesString(jsonParam.toString()));
                cordova.getActivity().startActivity(intent);
            }else{
                // When the package is absent, the user is sent to the download address taken from
                // androidDownloadUrl above.
                goToMarket(cordova.getActivity(),PACKAGE_NAME);
            }

        }
    }
    /**
     * Written by openThirdNative and read by goToMarket. It holds the most recent
     * androidDownloadUrl, or an empty string when that option was absent, since optString returns
     * "" for missing keys.
     */
    private String downloadUrl ;


    /**
     * Encrypts the given text with CipherUtils under the key held in this method and returns the
     * resulting string, which openThirdNative passes to the launched app.
     */
    private String AesString(String string) {
        String key ="YOUR_CIPHER_KEY";
        String secrete_encrypt = CipherUtils.encrypt(key,string);
        return secrete_encrypt;
    }

    /**
     * Starts one fixed activity of another package by explicit ComponentName, with the MAIN action
     * and FLAG_ACTIVITY_NEW_TASK so it opens in its own task.
     */
    @Deprecated
    private void open_otherApp() {

        Intent intent = new Intent();

        ComponentName comp = new ComponentName("com.shanxunvip.shanxunvip", "com.shanxunvip.shanxunvip.SplashActivity");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cordova.getActivity().startActivity(intent);
    }

    /**
     * Detects installation by asking PackageManager for the package info. The lookup throws
     * NameNotFoundException when the package is not installed, which is turned into false; flags 0
     * requests no extra data.
     */
    public boolean isAppInstalled(Context context, String packageName){
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

    /**
     * Opens the address stored in downloadUrl with an ACTION_VIEW intent, so whatever app handles
     * that URI takes over; the android_url argument is not read. If no app can handle the URI, the
     * ActivityNotFoundException is logged and nothing is reported back.
     */
    public void goToMarket(Context context, String android_url) {
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Load application
     *
     * @param jsonObject
     * @param context
     */
    public void loadApp(JSONObject jsonObject,CallbackContext context){

        // Chooses how to open the app from appType. "default" and "integration_local_h5" open a
        // downloaded module's entry page, "integration_native" hands a URI to another app and
        // "integration_remote_url" opens a remote page; anything else is error 12006, which
        // carries the unknown type.
        String appType = jsonObject.optString("appType");
        if (C_sCMPAppManagerPlugin_AppType_Def.equals(appType)
                || C_sCMPAppManagerPlugin_AppType_H5.equals(appType)){
            String bundle_name = jsonObject.optString("bundle_name");
            String team = jsonObject.optString("team");
            String version = jsonObject.optString("version");
            // Looks up the stored path of the module by bundle name, team and version; null means
            // no such module is installed and leads to error 12002.
            String appPath = MAppManager.getAppPath(bundle_name,team,version);
            if(appPath!=null){
                String filePath = appPath.substring(7,appPath.length());
                JSONObject manifest;
                try {
                    manifest = ManifestUtile.getManifest(filePath);
                    // A null manifest ends the call without a success or error reply.
                    if(manifest==null){
                        return;
                    }
                } catch (Exception e) {
                    JSONObject error = CMPToJsErrorEntityUtile.creatError(
                            12001,
                            cordova.getActivity().getString(R.string.read_json_error),
                            e.toString());
                    context.error(error);
                    return;
                }
                JSONObject entry = manifest.optJSONObject("entry");
                String phone = entry.optString("phone");
                String loadUrl = appPath+"/"+phone;
                Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
                intent.putExtra("url", loadUrl);
                cordova.getActivity().startActivity(intent);
            }else{
                JSONObject error = CMPToJsErrorEntityUtile.creatError(
                        12002,
                        cordova.getActivity().getString(R.string.no_apps),
                        "没有加载到对应模块");
                context.error(error);
            }
        }else if (C_sCMPAppManagerPlugin_AppType_Native.equals(appType)){
            String entryUrl = jsonObject.optString("entry");
            // optString gives "" for a missing key, so an absent entry is caught by the
            // empty-string test and reported as 12003.
            if(entryUrl == null || "".equals(entryUrl)){
                JSONObject error = CMPToJsErrorEntityUtile.creatError(
                        12003,
                        cordova.getActivity().getString(R.string.request_param_error),
                        "三方应用调用参数为空!");
                context.error(error);
            }else {
                try {
                    // ACTION_VIEW lets Android pick any app registered for the URI's scheme. When
                    // none exists, startActivity throws and the call reports 12004.
                    cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(entryUrl)));
                } catch (Exception e) {
                    JSONObject error = CMPToJsErrorEntityUtile.creatError(
                            12004,
                            cordova.getActivity().getString(R.string.no_apps_found_error),
                            "该设备未检测到合适的应用打开该数据");
                    context.error(error);
                }
            }
        }else if(C_sCMPAppManagerPlugin_AppType_Url.equals(appType)) {
            String entryUrl = jsonObject.optString("entry");
            if(entryUrl == null || "".equals(entryUrl)) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(
                        12005,
                        cordova.getActivity().getString(R.string.url_empty_error),
                        "打开url地址为空!");
                context.error(error);
            }else {
                Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
                intent.putExtra("url", entryUrl);
                // The useNativebanner extra is set only for remote URLs, unlike the local-module
                // branch above, and this branch replies success right after starting the activity.
                intent.putExtra("useNativebanner",true);
                cordova.getActivity().startActivity(intent);
                context.success();
            }
        }else {
            jsonObject.toString();
            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                    12006,
                    cordova.getActivity().getString(R.string.no_app_type),
                    appType );
            context.error(error);
        }

    }

    /**
     * appType values that loadApp recognises; they are compared with the constant on the left, so
     * equals is always called on a non-null string.
     */
    private static final String C_sCMPAppManagerPlugin_AppType_Def = "default";
    private static final String C_sCMPAppManagerPlugin_AppType_H5 = "integration_local_h5";
    private static final String C_sCMPAppManagerPlugin_AppType_Native = "integration_native";
    private static final String C_sCMPAppManagerPlugin_AppType_Url = "integration_remote_url";


    /**
     * Download app module
     *  @param params
     * @param context
     */
    private static final String URL_KEY = "url";
    /**
     * Keys read from download's params and written into its progress results; "pos" carries the
     * fraction completed, from 0 to 1.
     */
    private static final String TITLE_KEY = "title";
    private static final String EXT_DATA_KEY = "extData";
    private static final String FILE_DOWNLOAD_SIZE = "pos";
    /**
     * 200 * 1000 = 200000, passed to OkHttpRequestUtil.getAsync as the download timeout.
     */
    private static final long C_iDownloadAppTimeOut = 200 * 1000;
    /**
     * Validates the URL, checks free space, then downloads asynchronously. Progress, the final pos
     * of 1 and errors all arrive on the same context; progress results are marked keep-callback so
     * the script side keeps listening until the closing result.
     */
    public void download(JSONObject params, CallbackContext context){
        String url = params.optString(URL_KEY);
        // Every requested URL is recorded before validation, so the log built from requestedUrls
        // also lists URLs that are rejected below.
        requestedUrls.append(url + "\n");
        Uri uri = Uri.parse(url);
        String schema = "";
        // Uri.parse does not validate, so a string without a scheme gives a null scheme. schema
        // then stays "" and fails the http/https test below with 12008.
        if (null != uri && null != uri.getScheme()) {
            schema = uri.getScheme();
        }
        // An empty url is reported first as 12007; without this test the scheme check would report
        // it as 12008.
        if (url.equals("")) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                    12007,
                    cordova.getActivity().getString(R.string.download_url_null),
                    null
            );
            context.error(error);
            return;
        }
        if (!(schema.equals("http") || schema.equals("https"))) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                    12008,
                    cordova.getActivity().getString(R.string.download_url_error),
                    null);
            context.error(error);
            return;
        }

        // free space in MB
        int freeMemoryM = (int)(FileUtils.FreeMemory()/1048576L);
        // FreeMemory() divided by 1048576 (1024 × 1024) gives whole megabytes. More than 200 is
        // required, so exactly 200 is refused with 12016 while 201 proceeds.
        if (freeMemoryM > 200) {
            OkHttpRequestUtil.getAsync(url, C_iDownloadAppTimeOut, null, new CMPProgressResponseBodyHandler() {
                @Override
                public void update(long receiveBytes, long totalBytes, boolean done,Map<String,String>... parmas) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("receiveBytes",receiveBytes);
                        jsonObject.put("totalBytes",totalBytes);
                        // Fraction done as a float; for example, 512 of 2048 bytes gives 0.25. A
                        // totalBytes of 0 gives NaN or Infinity instead of an exception, and
                        // JSONObject rejects those values with a JSONException caught below, so no
                        // progress is sent for that update.
                        float session = 1.0f * receiveBytes / totalBytes;
                        // The caller's extData object is echoed back in each progress result, so
                        // the script can tell which download it belongs to.
                        jsonObject.put(EXT_DATA_KEY, params.optJSONObject(EXT_DATA_KEY));
                        // The update reporting completion is skipped, because onSuccess sends the
                        // closing result with pos 1 only after the module is unpacked and
                        // recorded.
                        if (session!=1f){
                            jsonObject.put(FILE_DOWNLOAD_SIZE,session);
                            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, jsonObject.toString());
                            mPlugin.setKeepCallback(true);
                            context.sendPluginResult(mPlugin);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(CMPProgressResponseBody result,Map<String,String>... parmas) {
                    try {
                        // The same random six-character name is used for the zip file and its
                        // extraction folder, so separate downloads are unlikely to collide on
                        // disk.
                        String random = StringUtils.RandomString(6);
                        String title = random + ".zip";
                        if (title.equals("")){
                            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                                    12009,
                                    cordova.getActivity().getString(R.string.download_title_error),
                                    cordova.getActivity().getString(R.string.download_title_error));
                            context.error(error);
                            return;
                        }
                        File appsZip = FilePathUtils.getAppsZip(cordova.getActivity());
                        File file = new File( appsZip,title);
                        // Any leftover file of the same name is removed, so the new body is
                        // written to a fresh file.
                        if (file.exists()){
                            file.delete();
                        }
                        //通过okio工具类将io流写到本地指定路径
                        BufferedSink bufferedSink =  Okio.buffer(Okio.sink(file));
                        // Writes the whole response body to the zip file through Okio; the close
                        // flushes the buffer, which must happen before the file is unzipped.
                        bufferedSink.writeAll(result.source());
                        bufferedSink.close();
                        File dataCache = FilePathUtils.getDataCache(cordova.getActivity());
                        File temFile = new File(dataCache, random);

                        if (!temFile.exists()){
                            temFile.mkdir();
                        }
                        try {
                            // Extracts into the cache folder named after the random string. The
                            // finally block deletes the zip whether extraction succeeds or fails,
                            // and a failure still reports 12010.
                            ZipUtils.unZipFiles(file,temFile.getAbsolutePath(),null);
                        } catch (IOException e) {
                            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                                    12010,
                                    cordova.getActivity().getString(R.string.unzip_app_error),
                                    e.toString());
                            context.error(error);
                            e.printStackTrace();
                            return;
                        }finally {
                            file.delete();
                        }
                        // Only a JSONException from reading the manifest maps to 12011; other
                        // exceptions fall through to the outer handler and become 12013.
                        JSONObject manifest = null;
                        try {
                            manifest = ManifestUtile.getManifest(temFile.getAbsolutePath());
                        } catch (JSONException e) {
                            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                                    12011,
                                    cordova.getActivity().getString(R.string.read_manifest_error),
                                    e.toString());
                            context.error(error);
                            e.printStackTrace();
                            return;
                        }
                        AppInfo server = new AppInfo();
                        String tagName = CMPAppManagerPlugin.class.getSimpleName();
                        // Sets the log tag before the LogUtils.i calls that follow in this
                        // callback.
                        LogUtils.init(tagName);
                        server.setDownloadTime(TimeUtil.getCurrentTimeStamp());
                        // When ManifestUtile returns null, the copy and the AppInfo record are
                        // skipped, and control goes straight to resetStaticApps and the final
                        // success result.
                        if (manifest!=null){
                            String domain = manifest.optString("team");
                            String appName = manifest.optString("bundleName");
                            LogUtils.i("DownloadApp, app 模块下载解压成功, 模块名称: " + appName);
                            String version = manifest.optString("version");
                            String moudleName = ManagerAppUtile.getAppFileNameMD5(appName, domain) + "_"+ domain + "_" + appName;
                            File moudle = FilePathUtils.getMoudle(cordova.getActivity(),moudleName);
                            String moudlePath = moudle.getPath();
                            // A non-empty existing folder is removed first, so files from an older
                            // version do not stay mixed in with the new copy.
                            if (moudle.isDirectory() && moudle.exists()&& moudle.listFiles().length != 0){
                                FileUtils.deleteFile(moudlePath);
                            }
                            try {
                                FilePathUtils.copyDirectory(temFile,moudle);
                            } catch (IOException e) {
                                JSONObject error = CMPToJsErrorEntityUtile.creatError(
                                        12012,
                                        cordova.getActivity().getString(R.string.copy_file_error),
                                        e.toString());
                                context.error(error);
                                e.printStackTrace();
                                return;
                            }
                            // The temporary extraction folder is removed only after a successful
                            // copy; on a copy failure the method returns with 12012 and leaves it
                            // in the cache.
                            FileUtils.deleteFile(temFile.getAbsolutePath());
                            String path = "file://" + moudlePath ;
                            String urlSchemes =  manifest.optString("urlSchemes");
                            String appId = manifest.optString("appId");
                            server.setName(manifest.optString("bundleName"));
                            server.setAppId(appId);
                            server.setDomain(manifest.optString("team"));
                            server.setUrlSchemes(urlSchemes);
                            server.setPath(path);
                            server.setVersion(version);
                            server.setPresetVersion(CMPCheckUpdateManager.C_sCmpVersion);
                            // The server ID is attached only when ServerInfoManager returns a
                            // current server; otherwise the record keeps the AppInfo default.
                            ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                            if (serverInfo!=null) {
                                server.setServerID(serverInfo.getServerID());
                            }
                            MAppManager.saveAppInfo(server);
                        }
                        MAppManager.resetStaticApps();
                    } catch (Exception e) {
                        JSONObject error = CMPToJsErrorEntityUtile.creatError(
                                12013,
                                cordova.getActivity().getString(R.string.download_app_fail),
                                e.toString());
                        context.error(error);
                        e.printStackTrace();
                        failedUrls.append(url + " 原因：   "+e.toString()+"\n");
                        return;
                    }

                    //完成
                    JSONObject jsonObject = new JSONObject();
                    // The final result carries pos 1 without keep-callback, so it closes the
                    // download's callback on the script side.
                    try {
                        jsonObject.put(FILE_DOWNLOAD_SIZE,1);
                    } catch (JSONException e) {
                        JSONObject error = CMPToJsErrorEntityUtile.creatError(
                                12014,
                                cordova.getActivity().getString(R.string.update_error),
                                e.toString());
                        context.error(error);
                        e.printStackTrace();
                        return;
                    }
                    // requestedUrls, succeededUrls and failedUrls together form the log line that
                    // follows.
                    succeededUrls.append(url + "\n");
                    context.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonObject));
                    LogUtils.i(requestedUrls + "\n 已经下载的:\n" + succeededUrls + "\n失败的：\n" + failedUrls);
                }

                @Override
                public void onError(JSONObject result,Map<String,String>... parmas) {
                    // The transport error object's string form is passed as the message for 12015
                    // and is also stored as the failure reason.
                    String msg = result.toString();
                    JSONObject error = CMPToJsErrorEntityUtile.creatError(
                            12015,
                            result.toString(),
                            null
                    );
                    context.error(error);
                    failedUrls.append(url + " 原因：   "+msg+"\n");
                    LogUtils.i(requestedUrls + "\n 已经下载的:\n" + succeededUrls + "\n失败的:\n" + failedUrls);
                }
            });
        } else {
            JSONObject result = CMPToJsErrorEntityUtile.creatError(
                    12016,
                    cordova.getActivity().getString(R.string.space_unavailable_tip),
                    null);
            context.error(result);
        }
    }
    /**
     * Running logs kept for the life of this plugin instance. download appends to them and nothing
     * here clears them, so each log line lists every URL seen so far.
     */
    private StringBuffer requestedUrls = new StringBuffer();
    private StringBuffer succeededUrls = new StringBuffer();
    private StringBuffer failedUrls = new StringBuffer();

    /**
     *获取本地资源地址
     * @param jsonObject
     * @param callbackContext
     */
    public void getLocalResourceUrl(JSONObject jsonObject,CallbackContext callbackContext){
        // Requires an object with a "url" key, otherwise 12017. The URL is mapped by
        // UrlInterceptParserUtil.ReplaceLoadUrl and returned as {"localUrl": ...}; any exception
        // during mapping becomes 12018.
        if (jsonObject !=null && jsonObject.has("url")){
            try {
                String url = jsonObject.getString("url");
                url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                JSONObject result = new JSONObject();
                result.put("localUrl",url);
                callbackContext.success(result);
            } catch (Exception e) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(
                        12018,
                        cordova.getActivity().getString(R.string.resource_error),
                        e.toString()));
                e.printStackTrace();
            }

        }else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(
                    12017,
                    cordova.getActivity().getString(R.string.param_error),
                    "参数错误"
            ));
        }
    }
    /**
     * 取消下载动作
     */
    private void cancelDownloadApp() {
        // Delegates to OkHttpRequestUtil.cancelRequest without arguments and sends no reply
        // through the callback.
        OkHttpRequestUtil.cancelRequest();
    }

    /**
     * 获取应用列表
     *
     * @param jsonObject
     * @param context
     */
    public void getDownloadAppList(JSONObject jsonObject, CallbackContext context) {
        // Builds one JSON object per stored AppInfo and replies with the array serialised as a
        // string rather than as a JSONArray, so the script side must parse it.
        List<AppInfo> appsList = MAppManager.getAppsList();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < appsList.size(); i++) {
            JSONObject json = new JSONObject();
            AppInfo server = appsList.get(i);
            try {
                json.put("bundle_identifier",server.getAppId());
                json.put("bundle_name",server.getName());
                json.put("team",server.getDomain());
                json.put("version",server.getVersion());
                json.put("downloadTime",server.getDownloadTime());
                json.put("serverID",server.getServerID());
                // Writing by index keeps positions aligned with appsList; if one entry fails, the
                // next put at a higher index fills the gap with null.
                jsonArray.put(i,json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        context.success(jsonArray.toString());
        return;
    }

    /**
     * Set by execute on every call and used by the handlers that take no context parameter.
     * getPresetAppsMd5 copies it to a local before its asynchronous request, so the reply goes to
     * the call that started it.
     */
    private CallbackContext callbackContext;

    /**
     *  Jsapi Url地址
     * @param jsonObject
     *
     */
    private void getJSAPIUrl(JSONObject jsonObject){
        String ownerId = jsonObject.optString("ownerId");
        String serverIdentifier = jsonObject.optString("serverIdentifier");
        String serverVersion = jsonObject.optString("serverVersion");
        String appId = jsonObject.optString("appId");
        AppInfo appInfo = MAppManager.getAppPath(appId, serverVersion);
        String appPath = appInfo.getPath();
        if (appPath !=null){
            String filePath = appPath.substring(7,appPath.length());
            JSONObject manifest  = null;
            try {
                manifest = ManifestUtile.getManifest(filePath);
                if(manifest==null){
                    return;
                }
            } catch (Exception e) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(
                        12019,
                        cordova.getActivity().getString(R.string.read_manifest_error),
                        e.toString());
                callbackContext.error(error);
                e.printStackTrace();
                return;
            }
            JSONObject entry = manifest.optJSONObject("entry");
            String jsapi = entry.optString("jsapi");
            String openAppMethod = entry.optString("openAppMethod");
            jsapi = filePath + "/" + jsapi;
            JSONObject json = new JSONObject();
            try {
                json.put("openAppMethod", openAppMethod);
                json.put("jsapiurl", jsapi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply holds openAppMethod and jsapiurl; a JSONException while filling it is only
            // logged, and whatever was put is still sent.
            callbackContext.success(json);
        }else{
            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                    12020,
                    cordova.getActivity().getString(R.string.no_apps),
                    "没有加载到对应模块");
            callbackContext.error(error);
        }
    }

    /**
     * Delete application
     *
     * @param jsonObject
     */
    private void deleteApp(JSONObject jsonObject) {
        // Matches stored records on bundle_name and team only. Version is used only inside the
        // Realm query, so each matching record deletes the row for its own version.
        String bundle_name = jsonObject.optString("bundle_name");
        String team = jsonObject.optString("team");
        String version = jsonObject.optString("version");
        // Passed as the third argument of getAppFileNameMD5 when rebuilding the module folder
        // name, so this name comes from the three-argument form, while download uses the
        // two-argument form.
        String serverID = "def";
        final List<AppInfo> appsList = MAppManager.getAppsList();
        boolean found = false;
        for (AppInfo appInfo : appsList) {
            if (bundle_name.equals(appInfo.getName()) && team.equals(appInfo.getDomain())) {
                found = true;
                String path = appInfo.getPath();
                String filePath = path.substring(7,path.length());
                boolean flag = FileUtils.deleteFile(filePath);
                // Opens the default Realm, removes the rows for this exact name, domain and
                // version inside one transaction, and closes the instance again.
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.where(AppInfo.class).equalTo("name", appInfo.getName()).equalTo("domain", appInfo.getDomain())
                                .equalTo("version", appInfo.getVersion()).findAll().deleteAllFromRealm();
                    }
                });
                realm.close();
                MAppManager.resetStaticApps();
                try {
                    // Also deletes the folder named from the MD5 value, team and bundle name.
                    // Success is sent once for each matching record, and the two hashing
                    // exceptions are only logged with no reply.
                    String moudleName = ManagerAppUtile.getAppFileNameMD5(bundle_name, team, serverID) + "_"+ team + "_" + bundle_name;
                    File moudle = FilePathUtils.getMoudle(cordova.getActivity(),moudleName);
                    String moudlePath = moudle.getPath();
                    flag = FileUtils.deleteFile(moudlePath);
                    callbackContext.success();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // No matching record at all gives error 12021.
        if (!found) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                    12021,
                    cordova.getActivity().getString(R.string.no_app_info),
                    null);
            callbackContext.error(error);
        }
    }

    /**
     * Access Preset Application Version Information
     *
     */
    private void getPresetAppsMd5() {
        // Captured before the asynchronous request, because a later execute would replace the
        // field before the response arrives.
        final CallbackContext callbackContext = this.callbackContext;
        // The address is the app's setting when one is set (a run points it at this machine).
        String url = LocalDataUtile.getDataForKey("presetAppsMd5Url", false);
        // An empty or missing setting falls back to the built-in address below.
        if (url == null || url.equals("")) {
            url = "http://192.168.80.103:8088/mobile_portal/rentedex/m3/coreController.do?method=checkVersion";
        }
        final JSONObject jsonObject = new JSONObject();
        // The response must be a JSON array of objects with appName and md5 fields; only the
        // entries for cmp, m3_apps_commons and m3_apps_login are kept, and a later duplicate
        // overwrites an earlier one.
        OkHttpRequestUtil.getAsync(url, -1L, null, new CMPStringHttpResponseHandler() {
            @Override
            public void onError(JSONObject result) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray appsVersions = new JSONArray(result);
                    // Each md5 starts empty, so an app missing from the response is still returned
                    // with "" rather than left out.
                    String cmpMd5 = "";
                    String commonsMd5 = "";
                    String loginMd5 = "";
                    for (int i = 0; i < appsVersions.length(); i++) {
                        JSONObject appVersion = appsVersions.optJSONObject(i);
                        if (appVersion.getString("appName").equals("cmp")) {
                            cmpMd5 = appVersion.optString("md5");
                        } else if (appVersion.optString("appName").equals("m3_apps_commons")) {
                            commonsMd5 = appVersion.optString("md5");
                        } else if (appVersion.optString("appName").equals("m3_apps_login")) {
                            loginMd5 = appVersion.optString("md5");
                        }
                    }
                    jsonObject.put("cmp", cmpMd5);
                    jsonObject.put("m3_apps_login", loginMd5);
                    jsonObject.put("m3_apps_commons", commonsMd5);
                    // The reply always has exactly three keys, e.g.
                    // {"cmp":"a1","m3_apps_login":"","m3_apps_commons":"b2"} when the login entry
                    // is absent.
                    callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get the application entry
     *
     * @param jsonObject
     * @param context
     */
    private void getAppEntryUrl(JSONObject jsonObject,CallbackContext context){
        String appId = jsonObject.optString("appId");
        String serverVersion = jsonObject.optString("version");
        AppInfo appPath = MAppManager.getAppPath(appId,serverVersion);
        String path = appPath.getPath();
        if (path !=null){
            // The stripped path is used only to read the manifest; the reply below is built from
            // the prefixed path.
            String filePath = path.substring(7,path.length());
            JSONObject manifest  = null;
            try {
                manifest = ManifestUtile.getManifest(filePath);
                if(manifest==null){
                    return;
                }
            } catch (Exception e) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(
                        12022,
                        cordova.getActivity().getString(R.string.read_manifest_error),
                        e.toString());
                context.error(error);
                e.printStackTrace();
                return;
            }
            JSONObject entry = manifest.optJSONObject("entry");
            String phone = entry.optString("phone");
            String loadUrl = path+"/"+phone;
            JSONObject json = new JSONObject();
            try {
                json.put("url", loadUrl);
                context.success(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                    12023,
                    cordova.getActivity().getString(R.string.no_apps),
                    "没有加载到对应模块");
            context.error(error);
        }
    }

    /**
     * Get app information
     *
     * @param jsonObject
     */
    private void getAppInfo(JSONObject jsonObject) {
        // Replies with the stored appId of the record found for appId and version, as a plain
        // string rather than an object.
        String appId = jsonObject.optString("appId");
        String serverVersion = jsonObject.optString("version");
        AppInfo appPath = MAppManager.getAppPath(appId,serverVersion);
        callbackContext.success(appPath.getAppId());
    }
}
