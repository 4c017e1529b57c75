/*
 * An AsyncTask that wraps AppRegisterTask. The public constructor builds the task, shows a
 * cancellable progress dialog and starts itself at once. doInBackground runs the task's work on
 * the worker thread, and onPostExecute replaces the progress dialog with an alert showing the code
 * and text. Leaving either dialog calls the optional ProgressDialogListener; the protected
 * constructor builds none of this.
 */
package com.almetix.commonrequestauthority;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.SparseArray;

/**
 * A licence registration run in the background: its result maps the outcome's code
 * (AlmetixConstant) to its text. Registration servers are licence servers: no licence is granted
 * in this build (the copyright keys are placeholders, so AppRegisterTask refuses before asking one).
 */
public abstract class AppRegister extends AsyncTask<Void, Void, SparseArray<String>> {
    protected static final boolean DEBUG = false;
    /** The local licence file. */
    protected static String licFilePath = AlmetixConstant.LOCAL_LICFILEPATH;
    /** Days the licence is still valid; -1 when it is not, -2 before its registration date. */
    protected long validTime = -1;
    private ProgressDialogListener dialogListener;
    private AppRegisterTask registration;
    private Context context;
    private Dialog dialog;

    /** Told when the user leaves the registration's dialog. */
    public interface ProgressDialogListener {
        void onExitDialog();
    }

    protected AppRegister() {
    }

    /**
     * Starts the registration of copyRight for this device as AppRegisterTask does it (ext: the
     * user's details shown to the server), with a progress dialog that then shows the outcome.
     */
    public AppRegister(Context context, String copyRight, String productType, String authCode, String ext) {
        this.context = context;
        registration = new AppRegisterTask(context, copyRight, null, productType, null);
        // Cancelling this dialog only notifies the listener; the task keeps running, and
        // onPostExecute still replaces the dialog with the outcome.
        dialog = ProgressDialog.show(context, null, "正在注册...", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                exitDialog();
            }
        });
        // Started from the constructor, so the object must be created on the main thread, as
        // AsyncTask requires. A listener set afterwards still takes effect, because it is read
        // only when a dialog closes.
        execute();
    }

    @Override
    protected SparseArray<String> doInBackground(Void... params) {
        return registration.doInBackground(params);
    }

    /** The outcome's code and text replace the progress; leaving that dialog is leaving the registration. */
    @Override
    protected void onPostExecute(SparseArray<String> result) {
        // With no dialog, as after the protected constructor, nothing is shown.
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        // Only the first entry is read, so the result must hold at least one. Codes in the
        // inclusive range between the two success constants count as registered.
        int code = result.keyAt(0);
        boolean registered = code >= AlmetixConstant.SUCCESS_VALIDTIMEANDCOMPANY && code <= AlmetixConstant.SUCCESS_UNLIMIT_TYPE;
        dialog = new AlertDialog.Builder(context)
                .setMessage((registered ? "注册成功" : "注册失败") + "(" + code + ") " + result.valueAt(0))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        exitDialog();
                    }
                }).show();
    }

    private void exitDialog() {
        if (dialogListener != null) {
            dialogListener.onExitDialog();
        }
    }

    public void setDialogListener(ProgressDialogListener listener) {
        dialogListener = listener;
    }

    /** Closes the registration's dialog, if the activity that asked for it still shows. */
    public void closeDialog(Activity activity) {
        // Skips the dismissal once the activity is finishing; a null dialog is skipped as well.
        if (dialog != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /** The licence type's name. */
    protected String getAuthorizationType(String licType) {
        // equals is called on the constants, so a null licType falls through to the unknown type.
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
        // Gets the application from ActivityThread rather than from the stored context, so it also
        // works after the protected constructor, where context is null. A missing service or no
        // active network gives false.
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
