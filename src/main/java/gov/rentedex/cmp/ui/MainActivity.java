/*
 * Hosts the app's main screen: a bottom tab bar whose tabs and pages come from a stored tab
 * setting, with each tab's BarInfo kept as its tag. onCreate registers a broadcast receiver for
 * navigation commands, may start the local speech service, builds the tabs through loadNavBar and
 * then passes the launch intent to disIntent. disIntent depends on the tab tags set in loadNavBar,
 * so it must run after the tabs are built. Tab selection records the current fragment, which
 * onActivityResult later refreshes. The receiver callbacks toggle badges, show or hide the mask
 * over the nav bar and save the default tab.
 */
package gov.rentedex.cmp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import gov.rentedex.cmp.Manifest;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.activity.SendAppStateUtile;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.manager.webview.cache.CMPCacheManager;
import gov.rentedex.cmp.plugins.apps.entity.BarInfo;
import gov.rentedex.cmp.plugins.apps.entity.TabSetting;
import gov.rentedex.cmp.plugins.apps.utiles.SchduleManager;
import gov.rentedex.cmp.plugins.offlinecontacts.activity.ContactFragment;
import gov.rentedex.cmp.ui.adapter.MainTabPagerAdapter;
import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import gov.rentedex.cmp.ui.fragment.main.FragmentMsg;
import gov.rentedex.cmp.ui.fragment.main.FragmentWeb;
import gov.rentedex.cmp.ui.fragment.main.manager.MsgDataManager;
import gov.rentedex.cmp.ui.service.CMPBaseActivity;
import gov.rentedex.cmp.ui.service.utiles.OnlineTimerUtile;
import gov.rentedex.cmp.utiles.CopyOffDB;
import gov.rentedex.cmp.utiles.NavBarUtile;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.cmp.view.MyViewPager;
import gov.rentedex.rongyun.RongyunManager;
import gov.rentedex.speech.capacityengine.controller.SmartEngine;
import gov.rentedex.speech.model.myserver.SpeechMyServerOpen;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.crosswalk.engine.MAppManager;

/**
 * 底部tab
 */
public class MainActivity extends CMPBaseActivity implements ShowNavBroadReciever.NavBarLinserer {

