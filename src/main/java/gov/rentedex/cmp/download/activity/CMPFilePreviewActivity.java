/*
 * Shows one file's icon, name and size, and lets the user download it, cancel a running download,
 * or open it once it is on disk. onCreate inflates the base layout and then calls initData, which
 * builds a CMPFileDownLoadInfoEntity in one of two ways: from a local "filePath" in the JSON
 * passed under the h5_Request_par extra, or from a Realm record found by a key derived from the
 * server ID and file ID, or else from the URL. initView must run after initData because it reads
 * that entity. The entity's integer status drives both the button action in onClick and the views
 * set in refreshDownloadState. The screen is redrawn when a Realm change listener replaces the
 * entity and when CMPFileDownLoadUtile calls upload with byte counts.
 */
package gov.rentedex.cmp.download.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.download.CMPFileDownLoadInfo;
import gov.rentedex.cmp.download.CMPFileDownLoadInfoEntity;
import gov.rentedex.cmp.download.utile.CMPFileDownLoadUtile;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.file.ui.CommonUtils;
import gov.rentedex.cmp.plugins.file.ui.Md5Utility;
import gov.rentedex.cmp.ui.TouchGalleryActivity;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.rong.imkit.RongBaseActivity;
import io.rong.imkit.utils.FileTypeUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件预览与缓存
 */
public class CMPFilePreviewActivity extends RongBaseActivity implements View.OnClickListener, CMPFileDownLoadUtile.CMPFileDownloadListenner {
    /**
     * Detached copy of the file's state that the screen reads. A Realm change replaces it, and it
     * is written back through CMPFileDownLoadUtile.updataDownloadInfo whenever this class changes
     * its status or URL. onDestroy sets it to null.
     */
    private CMPFileDownLoadInfoEntity cmpFileDownLoadInfo;
    /**
     * Intent extra name under which the caller passes the request as a JSON string; initData reads
     * it.
     */
    public static String C_sCMPFilePre_H5_Par= "h5_Request_par";
    /**
     * Opened lazily, only in getFileDownloadInfo, so it stays null for local-file previews;
     * onDestroy closes it when set.
     */
    private Realm realm;

    /**
     * Assigned in initView; the setContentView override below needs it, so that override must not
     * run before initView.
     */
    private FrameLayout contentContainer;

    private ImageView mFileTypeImage;
    private TextView mFileNameView;
    private TextView mFileSizeView;
    private Button mFileButton;
    private LinearLayout mDownloadProgressView;
    private ProgressBar mFileDownloadProgressBar;
    protected TextView mDownloadProgressTextView;
    protected View mCancel;

    private static long fileProgress;

    private JSONObject h5_request_jsonObject;

