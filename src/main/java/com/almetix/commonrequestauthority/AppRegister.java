package com.almetix.commonrequestauthority;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.SparseArray;

/**
 * A licence registration run in the background: its result maps the outcome's code
 * (AlmetixConstant) to its text. Registration servers are licence servers: no licence is granted
 * in this build.
 */
public abstract class AppRegister extends AsyncTask<Void, Void, SparseArray<String>> {
    protected static final boolean DEBUG = false;
    /** The local licence file. */
    protected static String licFilePath = AlmetixConstant.LOCAL_LICFILEPATH;
    /** Days the licence is still valid; -1 when it is not, -2 before its registration date. */
    protected long validTime = -1;

    /** The licence type's name. */
    protected String getAuthorizationType(String licType) {
        if (AlmetixConstant.LICTYPE_FOREVER.equals(licType)) {
            return "永久授权";
        } else if (AlmetixConstant.LICTYPE_LIMIT.equals(licType)) {
            return "限时授权";
        } else if (AlmetixConstant.LICTYPE_UNLIMIT.equals(licType)) {
            return "不限授权";
        } else if (AlmetixConstant.LICTYPE_PROBATION.equals(licType)) {
            return "试用授权";
        }
        return "未知授权";
    }

    /** Whether the device has a network connection. */
    protected boolean checkNetConnected() {
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