    /**
     * Set to true in onCreate and in disIntent, and cleared in onDestroy, so it is true while this
     * activity is alive.
     */
    public static boolean hasMain = false;
    /**
     * Fragment of the last selected tab, set in onTabSelected; onActivityResult refreshes it.
     */
    private Fragment currFragment;
    private IntentFilter intentFilter;
    private TabLayout mTabLayout;
    private MyViewPager mViewPager;
    /**
     * Kept in a field so clearTab can detach the same listener instance that loadNavBar attached.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener;


    public void onCreate(Bundle savedIntanceBundle) {
        super.onCreate(savedIntanceBundle);
        hasMain = true;
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CMPCacheManager.clear();//清理缓存
        setContentView(R.layout.activity_main_webview);
        SendAppStateUtile.sendWekeUpRequest(this);
        //监听底部导航广播
        intentFilter = new IntentFilter("CMP.ShowNavBroadReciever");
        showNavBroadReciever = new ShowNavBroadReciever();
        showNavBroadReciever.setNavBarLinserer(this);
        // Only broadcasts from senders holding the SHOW_NAV permission reach this receiver, and
        // its callbacks land on the interface methods below.
        registerReceiver(showNavBroadReciever, intentFilter, Manifest.permission.SHOW_NAV, null);
        String code = LocalDataUtile.getDataForKey("speesh_n");
        CMPLog.i("wujie", code + "code");
        // The speech service and engine start only when the stored code equals 200 or 44002. An
        // engine failure is logged so it cannot stop the main screen from loading.
        if (String.valueOf(200).equals(code) || String.valueOf(44002).equals(code)) {//加载小致
            //启动本地服务器
            Intent startIntent = new Intent(MainActivity.this, SpeechMyServerOpen.class);
            startService(startIntent);
            try {
                SmartEngine.getInstance(this);// 小致 SDK初始化
            } catch (Exception e) {
                CMPLog.e("小致初始化，上传语法失败-----" + e.getMessage());
            }
        }

        // The views must be looked up before loadNavBar, which fills the pager and tab layout.
        mViewPager = (MyViewPager) findViewById(R.id.vp_main_content);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tvMainNavMark = (TextView) findViewById(R.id.tv_main_nav_mark);
        MAppManager.resetStaticApps();
        SchduleManager.checkScheduleSync(this);//同步日程

        String hideIds = getIntent().getStringExtra("hideIds");
        loadNavBar(hideIds);
        // This runs after loadNavBar because the loadMain branch matches tabs by the BarInfo tags
        // set there.
        disIntent(getIntent());

        checkPassword();//判断是否过期或者是弱密码
        MsgDataManager.setConversationBadge();//设置消息小红点

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        disIntent(intent);

    }

    /**
     * 处理外部的所有intent
     *
     */
    private void disIntent(Intent intent) {
        // The extras are checked in priority order: loadMain, then isPush, then showLogin. Only
        // the first one that is true is acted on.
        hasMain = true;
        boolean loadMain = intent.getBooleanExtra("loadMain", false);
        boolean isPush = intent.getBooleanExtra("isPush", false);
        boolean showLogin = intent.getBooleanExtra("showLogin", false);
        if (loadMain) {//跳转菜单
            String appId = intent.getStringExtra("appId");
            if (tabPagerAdapter != null && mTabLayout != null) {
                // The loop finds the first tab whose tag appId equals the requested one. If none
                // matches, the index stays -1 and the method returns without changing the
                // selection.
                int deftSelect = -1;
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    tabPagerAdapter.getItemBarInfo(i);
                    TabLayout.Tab tabItem = mTabLayout.getTabAt(i);
                    Object objBarInfo = tabItem.getTag();
                    if (objBarInfo instanceof BarInfo) {

                        BarInfo barInfo = (BarInfo) objBarInfo;
                        if (appId.equals(barInfo.getAppId())) {
                            deftSelect = i;
                            break;
                        }
                    }
                }
                if (deftSelect == -1) {
                    return;
                }
                // The adapter's selected state is updated before select() fires the tab listener.
                tabPagerAdapter.setTabSelected(deftSelect);
                mTabLayout.getTabAt(deftSelect).select();
            }

        } else if (isPush) {
            Parcelable data = intent.getParcelableExtra("data");

            if (data != null && data instanceof PushNotificationMessage) {
                PushNotificationMessage pm = (PushNotificationMessage) data;
                // The push message's conversation type is converted by its numeric value into the
                // chat library's type before the chat opens.
                RongyunManager.getInstance().startChat(MainActivity.this, Conversation.ConversationType.setValue(pm.getConversationType().getValue()), pm.getTargetId(), pm.getTargetUserName());

            } else {
                String readOnly = intent.getStringExtra("readOnly");
                // A missing readOnly extra opens nothing. Any value other than "readonly" opens
                // the web view in push mode.
                if (readOnly != null && !"readonly".equals(readOnly)) {
                    Intent webIntent = new Intent(this, WebViewActivity.class);
                    webIntent.putExtra("isPush", true);
                    startActivity(webIntent);
                }
            }

        } else if (showLogin) {


            Intent loginIntent = new Intent(this, LoadActivity.class);
            loginIntent.putExtra("showLogin", true);
            startActivity(loginIntent);
            // The main screen closes so the login flow replaces it.
            finish();
        }
    }

    /**
     * 判断密码是否过期、是否是弱密码
     */
    private void checkPassword() {
        // The flag is saved as "true" before the user is checked. The check therefore runs once
        // until the stored flag changes, even when no dialog turns out to be needed.
        String show_rp = LocalDataUtile.getDataForKey("show_rp", false);
        if (!"true".equals(show_rp)) {
            LocalDataUtile.saveDataForKey("show_rp", "true", true, false);
            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                boolean passwordOvertime = userInfo.isPasswordOvertime();
                boolean passwordStrong = userInfo.isPasswordStrong();
                // The dialog appears when the password has expired or is not strong. For example,
                // overtime=false with strong=false still shows it.
                if (passwordOvertime || !passwordStrong) {
                    CMPDialogEntity cmpDialogEntity = new CMPDialogEntity();
                    cmpDialogEntity.setMessage(getResources().getString(R.string.login_verify_message));
                    cmpDialogEntity.setTitle(getResources().getString(R.string.login_verify_title));
                    List<String> listbutton = new ArrayList<>();
                    listbutton.add(getResources().getString(R.string.login_verify_ok));
                    cmpDialogEntity.setButtonTitles(listbutton);
                    // isShowAlert stops a second dialog from opening while one is showing.
                    // onDestroy resets it, and the back key uses it to dismiss the dialog.
                    if (!isShowAlert) {
                        isShowAlert = true;

                        CMPDialogUtile.showAlertView(MainActivity.this, cmpDialogEntity, new CMPDialogUtile.DilagOnClickButton() {
                            @Override
                            public void buttonOnClick(int index) {
                                // The page address is built from the latest installed path of the
                                // "my"/"m3" app plus the password page, then opened in the web
                                // view.
                                String appPath = MAppManager.getLatestVersion("my", "m3");
                                String url = appPath + "/layout/my-account-pwd.html";
                                Intent intent = new Intent();
                                intent.putExtra("url", url);
                                intent.setClass(MainActivity.this, WebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                startActivity(intent);
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * 加载底部菜单
     *
     * @param hideIds
     */
    private void loadNavBar(String hideIds) {

        // Without a tab setting the screen cannot be built, so the user is sent back to login and
        // this activity finishes.
        TabSetting tabSetting = NavBarUtile.getTabBarSetting(hideIds);
        if (tabSetting == null) {
            Toast.makeText(this, SpeechApp.getInstance().getString(R.string.reset_server_tip), Toast.LENGTH_SHORT).show();
            //返回登录页
            Intent loginIntent = new Intent(this, LoadActivity.class);
            loginIntent.putExtra("showLogin", true);
            startActivity(loginIntent);
            finish();
        } else {
            listTabBar = tabSetting.getBarButtons();
            tabPagerAdapter.setTypeface(tabSetting.getTtfPath());
            tabPagerAdapter.setTabSetting(tabSetting);
            // The default tab comes from the id saved by setDefaultIndex, falling back to "58"
            // when nothing is stored.
            String defAppID = LocalDataUtile.getDataForKey("defaultIndex_n");
            if (defAppID == null) {
                defAppID = "58";
            }
            tabPagerAdapter.setDefAppID(defAppID);
            int i = 0;
            int deftSelect = 0;
            boolean isConditionDef = false;
            // Each bar adds one fragment in list order, so page i matches listTabBar.get(i). The
            // loop has no break, so if several bars share the default id, the last one wins.
            for (i = 0; i < listTabBar.size(); i++) {
                BarInfo barInfo = listTabBar.get(i);
                tabPagerAdapter.addFragment(barInfo);
                if (defAppID != null && defAppID.equals(barInfo.getAppId())) {
                    deftSelect = i;
                    isConditionDef = true;
                }
            }
            // When no bar matches the default id, the tab at index 1 is selected. The adapter's
            // default id is replaced with that bar's id so both agree.
            if (!isConditionDef) {
                deftSelect = 1;
                BarInfo barInfo = listTabBar.get(1);
                tabPagerAdapter.setDefAppID(barInfo.getAppId());
            }

            // Four pages on each side of the current one stay loaded, so switching tabs does not
            // recreate nearby fragments.
            mViewPager.setOffscreenPageLimit(4);//  设置预载入的page数
            mViewPager.setAdapter(tabPagerAdapter);
            tabPagerAdapter.notifyDataSetChanged();
            // setupWithViewPager creates one tab per adapter page, which is why the next loop can
            // pair tab i with listTabBar.get(i).
            mTabLayout.setupWithViewPager(mViewPager);
            for (i = 0; i < mTabLayout.getTabCount(); i++) {
                BarInfo barInfo = listTabBar.get(i);
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                // This tag is what disIntent and setBadge read to find a tab by appId.
                tab.setTag(barInfo);
                tab.setCustomView(tabPagerAdapter.getTabView(i));
            }
            onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        tabPagerAdapter.setTabSelected(tab.getPosition());
                        // The pager jumps without a scroll animation so the content switches at
                        // once with the tab.
                        mViewPager.setCurrentItem(tab.getPosition(), false);
                        // The adapter looks the fragment up by the pager's id and the position. It
                        // becomes currFragment so activity results reach the visible page.
                        Fragment fragment = tabPagerAdapter.getItem(mViewPager.getId(), tab.getPosition());
                        currFragment = fragment;
                        if (fragment instanceof FragmentWeb) {
                            FragmentWeb fragmentWeb = (FragmentWeb) fragment;
                            fragmentWeb.load();
                        } else if (fragment instanceof ContactFragment) {
                            View view = fragment.getView();
                            // The contacts page is relaid and refreshed only once its view exists,
                            // because refreshing before it is created would have nothing to
                            // update.
                            if (view != null) {
                                view.requestLayout();
                                ContactFragment contactFragment = (ContactFragment) fragment;
                                contactFragment.refresh();
                            }
                        } else if (fragment instanceof FragmentMsg) {
                            FragmentMsg msgFragment = (FragmentMsg) fragment;
                            msgFragment.refreshPageData();
                        }
                    }


                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab != null) {
                        // The adapter is told which tab lost selection, alongside setTabSelected,
                        // so it can keep its per-tab selected state.
                        tabPagerAdapter.setTabUnSelected(tab.getPosition());
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };
            // The listener is added only after the tabs exist. The explicit select() below then
            // fires it for the default tab, which loads that page.
            mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
            tabPagerAdapter.setTabSelected(deftSelect);
            mTabLayout.getTabAt(deftSelect).select();

        }

    }

    /**
     * This reverses loadNavBar: it empties the data lists and adapter, unbinds the tabs from the
     * pager and removes the stored listener.
     */
    private void clearTab() {
        hashMapTabBar.clear();
        listTabBar.clear();
        tabPagerAdapter.removeFragment();
        tabPagerAdapter.clearAllData();

        mTabLayout.setupWithViewPager(null);
        mTabLayout.removeOnTabSelectedListener(onTabSelectedListener);
        mViewPager.setAdapter(null);

    }

    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if onCreate created it.
        if(showNavBroadReciever != null){
            unregisterReceiver(showNavBroadReciever);
        }
        isShowAlert = false;
        hasMain = false;
        // Resetting the flags and stopping the online timer ends the state tied to this screen.
        OnlineTimerUtile.stopOnLineTimerService(this);

    }

    @Override
    public void showButtonNavBar(String type) {

    }

    @Override
    public void setBadge(String appID, boolean isShow) {
        // Every tab whose tag appId matches is updated. Each such tab's custom view must contain
        // main_tab_tv_dot.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            tabPagerAdapter.getItemBarInfo(i);
            TabLayout.Tab tabItem = mTabLayout.getTabAt(i);
            Object objBarInfo = tabItem.getTag();
            if (objBarInfo instanceof BarInfo) {

                BarInfo barInfo = (BarInfo) objBarInfo;
                if (appID.equals(barInfo.getAppId())) {
                    if (isShow) {
                        tabItem.getCustomView().findViewById(R.id.main_tab_tv_dot).setVisibility(View.VISIBLE);

                    } else {
                        tabItem.getCustomView().findViewById(R.id.main_tab_tv_dot).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void setDefaultIndex(String appID) {
        //用户保存默认启动app
        LocalDataUtile.saveDataForKey("defaultIndex_n", appID, true);//保存默认app到本地
    }

    @Override
    public void addMask(String color) {
        if (tvMainNavMark != null) {
            // The color is given without '#'. For example, "80000000" becomes "#80000000", a
            // half-transparent black. Color.parseColor throws IllegalArgumentException on a string
            // it cannot parse.
            tvMainNavMark.setBackgroundColor(Color.parseColor("#" + color));
            tvMainNavMark.setVisibility(View.VISIBLE);
            // The empty click listener consumes taps so they do not reach the views under the
            // mask.
            tvMainNavMark.setOnClickListener(new View.OnClickListener() {//防止点击下面
                @Override
                public void onClick(View v) {

                }
            });

            tvMainNavMark.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the mask copies the database. Returning false leaves the
                    // event unconsumed.
                    CopyOffDB.copyDB(MainActivity.this);
                    return false;
                }
            });
        }

    }

    @Override
    public void removeMask() {
        if ( tvMainNavMark != null) {
            // The mask is hidden but keeps its listeners; addMask sets them again on the next
            // call.
            tvMainNavMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeButtonNavBar() {

    }

    @Override
    public void closeStart() {

    }

    @Override
    public void loadStartPic() {

    }

    @Override
    public void showRobortButton() {
        super.showRobortButton();
        // The robot button view is shown in addition to the base class handling.
        findViewById(R.id.img_Robort).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
        findViewById(R.id.img_Robort).setVisibility(View.GONE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page of the current tab reloads its data after any returning activity. Other
        // fragment types are left alone.
        if (currFragment != null) {
            if (currFragment instanceof FragmentWeb) {
                FragmentWeb fragmentWeb = (FragmentWeb) currFragment;
                fragmentWeb.refreshPageData();
            } else if (currFragment instanceof ContactFragment) {
                ContactFragment contactFragment = (ContactFragment) currFragment;
                contactFragment.refresh();
            }
        }

        // A result code above 20000 is passed upward reduced by one, and this screen closes. For
        // example, 20005 is returned to the caller as 20004.
        if (resultCode > 20000) {

            setResult(resultCode - 1, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The soft keyboard is kept hidden each time the screen comes back to the front.
        this.hideKeyboard();
    }


    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show it.
     */
    private long firstTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // An open password dialog is dismissed, but the press still counts toward the
                // double-press exit.
                if (isShowAlert) {
                    CMPDialogUtile.dismissDialog(isShowAlert);
                }
                long secondTime = System.currentTimeMillis();
                // Example: a first press at 10000 ms shows the hint and stores 10000. A second
                // press at 11500 ms is 1500 ms later, which is not over 2000, so the activity
                // finishes. A gap of exactly 2000 also finishes.
                if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不推出
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.tap_second), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;// 更新firstTime
                } else {// 两次按键小于2秒时，退出应用
                    finish();
                }
                break;
            default:
                // Other keys keep the default behavior.
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // 软键盘不弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Converts dp to pixels with the display density. For example, 16 dp at density 2.0 gives 32
     * px.
     */
    public float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    private ShowNavBroadReciever showNavBroadReciever = null;
    /**
     * The adapter is created when the field is initialized, so loadNavBar can fill it during
     * onCreate.
     */
    private MainTabPagerAdapter tabPagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager());
    private HashMap<String, BarInfo> hashMapTabBar = new HashMap<String, BarInfo>();
    /**
     * Bars in tab order. Index i always corresponds to page i and tab i.
     */
    private List<BarInfo> listTabBar = new ArrayList<BarInfo>();
    private TextView tvMainNavMark = null;
    private boolean isShowAlert = false;
}
