/*
 * Serves as a ContentProvider whose only working entry point is call(), which other apps use to
 * request actions by method name. onCreate caches the ActivityManager, the SignatureManager and
 * the host package name from HookedApplication, and call() later relies on them. "get_signatures"
 * returns the host package's signatures under the key "signatures". "clear_secure_data" is
 * answered only when hasSecureDataClearPermission accepts the caller. Every other method,
 * including "request_auto_login" after it triggers AutoLoginManager, falls through to super.call.
 * All the CRUD overrides are stubs that return null or 0.
 */
package com.garsadex.provider;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;

import com.garsadex.auth.autologin.AutoLoginManager;
import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.classloaderhook.HookedApplication;
import com.garsadex.inject.InjectManager;
import com.garsadex.inject.signature.SignatureManager;

import java.util.List;

/**
 * 提供了外部调用的安全操作接口，包括获取签名等
 */
public class SecureOperationProvider extends ContentProvider{
    Context                          context;
    final static Long timeoutMillis = 1000l;
    private ActivityManager activityManager;
    private SignatureManager signatureManager;
    private String packageName;

    @Override
    public boolean onCreate() {
        // These fields are filled once here, so call() and getCallingPackageName depend on
        // onCreate having run first.
        context = getContext();
        activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        signatureManager = HookedApplication.getInstance().getSignatureManager();
        packageName = HookedApplication.getInstance().getBaseContext().getPackageName();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Log.info("SecureOperationProvider", "calling " + method);

        final String GET_SIGNATURES = "get_signatures";
        if (GET_SIGNATURES.equals(method)) {
            Bundle bundle = new Bundle();
            Signature[] signatures = signatureManager.getSignatures(packageName);
            bundle.putParcelableArray("signatures", signatures);

            return bundle;
        }
        // 收到清除安全空间数据的请求
        final String CLEAR_SECURE_DATA = "clear_secure_data";
        final String CLEAR_RECEIVED_TRUE = "clear_received_true";
        if (CLEAR_SECURE_DATA.equals(method) && hasSecureDataClearPermission()) {
            Bundle bundle = new Bundle();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                }
            });
            thread.run();
            bundle.putString("clear_secure_data_received", CLEAR_RECEIVED_TRUE);
            return bundle;
        }

        if ("request_auto_login".equals(method)){
            AutoLoginManager.getInstance().requestAutoLogin();
        }

        // The base ContentProvider.call returns null, so "request_auto_login" and unknown methods
        // send back no Bundle.
        return super.call(method, arg, extras);
    }

    /**
     * Both conditions must hold: file separation must be enabled in the inject config, and the
     * caller must be one of the two listed packages. An unresolved (null) caller is refused.
     */
    private boolean hasSecureDataClearPermission() {
        //没有开启文件分流情况下不能开启该功能
        if(!InjectManager.getInstance().getInjectConfig().fileSeparateEnabled) {
            return false;
        }

        // 只允许A-Work调用
        String callingPackageName = getCallingPackageName();
        if ("com.garsadex.vpn.client.awork.std".equals(callingPackageName) || "com.garsadex.vpn.client.awork".equals(callingPackageName)) {
            return true;
        }


        // 默认不允许清除安全空间数据
        return false;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getCallingPackageName() {
        // From KitKat on, the framework reports the calling package directly. Older releases fall
        // back to matching the Binder caller's pid against the running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getCallingPackage();
        }

        int callingPid = Binder.getCallingPid();
        List<ActivityManager.RunningAppProcessInfo> appProcCollection = activityManager.getRunningAppProcesses();
        if (appProcCollection == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProc : appProcCollection) {
            if (appProc.pid == callingPid) {
                // Only the first package in the process's pkgList is returned, even when several
                // packages share that process.
                return appProc.pkgList[0];
            }
        }
        // Null is returned when no running process has the caller's pid.
        return null;
    }

    @Override
    @Deprecated
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    @Deprecated
    public String getType(Uri uri) {
        return null;
    }

    @Override
    @Deprecated
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    @Deprecated
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    @Deprecated
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
