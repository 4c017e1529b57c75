/*
 * Startup screen that checks the app signature, then works out from its intent whether to show
 * login, handle a push notification or start normally, and hosts a Cordova web view for the page
 * it loads. When the push-service check returns false, it asks for read-storage permission.
 * Granting it shows the splash image and unpacks the preset apps, whose callbacks post messages to
 * the handler. Message 3 then calls operLogin, which picks the login page, the index URL or
 * MainActivity. Broadcasts on the "CMP.ShowNavBroadReciever" action call the NavBarLinserer
 * methods, and showButtonNavBar hands off to MainActivity and finishes this screen.
 */
package gov.rentedex.cmp.ui;

import gov.rentedex.cmp.engine.CMPExposedJsApi;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.bg.BGEntity;
import gov.rentedex.cmp.manager.bg.BackgroundImageEntity;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.updateapp.CMPCheckUpdateManager;
import gov.rentedex.cmp.plugins.apps.utiles.CMPTaskListener;
import gov.rentedex.cmp.plugins.apps.utiles.ManagerAppUtile;
import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import gov.rentedex.cmp.ui.service.CMPBaseActivity2;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.SignCheckUtile;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.cmp.utiles.picasso.PicassoUtils;
import gov.rentedex.push.manager.CMPHuaweiConnectManager;
import gov.rentedex.push.utile.NotifierIntentUtils;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.push.notification.PushNotificationMessage;

import java.util.List;
import java.util.Map;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.crosswalk.engine.MAppManager;
import org.crosswalk.engine.MyWebviewCordovaResourceClient;
import org.crosswalk.engine.UrlInterceptParserUtil;
import org.json.JSONObject;

/**
 *          启动页
 */
public class LoadActivity extends CMPBaseActivity2 implements ShowNavBroadReciever.NavBarLinserer {

    /**
     * Action filter for the nav broadcasts; created only once onCreate gets past its early finish
     * checks.
     */
    private IntentFilter intentFilter;
    /**
     * Stays null when onCreate finishes early, which is why onDestroy checks it before
     * unregistering.
     */
    private ShowNavBroadReciever showNavBroadReciever = null;
    /**
     * Progress or error dialog built by creatDilog; the handler and updataMessage change its text
     * only while it is showing.
     */
    private AlertDialog dialog = null;
    /**
     * Static, so it is shared by every instance of this activity; createViews adds the web view
     * into it, so it must be set before that runs.
     */
    private static LinearLayout llMainWebview;

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        CMPLog.i("loadActivity onCreate~~~~~~~~");
         // A failed signature check shows a toast and finishes before any layout is set or
         // receiver registered.
         boolean isSign = SignCheckUtile.check(this);
         if (!isSign) {
         Toast.makeText(this, "签名校验失败", Toast.LENGTH_SHORT).show();
          this.finish();
          return;
         }
        showLogin = getIntent().getBooleanExtra("showLogin", false);
        //判断是否来源于推送数据
        isPush = isFromPush();
        // A second launch on top of an existing task closes itself so the running task comes back.
        // A login request or push data still keeps it open.
        if (!isTaskRoot() && !showLogin && !isPush) {
            this.finish();
            return;
        }

