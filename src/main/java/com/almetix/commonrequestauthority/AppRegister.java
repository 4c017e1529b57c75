package com.almetix.commonrequestauthority;

import android.app.Activity;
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
    private ProgressDialogListener dialogListener;

    /** Told when the user leaves the registration's dialog. */
    public interface ProgressDialogListener {
        void onExitDialog();
    }

    protected AppRegister() {
    }

    /** A registration of copyRight for this device (ext: the user's details shown to the server). */
    public AppRegister(Context context, String copyRight, String productType, String authCode, String ext) {
    }

    /** The registration server is a licence server: it refuses, so the result is REGISTER_FAILED. */
    @Override
    protected SparseArray<String> doInBackground(Void... params) {
        SparseArray<String> result = new SparseArray<String>();
        result.put(AlmetixConstant.REGISTER_FAILED, "注册失败");
        return result;
    }

    public void setDialogListener(ProgressDialogListener listener) {
        dialogListener = listener;
    }

    /** Leaving the registration closes the activity that asked for it. */
    public void closeDialog(Activity activity) {
        activity.finish();
    }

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
