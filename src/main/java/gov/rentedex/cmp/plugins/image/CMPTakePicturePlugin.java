/*
 * Cordova plugin for "takePicture": it takes a photo, shows it for confirmation, then uploads it
 * and returns the upload details to JavaScript. takePicture collects the user name, watermark
 * location and URLs into a PicPathInfo. sendIntent, through initIntent, stores that record in
 * Realm as the only row, sets the fixed output file, and openCamera asks for the CAMERA permission
 * before starting the capture. onActivityResult sends a cancel back to JS, or opens
 * ShowPictureActivity, whose reply either retakes the photo (code 0) or uploads it (code 1). The
 * callback, file and URLs are static fields, so they are shared by every instance and hold the
 * values from the latest call.
 */
package gov.rentedex.cmp.plugins.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.database.PicPathInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.ui.ShowPictureActivity;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.JSONUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPProgressStringHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPTakePicturePlugin extends CordovaPlugin {

    private static final String TAG = CMPTakePicturePlugin.class.getCanonicalName();

    private String                 ACTION_TAKEPICTURE = "takePicture";

    /**
     * Tell onActivityResult whether the camera or the preview screen returned.
     */
    private static final int      REQUEST_IMAGE_CAPTURE = 1;
    private static final int      REQUEST_SHOW_PICTURE = 2;

    /**
     * Keys read from the first argument object passed from JS.
     */
    public static final String USERNAME_KEY = "userName";
    public static final String LOCATION_KEY = "location";
    public static final String URL_KEY = "uploadPicUrl";
    public static final String DATEURL_KEY = "serverDateUrl";
    
    /**
     * Static and overwritten on every execute, so all later results, including upload replies, go
     * to the most recent caller.
     */
    private static CallbackContext callbackContext;    //回调
    
   private AMapLocationListener mLocationListener;

    /**
     * Static, with a fixed file name, so each capture overwrites the file from the previous one.
     */
    private static File picFile;
    
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private static String username;  //用户名
    private static String location;  //水印定位信息
    private static String serverDateUrl; //服务器时间
    private static String uploadPicUrl; //上传图片地址
    /**
     * Unmanaged record filled in takePicture and copied into Realm by initIntent.
     */
    private PicPathInfo picPathInfo;  //原始文件管理

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }


    /**
     * 调用入口
     * @param action
     * @param args
     * @param callbackContext
     * @return
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_TAKEPICTURE)) {
            this.takePicture(args.optJSONObject(0));
            return true;
        }
        return false;

    }

    /**
     * 前置信息采集
     */
    private void takePicture(JSONObject obj) {
        // Uses the userName argument when it is present and non-empty; otherwise it uses the
        // current user's name, or "" when there is no user.
        if(obj.has(USERNAME_KEY) && !obj.optString(USERNAME_KEY).equals("")){
           username = obj.optString(USERNAME_KEY);
        }else{
           UserInfo userInfo = CMPUserInfoManager.getUserInfo();
           if(userInfo != null) {
                 username = userInfo.getUserName();
           }else{
                 username = "";
           }
        }

        // optString leaves "" for any of these keys that is missing.
        location = obj.optString(LOCATION_KEY);
        uploadPicUrl = obj.optString(URL_KEY);
        serverDateUrl = obj.optString(DATEURL_KEY);


        picPathInfo = new PicPathInfo();
        // The simple class name tags the row so that uploadPic can find it again by className.
        picPathInfo.setClassName(this.getClass().getSimpleName());
        picPathInfo.setUploadPicUrl(uploadPicUrl);
        picPathInfo.setServerDateUrl(serverDateUrl);
        picPathInfo.setUsername(username);
        picPathInfo.setLocation(location);

            sendIntent();
    }

    /**
     * 上传图片
     * @param filePath
     * @param resultJson
     */
    private void uploadPic(String filePath, final JSONObject resultJson) {
        Realm realm = Realm.getDefaultInstance();
        // Reads the upload URL back from the stored row, replacing the static value, which may
        // have changed since the capture began.
        PicPathInfo picPathInfo = realm.where(PicPathInfo.class).equalTo("className",this.getClass().getSimpleName()).findAll().last();
        if(picPathInfo != null) {
            uploadPicUrl = picPathInfo.getUploadPicUrl();
        }
        final File file = new File(filePath);

        // If the file is missing or is not a regular file, no upload is made and no callback is
        // sent.
        if (file.exists() && file.isFile()){
            OkHttpRequestUtil.uploadFile(uploadPicUrl,file, new CMPProgressStringHandler() {
                @Override
                public void update(final long bytesRead, final long contentLength, final boolean done) {
                }
                @Override
                public void onSuccess(String result) {
                    try{
                        JSONObject object = new JSONObject(result);
                        JSONArray tAtts = object.getJSONArray("atts");
                        // A response without "atts" throws JSONException, which the handler
                        // below reports to JS.
                        JSONObject tAtt = tAtts.optJSONObject(0);
                        Map<String, String> map = JSONUtils.toMap(tAtt);
                        // The server's filename ends up under both "name" and "filename"; for
                        // example {"filename":"a.jpg"} becomes
                        // {"name":"a.jpg","filename":"a.jpg"}.
                        if(map.containsKey("filename")) {
                            String filename = map.remove("filename");
                            map.put("name",filename);
                            map.put("filename",filename);
                        }
                        // createDate first gets the raw value and is replaced by a formatted time
                        // only if it parses; localSource is added only when createdate exists.
                        if(map.containsKey("createdate")){
                            String createDate = map.get("createdate");
                            map.put("createDate",createDate);
                            map.put("localSource", "file://" + file.getAbsolutePath());
                            try {
                              // createdate is read as epoch milliseconds and formatted in the
                              // device's default time zone. For example, 60000 gives "1970-01-01
                              // 00:01" in a UTC zone. A non-numeric value throws and leaves the
                              // raw string.
                              long createdate = Long.valueOf(map.get("createdate"));
                              SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                              Date dateValue = new Date(createdate);
                              createDate = dt.format(dateValue);
                              map.put("createDate",createDate);
                            }catch (Exception e){
                              e.printStackTrace();
                            }
                        }
                        JSONObject fileJson = new JSONObject(map);
                        JSONArray listAttachment = new JSONArray();
                        listAttachment.put(fileJson);
                        // resultJson is the picLocation object from the preview screen, extended
                        // with a one-element listAttachment.
                        resultJson.put("listAttachment",listAttachment);
                        if (callbackContext != null ){
                            callbackContext.success(resultJson);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        if (callbackContext != null){
                            JSONObject error = CMPToJsErrorEntityUtile.creatError(27001, cordova.getActivity().getString(R.string.upload_error),"处理上传结果错误");
                            callbackContext.error(error);
                        }
                    }
                }

                @Override
                public void onError(JSONObject jsonObject) {
                    if (callbackContext != null ){
                        callbackContext.error(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * 初始化拍照参数信息
     *
     * @param dir
     * @param takePictureIntent
     */
    private void initIntent(File dir, Intent takePictureIntent) {
        // Always the same name in the cache directory, created empty if it does not exist yet.
        picFile = new File(dir.getPath() + File.separator + "IMG_CAPTURE.jpg");
        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Fallback for when takePicture has not filled the field, so the stored row still gets a
        // file path.
        if (picPathInfo == null) {
            picPathInfo = new PicPathInfo();
        }
        picPathInfo.setFilePath(picFile.getAbsolutePath());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Every PicPathInfo row is deleted before the insert, whatever its className, so exactly
        // one row remains after the commit.
        RealmResults<PicPathInfo> pics = realm.where(PicPathInfo.class).findAll();
        if (pics != null && pics.size() > 0 ) {
            pics.deleteAllFromRealm();
        }
       realm.copyToRealm(picPathInfo);
       realm.commitTransaction();

        // Passed as EXTRA_OUTPUT, so the camera writes the full image into picFile instead of
        // returning it in the result intent.
        Uri photoURI = Uri.fromFile(picFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
    }

    /**
     * 拍照
     */
    private void sendIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = FilePathUtils.getExternalDataCache(cordova.getActivity());
        initIntent(dir, takePictureIntent);
        openCamera(takePictureIntent);
    }

    private void openCamera(final Intent takePictureIntent) {
        // The same request code 104 is checked in onSucceed before the camera is launched.
        AndPermission.with(cordova.getActivity())
                .requestCode(104)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {

                        // When no app can handle the capture intent, nothing is started and no
                        // callback is sent.
                        if (requestCode == 104 &&  takePictureIntent.resolveActivity(cordova.getActivity().getPackageManager()) != null) {
                            cordova.startActivityForResult((CordovaPlugin) CMPTakePicturePlugin.this, takePictureIntent, REQUEST_IMAGE_CAPTURE);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                            // When the permission is denied permanently, a settings dialog is
                            // shown. Any denial reports the capture as cancelled to JS.
                            AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                        }
                        if (callbackContext != null) {
                            JSONObject error = CMPToJsErrorEntityUtile.creatError(27003,cordova.getActivity().getString(R.string.takepicture_cancel),"camera permission denied");
                            callbackContext.error(error);
                        }
                    }
                }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){

        // RESULT_CANCELED also covers the user backing out of the camera; JS gets error 27003.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == cordova.getActivity().RESULT_CANCELED) {
            if (callbackContext != null) {
                JSONObject error = CMPToJsErrorEntityUtile.creatError(27003,cordova.getActivity().getString(R.string.takepicture_cancel),"");
                callbackContext.error(error);
            }
        }else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode !=cordova.getActivity().RESULT_CANCELED){
            Intent showPictureIntent = new Intent(cordova.getActivity(), ShowPictureActivity.class);
            cordova.startActivityForResult((CordovaPlugin) CMPTakePicturePlugin.this, showPictureIntent, REQUEST_SHOW_PICTURE);
        } else if(requestCode == REQUEST_SHOW_PICTURE && resultCode == Activity.RESULT_OK) {
            if(intent.hasExtra(ShowPictureActivity.RESULT_INTENT_KEY)) {
                int code = intent.getIntExtra(ShowPictureActivity.RESULT_INTENT_KEY,REQUEST_SHOW_PICTURE);
                // Code 0 starts a new capture, which overwrites the same file and stored row.
                if (code == 0) {
                    sendIntent();
                }else if (code == 1){
                    try {
                        String tLacation = intent.getStringExtra("picLocation");
                        // picLocation must be JSON object text; if parsing fails, error 27002 is
                        // sent and nothing is uploaded.
                        JSONObject resultJson = new JSONObject(tLacation);//创建一个JSONObject对象post给js
                        String picPath = intent.getStringExtra("picpath");
                        uploadPic(picPath, resultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callbackContext != null){
                            JSONObject error = CMPToJsErrorEntityUtile.creatError(27002, cordova.getActivity().getString(R.string.error_pic_data),"接收图片处理返回数据出错");
                            callbackContext.error(error);
                        }
                    }
                }
            }
        }
    }
}
