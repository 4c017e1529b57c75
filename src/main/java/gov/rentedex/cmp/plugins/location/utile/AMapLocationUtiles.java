/*
 * Fetches one AMap position fix on behalf of the location plugins and reports it through the
 * LocationListener interface. getLocation creates a fresh AMapLocationClient per call, configures
 * it in initOption, attaches a listener, and starts locating only after AndPermission grants
 * fine-location access. The first onLocationChanged callback builds either a coordinate object or
 * a full address object according to type, then stops and destroys the client, so each call
 * reports at most once even though the client is set to continuous mode.
 */
package gov.rentedex.cmp.plugins.location.utile;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.permission.AndPermission;
import com.permission.PermissionListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.utiles.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：获取高德地图的位置信息工具类(包含定位的类型：获取经纬度(getLocation),获取经纬度信息(getLocationInfo))
 */
public class AMapLocationUtiles {
    /**
     * Type values select the result shape and equal the Cordova action names; with any other
     * string, a successful fix produces no success callback.
     */
    public static final String TYPE_GETLOCATION = "getLocation";
    public static final String TYPE_GETLOCATIONINFO = "getLocationInfo";

    /**
     * The client is local to this call and captured by both callbacks, so concurrent calls each
     * run their own client; context serves the client, the permission request and the error
     * strings.
     */
    public static void getLocation(final String type, final Context context, final LocationListener callbackContext) {
        final AMapLocationClient mLocationClient;
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        initOption(mLocationClient);

        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Inner object for the getLocation reply; it is wrapped under the key coordinate,
                // giving for example {"coordinate":{"latitude":30.5,"longitude":114.3}}.
                JSONObject jsonResult = new JSONObject();
                String lbsAddr = "";  //详细地址，描述性位置信息
                String category = "2";//选里地址类型：(0:公务框里的位置,1:街道,2:模糊)
                String lbsProvince = "";//省份
                String lbsCity = "";//城市
                String lbsCountry = "";//国家
                String lbsTown = "";//区县
                String lbsStreet = "";//街道
                // Coordinates are kept as strings here, so the getLocationInfo reply sends
                // lbsLatitude as text such as "30.5", while getLocation sends raw doubles.
                String lbsLatitude = "";//纬度
                String lbsLongitude = "";//经度

                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> address = new ArrayList<>();
                if (null != amapLocation) {
                    // AMap reports success with error code 0; any other code goes to the error
                    // branch, and a null location skips both branches and only releases the
                    // client.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位信息请求成功
                        lbsAddr = amapLocation.getAddress();
                        lbsProvince = amapLocation.getProvince();
                        lbsCity = amapLocation.getCity();
                        lbsCountry = amapLocation.getCountry();
                        lbsTown = amapLocation.getDistrict();
                        lbsStreet = amapLocation.getRoad();
                        lbsLatitude = String.valueOf(amapLocation.getLatitude());
                        lbsLongitude = String.valueOf(amapLocation.getLongitude());
                        address.add(amapLocation.getAddress());
                        names.add(amapLocation.getPoiName());
                        JSONObject actionParamObj = new JSONObject();
                        // getLocationInfo fills every address field from the fix, while category
                        // stays "2" for every automatic fix.
                        if (type.equals(TYPE_GETLOCATIONINFO)) {
                            try {
                                actionParamObj.put("lbsAddr", lbsAddr);
                                actionParamObj.put("category", category);
                                actionParamObj.put("lbsProvince", lbsProvince);
                                actionParamObj.put("lbsTown", lbsTown);
                                actionParamObj.put("createDate", null);
                                actionParamObj.put("lbsComment", null);
                                actionParamObj.put("lbsStreet", lbsStreet);
                                actionParamObj.put("lbsLatitude", lbsLatitude);
                                actionParamObj.put("lbsCountry", lbsCountry);
                                actionParamObj.put("lbsContinent", null);
                                actionParamObj.put("lbsLongitude", lbsLongitude);
                                actionParamObj.put("lbsCity", lbsCity);
                                if (type.equals(TYPE_GETLOCATIONINFO)) {
                                    callbackContext.success(actionParamObj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                JSONObject json = CMPToJsErrorEntityUtile.creatError(28001, context.getString(R.string.convert_format_error), "位置格式转化失败");
                                callbackContext.error(json);
                            }
                        } else if (type.equals(TYPE_GETLOCATION)) {
                            try {
                                jsonResult.put("latitude", amapLocation.getLatitude());
                                jsonResult.put("longitude", amapLocation.getLongitude());
                                JSONObject actionResultObj = new JSONObject();
                                actionResultObj.put("coordinate", jsonResult);
                                callbackContext.success(actionResultObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        LogUtils.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                        // The error payload is the JSON text of AMap's own code and message, for
                        // example {"msg":"...","code":4}, used as both the message and the
                        // description of error 28002.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("msg", amapLocation.getErrorInfo());
                            jsonObject.put("code", amapLocation.getErrorCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject json = CMPToJsErrorEntityUtile.creatError(28002, jsonObject.toString(), jsonObject.toString());
                        callbackContext.error(json);
                    }
                }
                // Runs after every callback, so the continuous client set up in initOption stops
                // after its first result and is not reused.
                mLocationClient.stopLocation();//停止定位
                mLocationClient.onDestroy();//销毁定位客户端
            }
        };
        // The listener must be attached before startLocation, which runs only once permission is
        // granted.
        mLocationClient.setLocationListener(mLocationListener);

        //申请定位权限后启动定位
        AndPermission.with(context)
                .requestCode(105)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Only request code 105, the one passed above, starts the client.
                        if (requestCode == 105) {
                            mLocationClient.startLocation();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial, the settings dialog is shown and the listener is told, so the
                        // JavaScript call completes with an error.
                        AndPermission.defaultSettingDialog(context).show();
                        JSONObject json = CMPToJsErrorEntityUtile.creatError(28002, context.getString(R.string.locate_error), "location permission denied");
                        callbackContext.error(json);
                        // The client was never started on this path, so destroying it is all that
                        // is needed to release it.
                        mLocationClient.onDestroy();//销毁定位客户端
                    }
                })
                .start();
    }

    //定位参数设置
    private static void initOption(AMapLocationClient mLocationClient) {
        // getLocation keeps only the first fix, so the 2000 ms interval and continuous mode matter
        // only until that fix arrives.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //true表示单次定位；false表示连续定位
        mLocationOption.setOnceLocation(false);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置发起定位请求的时间间隔,毫秒
        mLocationOption.setInterval(2000);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }


    /**
     * Callback bridge to the caller; within this class only the JSONObject overloads of success
     * and error are called.
     */
    public interface LocationListener {
        void success(String json);

        void success(JSONObject json);

        void error(JSONObject json);

        void error(String json);
    }
}
