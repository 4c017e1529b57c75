/*
 * Checks for updates in two steps. checkUpdateForAsy builds the validateversion request from the
 * saved server and sends it asynchronously. If the answer names a newer version, download fetches
 * the package into the download folder and starts the system installer. Every outcome goes to the
 * DownloadListener given at construction, and every path ends in one finish or error call,
 * sometimes after one start call.
 */
package gov.rentedex.cmp.manager.updateapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import gov.rentedex.cmp.BuildConfig;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import java.io.File;
import java.io.InputStream;

import okhttp3.Response;

import org.crosswalk.engine.MAppManager;
import org.json.JSONObject;

/**
 * Asks the server's update address (validateversion) whether a newer client exists and, when one
 * does, downloads its package and offers to install it. The outcome reaches a DownloadListener.
 */
public class CMPCheckUpdateManager {
    /**
     * This client's version, sent to the update server and kept with the preset apps.
     */
    public static String C_sCmpVersion = BuildConfig.VERSION_NAME;
    /**
     * No server, or no update address, is known.
     */
    public static final int C_iError_NoUpdateServer = 1;
    /**
     * The update server could not be asked, or its answer could not be read.
     */
    public static final int C_iError_Check = 2;
    /**
     * The new package could not be downloaded.
     */
    public static final int C_iError_Download = 3;

    /**
     * isDownloadFinish(false) means no newer version. isDownloadStart comes just before a
     * download, followed by isDownloadFinish(true) or isDownloadError with one of the C_iError
     * codes.
     */
    public interface DownloadListener {
        void isDownloadFinish(boolean isDownload);

        void isDownloadStart();

        void isDownloadError(int errorCode);
    }

    private final Activity activity;
    private final DownloadListener listener;

    public CMPCheckUpdateManager(Activity activity, DownloadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void checkUpdateForAsy() {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null || serverInfo.getUpdateServer() == null || serverInfo.getUpdateServer().getUrl() == null
                || serverInfo.getUpdateServer().getUrl().isEmpty()) {
            // Called directly on the caller's thread, unlike every other outcome, which is posted
            // to the UI thread.
            listener.isDownloadError(C_iError_NoUpdateServer);
            return;
        }
        String url = serverInfo.getUpdateServer().getUrl() + "/validateversion?clienttype=androidphone&clientversion="
                + C_sCmpVersion + "&serverversion=" + serverInfo.getServerVersion();
        OkHttpRequestUtil.getAsync(url, 10000L, null, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                String lastVersion;
                String downloadUrl;
                try {
                    JSONObject answer = new JSONObject(result);
                    // optString yields "" for a missing key, so an answer without lastversion
                    // counts as no update rather than an error.
                    lastVersion = answer.optString("lastversion");
                    downloadUrl = answer.optString("downloadurl");
                } catch (Exception e) {
                    post(() -> listener.isDownloadError(C_iError_Check));
                    return;
                }
                if (lastVersion.isEmpty() || MAppManager.compareVersion(lastVersion, C_sCmpVersion) <= 0) {
                    post(() -> listener.isDownloadFinish(false));
                } else {
                    // Start is posted before the download begins, so the listener sees it before
                    // the finish or error that download posts.
                    post(listener::isDownloadStart);
                    download(downloadUrl, lastVersion);
                }
            }

            @Override
            public void onError(JSONObject error) {
                post(() -> listener.isDownloadError(C_iError_Check));
            }
        });
    }

    private void download(String url, String version) {
        try {
            Response response = OkHttpRequestUtil.getSync(url, 60 * 1000);
            if (!response.isSuccessful()) {
                // Closed here because its body is never read.
                response.close();
                post(() -> listener.isDownloadError(C_iError_Download));
                return;
            }
            // The file name comes from the announced version, so lastversion "2.1.0" is saved as
            // cmp-2.1.0.apk.
            final File apk = new File(FilePathUtils.getDownload(activity), "cmp-" + version + ".apk");
            // try-with-resources closes the body stream even when copying fails; the failure then
            // reaches the outer catch as C_iError_Download.
            try (InputStream in = response.body().byteStream()) {
                FilePathUtils.copy(in, apk);
            }
            // Finish is reported before the installer is started, both on the UI thread.
            post(() -> {
                listener.isDownloadFinish(true);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(install);
            });
        } catch (Exception e) {
            post(() -> listener.isDownloadError(C_iError_Download));
        }
    }

    private void post(Runnable r) {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise, so listener calls keep their order.
        activity.runOnUiThread(r);
    }
}
