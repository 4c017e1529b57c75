/*
 * A Cordova plugin that takes an "upload" call from JavaScript, reads a list of file entries from
 * the first argument and posts each file to an HTTP or HTTPS URL through OkHttpRequestUtil.
 * execute hands the request to upload, which checks each entry and the URL and then calls
 * postWithAsync for that file. Progress, success and per-file errors all go back through the same
 * callbackContext with keepCallback set, so JavaScript gets several results, each tagged with its
 * fileId. When extData carries Base64 image data, saveBitmap writes that image to external storage
 * and the saved file is uploaded in place of the listed path.
 */
package gov.rentedex.cmp.plugins.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.http.handler.CMPProgressStringHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传
 */
public class FileUploadPlugin extends CordovaPlugin {
    /**
     * Only this action name is handled; any other makes execute return false, which Cordova
     * reports to JavaScript as an invalid action.
     */
    private static final String ACTION_UPLOAD = "upload"; //上传文件 名称

    private static final String FILELIST_KEY = "fileList";
    private static final String EXT_DATA_KEY = "extData";
    private static final String URL_KEY = "url";
    /**
     * When this key is present with the value "sortNum", the file's index in the list is appended
     * to the URL.
     */
    private static final String INDEX_KEY = "imgIndex";

    /**
     * Executes the request and returns PluginResult.
     *
     * @param action          The action to execute.
     * @param args            JSONArray of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isActionValid = false;
        if (action.equals(ACTION_UPLOAD)) {
            JSONObject jsonObject = args.optJSONObject(0);
            upload(jsonObject, callbackContext);
            isActionValid = true;
        }
        return isActionValid;
    }

    /**
     * 上传文件
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void upload(JSONObject jsonObject, CallbackContext callbackContext) {
        // optString gives "" when the key is absent, so new JSONArray("") throws, the exception is
        // caught, and paths stays empty.
        String fileArray = jsonObject.optString(FILELIST_KEY); //附件数组
        List<String> paths = new ArrayList<String>();
        List<String> fileIds = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(fileArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // A missing filepath or fileId becomes "" through optString; both lists are filled
                // at the same index, so fileIds.get(i) always belongs to paths.get(i).
                paths.add(i, object.optString("filepath"));
                fileIds.add(i, object.optString("fileId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both an empty list and a parse failure end here with error 23003, sent without
        // keepCallback as the call's final result.
        if (paths.isEmpty()) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(23003,
                    cordova.getActivity().getString(R.string.fileupload_fail), null));
            return;
        }
        String extData = jsonObject.optString(EXT_DATA_KEY);//Base64的数据
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (path.startsWith("file://")) {
                path = path.substring(7, path.length());
            }
            // A literal "null" string is treated the same as an absent extData. When image data is
            // present it replaces every entry's path, so each iteration decodes it again and
            // overwrites the same saved file. If saving fails, the path is "" and the entry takes
            // the missing-file branch below.
            if (extData != null && !extData.equals("") && !extData.equals("null")) {
                byte[] bytes = Base64.decode(extData, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                path = saveBitmap(bitmap);
            }
            File file = new File(path);
            if (file.exists()) {
                // The URL is read and checked only when the file exists. An empty or non-HTTP(S)
                // URL returns at once with a final error, so later entries are not tried, though
                // uploads already started keep running.
                String url = jsonObject.optString(URL_KEY); //服务器地址
                if (url.equals("")) {
                    JSONObject error = CMPToJsErrorEntityUtile.creatError(23001,
                            cordova.getActivity().getString(R.string.fileupload_url_error), null);
                    callbackContext.error(error);
                    return;
                }
                // The scheme must equal "http" or "https" exactly.
                if (!"http".equals(Uri.parse(url).getScheme()) && !"https".equals(Uri.parse(url).getScheme())) {
                    JSONObject error = CMPToJsErrorEntityUtile.creatError(23002,
                            cordova.getActivity().getString(R.string.fileupload_url_illegal), null);
                    callbackContext.error(error);
                    return;
                }

                if (jsonObject.has(INDEX_KEY)) {
                    String sortNum = jsonObject.optString(INDEX_KEY); //字段
                    if (sortNum.equals("sortNum")) {
                        // The URL is read afresh on each pass, so indexes do not pile up; for
                        // example, index 2 appends "&sortNum=2".
                        url += "&" + sortNum + "=" + i;
                    }
                }
                postWithAsync(url, fileIds.get(i), file, callbackContext);
            } else {
                PluginResult missing = new PluginResult(PluginResult.Status.ERROR, CMPToJsErrorEntityUtile.creatError(23003,
                        cordova.getActivity().getString(R.string.fileupload_fail), fileIds.get(i)));
                // keepCallback keeps the JavaScript callback open, so the loop goes on and later
                // files can still report.
                missing.setKeepCallback(true);
                callbackContext.sendPluginResult(missing);
            }
        }
    }

    /**
     * 基于okHttp的异步上传，对代码作了封装
     *  @param url
     * @param fileId
     * @param file
     * @param callbackContext
     */
    private void postWithAsync(String url, final String fileId, File file, final CallbackContext callbackContext) {
        // Returns at once; the handler methods run later as the upload progresses, and each
        // captures fileId so the results can be matched to files.
        OkHttpRequestUtil.uploadFile(url, file, new CMPProgressStringHandler() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject();
                    // A pos of 1 marks completion and carries the server's response text.
                    object.put("pos", 1);
                    object.put("response", s);
                    object.put("fileId", fileId);
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, object.toString());
                    mPlugin.setKeepCallback(true);
                    callbackContext.sendPluginResult(mPlugin);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                }
            }

            @Override
            public void update(long read, long count, boolean done) {
                try {
                    JSONObject object = new JSONObject();
                    // For example, 512 bytes read of 2048 gives 0.25.
                    float pos = read / (float) count;
                    // The final progress tick is dropped, so only onSuccess reports pos 1.
                    if (pos == 1.0f || done) {
                        return;
                    }
                    object.put("pos", pos);
                    object.put("response", "");
                    object.put("fileId", fileId);
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, object.toString());
                    mPlugin.setKeepCallback(true);
                    callbackContext.sendPluginResult(mPlugin);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(JSONObject error) {
                try {
                    // A null error is replaced with an empty object so that has() and toString()
                    // below can run, and the reply still carries the localized message and fileId.
                    if (null == error) {
                        error = new JSONObject();
                    }
                    JSONObject object = new JSONObject();
                    if (error.has("code")) {
                        object.put("code", error.getString("code"));
                    }
                    object.put("response", error.toString());
                    object.put("message", cordova.getActivity().getString(R.string.fileupload_fail));
                    object.put("fileId", fileId);
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.ERROR, object);
                    mPlugin.setKeepCallback(true);
                    callbackContext.sendPluginResult(mPlugin);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 保存base64图片到目录下
     *
     * @param bitmap
     */
    private String saveBitmap(Bitmap bitmap) {
        try {
            // Uses a fixed name in the external storage root, so each call overwrites the previous
            // image.
            String path = Environment.getExternalStorageDirectory().getPath() + "/decodeImage.jpg";
            OutputStream outputStream = new FileOutputStream(path);
            // A null bitmap, which happens when the bytes could not be decoded, skips to the ""
            // return, and upload then treats that as a missing file.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
