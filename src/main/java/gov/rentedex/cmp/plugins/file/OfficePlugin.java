/*
 * Opens documents for JavaScript, either in the IAppOffice component for office formats or in a
 * local PDF viewer activity, downloading the file first when no cached copy is found. Downloads go
 * to the app's download folder under filename plus fileType and are recorded in Realm as
 * DownloadedFileInfo keyed by fileId and lastModified. isFileDownloaded and getFilePath query
 * those records on later opens. execute must run before the open methods, because it sets fileType
 * and, for non-PDF files, creates the IAppOffice instance. The open methods then store url,
 * fileId, lastModified and fileDownload in fields that the asynchronous download callback and
 * closeDocument read afterwards.
 */
package gov.rentedex.cmp.plugins.file;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.almetix.iappoffice.IAppOffice;

import gov.rentedex.cmp.R;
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
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficePlugin extends CordovaPlugin{
    /**
     * Request code passed to startActivityForResult when launching the PDF viewer.
     */
    private static int REQUEST_CODE = 1000;
    private static final String ACTION_OPEN = "openDocument";
    private static final String ACTION_CLOSE = "closeDocument";
    /**
     * 产品的标识
     */
    private String copyRight;

    /**
     * 文件名
     */
    private String fileName;
    /**
     * 文件类型
     */
    private String fileType;
    /**
     * 文件的url地址
     */
    private String url;

    /**
     * Set by openDocument from extData.readonly and read again in the download callback, so it
     * reflects the latest open call.
     */
    private boolean readOnly;

    /**
     * The last file created or opened in the download folder; closeDocument reports its path.
     */
    private File fileDownload;

    /**
     * 文件更新时间
     */
    private static long lastModified;

    /**
     * 文件id
     */
    private static String fileId;

    /**
     * 金格office组件对象
     */
    private IAppOffice iAppOffice;


    /**
     * pdf阅读器密钥
     */
    private String pdfKey;

    /**
     * 文件编辑人名称
     */
    private String userName = "admin";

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
        JSONObject jsonObject = args.optJSONObject(0);
        // fileType alone chooses the branch. For .pdf only openDocument is accepted, and
        // closeDocument returns false.
        fileType = jsonObject.optString("fileType");
        if (".pdf".equals(fileType)) {//如果是文件为pdf格式
            if (action.equals(ACTION_OPEN)) {
                isActionValid = true;
                openPdfDocument(args.optJSONObject(0), callbackContext);
                return isActionValid;
            }
        } else {
            iAppOffice = new IAppOffice(this.cordova.getActivity());//初始化
            copyRight = args.optJSONObject(0).optString("copyRight");
            iAppOffice.setCopyRight(copyRight);
            iAppOffice.init();
            if (action.equals(ACTION_OPEN)) {
                isActionValid = true;
                openDocument(args.optJSONObject(0), callbackContext);
                return isActionValid;
            } else if (action.equals(ACTION_CLOSE)) {
                isActionValid = true;
                closeDocument(args.optJSONObject(0), callbackContext);
                return isActionValid;
            } else {
                return isActionValid;
            }
        }

        return isActionValid;
    }

    /**
     * 打开文件
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void openDocument(JSONObject jsonObject, CallbackContext callbackContext) {
        fileName = jsonObject.optString("filename");
        fileType = jsonObject.optString("fileType");
        url = jsonObject.optString("path");
        JSONObject extData = jsonObject.optJSONObject("extData");
        /**
         * 为 true 时为阅读模式，用户只可以阅读文件不能编辑
         */
        readOnly = extData != null && extData.optBoolean("readonly");
        /**
         * 为 true 时金格控件打开文档的时候将过滤掉旧的文档批注，默认false
         */
        boolean isClearTrace = extData != null && extData.optBoolean("isClearTrace");
        //true:显示修订痕迹
        iAppOffice.setIsReviseMode(true);
        if (extData != null) iAppOffice.setUserName(extData.optString("userName"));  //作者名字

        // Order of choice: a cached Realm match whose file still exists opens directly. Otherwise,
        // when extData is present, a file already in the download folder opens as it is unless
        // isServerBase asks for a fresh copy, and a missing file is created empty and downloaded.
        // With no cache and no extData, nothing opens and no callback is sent.
        if (isFileDownloaded(jsonObject)) {//如果有本地缓存
            // When the office component reports no installed app, a dialog offers to fetch one,
            // and the callback gets no result.
            if (iAppOffice.isWPSInstalled()) {
                String path = getFilePath(jsonObject);
                iAppOffice.setFileName(path);
                iAppOffice.setIsClearTrace(isClearTrace);
                if (readOnly) { //如果是只读模式
                    iAppOffice.setReadOnly(true);
                }
                iAppOffice.appOpen(true);//打开文档
                iAppOffice.setUseMethod2(true);
                callbackContext.success(path);
            } else {
                showDialog();
            }
        } else {
            if (extData != null) {
                // Kept in static fields that the download callback reads when it finishes. optLong
                // gives 0 when lastModified is absent or null.
                lastModified = extData.optLong("lastModified");
                fileId = extData.optString("fileId");
                boolean isServerBase = extData.optBoolean("isServerBase");
                if (iAppOffice.isWPSInstalled()) {
                    iAppOffice.setFileType(fileType);
                    File path = FilePathUtils.getDownload(cordova.getActivity());
                    // Example: filename report with fileType .docx gives report.docx in the
                    // download folder.
                    fileDownload = new File(path, fileName + fileType);
                    try {
                        if (fileDownload.exists()) { //如果文件在本地存在
                            if (!isServerBase) {
                                iAppOffice.setFileName(fileDownload.getAbsolutePath());
                                if (readOnly) {
                                    iAppOffice.setReadOnly(true);
                                }
                                iAppOffice.appOpen(true);
                                iAppOffice.setUseMethod2(true);
                                callbackContext.success(fileDownload.getAbsolutePath());
                            } else {
                                // isServerBase discards the local copy. The empty file is
                                // recreated so download writes into a fresh target.
                                fileDownload.delete();
                                fileDownload.createNewFile();
                                download(url, fileDownload, callbackContext);
                            }
                        } else { //文件不存在
                            fileDownload.createNewFile();
                            download(url, fileDownload, callbackContext);
                        }
                    } catch (IOException e) {
                        // If creating the file fails, nothing opens and no callback is sent.
                        e.printStackTrace();
                    }
                } else {
                    showDialog();
                }
            }
        }
    }

    /**
     * 关闭文件
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void closeDocument(JSONObject jsonObject, CallbackContext callbackContext) {
        // Closes through IAppOffice's static closeDocument. The callback succeeds with the last
        // download path only if that file exists; otherwise no result is sent.
        if (iAppOffice != null) {
            IAppOffice.closeDocument();
        }
        if (fileDownload != null && fileDownload.exists()) {
            callbackContext.success(fileDownload.getAbsolutePath());
        }
    }

    /**
     * 下载文件
     *
     * @param url
     * @param callbackContext 返回数据
     */
    private void download(String url, final File fileDownload, final CallbackContext callbackContext) {
        //下载文件
        OkHttpRequestUtil.download(url, new CMPProgressResponseBodyHandler() {
            // Progress is ignored; only completion and failure are handled.
            @Override
            public void update(long read, long count, boolean done, Map<String, String>... parmas) {

            }

            @Override
            public void onSuccess(CMPProgressResponseBody responseBody, Map<String, String>... parmas) {
                try {
                    // Writes the whole response body into the pre-created file, then records it
                    // inside one Realm transaction. lastModified is stored as text, so 0 becomes
                    // "0", matching the strings that isFileDownloaded and getFilePath compare
                    // against.
                    BufferedSink sink = Okio.buffer(Okio.sink(fileDownload));
                    sink.writeAll(responseBody.source());
                    sink.close();
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    DownloadedFileInfo downloadedFileInfo = new DownloadedFileInfo();
                    //保存数据到数据库
                    downloadedFileInfo.setLastModified(String.valueOf(lastModified));
                    downloadedFileInfo.setFileId(fileId);
                    downloadedFileInfo.setMediaType(FileUtils.getMimeType(fileDownload.getAbsolutePath()));
                    downloadedFileInfo.setFilePath(fileDownload.getPath());
                    realm.copyToRealmOrUpdate(downloadedFileInfo);
                    realm.commitTransaction();
                    // The file's own timestamp is set to the same lastModified value that was
                    // recorded in Realm.
                    fileDownload.setLastModified(lastModified);
                    // fileType is the field set by the latest execute call, so it picks the viewer
                    // for this download.
                    if (".pdf".equals(fileType)) {
                        startPdfBookShower(fileDownload.getAbsolutePath());
                    } else {
                        iAppOffice.setFileName(fileDownload.getAbsolutePath());
                        if (readOnly) { //如果是只读模式
                            iAppOffice.setReadOnly(true);
                        }

                        //这两种机型需先确认WPS已启动
                        if (Build.DEVICE.equals("a7ltectc") || Build.DEVICE.equals("HWPLK")) {
                            if (isWpsRunning(OfficePlugin.this.cordova.getActivity())) {
                                iAppOffice.appOpen(true);
                            } else {    //WPS未启动时提示用户
                                cordova.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.open_wps_tip), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {    //其他机型直接打开文档
                            iAppOffice.appOpen(true);
                        }
                    }
                    // Success is reported with the path even when the document did not open
                    // because the app was not running.
                    callbackContext.success(fileDownload.getAbsolutePath());

                } catch (IOException e) {
                    // An I/O failure while writing reports the numeric error 0, the same value as
                    // a failed download.
                    callbackContext.error(0);
                }
            }

            @Override
            public void onError(JSONObject error, Map<String, String>... parmas) {
                // Removes the empty file created before downloading, so a later open with
                // isServerBase false does not find it and open it as a local copy.
                if (fileDownload.exists()) {
                    fileDownload.delete();
                }
                callbackContext.error(0);
            }
        });
    }


    /**
     * 获取文件路径
     *
     * @param jsonObject
     * @return
     */
    private String getFilePath(JSONObject jsonObject) {
        // Called only after isFileDownloaded returned true. A JSON null lastModified reads as the
        // text null and is mapped to "0", the text stored when optLong turned null into 0. Of
        // several matching records, the last one's path is returned.
        JSONObject extData = jsonObject.optJSONObject("extData");
        String fileId = extData.optString("fileId");
        String lastModified = extData.optString("lastModified");
        if (lastModified != null && "null".equals(lastModified)) {
            lastModified = "0";
        }
        Realm mRealm = Realm.getDefaultInstance();
        DownloadedFileInfo downloadedFileInfos = mRealm.where(DownloadedFileInfo.class)
                .equalTo("fileId", fileId).equalTo("lastModified", lastModified).findAll().last();
        return downloadedFileInfos.getFilePath();
    }

    /**
     * 判断是否有本地缓存
     *
     * @param jsonObject
     * @return
     */
    private boolean isFileDownloaded(JSONObject jsonObject) {
        // A cache hit needs a Realm record with the same fileId and lastModified text, and that
        // record's file must still exist on disk; only the last matching record is checked. A
        // missing or non-object extData means no cache.
        if (jsonObject.has("extData") && jsonObject.optJSONObject("extData") != null) {
            JSONObject extData = jsonObject.optJSONObject("extData");
            String fileId = extData.optString("fileId"); //文件Id
            String lastModified = extData.optString("lastModified"); //文件更新时间
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DownloadedFileInfo> fileInfos = realm.where(DownloadedFileInfo.class).
                    equalTo("fileId", fileId).
                    equalTo("lastModified", lastModified).
                    findAll();
            if (fileInfos.size() > 0) {
                String filePath = fileInfos.last().getFilePath();
                File file = new File(filePath);
                if (file.exists()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the component created by the most recent execute call.
        if (null != iAppOffice) {
            iAppOffice.unInit();
        }
    }

    /**
     * 判断WPS应用是否已启动
     *
     * @param context
     * @return
     */
    public static boolean isWpsRunning(Context context) {
        // Scans up to 100 running services for any of the three listed process names. A null list
        // counts as not running.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serverInfos = manager.getRunningServices(100);
        if (serverInfos != null) {
            for (ActivityManager.RunningServiceInfo processInfo : serverInfos) {
                if (processInfo.process.equals("com.kingsoft.moffice_pro")
                        || processInfo.process.equals("com.kingsoft.moffice_pro:pushservice")
                        || processInfo.process.equals("com.kingsoft.moffice_pro:mofficeservice")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 弹出框
     */
    private void showDialog() {
        // The positive button opens the fixed download link with ACTION_VIEW; the negative button
        // only dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(cordova.getActivity());
        dialog.setMessage("请下载相应office应用");
        dialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("http://apps.example/office/plugin.apk");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                cordova.getActivity().startActivity(it);
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    //打开pdf文件
    private void openPdfDocument(JSONObject jsonObject, CallbackContext callbackContext) {
        fileName = jsonObject.optString("filename");
        fileType = jsonObject.optString("fileType");
        url = jsonObject.optString("path");
        pdfKey = jsonObject.optString("copyRight");
        JSONObject extData = jsonObject.optJSONObject("extData");
        if (extData != null) userName = extData.optString("userName");  //作者名字
        if (isFileDownloaded(jsonObject)) {
            String path = getFilePath(jsonObject);
            startPdfBookShower(path);
            callbackContext.success(path);
        } else {
            if (extData != null) {
                lastModified = extData.optLong("lastModified");
                fileId = extData.optString("fileId");
                boolean isServerBase = extData.optBoolean("isServerBase");

                File path = FilePathUtils.getDownload(cordova.getActivity());
                fileDownload = new File(path, fileName + fileType);
                try {
                    if (fileDownload.exists()) { //如果文件在本地存在
                        if (!isServerBase) {
                            String localPath = fileDownload.getAbsolutePath();
                            startPdfBookShower(localPath);
                            callbackContext.success(fileDownload.getAbsolutePath());
                        } else {
                            fileDownload.delete();
                            fileDownload.createNewFile();
                            download(url, fileDownload, callbackContext);
                        }
                    } else { //文件不存在
                        fileDownload.createNewFile();
                        download(url, fileDownload, callbackContext);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launches the viewer activity by explicit class name in a new task, passing userName and
     * pdfKey as extras. Also called from the download callback for PDFs. If no activity resolves
     * the intent, nothing starts and the engine flag is left unchanged.
     */
    public void startPdfBookShower(String path) {
        File myFile = new File(path);
        Uri uri = Uri.fromFile(myFile);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(cordova.getActivity(), "gov.rentedex.cmp.plugins.file.pdf.BookShower");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("demo_name", userName);
        intent.putExtra("demo_lic", pdfKey);
        if (intent.resolveActivity(cordova.getActivity().getPackageManager()) != null) {
            webView.getEngine().setIsFromAttach(true);
            cordova.startActivityForResult(this, intent, REQUEST_CODE);
        }
    }

}