        setContentView(R.layout.activity_login_webview);
        intentFilter = new IntentFilter("CMP.ShowNavBroadReciever");
        showNavBroadReciever = new ShowNavBroadReciever();
        showNavBroadReciever.setNavBarLinserer(this);
        // Passing the app's SHOW_NAV permission means only broadcasters holding that permission
        // can reach this receiver.
        registerReceiver(showNavBroadReciever, intentFilter, gov.rentedex.cmp.Manifest.permission.SHOW_NAV, null);
        // Assigned before init() so the container exists when the web view is attached.
        llMainWebview = (LinearLayout) findViewById(R.id.ll_login_webview);
        init();
        //是否安装华为服务
        boolean isInstallHuaweiService = CMPHuaweiConnectManager.checkHuaweiService(this);
        // The permission request below is what starts the splash image and app unpacking.
        if (!isInstallHuaweiService) {
            requestPermission();
        }
    }

    private void requestPermission() {
        // Request code 116 is matched in onSucceed. The rationale listener resumes at once, so no
        // explanation is shown before the system prompt.
        AndPermission.with(this)
                .requestCode(116)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        rationale.resume();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 116) {
                            // Splash first, then unpacking; the index URL only arrives later
                            // through handler message 3.
                            loadNote(true);
                            intiZip();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Refusing storage access closes the startup screen.
                        LoadActivity.this.finish();
                    }
                }).start();
    }

    @Override
    protected void init() {
        super.init();

        View webviewt = appView.getView();
        // The JS API is attached to the engine's view before any page loads. A plain system web
        // view also gets the resource client built on the same engine.
        CMPExposedJsApi.addTo(webviewt);
        if (webviewt instanceof SystemWebView) {
            ((SystemWebView) webviewt).setWebViewClient(
                    new MyWebviewCordovaResourceClient((SystemWebViewEngine)appView.getEngine()));
        }


    }

    @Override
    protected void createViews() {
        // The web view fills the container and carries load_bg as its own background.
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        llMainWebview.addView(appView.getView());
        appView.getView().setBackgroundResource(R.drawable.load_bg);
        appView.getView().requestFocusFromTouch();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again in toMainActivity when handing off.
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFront) {

        }
    }

    //切换到主程序
    private void toMainActivity(String hideIds) {
        // Writes "false" under "show_rp" before leaving. "data" is forwarded only for push
        // launches. readOnly comes from isFromPush, and hideIds comes from the nav broadcast.
        LocalDataUtile.saveDataForKey("show_rp", "false", true, false);
        isFront = false;
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("isPush", isPush);
        if (isPush) {
            intent.putExtra("data", (Parcelable) getIntent().getParcelableExtra("data"));
        }
        intent.putExtra("readOnly", this.readOnly);
        intent.putExtra("hideIds", hideIds);
        startActivity(intent);
        // Zero transitions make the switch to MainActivity appear without animation. finish()
        // drops this screen from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    private void intiZip() {
        // UI work is not done in these callbacks. Success sends what=3 with the index URL in obj.
        // Errors add text to sb and send what=2.
        ManagerAppUtile.loginAppInit(this, new CMPTaskListener<String>() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onSucess(String s) {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = s;
                hander.sendMessage(message);
            }

            @Override
            public void onError(String s) {

                Toast.makeText(LoadActivity.this, "" + s, Toast.LENGTH_SHORT).show();
                // Inserting at index 0 puts the newest error at the top of the dialog text.
                sb = sb.insert(0,cordovaInterface.getActivity().getString(R.string.load_preset_error)+": " + s + "\n");
                Message message = Message.obtain();
                message.what = 2;
                hander.sendMessage(message);
            }

            @Override
            public void onProgrss(String s) {
            }
        });
    }

    /**
     * Read from the "showLogin" extra; when true, operLogin loads the login page instead of the
     * index URL.
     */
    private boolean showLogin = false;//判断是否显示登录页面
    private boolean isPush = false;//判断是否是推送信息
    /**
     * Set only by isFromPush from the "readOnly" option and passed on to MainActivity.
     */
    private String readOnly = null;//消息控制是否只读字段的状态字段。
    private boolean isFront = true;//当前页面是否在前台

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered would throw, so the null check covers
        // the early-finish paths of onCreate.
        if (showNavBroadReciever != null) {
            unregisterReceiver(showNavBroadReciever);
        }

    }

    private void creatDilog(String content) {
        // The dialog is kept in the field so later messages can rewrite its text or add a button;
        // touches outside do not cancel it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void updataMessage(String content) {
        // Does nothing when there is no dialog or it has been dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(content);
        }
    }

    /**
     * Time in milliseconds of the last progress refresh; starting at 0 means the first progress
     * message always updates.
     */
    long time = 0;
    @SuppressLint("HandlerLeak")
    private Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Message message=msg;
            switch (message.what) {
                case 1:
                    long t = System.currentTimeMillis();
                    // Throttles progress text to one update per 100 ms. After an update at t=1000,
                    // a message at 1050 is skipped, and one at 1101 updates and sets time to 1101.
                    if (t - time > 100) {
                        updataMessage(cordovaInterface.getActivity().getString(R.string.unzip)+":" + sbitem);
                        time = t;
                    }
                    break;
                case 2:
                    if (dialog != null && dialog.isShowing()) {
                        // Shows all accumulated errors and adds a button that only dismisses the
                        // dialog.
                        updataMessage(sb.toString());
                        dialog.setButton(1, cordovaInterface.getActivity().getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case 3:
                    if(dialog!=null&&dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                    // Static app state is reset before routing to the freshly unpacked index URL
                    // carried in obj.
                    MAppManager.resetStaticApps();
                    final String indexUrl= msg.obj.toString();
                    operLogin(indexUrl);

                    break;
                case 4:
                    // Appends the unzip text to sb and opens a new dialog with the whole buffer.
                    sb.append(cordovaInterface.getActivity().getString(R.string.unzip_apps));
                    creatDilog(sb.toString());
                    break;


            }
        }
    };
/**
 * Shared text buffer for the dialog, built up by error callbacks and message 4.
 */
StringBuffer sb = new StringBuffer();
    /**
     * Item text shown in the case 1 progress line.
     */
    String sbitem = new String();

    @Override
    protected void onStop() {
        super.onStop();
    }



    /* 登录Login页面 */
    private void operLogin(final String loadUrl) {
        // Three routes. A login request hides the splash and loads the fixed login URL. A push
        // either goes to MainActivity when one exists or loads the index. Otherwise an update
        // check runs first.
        if (showLogin) {
            // 隐藏启动图
            hideNote();
            String loginHtml = "http://login.m3.cmp/v1.0.0/layout/login.html";//login页面的地址;
            try {
                // The URL interceptor may rewrite the login address before it is loaded. Any
                // exception toasts and closes this screen.
                if (UrlInterceptParserUtil.shouldRepalceLoadUrl(loginHtml)) {
                    loginHtml = UrlInterceptParserUtil.ReplaceLoadUrl(loginHtml);
                }
                loadUrl(loginHtml);
            } catch (Exception e) {
                Toast.makeText(LoadActivity.this, cordovaInterface.getActivity().getString(R.string.load_app_fail), Toast.LENGTH_SHORT).show();
                LoadActivity.this.finish();
            }
        } else {
            if (isPush) {
                //判断是否有Tab实例
                if (MainActivity.hasMain) {
                    toMainActivity("");
                } else {
                    loadUrl(loadUrl);
                }
            } else {
                //检查更新后加载页面
                CMPCheckUpdateManager.DownloadListener downloadListener = new CMPCheckUpdateManager.DownloadListener() {
                    @Override
                    public void isDownloadFinish(boolean isDownloaded) {
                        // Whether or not anything was downloaded, the index URL loads once the
                        // check ends.
                        loadUrl(loadUrl);
                    }
                    @Override
                    public void isDownloadStart() {

                    }
                    @Override
                    public void isDownloadError(int code) {
                        // Error code 1 still loads the index. Any other code falls back to the
                        // login page, the same way as the showLogin branch.
                        if (code == 1) {
                            loadUrl(loadUrl);
                        } else {
                            String loginHtml = "http://login.m3.cmp/v1.0.0/layout/login.html";//login页面的地址;
                            try {
                                if (UrlInterceptParserUtil.shouldRepalceLoadUrl(loginHtml)) {
                                    loginHtml = UrlInterceptParserUtil.ReplaceLoadUrl(loginHtml);
                                }
                                loadUrl(loginHtml);
                            } catch (Exception e) {
                                Toast.makeText(LoadActivity.this, cordovaInterface.getActivity().getString(R.string.load_app_fail), Toast.LENGTH_SHORT).show();
                                LoadActivity.this.finish();
                            }
                        }
                    }
                };
                CMPCheckUpdateManager cmpCheckUpdateManager = new CMPCheckUpdateManager(this, downloadListener);
                // Runs asynchronously; the page loads only from the listener callbacks above.
                cmpCheckUpdateManager.checkUpdateForAsy();
            }
        }
    }

    /**
     * Any "data" parcelable extra counts as a push at once. Otherwise the "options" JSON is parsed
     * into the static NotifierIntentUtils.mapOptions. Blank or unparsable options clear it and
     * give false.
     */
    private boolean isFromPush() {
        boolean result = false;
        Parcelable pushData = getIntent().getParcelableExtra("data");
        if (pushData != null || pushData instanceof PushNotificationMessage) {
            result = true;
            return result;
        }
        String options = getIntent().getStringExtra("options");
        if (options == null || "".equals(options.trim())) {
            NotifierIntentUtils.mapOptions = null;
        } else {
            try {
                Gson gson = new Gson();
                Map<String, Object> tMap = gson.fromJson(options, Map.class);
                // A non-null "appData" entry is parsed again and replaces the outer map. For
                // example, {"appData":"{\"serverId\":\"s1\",\"readOnly\":\"1\"}"} becomes
                // {serverId=s1, readOnly=1}.
                if (tMap.containsKey("appData")) {
                    Object obj = tMap.get("appData");
                    if (obj != null) {
                        tMap = gson.fromJson(obj.toString(), Map.class);
                    }

                }
                NotifierIntentUtils.mapOptions = tMap;

            } catch (Exception e) {
                Toast.makeText(this, cordovaInterface.getActivity().getString(R.string.param_format_error) + options, Toast.LENGTH_SHORT).show();
                NotifierIntentUtils.mapOptions = null;
                return result;
            }
        }
        Map<String, Object> mapOptions = NotifierIntentUtils.mapOptions;
        if (null == mapOptions) {
            return result;
        } else {
            // A serverId that differs from the current server's ID, or no current server at all,
            // gives false. Options without serverId skip this test.
            if (mapOptions.containsKey("serverId")) {
                String serverId = mapOptions.get("serverId").toString();
                ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                if (null != serverInfo && serverId.equals(serverInfo.getServerID())) {
                } else {
                    return result;
                }
            }
            // With the example above and current server s1, readOnly becomes "1" and the method
            // returns true.
            if (mapOptions.containsKey("readOnly")) {
                String tReadOnly = (String) mapOptions.get("readOnly").toString();
                this.readOnly = tReadOnly;
            }
        }
        result = true;
        return result;
    }

    private void loadNote(boolean show) {
        // Passing show=true makes the splash container visible. loadStartPic passes false, so only
        // the image is refreshed and visibility is left alone.
        final RelativeLayout rlNoteBG = (RelativeLayout) findViewById(R.id.rl_main_bg);
        if (show) {
            rlNoteBG.setVisibility(View.VISIBLE);
        }

        final ImageView imgBG = (ImageView) LoadActivity.this.findViewById(R.id.img_main_bg);
        // "bg_key" holds JSON whose "default" field picks the built-in picture. A parse failure
        // keeps isDef true.
        String sBGEntity = LocalDataUtile.getDataForKey("bg_key", false);
        boolean isDef = true;
        BGEntity bgEntity = null;
        if (sBGEntity != null || !"".equals(sBGEntity)) {
            try {
                JSONObject jo = new JSONObject(sBGEntity);
                isDef = Boolean.parseBoolean(jo.getBoolean("default") + "");
            } catch (Exception e) {
                isDef = true;
            }
            bgEntity = GsonUtils.jsonStringToPojo(sBGEntity, BGEntity.class);
            if (!isDef) {
                bgEntity.setDeft(isDef);
            }
        }
        // With no entity or a default flag, the built-in ic_start_page image is shown.
        if (bgEntity == null || bgEntity.isDeft()) {
            imgBG.setImageResource(R.drawable.ic_start_page);
        } else {
            if (null != bgEntity) {
                String sT = ((BGEntity) bgEntity).getBackgroundImage();
                // backgroundImage is itself a JSON string; its path is loaded into the image view,
                // and a null parse leaves the image unchanged.
                BackgroundImageEntity backgroundImageEntity = GsonUtils.jsonStringToPojo(sT, BackgroundImageEntity.class);
                if (backgroundImageEntity != null) {
                    PicassoUtils.loadWithSession_Rel_path(this, backgroundImageEntity.getPath(), imgBG, false);
                }
            }
        }

    }

    private void hideNote() {
        final RelativeLayout rlNoteBG = (RelativeLayout) findViewById(R.id.rl_main_bg);
        // GONE removes the splash from layout; closeStart and the login route call it.
        rlNoteBG.setVisibility(View.GONE);

    }

    @Override
    public void showButtonNavBar(String hideIds) {

        // A nav broadcast with hide IDs is the hand-off from the web pages to MainActivity.
        toMainActivity(hideIds);

    }

    @Override
    public void closeButtonNavBar() {

    }

    @Override
    public void setBadge(String appID, boolean isShow) {

    }

    @Override
    public void closeStart() {
        hideNote();
    }

    @Override
    public void loadStartPic() {
        loadNote(false);
    }

    @Override
    public void setDefaultIndex(String appID) {
        // Stores the chosen app ID under "defaultIndex_n" for later startup use.
        LocalDataUtile.saveDataForKey("defaultIndex_n", appID, true);
    }

    @Override
    public void addMask(String color) {

    }

    @Override
    public void removeMask() {

    }

    @Override
    public void showRobortButton() {
        super.showRobortButton();
    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
    }

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity dialogEntity) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1000 runs the storage permission request again, whatever the result
            // code.
            case 1000:
                requestPermission();
                if (resultCode == Activity.RESULT_OK) {
                    data.getIntExtra("intent.extra.RESULT",0);
                }
                break;
            default:
                break;
        }
    }
}
