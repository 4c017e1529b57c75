/*
 * Downloads a file named by JavaScript into app or public storage and can record it in Realm so
 * repeat requests reuse the local copy. The public download method checks the URL, title and
 * target directory, then hands off to the private overload. That overload either answers from an
 * existing Realm record whose file still exists, or fetches the URL with OkHttpRequestUtil, writes
 * the body to disk, updates Realm when extData is given and triggers a media scan for images.
 * Every reply goes to the callback passed along each call, so concurrent downloads do not share
 * state.
 */
package gov.rentedex.cmp.plugins.file;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.database.DownloadedFileInfo;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressResponseBody;
import gov.rentedex.cmp.utiles.http.handler.CMPProgressResponseBodyHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : download file
 */
public class DownLoadPlugin extends CordovaPlugin {
    private static final String ACTION_DOWNLOAD = "download";

    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private static final String EXT_DATA_KEY = "extData";

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            JSONArray of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = false;

        // Returns true for "download" even though the reply is sent later by the async download
        // path or its early validation errors.
        if (action.equals(ACTION_DOWNLOAD)) {

            JSONObject param = args.optJSONObject(0);
            download(param, callbackContext);
            ret = true;
        }

        return ret;
    }


    /**
     * 下载离线文件
     *
     * @param param
     * @param callbackContext
     */
    private void download(JSONObject param, CallbackContext callbackContext) {
        // param must be non-null. A missing "url" reads as an empty string and is rejected below
        // with 22001.
        String url = param.optString(URL_KEY);
        if (url.startsWith("data")) {
            byte[] imageByte = Base64.decode(url, Base64.DEFAULT);
            BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

        }


        // The scheme is computed first, but the empty-URL check runs before the scheme check, so
        // "" reports 22001 rather than 22002.
        Uri uri = Uri.parse(url);

        String scheme = "";
        if (uri != null) {
            scheme = uri.getScheme() == null ? "" : uri.getScheme();
        }
        if (url.equals("")) {
            //url为空时，返回错误信息
            JSONObject error = CMPToJsErrorEntityUtile.creatError(22001, cordova.getActivity().getString(R.string.download_url_null), null);
            callbackContext.error(error);
            return;
        }
        if (!scheme.equals("http") && !scheme.equals("https")) {
            //url错误，返回错误信息
            JSONObject error = CMPToJsErrorEntityUtile.creatError(22002, cordova.getActivity().getString(R.string.download_url_error), null);
            callbackContext.error(error);
            return;
        }
        String title = param.optString(TITLE_KEY);
        // The title doubles as the file name under the target directory, so it must be non-empty.
        if (title.equals("")) {
            //Title为空时，返回错误信息
            JSONObject error = CMPToJsErrorEntityUtile.creatError(22003, cordova.getActivity().getString(R.string.download_title_error), null);
            callbackContext.error(error);
            return;
        }

        // isSaveToLocal is true unless the key is present. optBoolean then reads a missing or
        // non-boolean value as false.
        boolean isSaveToLocal = true;
        if (param.has("isSaveToLocal")) {
            isSaveToLocal = param.optBoolean("isSaveToLocal");
        }
        //创建目录并下载
        if (!isSaveToLocal) {
            // The false branch stores the file under the directory from
            // FilePathUtils.getUcDownload, with no special case for image titles.
            File rootDir = FilePathUtils.getUcDownload(SpeechApp.getInstance());
            File fileTarget = new File(rootDir, title);
            if (!isInsideDir(rootDir, fileTarget)) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(22003, cordova.getActivity().getString(R.string.download_title_error), null);
                callbackContext.error(error);
                return;
            }
            download(title, param, url, fileTarget, callbackContext);
        } else {
            File rootDir1 = FilePathUtils.getDownload(SpeechApp.getInstance());
            File fileTarget1 = new File(rootDir1, title);
            // In the local branch, titles ending in .jpg, .jpeg or .png go to the shared Pictures
            // directory instead of the download directory. The check is case-sensitive, so ".JPG"
            // stays in the download directory.
            if (title.endsWith(".jpg") || title.endsWith(".jpeg") || title.endsWith(".png")) {
                rootDir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                fileTarget1 = new File(rootDir1, title);
            }
            // Rejects titles that resolve outside the chosen directory, such as "../x", using the
            // same 22003 code as an empty title.
            if (!isInsideDir(rootDir1, fileTarget1)) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(22003, cordova.getActivity().getString(R.string.download_title_error), null);
                callbackContext.error(error);
                return;
            }
            download(title, param, url, fileTarget1, callbackContext);
        }

    }

    /**
     * Compares canonical paths so "..", "." and symbolic links are resolved first. For example
     * base "/d/dl" with title "../x" gives "/d/x", which fails the prefix test.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // A trailing separator is added so a sibling such as "/d/dl2/x" does not match
            // "/d/dl". A title that resolves to the base directory itself also fails.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            // If either path cannot be resolved, the target is treated as outside the directory
            // and the download is refused.
            return false;
        }
    }

    private void download(final String title, final JSONObject param, String url, final File fileDownload, final CallbackContext callbackContext) {
        // A Realm hit whose file still exists skips the network entirely and replies with
        // isDownloaded true and the stored path instead of fileDownload.
        if (isFileDownloaded(param)) {
            // 附件已经离线，无需下载
            String path = getFilePath(param);
            try {
                JSONObject result = new JSONObject();
                result.put("pos", 1);
                result.put("target", path);
                result.put("isDownloaded", true);
                // Replies are sent as JSON text via toString, not as a JSONObject, in both the
                // cached and the fresh-download cases.
                callbackContext.success(result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            OkHttpRequestUtil.download(url, new CMPProgressResponseBodyHandler() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done, Map<String, String>... parmas) {

                }

                @Override
                public void onSuccess(CMPProgressResponseBody responseBody, Map<String, String>... parmas) {
                    try {
                        // Writes the entire response body to the target, replacing any file
                        // already there. The finally block closes the sink even when writeAll
                        // throws.
                        BufferedSink sink = Okio.buffer(Okio.sink(fileDownload));
                        try {
                            sink.writeAll(responseBody.source());
                        } finally {
                            sink.close();
                        }
                        JSONObject result1;
                        JSONObject extData = param.optJSONObject(EXT_DATA_KEY);
                        // Realm is touched only when extData is present. Without it the file is
                        // saved but later calls cannot find it as already downloaded.
                        if (extData != null) {
                            // 需要更新Realm数据库
                            String fileId = extData.optString("fileId");
                            String origin = extData.optString("origin");
                            String lastModified = extData.optString("lastModified");

                            Realm realm = Realm.getDefaultInstance();
                            try {
                            realm.beginTransaction();
                            DownloadedFileInfo df = new DownloadedFileInfo();
                            df.setOrigin(origin);
                            df.setLastModified(lastModified);
                            df.setDownload(true);
                            df.setFileId(fileId);
                            String mimeType = FileUtils.getMimeType(fileDownload.getAbsolutePath());
                            df.setMediaType(mimeType);
                            df.setFilePath(fileDownload.getPath());
                            // Earlier records with the same fileId, origin and lastModified and
                            // isDownload true are deleted first, so repeat downloads leave one
                            // current record.
                            RealmResults<DownloadedFileInfo> infoList = realm.where(DownloadedFileInfo.class)
                                    .equalTo("fileId", fileId).equalTo("origin", origin)
                                    .equalTo("lastModified", lastModified).equalTo("isDownload", true)
                                    .findAll();
                            if (infoList != null && infoList.size() > 0) {
                                // 先删除原有记录
                                infoList.deleteAllFromRealm();
                            }
                            realm.copyToRealmOrUpdate(df);
                            realm.commitTransaction();
                            } finally {
                                if (realm.isInTransaction()) {
                                    realm.cancelTransaction();
                                }
                                realm.close();
                            }
                        }
                        // Image titles are announced to the media scanner so they appear in
                        // gallery apps. Other files are not scanned.
                        if (title.endsWith(".jpg") || title.endsWith(".jpeg") || title.endsWith(".png")) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File f = fileDownload;
                            Uri contentUri = Uri.fromFile(f);
                            mediaScanIntent.setData(contentUri);
                            cordova.getActivity().sendBroadcast(mediaScanIntent);
                        }
                        result1 = new JSONObject();
                        result1.put("pos", 1);
                        result1.put("target", fileDownload.getAbsolutePath());
                        callbackContext.success(result1.toString());
                    } catch (IOException e) {
                        // On a write failure the partial file is deleted, so a later request does
                        // not see a half-written file at this path.
                        if (fileDownload.exists())
                            fileDownload.delete();
                        e.printStackTrace();
                        callbackContext.error(e.getLocalizedMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject error, Map<String, String>... parmas) {
                    // Network errors also remove any file at the target before the error is
                    // forwarded through sendErrorResult.
                    if (fileDownload.exists())
                        fileDownload.delete();
                    sendErrorResult(callbackContext, error);
                }
            });
        }
    }

    /**
     * 根据fileId origin lastModified 获取下载文件的本地路径
     *
     * @param param 通过JS传过来的fileId origin lastModified
     * @return
     */
    private String getFilePath(JSONObject param) {
        // Called only after isFileDownloaded returned true, which guarantees extData exists and at
        // least one record matches these three fields.
        JSONObject extData = param.optJSONObject(EXT_DATA_KEY);
        String fileId = extData.optString("fileId");
        String origin = extData.optString("origin");
        String lastModified = extData.optString("lastModified");
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DownloadedFileInfo> infoList = realm.where(DownloadedFileInfo.class)
                .equalTo("fileId", fileId).equalTo("origin", origin)
                .equalTo("lastModified", lastModified).findAll();
        // When several records match, the last one in the query result supplies the path.
        DownloadedFileInfo info = infoList.last();
        String path = info.getFilePath();
        realm.close();
        return path;
    }

    /**
     * 判断条件是否成立
     * 1.已存在本地数据库
     * 2.真实文件存在
     * 3.是下载状态
     *
     * @param param
     * @return
     */
    private boolean isFileDownloaded(JSONObject param) {
        if (param.has("extData")) {
            // An "extData" key whose value is not a JSON object, e.g. null or a string, counts as
            // not downloaded.
            if (param.optJSONObject("extData") == null) {
                return false;
            }
            JSONObject extData = param.optJSONObject("extData");
            String fileId = extData.optString("fileId");
            String origin = extData.optString("origin");
            String lastModified = extData.optString("lastModified");
            Realm realm = Realm.getDefaultInstance();
            try {
            RealmResults<DownloadedFileInfo> infoList = realm.where(DownloadedFileInfo.class)
                    .equalTo("fileId", fileId).equalTo("origin", origin)
                    .equalTo("lastModified", lastModified).equalTo("isDownload", true)
                    .findAll();
            if (infoList.size() > 0) {
                DownloadedFileInfo info = infoList.last();
                String path = info.getFilePath();
                File downloadedFile = new File(path);
                // A record alone is not enough: the file must still exist on disk, so a deleted
                // file causes a fresh download.
                if (downloadedFile.exists()) {
                    return true;
                }
            }
            } finally {
                // The Realm instance is closed on every path, including the early return true.
                realm.close();
            }
        }

        return false;
    }

    /**
     * 返回下载失败的信息
     *
     * @param delegate
     * @param error    错误信息
     */
    private void sendErrorResult(CallbackContext delegate, JSONObject error) {
        // Defaults apply when error is null or lacks a key. For example {"code":"404"} yields code
        // 404 with the localized failure message.
        int code = 22004;
        String message = cordova.getActivity().getString(R.string.file_download_fail);
        if (error != null) {
            if (error.has("code")) {
                code = Integer.valueOf(error.optString("code"));
            }
            if (error.has("message")) {
                message = error.optString("message");
            }
        }
        JSONObject resultJson = CMPToJsErrorEntityUtile.creatError(code, message, null);
        delegate.error(resultJson);
    }

}
