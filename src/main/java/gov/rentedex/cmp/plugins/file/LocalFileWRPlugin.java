/*
 * Reads and writes whole binary files for JavaScript, exchanging their contents as Base64 text.
 * execute sends readBinFile and writeBinFile to methods that first check the file URL and data on
 * the calling thread, reporting bad input as numbered error objects. The disk work then runs on
 * Cordova's thread pool, and the callback is answered from that worker.
 */
package gov.rentedex.cmp.plugins.file;

import android.net.Uri;
import android.util.Base64;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地文件读写
 */
public class LocalFileWRPlugin extends CordovaPlugin {
    /**
     * Action names. Any other action makes execute return false.
     */
    private static final String READ_BIN_FILE = "readBinFile";
    private static final String WRITE_BIN_FILE = "writeBinFile";
    private static final String FILEURL_KEY = "fileUrl";
    private static final String DATA_KEY = "data";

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
        // Starts true; only the unknown-action branch clears it.
        boolean isActionValid = true;
        if (action.equals(READ_BIN_FILE)) {
            JSONObject jsonObject = args.optJSONObject(0);
            if (jsonObject != null) {
                String fileUrl = jsonObject.optString(FILEURL_KEY); //文件路径
                readBinFile(fileUrl, callbackContext);
            }
        } else if (action.equals(WRITE_BIN_FILE)) {
            JSONObject jsonObject = args.optJSONObject(0);
            if (jsonObject != null) {
                String fileUrl = jsonObject.optString(FILEURL_KEY); //文件路径
                String data = jsonObject.optString(DATA_KEY); //base64数据
                writeBinFile(fileUrl, data, callbackContext);
            }
        } else {
            isActionValid = false;
        }
        return isActionValid;
    }

    /**
     * 读取二进制文件
     *
     * @param fileUrl
     * @param callbackContext
     */
    private void readBinFile(String fileUrl, final CallbackContext callbackContext) {
        // An empty URL, or one whose scheme is not file, is rejected with error 24001 before any
        // thread work starts.
        if (fileUrl.equals("") || !"file".equals(Uri.parse(fileUrl).getScheme())) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(24001,
                    cordova.getActivity().getString(R.string.file_path_error), null);
            callbackContext.error(error);
            return;
        }
        // The local path is the URL with its first eight characters removed; no other URI decoding
        // is applied.
        final String filePath = fileUrl.substring(8, fileUrl.length());
        // Runs off the calling thread so reading a large file does not block it; success or error
        // is sent from the worker.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                // The buffer is sized from file.length(), which is 0 for a missing file, and
                // readFully fills it exactly. An empty file succeeds with an empty Base64 string.
                // A missing or unreadable file nulls the buffer and sends error 24002.
                byte[] myByte = new byte[(int) file.length()];
                try {
                    DataInputStream inputStream = new DataInputStream(new FileInputStream(file));
                    inputStream.readFully(myByte);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    myByte = null;
                } catch (IOException e) {
                    myByte = null;
                }
                String str = myByte != null ? Base64.encodeToString(myByte, Base64.DEFAULT) : null;
                if (str != null) {
                    callbackContext.success(str);
                } else {
                    JSONObject error = CMPToJsErrorEntityUtile.creatError(24002,
                            cordova.getActivity().getString(R.string.read_file_error), null);
                    callbackContext.error(error);
                }
            }
        });
    }

    /**
     * 写入二进制文件
     *
     * @param fileUrl
     * @param data
     * @param callbackContext
     */
    private void writeBinFile(String fileUrl, final String data, final CallbackContext callbackContext) {
        // Same checks as reading, but with code 24003 for a bad URL and 24004 for empty data.
        if (fileUrl.equals("") || !"file".equals(Uri.parse(fileUrl).getScheme())) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(24003,
                    cordova.getActivity().getString(R.string.file_path_error), null);
            callbackContext.error(error);
            return;
        }
        if (data.equals("")) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(24004,
                    cordova.getActivity().getString(R.string.data_error), null);
            callbackContext.error(error);
            return;
        }
        // The first eight characters are dropped from the URL, as in readBinFile.
        final String filePath = fileUrl.substring(8, fileUrl.length());
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                try {
                    // Decoding comes first, so malformed Base64 throws IllegalArgumentException
                    // before the file is opened, and any existing file is left untouched.
                    // Otherwise FileOutputStream replaces the file's contents.
                    byte[] bt = Base64.decode(data, Base64.DEFAULT);
                    DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(file));
                    outputStream.write(bt);
                    callbackContext.success(cordova.getActivity().getString(R.string.write_file_success));
                } catch (IllegalArgumentException e) {
                    // Every failure sends the same localized message string rather than a numbered
                    // error object.
                    callbackContext.error(cordova.getActivity().getString(R.string.write_file_error));
                } catch (FileNotFoundException e) {
                    callbackContext.error(cordova.getActivity().getString(R.string.write_file_error));
                } catch (IOException e) {
                    callbackContext.error(cordova.getActivity().getString(R.string.write_file_error));
                }
            }
        });
    }
}
