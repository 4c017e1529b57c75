/*
 * Gives JavaScript two file helpers. getFileInfo reports size, modification time, extension and
 * path for each existing local file. saveBase64 decodes a base64 image on Cordova's thread pool,
 * inserts it through PhotoUtils and returns the resulting file path. execute routes by action name
 * and keeps the callback in a field that getFileInfo reads synchronously.
 */
package gov.rentedex.cmp.plugins.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.PhotoUtils;
import gov.rentedex.uc.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPFilePlugin extends CordovaPlugin {
    private static final String ACTION_GETFILEINFO = "getFileInfo";
    private static final String ACTION_SAVEBASE64 = "saveBase64";
    private static final String FILEPATH_KEY = "filepath";
    /**
     * Overwritten by each execute call. The async saveBase64 copies it first so a later call
     * cannot redirect its reply.
     */
    private CallbackContext callbackContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = true;
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_GETFILEINFO)) {
            getFileInfo(args.optJSONObject(0));
        } else if (action.equals(ACTION_SAVEBASE64)) {
            saveBase64(args.optJSONObject(0));
        } else {
            result = false;
        }
        return result;


    }

    /**
     * param must be non-null. Its "filepath" value is itself a JSON array encoded as a string, not
     * a nested array.
     */
    private void getFileInfo(JSONObject param) {
        String filePath = param.optString(FILEPATH_KEY);
        List<File> disposeFiles = new ArrayList<>();
        JSONArray disposeFilePaths = new JSONArray();
        try {
            // A string that is not a JSON array throws here and is reported as error 1009 with the
            // parser's message.
            JSONArray filepathArray = new JSONArray(filePath);
            for (int i = 0; i < filepathArray.length(); i++) {
                String temp = filepathArray.getString(i);
                Uri uri = Uri.parse(temp);
                temp = uri.toString();
                if (temp.startsWith("file://")) {
                    temp = temp.substring("file://".length(), temp.length());
                }
                File local = new File(temp);
                // Paths that do not exist are skipped without an entry, so the result array can be
                // shorter than the input or empty.
                if (local.exists()) {
                    long fileSize = local.length();
                    Date lastModify = new Date(local.lastModified());
                    // The type is the text after the last dot, e.g. "/sdcard/a.b.pdf" gives "pdf".
                    // A path with no dot yields the whole path.
                    String[] p = temp.split("[.]");
                    String type = p[p.length - 1];
                    JSONObject json = new JSONObject();
                    json.put("fileSize", fileSize);
                    json.put("lastModified", lastModify);
                    json.put("type", type);
                    json.put("filepath", temp);
                    disposeFilePaths.put(json);
                }
            }
            // Success always carries an array, possibly empty, of objects holding fileSize,
            // lastModified, type and filepath.
            this.callbackContext.success(disposeFilePaths);

        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject error = CMPToJsErrorEntityUtile.creatError(1009, e.getMessage(), null);
            callbackContext.error(error);
        }

    }

    private void saveBase64(JSONObject param) {
        final String base64 = param.optString("base64");
        final String fileName = param.optString("filename");
        final String type = param.optString("type");
        // Captured before going off-thread so the Runnable answers the request that started it,
        // not whatever the field holds when it runs.
        final CallbackContext cb = this.callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Decoding and storing run on the thread pool, which keeps image work off the
                // thread that called execute.
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                String result = PhotoUtils.insertImage(cordova.getActivity().getContentResolver(), bmp, fileName, "");
                // A null or empty string from insertImage counts as failure and produces error
                // 50002 through sendErrorMsg.
                if ((result == null) || result.equals("")) {
                    sendErrorMsg(cb);
                } else {
                    // The returned string is parsed as a URI and turned into a file path by
                    // PhotoUtils.getPath before it is sent back as "target".
                    Uri targetUri = Uri.parse(result);
                    String path = PhotoUtils.getPath(cordova.getActivity(), targetUri);
                    //创建Json对象
                    JSONObject jsonRet = new JSONObject();
                    try {
                        jsonRet.put("target", path);
                        cb.success(jsonRet);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }

    private void sendErrorMsg(CallbackContext cb) {
        cb.error(CMPToJsErrorEntityUtile.creatError(50002,
                AppContext.getInstance().getString(R.string.save_pic_fail_tip), "保存图片失败"));
    }
}