    private int mProgress;
    /**
     * Live Realm object that carries the change listener. It is kept as a field so that onDestroy
     * can remove the listeners before the Realm is closed.
     */
    private CMPFileDownLoadInfo tcmpFileDownLoadInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's override works on
        // contentContainer, which has not been found yet at this point.
        super.setContentView(R.layout.rc_ac_file_download);
        try {
            initData();
        }catch (Exception e){

            // By the time initData throws, it has already shown a toast and called finish, so
            // returning here skips initView, which would otherwise read an entity that was never
            // built.
            return;
        }
        initView();

    }

    @Override
    public void setContentView(int resId) {
        // Replaces only the children of the content frame with the inflated layout, leaving every
        // view outside the frame in place.
        contentContainer.removeAllViews();
        View view = LayoutInflater.from(this).inflate(resId, null);
        contentContainer.addView(view);
    }

    /**
     * Builds cmpFileDownLoadInfo from the request JSON. On bad input it shows a toast, finishes,
     * and then throws so that onCreate stops.
     */
    private void initData() throws Exception{
        String sH5_P =getIntent().getStringExtra(C_sCMPFilePre_H5_Par);
        // A non-blank extra that is not valid JSON ends the activity with a parameter-error toast.
        if(sH5_P!=null &&!"".equals(sH5_P.trim())){
            try {
                h5_request_jsonObject = new JSONObject(sH5_P);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this,getString(R.string.param_error),Toast.LENGTH_SHORT).show();
                this.finish();
                throw new Exception(getString(R.string.param_error));
            }

        }

        String filePath = h5_request_jsonObject.optString("filePath");
        // optString turns a JSON null into the text "null", so isNull is checked as well; without
        // it, that text would be taken as a path.
        if(!h5_request_jsonObject.isNull("filePath") && !TextUtils.isEmpty(filePath)){
            File file=new File(filePath);
            if(!file.exists()|| !file.isFile()){
                Toast.makeText(this,getString(R.string.rc_file_not_exist),Toast.LENGTH_SHORT).show();
                this.finish();
                throw new Exception(getString(R.string.param_error));
            }
            // A local file is treated as already downloaded (status 1), with no item key, Realm
            // record or listeners, so the button opens it straight away.
            cmpFileDownLoadInfo =new CMPFileDownLoadInfoEntity();
            cmpFileDownLoadInfo.setStatus(1);
            cmpFileDownLoadInfo.setFilePath(filePath);
            cmpFileDownLoadInfo.setFileSize(file.length());
            cmpFileDownLoadInfo.setFileName(file.getName());

        }else {
            getFileDownloadInfo();
        }

    }

    private void initView() {
        contentContainer=(FrameLayout) findViewById(R.id.rc_ac_ll_content_container);
        View view = LayoutInflater.from(this).inflate(R.layout.rc_ac_file_preview_content, null);
        contentContainer.addView(view);


        mFileTypeImage = (ImageView) findViewById(R.id.rc_ac_iv_file_type_image);
        mFileNameView = (TextView) findViewById(R.id.rc_ac_tv_file_name);
        mFileSizeView = (TextView) findViewById(R.id.rc_ac_tv_file_size);
        mFileButton = (Button) findViewById(R.id.rc_ac_btn_download_button);
        mDownloadProgressView = (LinearLayout) findViewById(R.id.rc_ac_ll_progress_view);
        mCancel=findViewById(R.id.rc_btn_cancel);
        mFileDownloadProgressBar = (ProgressBar) findViewById(R.id.rc_ac_pb_download_progress);
        mDownloadProgressTextView = (TextView) findViewById(R.id.rc_ac_tv_download_progress);

        TextView title=(TextView) findViewById(R.id.rc_action_bar_title);
        title.setText(R.string.rc_ac_file_download_preview);

        // The icon and the size label both come from the entity, which initData must have filled
        // in.
        mFileTypeImage.setImageResource(FileTypeUtils.fileTypeImageId(cmpFileDownLoadInfo.getFileName()));
        mFileNameView.setText(cmpFileDownLoadInfo.getFileName());
        mFileSizeView.setText(FileTypeUtils.formatFileSize(cmpFileDownLoadInfo.getFileSize()));
        mFileButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // Only status 2 shows the progress panel here; every other status from 0 to 6 shows the
        // button, and values outside that range leave the layout's default visibility.
        int status=cmpFileDownLoadInfo.getStatus();
        CMPLog.e(status+"=========刷新界面========="+cmpFileDownLoadInfo.getProgress());
        switch (status){
            case 0:
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                mFileButton.setVisibility(View.GONE);
                mDownloadProgressView.setVisibility(View.VISIBLE);
                updataProgressbar();
                break;
            case 3:
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                break;
            case 6:
                mDownloadProgressView.setVisibility(View.GONE);
                mFileButton.setVisibility(View.VISIBLE);
                break;
        }


        // Hook that is empty in this class; an override can use the ActionBar helper to replace
        // the title area.
        onCreateActionbar(new ActionBar());

        // Sets the button text for the current status and, for status 6, stores status 1 after
        // showing the downloaded toast.
        refreshDownloadState();
    }

    @Override
    public void onClick(View v) {
        // Status 0, 3, 4 and 5 start a download; status 1 and 6 open the file. Status 2 does
        // nothing, since the button is hidden while a download runs.
        if (v == mFileButton) {
            int i = cmpFileDownLoadInfo.getStatus();
            switch (i){
                case 0:
                    downloadFile();
                    break;
                case 1:
                    openFile();
                    break;
                case 2:

                    break;
                case 3:
                    downloadFile();
                    break;
                case 4:
                    downloadFile();
                    break;
                case 5:
                    downloadFile();
                    break;
                case 6:
                    openFile();
                    break;
            }
        }else if(v==mCancel){
            // Cancelling takes effect only while downloading. It stops the transfer by item key
            // and stores status 5, and refreshDownloadState shows the cancel toast for status 5.
            if(cmpFileDownLoadInfo.getStatus()==2){
                CMPFileDownLoadUtile.cancelDownload(cmpFileDownLoadInfo.getItemKey());
                cmpFileDownLoadInfo.setStatus(5);
                CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
            }
        }
    }
  /**
   * Opens the file on disk with a matching viewer. If the file has gone missing, it stores status
   * 3 so the button offers the download again.
   */
  public  void openFile() {
        if(cmpFileDownLoadInfo==null){
            Toast.makeText(this,getString(R.string.param_error),Toast.LENGTH_SHORT).show();
            this.finish();
        }else {
            String filePath=cmpFileDownLoadInfo.getFilePath();
            File file = new File(filePath);
            if(!file.exists() || !file.isFile()){
                Toast.makeText(this,getString(R.string.rc_file_not_exist),Toast.LENGTH_SHORT).show();
                cmpFileDownLoadInfo.setStatus(3);
                CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
            }else {
                String fileName=file.getName();
                if(isImage(fileName)){
                    Intent intent=new Intent(this, TouchGalleryActivity.class);
                    intent.putExtra("showIndex",Integer.parseInt("1"));
                    String[] paths = {"file://" + filePath};
                    intent.putExtra("imageURLs",paths);
                    this.startActivity(intent);
                    return;
                }
                Intent intent = FileTypeUtils.getOpenFileIntent(fileName, filePath);
                try {
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        this.startActivity(intent);
                    }else {
                        CommonUtils.displayByThirdPartySoftware(this,"",filePath);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Finds or creates the Realm record for this request's key, then subscribes to both Realm
     * changes and download callbacks for that key.
     */
    private void getFileDownloadInfo() throws Exception {

        String fileId = h5_request_jsonObject.optString("fileId");
        String url = h5_request_jsonObject.optString("url");
        // A missing "url" key makes both conditions true, because isNull counts an absent key and
        // optString then gives an empty string, so the request ends with a parameter-error toast.
        if (h5_request_jsonObject.isNull("url") && TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.param_error) + "url null", Toast.LENGTH_SHORT).show();
            this.finish();
            throw new Exception(getString(R.string.param_error));
        }
        String key = generateFileKey(fileId, url);

        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // When several records share the key, the last one in the results is used, both here and
        // in the query below.
        RealmResults<CMPFileDownLoadInfo> realmResults = realm.where(CMPFileDownLoadInfo.class).equalTo("itemKey", key).findAll();
        if (realmResults != null && realmResults.size() > 0) {
            CMPFileDownLoadInfo tcmpFileDownLoadInfo=realmResults.last();
            cmpFileDownLoadInfo =tcmpFileDownLoadInfo.getCMPFileDownLoadInfoEntity();
           boolean isUpdata=false;
            // a "downloading" record with no running download is reset to "not downloaded"
            if (cmpFileDownLoadInfo.getStatus() == 2&&!CMPFileDownLoadUtile.mapCall.containsKey(key)) {
                cmpFileDownLoadInfo.setStatus(0);
                isUpdata=true;
            }
            // A stored record without a URL takes the one from the request, and the record is
            // written back only if something changed.
            if(TextUtils.isEmpty(cmpFileDownLoadInfo.getUrl()) ) {
                cmpFileDownLoadInfo.setUrl(url);
                isUpdata=true;
            }
            if(isUpdata){
                CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
            }
        }else {
            // New record: request fields that are empty stay unset, and the record is stored at
            // once so that the query below can find it.
            cmpFileDownLoadInfo=new CMPFileDownLoadInfoEntity();
            cmpFileDownLoadInfo.setItemKey(key);

            UserInfo userInfo = CMPUserInfoManager.getUserInfo();
            if (userInfo != null) {
                cmpFileDownLoadInfo.setUserKey(userInfo.getUserID());
            }

            String fileName = h5_request_jsonObject.optString("fileName");
            if (!TextUtils.isEmpty(fileName)) {
                cmpFileDownLoadInfo.setFileName(fileName);
            }
            String fileSize = h5_request_jsonObject.optString("fileSize");
            if (!TextUtils.isEmpty(fileSize)) {
                try {
                    // A fileSize that is not a plain integer, such as "12KB", makes Long.valueOf
                    // throw; the exception is swallowed and the size stays unset.
                    cmpFileDownLoadInfo.setFileSize(Long.valueOf(fileSize));
                } catch (Exception e) {
                }
            }

            String header = h5_request_jsonObject.optString("header");
            if (!TextUtils.isEmpty(header)) {
                cmpFileDownLoadInfo.setHeader(header);
            }
            String extra = h5_request_jsonObject.optString("extra");
            if (!TextUtils.isEmpty(extra)) {
                cmpFileDownLoadInfo.setExtra(extra);
            }
            cmpFileDownLoadInfo.setUrl(url);
            CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
        }

        // The query runs again so that a record written just above can be found too. The listener
        // is attached only if a matching record exists.
        realmResults = realm.where(CMPFileDownLoadInfo.class).equalTo("itemKey", key).findAll();
        if (realmResults != null && realmResults.size() > 0) {
            this.tcmpFileDownLoadInfo =realmResults.last();
            this.tcmpFileDownLoadInfo.addChangeListener(new RealmChangeListener<CMPFileDownLoadInfo>() {
                @Override
                public void onChange(CMPFileDownLoadInfo element) {
                    if(element!=null) {
                        // Each change swaps in a fresh entity copied from the changed object, then
                        // redraws.
                        cmpFileDownLoadInfo = element.getCMPFileDownLoadInfoEntity();
                        refreshDownloadState();
                    }
                }
            });
        }
        // Routes the download callbacks for this key to upload below; onDestroy removes the
        // registration.
        CMPFileDownLoadUtile.addDownloadListenner(cmpFileDownLoadInfo.getItemKey(),this);
    }

    /**
     * Builds the record key. For example, with server ID "s1" and file ID "42", it hashes
     * "s1"+"42"; with no file ID, it hashes the URL alone; with neither, it uses the current time
     * in milliseconds, so the key matches no earlier record. Without server info, the server ID is
     * "" and only the file ID is hashed.
     */
    private String generateFileKey(String fileID, String url) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String serverID="";
        if(serverInfo!=null){
            serverID=serverInfo.getServerID();
        }
        String key = "";
        if(!TextUtils.isEmpty(fileID)){
            key=Md5Utility.getStringMD5(serverID+fileID);
        } else if(!TextUtils.isEmpty(url)){
            key=Md5Utility.getStringMD5(url);
        }else {
            key=""+System.currentTimeMillis();
        }
        return key;
    }


    /**
     * Sets the button text and panel visibility for the entity's status. Statuses 4, 5 and 6 also
     * show a toast.
     */
    private void refreshDownloadState() {
        if (cmpFileDownLoadInfo == null) {
            CMPLog.i("===刷新界面====  cmpFileDownLoadInfo is  null");
        } else {
            // f is only logged; a zero file size gives NaN or infinity in the log and affects
            // nothing else.
            float f = (float) mProgress / cmpFileDownLoadInfo.getFileSize();
            CMPLog.i(f + "===刷新界面====" + cmpFileDownLoadInfo.getStatus());
            switch (cmpFileDownLoadInfo.getStatus()) {
                case 0:
                    mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                    break;
                case 1:
                    mDownloadProgressView.setVisibility(View.GONE);
                    mFileButton.setVisibility(View.VISIBLE);
                    if (isImage(cmpFileDownLoadInfo.getFileName())) {
                        mFileButton.setText(getString(R.string.common_to_view));
                    } else {
                        mFileButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                    }
                    break;
                case 2:
                    mFileButton.setVisibility(View.GONE);
                    mDownloadProgressView.setVisibility(View.VISIBLE);
                    updataProgressbar();
                    break;
                case 3:
                    mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                    break;
                case 4:
                    mDownloadProgressView.setVisibility(View.GONE);
                    mFileButton.setVisibility(View.VISIBLE);
                    mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
                    Toast toast = Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_error), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 5:
                    mDownloadProgressView.setVisibility(View.GONE);
                    mFileDownloadProgressBar.setProgress(0);
                    mFileButton.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getString(R.string.rc_ac_file_preview_download_cancel), Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    mDownloadProgressView.setVisibility(View.GONE);
                    mFileButton.setVisibility(View.VISIBLE);
                    if (isImage(cmpFileDownLoadInfo.getFileName())) {
                        mFileButton.setText(getString(R.string.common_to_view));
                    } else {
                        mFileButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
                    }
                    // After the downloaded toast, status 1 is stored, so later redraws take the
                    // status 1 branch and skip this toast.
                    Toast.makeText(this, getString(R.string.rc_ac_file_preview_downloaded) + cmpFileDownLoadInfo.getFilePath(), Toast.LENGTH_SHORT).show();
                    cmpFileDownLoadInfo.setStatus(1);
                    CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
                    break;
            }
        }
    }

    protected void onCreateActionbar(ActionBar actionBar) {
    }

    /**
     * Progress callback from CMPFileDownLoadUtile. It stores the bytes read on the entity and
     * redraws, and while the status is 2 that value becomes the bar's percentage; contentLength
     * and done are not read.
     */
    @Override
    public void upload(long bytesRead, long contentLength, boolean done) {

        if (cmpFileDownLoadInfo != null) {
            cmpFileDownLoadInfo.setProgress(bytesRead);
        }
        refreshDownloadState();
    }

    /**
     * Left empty, so this screen follows completion, errors and cancellation only through the
     * stored status reaching it via the Realm listener, or through later upload calls.
     */
    @Override
    public void success(String path) {

    }

    @Override
    public void error(String message) {

    }

    @Override
    public void cancel() {

    }

    /**
     * Helper handed to onCreateActionbar for replacing the inherited title container's content.
     */
    public class ActionBar {

        public View setActionBar(int res) {
            titleContainer.removeAllViews();
            titleContainer.setBackgroundColor(Color.TRANSPARENT);
            // Clears titleContainer, makes its background transparent and inflates res into it.
            // Because a root is passed, the inflater attaches the new views and returns
            // titleContainer itself, not the new layout.
            return LayoutInflater.from(CMPFilePreviewActivity.this).inflate(res, titleContainer);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes the Realm listeners before the Realm is closed at the end. It writes the entity back
     * so in-memory progress and status are saved, and unregisters the download listener so
     * callbacks stop reaching this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(tcmpFileDownLoadInfo!=null){
            tcmpFileDownLoadInfo.removeAllChangeListeners();
        }
        if(cmpFileDownLoadInfo!=null){
            CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
            CMPFileDownLoadUtile.removeDownloadListenner(cmpFileDownLoadInfo.getItemKey());
        }
        cmpFileDownLoadInfo=null;
        if(realm!=null) {
            realm.close();
        }
    }

    /**
     * Turns the stored byte counts into a whole percentage and a "done of total" label. For
     * example, 512000 of 2048000 bytes gives 0.25*100 = 25; the cast truncates, so 999 of 1000
     * gives 99. A zero size leaves the bar at 0.
     */
    private void updataProgressbar() {
        if (cmpFileDownLoadInfo != null) {
            long mProgress = cmpFileDownLoadInfo.getProgress();
            long fileSize = cmpFileDownLoadInfo.getFileSize();
            int p = 0;
            if (fileSize != 0) {
                p = (int) ((mProgress / (float) fileSize) * 100);
            }
            float f = (float) mProgress / fileSize;
            CMPLog.i(f + "   " + p + "===进度====" + cmpFileDownLoadInfo.getProgress());
            mFileDownloadProgressBar.setProgress(p);
            mDownloadProgressTextView.setText(getString(R.string.rc_ac_file_download_progress_tv, FileTypeUtils.formatFileSize(mProgress), FileTypeUtils.formatFileSize(fileSize)));
        }
    }

    /**
     * Chooses a target inside FilePathUtils.getAttachment, switches the screen to the progress
     * panel showing 0 of the total, then hands the transfer to CMPFileDownLoadUtile.
     */
    private void downloadFile() {
        File file = FilePathUtils.getAttachment(this);
        // new File(name).getName() drops any directory part of the stored name, so "a/b.pdf" is
        // saved as "b.pdf" inside the attachment folder.
        String downloadName = new File(cmpFileDownLoadInfo.getFileName()).getName();
        File fileDownload = new File(file, downloadName);
        // avoid overwriting an existing file with the same name
        if(fileDownload.exists() && fileDownload.isFile()){
            // The clash is avoided by prefixing the name with the current time in milliseconds and
            // an underscore.
            fileDownload=new File(file,System.currentTimeMillis()+"_"+downloadName);
        }
        final File tfileDownload=fileDownload;
        mFileButton.setVisibility(View.GONE);
        mDownloadProgressView.setVisibility(View.VISIBLE);
        mDownloadProgressTextView.setText(getString(R.string.rc_ac_file_download_progress_tv, FileTypeUtils.formatFileSize(0), FileTypeUtils.formatFileSize(cmpFileDownLoadInfo.getFileSize())));

        // This method sets no status itself; the screen's later state comes from the download
        // callbacks and the Realm record.
        CMPFileDownLoadUtile.downloadFile(cmpFileDownLoadInfo,tfileDownload);

    }
    /**
     * Case-insensitive check of the name's ending against the image suffixes listed below; a null
     * name gives false.
     */
    private boolean isImage(String fileName) {
        boolean result = false;
        if (fileName != null) {
            fileName = fileName.toLowerCase();
            if (fileName != null) {
                if (fileName.endsWith(".jpg")
                        || fileName.endsWith(".png")
                        || fileName.endsWith(".jpeg")
                        || fileName.endsWith("gif")
                        || fileName.endsWith(".bmp")) {
                    result = true;
                }
            }
        }
        return result;
    }

}
