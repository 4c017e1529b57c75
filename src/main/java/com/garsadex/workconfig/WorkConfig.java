/*
 * Reads VPN login state, lock, SSO, watermark and app settings from another app's ContentProvider
 * by calling named actions on a fixed content URI. Every query passes through callProvider, which
 * adds this app's identity from InjectConfig and returns null on any failure; each getter then
 * turns null or missing keys into a default. setApplicationContext2 must run before the first
 * getInstance(), because the constructor throws without a context. initLoginTypeInWork caches the
 * login status, loginType and version, and many methods first check that the provider's VPN URL
 * matches this app's.
 */
package com.garsadex.workconfig;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.h5.OAuth2Info;
import com.garsadex.inject.InjectConfig;
import com.garsadex.inject.InjectManager;
import com.garsadex.sec.watermark.WatermarkConfig;
import com.garsadex.ssl.vpn.common.IWorkConfig;
import com.garsadex.ssl.vpn.common.TimeoutConfig;
import com.garsadex.ssl.vpn.common.VpnResources;
import com.garsadex.ssl.vpn.common.VpnUtils;
import com.garsadex.sso.AuthInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 从VPN客户端的ContentProvider中获取信息和配置<br>
 *
 * 该类有静态默认实例，请调用{@link #getInstance()}来获取实例
 *
 */
public class WorkConfig implements IWorkConfig {

    /**
     * The context is static and shared by the single instance; both callProvider and the
     * constructor check it.
     */
    private static Context appContext = null;

    private AWorkStatus aWorkStatus;
    private AWorkVersion aWorkVersion;

    /**
     * Set once initLoginTypeInWork has run, even if that run loaded no login info.
     */
    private boolean initialized = false;
    /**
     * Holds 1 when the cached AWorkStatus reports loggedIn, otherwise 0.
     */
    private int loginType = 0;
    /**
     * A local cache in epoch milliseconds of the last time the app was hidden; 0 until it is first
     * set or loaded.
     */
    private long lastHiddenTime = 0;

    WorkConfig() {
        if (appContext == null) {
            throw new IllegalStateException("MUST call setApplicationContext() first");
        }
    }

    /**
     * 设置进程全局可用的上下文对象{@link android.content.Context}。
     * <p>
     * 设置后，默认实例{@link #getInstance()}即可正常的获取VPN登录账号相关信息
     * 
     * @param theAppContext
     *            - {@link android.content.Context}对象
     */
    public static void setApplicationContext2(Context theAppContext) {
        appContext = theAppContext;
    }

    /**
     * 获取WorkConfig默认实例
     *
     * @return {@link WorkConfig}实例
     */
    public static WorkConfig getInstance() {
        // The holder class creates the instance on first access, so the context must already be
        // set by then.
        return WorkConfigHolder.instance;
    }

    /**
     * 检查SDK是否初始化
     * 
     * @return 检查是否初始化
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 手动检查SDK登录信息并进行初始化
     *
     * 1. 如果不能从A-Work获取到VPN登录信息，登录状态视为{@link AWorkStatus#UNKNOWN}
     * 2. 如果能获取到VPN登录信息，保存SDK配置信息和登录信息
     * 3. 通过方法{@link #getLoginType()}和 {@link #getAWorkVersion()}获取配置/登录信息
     *
     * @param reloadEmmLastAccount
     *            - 是否重新加载VPN登录信息
     */
    public void initLoginTypeInWork(boolean reloadEmmLastAccount) {
        // Repeat calls do nothing unless a reload is requested, which keeps the first loaded
        // state.
        if(initialized && !reloadEmmLastAccount) {
            return;
        }

        // The flag is set before loading, so a failed load still counts as initialized.
        initialized = true;
        aWorkStatus = loadLoginInfo();
        if (aWorkStatus.loggedIn) {// 能获取到A-Work的VPN登录信息
            loginType = 1;
        } else {
            loginType = 0;
        }
        // The version is loaded whether or not the login info was found.
        aWorkVersion = loadAWorkVersionInfo();
        Log.info("WorkConfig",
                "initLoginTypeInWork: \n\taWorkStatus=" + aWorkStatus + "\n\taWorkVersion="
                        + aWorkVersion + "\n\tloginType=" + loginType);
    }

    /**
     * 获取SDK当前登录类型
     *
     * @return 系统登录类型
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * 获取A-Work版本號
     * @return A-Work版本號
     */
    public AWorkVersion getAWorkVersion() {
        return aWorkVersion;
    }

    /**
     * 比较VPN地址和A-Work当前设置的VPN地址
     *
     * @return 是否与当前A-Work登录地址相匹配
     */
    public boolean isVpnUrlMatched() {
        // Makes a fresh provider call every time; no result is cached.
        return hasSameVpnUrl(getAllVpnUrlBundle());
    }

    /**
     * 检查SDK的打包方式
     *
     * @return 打包方式是否为标准方式
     */
    public boolean isPackTypeStandard() {
        return InjectManager.getInstance().getInjectConfig().packType == 1;
    }

    /**
     * 检查A-Work是否已登录VPN
     * 
     * @return A-Work VPN是否登录
     */
    public boolean isVpnLogined() {
        // Returns false when the provider call fails or the key is absent.
        Bundle result = callConfig("get_login_info");
        if (result == null) {
            return false;
        }
        return result.getBoolean("key.boolean.vpn_logined");
    }

    /**
     * 获取当前的会话信息
     * 
     * @return {@link SessionInfo} 当前会话信息
     */
    public SessionInfo getSessionInfo() {
        // getTwfId returns "" rather than null on failure, so the empty check is what catches an
        // unreachable provider.
        String twfId = getTwfId();
        if (twfId == null || TextUtils.equals(twfId, "")) {
            return null;
        }

        Bundle bundle = callConfig("get_vpn_account");
        if (bundle == null) {
            return null;
        }
        String vpnUsername = bundle.getString("key.string.vpn_user", "");
        String vpnPassword = VpnUtils.decodePassword(bundle.getString("key.string.vpn_password", ""));
        bundle = callConfig("get_author_info");
        // authorRank stays null if the author-info call fails, but becomes "" if the call succeeds
        // without the key.
        String authorRank = null;
        if (bundle != null) {
            authorRank = bundle.getString("key.int.author.rank", "");
        }
        // The second constructor argument is always 1 here.
        return new SessionInfo(twfId, 1, vpnUsername, vpnPassword, authorRank);
    }

    /**
     * 显示A-Work登录界面
     * 
     * @param context
     *            - 上下文
     */
    public static void startAWorkLoginActivity(Context context) {
        Intent intent = new Intent("com.garsadex.vpn.ACTION_LOGIN_AWORK");
        try {
            // A non-Activity context can only start an activity in a new task, so the flag is
            // added.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the activity, such as no handler for the action, shows a short
            // toast instead of propagating.
            Toast.makeText(context, VpnResources.Strings.aworkLoginUnavailable , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns UNKNOWN when the provider's VPN URL differs from this app's or when the login query
     * fails; only a matching URL plus a non-null reply yields a parsed status.
     */
    private AWorkStatus loadLoginInfo() {
        Bundle accoutBundle = getAllVpnUrlBundle();
        Log.info(
                "WorkConfig",
                "my address: " + InjectManager.getInstance().getInjectConfig().vpnAddress + "\n"
                + "awork address: " + VpnUtils.bundleToString(accoutBundle));
        if (!hasSameVpnUrl(accoutBundle)) {
            Log.info("WorkConfig", "vpn url not same as aWork's VPN url");
            return AWorkStatus.UNKNOWN;
        }
        Bundle bundle = callConfig("get_login_info");
        if (bundle == null) {// aWork未登录
            Log.error("WorkConfig", "aWork return null result");
            return AWorkStatus.UNKNOWN;
        }
        return new AWorkStatus(bundle);
    }

    private AWorkVersion loadAWorkVersionInfo() {
        Bundle bundle = callConfig("get_awork_version_info");
        if(bundle == null) {
            // Bundle.EMPTY makes sure AWorkVersion never receives null.
            bundle = Bundle.EMPTY;
        }
        return new AWorkVersion(bundle);
    }

    /**
     * 判断入参的VPN地址是否和WorkConfig保存的VPN地址相同
     *
     * @param bundle
     *            - 保存VPN地址的{@link Bundle}
     *
     * @return 是否拥有相同的地址
     */
    public boolean hasSameVpnUrl(Bundle bundle) {
        // A null bundle, meaning the provider call failed, counts as a mismatch, and so does a
        // reply without the input URL key.
        if (bundle == null || !bundle.containsKey("key.string.input_vpn_url")) {
            return false;
        }
        // 该打包方式下不比较VPN地址
        if(isPackTypeStandard()){
            // With pack type 1 the URLs are not compared at all; a reply that has the key is
            // enough.
            return true;
        }

        String inputUrlBeautified = VpnUtils.beautifyUrl(bundle.getString("key.string.input_vpn_url"));
        String vpnUrlBeautified = VpnUtils.beautifyUrl(InjectManager.getInstance()
                .getInjectConfig().vpnAddress);

        // Both addresses go through beautifyUrl before equals, and a null configured address never
        // matches.
        if (vpnUrlBeautified != null && vpnUrlBeautified.equals(inputUrlBeautified)) {
            return true;
        }
        return false;
    }

    /**
     * 获取A-Work中所保留的所有VPN地址
     *
     * @return A-Work中的所有VPN地址
     */
    public Bundle getAllVpnUrlBundle(){
        Bundle result = callConfig("get_all_vpn_url");
        return result;
    }

    // 获取VPN地址
    public String getSelectedVpnUrl() {
        Bundle bundle = getAllVpnUrlBundle();
        if(!hasSameVpnUrl(bundle)) {
            return null;
        }
        // hasSameVpnUrl has already rejected a null bundle, so bundle is non-null here.
        return bundle.getString("key.string.selected_vpn_url");
    }

    /**
     * 获取VPN账号信息
     *
     * @return {@link AuthInfo} VPN账号信息
     */
    public AuthInfo getAuthInfo() {
        Bundle bundle = callConfig("get_vpn_account");
        if (bundle == null) {
            return null;
        }
        // Missing keys become empty strings, so AuthInfo.create always gets non-null arguments
        // when the call succeeds.
        String vpnUsername = bundle.getString("key.string.vpn_user", "");
        String vpnPassword = VpnUtils.decodePassword(bundle.getString("key.string.vpn_password", ""));
        String vpnCert = bundle.getString("key.string.vpn_cert", "");
        return AuthInfo.create(vpnUsername, vpnPassword, vpnCert);
    }

    /**
     * 获取系统锁相关配置
     *
     * @return {@link LockConfig} 系统锁相关配置
     */
     public LockConfig getLockConfig() {
        // Lock settings are given only when the URLs match, the query succeeds and the reply says
        // the app is in the work area; otherwise the result is null.
        if(!hasSameVpnUrl(getAllVpnUrlBundle())) {
            return null;
        }

        Bundle bundle = callConfig("get_lock_info");
        if (bundle == null) {
            Log.error("WorkConfig", "get lock password fail");
            return null;
        }
        
        boolean inWorkArea = bundle.getBoolean("key.boolean.in_workarea");
        if (!inWorkArea) {
            Log.warn("WorkConfig", "EMM APP not allowed in personal area");
            return null;
        }
        
        String lockPassword = bundle.getString("key.string.lock_password", "");
        // If the provider omits these keys, the defaults are 5 allowed wrong attempts and 0 used.
        int maxUnlockWrongTimes = bundle.getInt("key.int.max_unlock_wrong_times", 5);
        int unlockWrongTimes = bundle.getInt("key.int.unlock_wrong_times", 0);
        return new LockConfig(lockPassword, maxUnlockWrongTimes, unlockWrongTimes);
    }

    /**
     * 获取A-Work的安全应用最新数据
     *
     * @return {@link com.garsadex.vpn.client.SafeAppInfo} A-Work的安全应用配置
     */
    public com.garsadex.vpn.client.SafeAppInfo getSafeAppInfo() {
        Bundle bundle = callConfig("get_safe_app_info");
        // The reply may be null here, and it is handed to fromBundle unchecked.
        return com.garsadex.vpn.client.SafeAppInfo.fromBundle(bundle);
    }

    /**
     * 获取运行程序锁独立配置信息信息
     *
     * @return {@link com.garsadex.activitylock.info.ActivityLockInfo} 运行程序锁独立配置信息信息
     */
    public com.garsadex.activitylock.info.ActivityLockInfo getActivityLockInfo() {
        // Unlike getLockConfig, this skips the URL and work-area checks and falls back to the
        // DEFAULT instance on failure.
        Bundle bundle = callConfig("get_lock_info");
        if(bundle == null) {
            return com.garsadex.activitylock.info.ActivityLockInfo.DEFAULT;
        }

        return new com.garsadex.activitylock.info.ActivityLockInfo(bundle);
    }

    /**
     * 获取当前twf id
     *
     * @return 返回twf id
     */
    public String getTwfId() {
        Bundle bundle = callConfig("get_twf_id");
        if (bundle == null) {
            Log.error("WorkConfig", "get twfid fail");
            // Returns an empty string, not null, on failure, and callers test for it.
            return "";
        }
        return bundle.getString("key.string.twf_id", "");
    }

    /**
     * 获取代发水印信息
     *
     * @return 代发水印信息
     */
    public WatermarkConfig getWatermarkConfig() {
       Bundle bundle = callConfig("get_watermark_config");
       // The bundle may be null when the call fails, and it is passed through as is.
       return WatermarkConfig.fromBundle(bundle);
    }

    /**
     * 输入锁屏密码，输错次数加1
     */
    public void incUnlockWrongTimes() {
        // Nothing is sent unless the VPN URL matches.
        if(!hasSameVpnUrl(getAllVpnUrlBundle())) {
            return;
        }

        Bundle bundle = callConfig("inc_unlock_wrong_times");
        if (bundle == null) {
            Log.error("WorkConfig", "unknown error");
            return;
        }
        // getInt defaults to 0, so a reply without the result key is treated as success.
        int errorCode = bundle.getInt("key.int.result");
        if (errorCode != 0) {
            Log.error("WorkConfig", "error code:%d", errorCode);
        }
    }

    /**
     * 重置输入锁屏密码错误次数
     */
    public void resetUnlockWrongTimes() {
        if(!hasSameVpnUrl(getAllVpnUrlBundle())) {
            return;
        }

        Bundle bundle = callConfig("reset_unlock_wrong_times");
        if (bundle == null) {
            Log.error("WorkConfig", "unknown error");
            return;
        }
        int errorCode = bundle.getInt("key.int.result");
        if (errorCode != 0) {
            Log.error("WorkConfig", "error code:%d", errorCode);
        }
    }

    /**
     * 程序隐藏是否超过一定时间
     *
     * @return 是否超时
     */
    public boolean isHiddenTimeout() {
        // The local cache is trusted while it is within the timeout; once it looks stale, the time
        // is reloaded from the provider, which may hold a newer value. For example, with a timeout
        // of 60000 ms, now=1000000 and a cache of 900000, lastTime is 100000 so it reloads; a
        // reply of 980000 gives a span of 20000 and returns false.
        long now = System.currentTimeMillis();
        long lastTime = now - lastHiddenTime;
        if (lastTime > TimeoutConfig.hiddenLockTimeout) {
            // 超时后重新从A-Work读取上次隐藏时间
            lastHiddenTime = loadLastHiddenTime();
        }
        long span = now - lastHiddenTime;
        
        return span > TimeoutConfig.hiddenLockTimeout;
    }

    /**
     * A failed call returns 0, which makes the span equal to now, so isHiddenTimeout reports a
     * timeout.
     */
    private long loadLastHiddenTime() {
        Bundle bundle = callConfig("get_last_hidden_time");
        if (bundle == null) {
            Log.error("WorkConfig", "unknown error");
            return 0;
        }
        return bundle.getLong("key.long.last_hidden_time", 0L);
    }

    public void updateLastHiddenTime() {
        // The local time is updated before the remote call, so a failed call still leaves the
        // cache current.
        lastHiddenTime = System.currentTimeMillis();

        Bundle bundle = callConfig("update_last_hidden_time");
        if (bundle == null) {
            return;
        }
        int errorCode = bundle.getInt("key.int.result");
        if (errorCode != 0) {
            Log.error("WorkConfig", "error code: " + errorCode);
        }
    }

    /**
     * 清除锁屏密码
     */
    public void clearLockPassword() {
        callConfig("clear_lock_password");
    }

    /**
     * 请求显示密码锁
     */
    public void requestPatternLock() {
        callConfig("request_pattern_lock");
    }

    /**
     * 尝试用锁屏密码解锁
     * 
     * @param lockPassword 锁屏密码
     * @return 密码是否正确
     */
    public boolean tryUnlockPattern(String lockPassword) {
        Bundle bundle = new Bundle();
        // callProvider adds its identity keys to this bundle but leaves the password key
        // unchanged.
        bundle.putString("key.string.lock_password", lockPassword);
        bundle = callProvider("try_unlock_pattern", null, bundle);
        if (bundle == null) {
            return false;
        }
        // The default of -1 makes a missing result key count as a wrong password, unlike the
        // counter updates, which default to 0.
        int errorCode = bundle.getInt("key.int.result", -1);
        if (errorCode == 0) {
            return true;
        }
        return false;
    }

    /**
     * 检测是否使用安全网络
     */
    public boolean shouldUseSecureNetwork() {
        Bundle bundle = callConfig("should_use_secure_network");
        if (bundle == null) {
            return false;
        }
        if (bundle.getBoolean("key.boolean.should_use_secure_network")) {
            return true;
        }
        return false;
    }

    /**
     * 获取单点登录信息
     * 
     * @param ssoInfo 单点登录信息
     * @return true-获取到单点登录信息，false-未获取到单点登录信息
     */
    public boolean getSsoInfo(Map[] ssoInfo) {
        // ssoInfo is an out-parameter that must have at least one slot; index 0 is written only
        // when the reply holds a HashMap, and false leaves it unchanged.
        Bundle bundle = callConfig("get_sso_info");
        if (bundle == null) {
            return false;
        }
        Serializable ssoInfoObj = bundle.getSerializable("key.string.sso_info");
        if (!(ssoInfoObj instanceof HashMap)) {
            return false;
        }
        ssoInfo[0] = (HashMap) ssoInfoObj;
        return true;
    }

    private Bundle callConfig(String action) {
        return callProvider(action, null, null);
    }

    private Bundle callProvider(String action, String arg, Bundle extras) {
        // setApplicationContext2 can store null after construction, so the context is checked on
        // every call.
        if (appContext == null) {
            Log.error("WorkConfig", "try get config before init config");
            return null;
        }

        try {
            Uri uri = Uri.parse("content://com.garsadex.vpn.client.authinfo");
            ContentResolver resolver = appContext.getContentResolver();
            // The caller's extras bundle is changed in place: the identity keys below are written
            // into it, replacing any values under the same keys.
            if (extras == null) {
                extras = new Bundle();
            }
            InjectConfig config = InjectManager.getInstance().getInjectConfig();
            // The author version is sent as the string "2", while the easyapp version is sent as
            // the int 2.
            extras.putString("key.int.author.version", String.valueOf(2));
            extras.putString("key.string.input_vpn_url", config.vpnAddress);
            extras.putString("key.string.vpn_user", config.vpnUsername);
            extras.putString("key.string.app_id", config.appId);
            extras.putInt("key.int.pack_type", config.packType);
            extras.putInt("key.int.easyapp.version", 2);
            return resolver.call(uri, action, arg, extras);
        } catch (Exception e) {
            Log.error("WorkConfig", "get config fail");
            return null;
        }
    }

    public Bundle updateAWorkFloatView(String args, String pkgName){
        Log.info("WorkConfig", "changeFloatViewsStatus args: %s , packageName: %s", args, pkgName);
        Bundle call_args = new Bundle();
        call_args.putString("key.string.safe_app_package_name", pkgName);
        // args is sent as the call's arg string, and the package name goes in extras.
        return callProvider("update_awork_float_view", args, call_args);
    }

    public com.garsadex.h5.H5AppState getH5AppState(String pkgName){
        Bundle bundle = callProvider("get_h5_app_state", pkgName, null);
        if (bundle != null) {
            // A reply without the state key maps to UNKONWN, just as a failed call does.
            int stateNo = bundle.getInt("key.int.h5_app_state",
                com.garsadex.h5.H5AppState.UNKONWN.getValue());
            return com.garsadex.h5.H5AppState.fromValue(stateNo);
        } else {
            return com.garsadex.h5.H5AppState.UNKONWN;
        }
    }

    public OAuth2Info getOAuth2Info(String pkgName) {
        Bundle bundle = callProvider("get_oauth2_info", pkgName, null);
        return OAuth2Info.fromBundle(bundle);
    }

    /**
     * 根据包名获取AppId
     *
     * @param pkgName APP包名
     * @return {@link String} appid
     */
    public String getAppIdByPackageName(String pkgName) {
        Bundle bundle = callProvider("get_appid_by_package_name", pkgName, null);
        if(bundle == null) {
            Log.warn("WorkConfig", "getAppIdByPackageName from awork failed");
            return null;
        }
        // Returns null when the call fails but "" when the reply has no app id, so callers can
        // tell the two apart.
        String appid = bundle.getString("key.string.app_id", "");
        return appid;
    }

}
