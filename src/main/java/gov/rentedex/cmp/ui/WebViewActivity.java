/*
 * Hosts one Cordova web view and decides in onCreate what it loads: a desktop-shortcut app entry,
 * a push-message handler page, a plain H5 URL, or a general URL with an optional native toolbar,
 * title and localStorage seeding. App entries are resolved by asking MAppManager for the app's
 * path, reading its manifest and joining that path with a page named under "entry". init tags the
 * web view with its hash code and adds it to WebviewManager's shared list, and onDestroy reports
 * the same tag. onActivityResult lets a child page unwind a stack of these activities, reload this
 * page, fire a native listener or call a JS function, while the back key walks the web history
 * before closing.
 */
package gov.rentedex.cmp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.engine.CMPExposedJsApi;
import gov.rentedex.cmp.database.DesktopAppInfo;
import gov.rentedex.cmp.database.PushMsgAppInfo;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.plugins.apps.entity.AppInfo;
import gov.rentedex.cmp.manager.webview.listener.CMPWebviewListenerManager;
import gov.rentedex.cmp.plugins.manifest.ManifestUtile;
import gov.rentedex.cmp.ui.service.CMPBaseActivity2;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.speech.view.MoveImageView;
import gov.rentedex.uc.utils.CMPLog;

import java.io.File;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.WebviewManager;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.crosswalk.engine.MAppManager;
import org.crosswalk.engine.MyWebviewCordovaResourceClient;
import org.crosswalk.engine.UrlInterceptParserUtil;
import org.crosswalk.engine.XWalkCordovaView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;

/**
 *  承载 Cordova WebView 的界面Activity
 */
public class WebViewActivity  extends CMPBaseActivity2 {
    /**
     * Toolbar title, first set from the "header" extra and later overwritten with the page title
     * once a page finishes loading.
     */
    private TextView textView;
    /**
     * Request code whose RESULT_OK result carries a JS function name and argument to run in this
     * page; it is only checked when resultCode is below 20000.
     */
    private static final int REQUSTCODE_WEBVIEW = 9876;
    /**
     * Result extra naming the JS function to call on return.
     */
    private static final String FUNCTION_KEY="jsFunctionName";

    /**
     * Result extra holding that function's argument, read as a JSON array string when it parses as
     * one.
     */
    private static final String PARMA_KEY ="jsFunctionData";

