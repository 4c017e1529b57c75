/*
 * Opens FileSelectActivity over offline documents in one of two modes. getLocalOfflineFiles starts
 * it in Select mode with size and count limits and waits for a result under request code 1000.
 * openOfflineFilesModule starts it in View mode with no result expected. onActivityResult turns
 * the chosen paths into M1File objects, serializes them through GsonUtils and answers the callback
 * stored by execute.
 */
package gov.rentedex.cmp.plugins.file;

import android.app.Activity;
import android.content.Intent;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.plugins.file.entity.M1File;
import gov.rentedex.cmp.plugins.file.ui.FileSelectActivity;
import gov.rentedex.cmp.utiles.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPOfflineFilesPlugin extends CordovaPlugin {
    private static final String GET_ACTION = "getLocalOfflineFiles";
    private static final String OPEN_ACTION = "openOfflineFilesModule";
    /**
     * Shared between execute and onActivityResult, so only the most recent execute call receives
     * the selection result.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        this.callbackContext = callbackContext;
        if (action.equals(GET_ACTION)) {
            JSONObject param = args.optJSONObject(0);
            getLocalOfflineFiles(param);
        } else if (action.equals(OPEN_ACTION)) {
            openOfflineFilesModule();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 选择文件实现逻辑
     *
     * @param param
     */
    private void getLocalOfflineFiles(JSONObject param) {
        // Defaults used when param is null, a key is absent or parsing fails: no size value (0)
        // and one file.
        long maxFileSize = 0;
        int maxNumSel = 1;
        if (param != null) {
            if (param.has("maxFileSize")) {
                try {
                    maxFileSize = param.getLong("maxFileSize");
                } catch (JSONException e) {
                }
            }
            if (param.has("maxNumSel")) {
                try {
                    maxNumSel = param.getInt("maxNumSel");

                } catch (Exception e) {

                }
                // A requested count of 0 is raised to 1, e.g. {"maxNumSel":0} lets one file be
                // chosen. Negative values pass through unchanged.
                if (maxNumSel == 0) {
                    maxNumSel = 1;
                }
            }

        }
        //select or view
        Intent in = new Intent();
        in.setClass(cordova.getActivity(), FileSelectActivity.class);
        in.putExtra(FileSelectActivity.C_sFileSelect_Title, cordova.getActivity().getString(R.string.app_string_offlineDoc));
        in.putExtra(FileSelectActivity.C_sFileSelect_Type, FileSelectActivity.C_iFileSelect_Type_Select);//Select,View
        in.putExtra(FileSelectActivity.C_sFileSelect_MaxSize, maxFileSize);
        in.putExtra(FileSelectActivity.C_sFileSelect_Max, maxNumSel);
        // Request code 1000 is the value onActivityResult checks before it reads the selected
        // paths.
        cordova.startActivityForResult(this, in, 1000);
    }

    /**
     * 打开离线文档模块
     */
    private void openOfflineFilesModule() {
        Intent in = new Intent();
        in.setClass(cordova.getActivity(), FileSelectActivity.class);
        in.putExtra(FileSelectActivity.C_sFileSelect_Title, cordova.getActivity().getString(R.string.app_string_offlineDoc));
        in.putExtra(FileSelectActivity.C_sFileSelect_Type, FileSelectActivity.C_iFileSelect_Type_View);//Select,View
        in.putExtra(FileSelectActivity.C_sFileSelect_Max, 1);
        // Started with startActivity rather than for a result, so View mode never reaches
        // onActivityResult and the callback gets no reply from this action.
        cordova.getActivity().startActivity(in);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. A cancel, a missing Intent or a different request code
        // goes to the else branch and returns error 21002.
        if (requestCode == 1000 && data != null && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra(FileSelectActivity.C_sFileSelect_RESULT_Paths);
            // With a null or empty path list neither branch replies, so the callback is left
            // unanswered.
            if (paths != null && paths.size() >= 1) {
                List<M1File> dataPojo = new ArrayList<M1File>();
                //解析数据构建对象
                for (String path : paths) {
                    File f = new File(path);
                    // Paths that no longer exist are dropped, so "files" may be empty even though
                    // the user made a selection.
                    if (f.exists()) {
                        M1File file = new M1File();
                        String filePath = f.getAbsolutePath();
                        file.setFilepath(filePath);
                        file.setFileSize(f.length());
                        // The type is the text after the last dot, e.g. "/docs/report.docx" gives
                        // "docx". With no dot, lastIndexOf returns -1 and the whole path is used.
                        file.setType(filePath.substring(filePath.lastIndexOf(".") + 1));
                        dataPojo.add(file);
                    }
                }

                // The list is serialized by Gson and re-parsed into org.json so it can be nested
                // under "files" beside the success flag.
                String resultJson = GsonUtils.listPojoToJson(dataPojo);
                try {
                    JSONArray files = new JSONArray(resultJson);
                    JSONObject result = new JSONObject();
                    result.put("files", files);
                    result.put("success", true);
                    callbackContext.success(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    //creat error
                    JSONObject error = CMPToJsErrorEntityUtile.creatError(21001, cordova.getActivity().getString(R.string.convert_json_error), null);
                    this.callbackContext.error(error);
                }
            }

        } else {
            //user cancel  return error
            JSONObject error = new JSONObject();

            // This error object is built by hand with the code as the string "21002", unlike the
            // other errors, which go through creatError.
            try {
                error.put("code", "21002");
                error.put("message", "Cancel choose");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.callbackContext.error(error);
        }


    }

}
