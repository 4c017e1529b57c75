/*
 * Shows the newest photo recorded for the take-picture plugin, stamps it with a date, time, place
 * and user name, and returns the user's choice to the calling activity. onCreate reads the file
 * path, server date URL, upload URL, user name and custom location from the last matching Realm
 * record. It then binds the views, loads and shrinks the photo, starts the date lookup and starts
 * the location request, in that order, because each later step writes into views that initView
 * binds. Using the picture snapshots the whole stamped layout into a JPEG and returns its path
 * with the location JSON and the upload URL. Retaking returns only a flag.
 */
package gov.rentedex.cmp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.database.PicPathInfo;
import gov.rentedex.cmp.plugins.image.BitmapCompress;
import gov.rentedex.cmp.plugins.image.CMPTakePicturePlugin;
import gov.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;
import gov.rentedex.cmp.ui.service.CMPBaseActivity;
import gov.rentedex.cmp.utiles.DeviceUtils;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.cmp.utiles.RotateBitmap;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ShowPictureActivity extends CMPBaseActivity implements View.OnClickListener {


    /**
     * Values put under RESULT_INTENT_KEY in the result intent, so the caller can tell a retake (0)
     * from an accepted picture (1).
     */
    public static final int CLICK_REPEAT = 0;
    public static final int CLICK_USEPICTURE = 1;

    public static String RESULT_INTENT_KEY = "result_showPicture";
    /**
     * Extra keys for an accepted result: the absolute path of the captured JPEG, and the location
     * JSON as text.
     */
    public static final String C_sShowPicture_PICPATH = "picpath";
    public static final String C_sShowPicture_Location = "picLocation";

    private TextView tvRepeat, tvUsePicture, tvTime, tvDate, tvLocation, tvUsername;
    private ImageView imgBack;
    private RelativeLayout rlBack;

    private String orgpath;

    /**
     * Set to true, and the JSON replaced, by the location success callback. Until then
     * locationResultJson stays the empty object made in onCreate, and that empty object is what
     * the result carries if the user accepts first.
     */
    private boolean locationIsReturn = false;
    private JSONObject locationResultJson;
    /**
     * Assigned by capture and returned by captureScreen; it refers to the file of the most recent
     * layout snapshot.
     */
    private File compressPic;
    private String dateUrl, uploadPicUrl, username, cusLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpicture);

        final Intent intent = getIntent();

        locationIsReturn = false;
        locationResultJson = new JSONObject();

        Realm realm = Realm.getDefaultInstance();
        // Picks the last PicPathInfo, in result order, whose className equals
        // CMPTakePicturePlugin's simple name. The lookup expects at least one such record to
        // exist.
        PicPathInfo picPathInfo = realm.where(PicPathInfo.class).equalTo("className", CMPTakePicturePlugin.class.getSimpleName()).findAll().last();
        orgpath = picPathInfo.getFilePath();
        dateUrl = picPathInfo.getServerDateUrl();
        uploadPicUrl = picPathInfo.getUploadPicUrl();
        username = picPathInfo.getUsername();
        cusLocation = picPathInfo.getLocation();

        // initView must run first because every later step writes into the views it looks up.
        initView();
        initBitMap();
        initContent();
        initLocation();
    }


    private void initView() {
        this.tvRepeat = (TextView) this.findViewById(R.id.repeat);
        this.tvUsePicture = (TextView) this.findViewById(R.id.use);
        this.tvTime = (TextView) this.findViewById(R.id.time);
        this.tvDate = (TextView) this.findViewById(R.id.date);
        this.tvLocation = (TextView) this.findViewById(R.id.location);
        this.tvUsername = (TextView) this.findViewById(R.id.username);
        this.imgBack = (ImageView) this.findViewById(R.id.img_background);
        this.rlBack = (RelativeLayout) findViewById(R.id.rlBack);

        tvRepeat.setOnClickListener(this);
        tvUsePicture.setOnClickListener(this);
    }

    /**
     * Shows the user name at once, then fills the time and date. They come from the server value
     * at dateUrl, or from the device clock when dateUrl is null or empty.
     */
    private void initContent() {
        tvUsername.setText(username);
        if (dateUrl != null && !dateUrl.equals("")) {
            OkHttpRequestUtil.getAsync(dateUrl, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultJ = new JSONObject(result);
                        String date = resultJ.optString("value");
                        // The server value is expected to hold a date and a time separated by
                        // whitespace, e.g. "2020-01-02 08:30:00" splits into "2020-01-02" and
                        // "08:30:00". A value with no space falls back to the local time.
                        String[] split = date.split("\\s+");
                        if (split.length < 2) {
                            setDefaultTime();
                            return;
                        }
                        String subData = split[0];
                        String time = split[1];

                        tvTime.setText(time);
                        // Only the date and time text come from the server; the weekday label is
                        // computed from the device's current date.
                        tvDate.setText(subData + " " + getWeek(new Date()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JSONObject result) {
                    // 获取服务器日期失败时使用本地时间
                    setDefaultTime();
                    LogUtils.init(ShowPictureActivity.class.getSimpleName());
                    LogUtils.i("get server date info fail");
                }
            });
        } else {
            setDefaultTime();
        }
    }

    /**
     * The fixed pattern has exactly one space, so splitting always yields two parts: the
     * yyyy-MM-dd date and the HH:mm:ss time.
     */
    private void setDefaultTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        String[] split = date.split("\\s+");
        String subData = split[0];
        String time = split[1];

        tvTime.setText(time);
        tvDate.setText(subData + " " + getWeek(new Date()));
    }

    /**
     * Returns a short weekday label, in Chinese by default and in English when the default
     * locale's language is "en". Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
     * subtracting one indexes Days directly: a Wednesday gives 4 and index 3.
     */
    public static String getWeek(Date date) {
        String[] Days = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        if (Locale.getDefault().getLanguage().equals("en")) {
            Days = new String[]{"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int hour = cal.get(Calendar.DAY_OF_WEEK);
        int index = hour - 1;

        if (index < 0) {
            index = 0;
        }
        return Days[index];
    }


    /**
     * Requests the current position and shows it, preferring the stored custom location text when
     * that text is non-empty. Each error callback only shows the locate_error toast and leaves the
     * location view unchanged.
     */
    private void initLocation() {
        AMapLocationUtiles.getLocation("getLocationInfo", this, new AMapLocationUtiles.LocationListener() {
            @Override
            public void success(String mbNo) {

            }

            @Override
            public void success(JSONObject locationResult) {
                // The result is stored before parsing, so a result missing the address keys is
                // still what clickButtonUse returns.
                locationResultJson = locationResult;
                locationIsReturn = true;
                try {
                    String address = locationResultJson.getString("lbsAddr");
                    String city = locationResultJson.getString("lbsCity");
                    String province = locationResultJson.getString("lbsProvince");
                    // Strips the province and city names from the full address so they are not
                    // repeated. With province "Pv", city "Ct" and lbsAddr "PvCtMain St", the label
                    // becomes "Main St-Ct".
                    address = address.replace(province, "").replace(city, "");

                    if (cusLocation != null && !cusLocation.equals("")) {
                        tvLocation.setText(cusLocation);
                    } else {
                        tvLocation.setText(address + "-" + city);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShowPictureActivity.this, SpeechApp.getInstance().getString(R.string.locate_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(JSONObject locationResult) {
                Toast.makeText(ShowPictureActivity.this, SpeechApp.getInstance().getString(R.string.locate_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String error) {
                Toast.makeText(ShowPictureActivity.this, SpeechApp.getInstance().getString(R.string.locate_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the retake and use views register this listener in initView; any other id falls
        // through.
        switch (v.getId()) {
            case R.id.repeat:
                this.clickButtonRepeat();
                break;

            case R.id.use:
                this.clickButtonUse();
                break;

            default:
                break;
        }

    }


    /**
     * Returns RESULT_OK with CLICK_REPEAT and no path, and leaves the retake itself to the caller.
     */
    private void clickButtonRepeat() {

        Intent intent = new Intent();
        intent.putExtra(RESULT_INTENT_KEY, CLICK_REPEAT);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * The result is RESULT_OK with CLICK_USEPICTURE on both branches. When no snapshot file comes
     * back, the caller finds no picpath extra, and only the toast tells the user.
     */
    private void clickButtonUse() {
        File pic = this.captureScreen();
        Intent intent = new Intent();

        if (pic == null) {
            Toast.makeText(ShowPictureActivity.this, SpeechApp.getInstance().getString(R.string.capture_error), Toast.LENGTH_LONG).show();
        } else {
            intent.putExtra(C_sShowPicture_PICPATH, pic.getAbsolutePath());
        }
        intent.putExtra(RESULT_INTENT_KEY, CLICK_USEPICTURE);
        intent.putExtra(C_sShowPicture_Location, locationResultJson.toString());
        intent.putExtra("uploadPicUrl", uploadPicUrl);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }


    /**
     * Uses the external cache directory when external storage is readable and writable, and the
     * internal cache otherwise, creating it if missing. capture then writes the snapshot, and the
     * file it recorded in compressPic is returned.
     */
    private File captureScreen() {
        File mediaStorageDir = null;
        if (FileUtils.isExternalStorageReadableAndWritable()) {
            mediaStorageDir = FilePathUtils.getExternalDataCache(this);
            this.capture(mediaStorageDir);
        } else {
            mediaStorageDir = FilePathUtils.getDataCache(this);
            if (mediaStorageDir != null && !mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            this.capture(mediaStorageDir);
        }
        return compressPic;
    }

    @SuppressWarnings("deprecation")
    private void capture(File mediaStorageDir) {
        if (mediaStorageDir != null && !mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        // The name has one-second resolution (IMG_yyyyMMdd_HHmmss.jpg). Two captures within the
        // same second therefore share one file, and the later write replaces the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        compressPic = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        if (!compressPic.exists()) {
            try {
                compressPic.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //设置绘图缓存
        rlBack.setDrawingCacheEnabled(true);
        //转成bitmap
        Bitmap bitmap = rlBack.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
        //关闭缓存
        rlBack.destroyDrawingCache();
        // The bitmap taken above is a copy, so destroying the drawing cache does not affect it. It
        // is written as JPEG at quality 100, and write errors are only logged while compressPic
        // still names the file.
        try {
            FileOutputStream outStream = new FileOutputStream(compressPic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the file at orgpath downsampled toward half the screen in each dimension: a 1080x1920
     * screen asks for 540x960. The smaller bitmap is written back over the original file and then
     * shown. The rotation step reads from that path, so it must come after saveBitmap to work on
     * the shrunken copy.
     */
    private void initBitMap() {
        File f = new File(this.orgpath);
        if (f.exists() && f.isFile()) {
            // 压缩picture并保存，三星设备需旋转
            Point deviceSize = DeviceUtils.getDeviceSize(this);
            int picViewWidth = deviceSize.x / 2;
            int picViewHeight = deviceSize.y / 2;

            Bitmap bitmap = BitmapCompress.decodeSampledBitmapFromResource(f.getAbsolutePath(), picViewWidth, picViewHeight);
            RotateBitmap.saveBitmap(bitmap, f.getAbsolutePath());

            // Build.MANUFACTURER is compared exactly and case-sensitively, so only that precise
            // string triggers the rotated reload.
            if (Build.MANUFACTURER.equals("samsung")) {
                bitmap = RotateBitmap.rotateBitmap(f.getAbsolutePath());
            }

            imgBack.setImageBitmap(bitmap);

        } else {
            // When the file is missing, the background stays empty, and a later capture still
            // snapshots the stamped layout without the photo.
            Toast.makeText(this, SpeechApp.getInstance().getString(R.string.no_pic), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