    private RelativeLayout toolbar;
    private LinearLayout linearLayout;
    private static int i=0;
    /**
     * Kept current by the global layout listener in onCreate and read by the back button.
     */
    private boolean isKeyboardShow = false;
    private RelativeLayout rlMain;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_webview);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        robort = (MoveImageView) findViewById(R.id.img_Robort);
        toolbar = (RelativeLayout) findViewById(R.id.wb_base_toolbar);
        linearLayout = (LinearLayout) findViewById(R.id.webview);
        textView = (TextView) findViewById(R.id.toolbar_title);

        LinearLayout imgBack = (LinearLayout) findViewById(R.id.ll_action_back);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before finishing, so it does not stay on screen over the
                // page underneath.
                if(isKeyboardShow){
                    hideKeyboard();
                }
                WebViewActivity.this.finish();
            }
        });


        rlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view keeps the full window height while rlMain shrinks when the
                // keyboard resizes the window; at density 3.0 the threshold is 600 px, so root
                // 2400 and rlMain 1500 give 900 and mark the keyboard shown.
                int heightDiff = rlMain.getRootView().getHeight() - rlMain.getHeight();
                if (heightDiff > dpToPx(WebViewActivity.this, 200)) {
                    isKeyboardShow = true;
                } else {
                    isKeyboardShow = false;
                }
            }
        });






        // init runs first so appView is set up and registered before any branch below calls
        // loadUrl.
        init();
        Intent intent = getIntent();
        if(null!=intent){
            // Shortcut launch: the target app comes from the current server's desktop app info,
            // not from the intent.
            if(intent.hasExtra("isShortcut")&&intent.getBooleanExtra("isShortcut",false)){
                DesktopAppInfo shortDesktopAppInfo=getDesktopAppInfo();
                if(shortDesktopAppInfo!=null) {
                    String appId = shortDesktopAppInfo.getAppId();
                    String version = shortDesktopAppInfo.getVersion();
                    AppInfo root= MAppManager.getAppPath(appId, version);
                    String path = root.getPath();
                    if(path!=null){
                        String filePath=path.substring(7,path.length());
                        JSONObject manifestObj;
                        try {
                            manifestObj = ManifestUtile.getManifest(filePath);
                            // A missing manifest ends onCreate silently with nothing loaded.
                            if (manifestObj == null) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject entry = manifestObj.optJSONObject("entry");
                        // The shortcut opens the page named under entry.phone, relative to the app
                        // path.
                        String shortCut_str = entry.optString("phone");
                        String url = path + "/" + shortCut_str ;
                        loadUrl(url);
                    }else{
                        LogUtils.init(WebViewActivity.class.getSimpleName());
                        LogUtils.i("open app shotcut fail");
                        Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.file_path_empty), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                }
            }else if(intent.hasExtra("isPush")&&intent.getBooleanExtra("isPush",false)){
                //处理推送消息
                PushMsgAppInfo handlePushAppInfo = getPushMsgAppInfo();
                // Push launch follows the same lookup, but opens entry.handleRemoteNotifi, and its
                // missing-path toast also shows appId and version.
                if (handlePushAppInfo != null) {
                    String appId = handlePushAppInfo.getAppId();
                    String version = handlePushAppInfo.getVersion();
                    AppInfo root= MAppManager.getAppPath(appId, version);
                    String path = root.getPath();
                    if(path!=null){
                        String filePath=path.substring(7,path.length());
                        JSONObject manifestObj;
                        try {
                            manifestObj = ManifestUtile.getManifest(filePath);
                            if (manifestObj == null) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.read_manifest_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject entry = manifestObj.optJSONObject("entry");
                        String handleRemoteNotifi = entry.optString("handleRemoteNotifi");
                        String url = path + "/" + handleRemoteNotifi ;
                        loadUrl(url);
                    }else{
                        LogUtils.init(WebViewActivity.class.getSimpleName());
                        Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.no_relevant_app)+appId + " " + version, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.no_relevant_app), Toast.LENGTH_SHORT).show();
                }
            } else if(intent.hasExtra("isH5")){
                String url = intent.getStringExtra("url");
                // If the replacement throws, an error toast is shown and the original url is kept;
                // a null or empty url then loads nothing.
                if(UrlInterceptParserUtil.shouldRepalceLoadUrl(url)){
                    try {
                        url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                    } catch (Exception e) {
                        Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.error)+e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                if(url==null||url.equals("")){
                    Toast.makeText(WebViewActivity.this, cordovaInterface.getActivity().getString(R.string.url_illegal_error), Toast.LENGTH_SHORT).show();
                }else{
                    loadUrl(url);
                }

            } else {
                // General launch: optional native toolbar, title, localStorage seeding and brace
                // escaping.
                String url = intent.getStringExtra("url");
                String header = intent.getStringExtra("header");
                boolean useNativebanner = intent
                        .getBooleanExtra("useNativebanner", false);
                boolean isSetLocalStorage=intent
                        .getBooleanExtra("setLocalStorage", false);

                if (useNativebanner) { // native导航
                    toolbar.setVisibility(View.VISIBLE);
                }

                // The title is kept as the layout default when header is null, empty, or the
                // literal string "header".
                if (header != null && !header.equals("")&&!header.equals("header")) {
                    textView.setText(header);
                }
                if(url!=null&&!url.equals("")){
                    // Replacement failures are only logged, and the original url is used.
                    if(UrlInterceptParserUtil.shouldRepalceLoadUrl(url)){
                        try {
                            url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Seeding copies the url's query parameters into localStorage before the real
                    // page loads.
                    if(isSetLocalStorage){
                        //写入localStorage的数据
                        String lstr = null;
                        Uri uri = Uri.parse(url);
                        Set<String> keySet = uri.getQueryParameterNames();
                        if(keySet!=null)
                        try {
                            if(keySet.size()>0){
                                JSONObject lStorageData = new JSONObject();
                                for(String keyItem : keySet){
                                    lStorageData.put(keyItem,uri.getQueryParameter(keyItem));
                                }
                                JSONObject lstorageRoot = new JSONObject();
                                lstorageRoot.put("data",lStorageData);
                                lstr = lstorageRoot.toString();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With lstr null, flow falls through to the plain load below.
                        if(lstr!=null){
                            // 数据和地址作为转义后的 JS 字符串写入脚本
                            String aaa = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><script>localStorage.setItem('cmp-href-history',"+JSONObject.quote(lstr)+");window.location.href="+JSONObject.quote(url)+";</script></head><body></body></html>";
                            File dataCache = FilePathUtils.getDataCache(this);
                            // jump.html sits in the data cache and is overwritten on every seeded
                            // launch.
                            File file = new File(dataCache,"jump.html");
                            FileUtils.writeFile(file.getAbsolutePath(),aaa);
                            // The redirect page stores the data under 'cmp-href-history', then
                            // navigates to url; the return skips the brace escaping below.
                            loadUrl("file://"+file.getAbsolutePath());
                            return;
                        }
                    }
                    try {
                        // Curly braces are percent-encoded before loading, e.g. "a{b}" becomes
                        // "a%7Bb%7D".
                        url = url.replaceAll("\\{", "%7B");
                        url = url.replaceAll("\\}", "%7D");
                    }catch (Exception e){

                    }
                    loadUrl(url);
                }


            }
        }
    }

    @Override
    protected void init() {
        super.init();
        View webview = appView.getView();
        // Pages find each other's web views by tag (WebviewManager, CMPWebviewListenerManager).
        webview.setTag(String.valueOf(webview.hashCode()));
        // WebviewManager.listCordovaWebView is static and shared by all pages; onDestroy later
        // reports this view's tag to the web view listener.
        WebviewManager.listCordovaWebView.add(appView);
        // Makes CMPExposedJsApi reachable from pages in this web view.
        CMPExposedJsApi.addTo(webview);
        // Only the system engine gets MyWebviewCordovaResourceClient as its client; a Crosswalk
        // view keeps its own.
        if(webview instanceof SystemWebView){
            final SystemWebViewEngine theEngine = (SystemWebViewEngine) appView.getEngine();
            ((SystemWebView) webview).setWebViewClient(new MyWebviewCordovaResourceClient(theEngine));
        }
    }

    /**
     * Returns the current server's desktop-shortcut app info, or null when there is no server info
     * or the lookup throws IndexOutOfBoundsException, which is logged.
     */
    private static DesktopAppInfo getDesktopAppInfo() {
        DesktopAppInfo desktopAppInfo=null;
        try {
            ServerInfo mServerInfo=ServerInfoManager.getServerInfo();
            if(mServerInfo==null){
                desktopAppInfo=null;
            }else{
                desktopAppInfo=mServerInfo.getHandleDesktopAppInfo();
            }
        }catch (IndexOutOfBoundsException e){
            CMPLog.e("未找到快捷方式的应用模块");
            e.printStackTrace();
        }

        return desktopAppInfo;
    }

    /**
     * Same as getDesktopAppInfo, but for the app that handles push messages.
     */
    private static PushMsgAppInfo getPushMsgAppInfo() {
        PushMsgAppInfo pushmsgAppInfo=null;
        try {
            ServerInfo mServerInfo=ServerInfoManager.getServerInfo();
            if(mServerInfo==null){
                pushmsgAppInfo=null;
            }else{
                pushmsgAppInfo=mServerInfo.getHandlePushMsgAppInfo();
            }
        }catch (IndexOutOfBoundsException e){
            CMPLog.e("未找到处理消息的应用模块");
            e.printStackTrace();
        }

        return pushmsgAppInfo;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode 大于20000时，减一后传回上一页面并关闭当前页面
        if(resultCode>20000){
            // A child returning 20002 makes this page return 20001 and close; its parent then
            // returns 20000 and closes, and the next page handles 20000. So 20000+n closes n
            // pages.
            setResult(resultCode-1,data);
            finish();
        }else if(resultCode==20000){//webview内的reload 和 handleMessage
            // With no data, a 20000 result does nothing.
            if(data!=null) {
                //是否重新load 同时指定重新load的url
                boolean isReloadUrl = data.getBooleanExtra("isReloadUrl", false);
                if(isReloadUrl){
                    String url = data.getStringExtra("url");
                    // With isReloadUrl set, the url extra is loaded as given.
                    loadUrl(url);
                }
                //handleMessage 要执行的native方法
                String fireType = data.getStringExtra("fireType");
                String fireData=data.getStringExtra("fireData");
                // The listener runs only when fireData is present; fireType is passed as is, even
                // when null.
                if(fireData!=null) {
                    CMPWebviewListenerManager.run(fireType,fireData);
                }
            }
        } else if (requestCode==REQUSTCODE_WEBVIEW){
            if(resultCode==Activity.RESULT_OK){
                String jsFunction=data.getStringExtra(FUNCTION_KEY);
                String jsParam=data.getStringExtra(PARMA_KEY);
                JSONArray jsonArray = null;
                try {
                    if(jsParam!=null) {
                        jsonArray=new JSONArray(jsParam);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Array items are joined with commas into one string argument: ["a","b"] gives
                // fn("a,b"); a jsParam that is not a JSON array is passed whole.
                if(jsFunction!=null){
                    if(jsParam!=null){
                        String params="";
                        if(jsonArray!=null){
                            for(int i=0;i<jsonArray.length();i++){
                                params+=jsonArray.optString(i);
                                if(i!=jsonArray.length()-1){
                                    params+=",";
                                }
                            }
                        }else{
                            params=jsParam;
                        }
                        // JSONObject.quote wraps and escapes params, so the function receives it
                        // as a single JS string literal.
                        appView.loadUrl("javascript:" + jsFunction + "(" + JSONObject.quote(params) + ")");
                    }else{
                        appView.loadUrl("javascript:" + jsFunction + "()");
                    }
                }
            }
        }
    }

    @Override
    protected void createViews() {
        // Fills the container found in onCreate, so linearLayout must be set before this runs.
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(appView.getView());
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public Object onMessage(String id, final Object data){
        super.onMessage(id, data);
        Boolean b = null;
        // The title is read 100 ms after the page finishes, then set on the UI thread because
        // TimerTask runs on the Timer's own thread.
        if ("onPageFinished".endsWith(id)){
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String title ="";
                            View webviewx = appView.getView();

                            if ((webviewx instanceof SystemWebView)){
                                title = ((SystemWebView)webviewx).getTitle();
                            }else if ((webviewx instanceof XWalkCordovaView)){
                                // Other view types leave the title empty.
                                title = ((XWalkCordovaView)webviewx).getTitle();
                            }
                            textView.setText(title);
                        }
                    });
                }
            };
            timer.schedule(task, 100);
            b = true;
        }
        // Returns true for the page-finished message and null for every other id.
        return b;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here, and handerBackKey decides between going back in
                // history and finishing.
                handerBackKey();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Passes the same tag that init set, so the listener can tell which page is closing.
        WebviewManager.cordovaWebViewListener.onWebviewDestroy(String.valueOf(appView.getView().getTag()));
        super.onDestroy();
    }

    /**
     * Left empty, so a back press that reaches this method does nothing; the back key itself is
     * handled in onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Assigned in onCreate; the show and hide methods below need it to be set.
     */
    MoveImageView robort = null;
    @Override
    public void showRobortButton(){
        super.showRobortButton();
        robort.setVisibility(View.VISIBLE);
    }
    @Override
    public void hideRobortButton(){
        super.hideRobortButton();
        robort.setVisibility(View.GONE);
    }

    /**
     * Goes back one page when the web view has history, otherwise closes this activity.
     */
    private void handerBackKey() {
            if(appView.canGoBack()){
                // Crosswalk views are moved back through their own navigation history, one step
                // backward.
                if(appView.getEngine().getView() instanceof XWalkView) {
                    XWalkView xwalkview = (XWalkView) appView.getEngine().getView();
                    XWalkNavigationHistory mHistory = xwalkview.getNavigationHistory();
                    mHistory.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                }else{
                    appView.backHistory();
                }
            }else{
                finish();
            }
    }


    private void hideKeyboard(){
        // Nothing is hidden when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Converts dp to pixels using the context's display density, e.g. 200 dp at density 2.0 gives
     * 400 px.
     */
    public  float dpToPx(Context context, float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
    }
}
