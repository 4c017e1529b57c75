/*
 * Connects to Huawei Mobile Services for push and asks for a push token once connected. The client
 * sits in a static field, so it is built once with the first manager's callbacks and shared by
 * every later instance. connect either starts the connection, which leads to onConnected and then
 * getToken, or calls getToken directly when already connected. A failed connection, or an
 * unavailable service found by checkHuaweiService, goes to HuaweiApiAvailability.resolveError on
 * the main thread with request code REQUEST_HMS_RESOLVE_ERROR.
 */
package gov.rentedex.push.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import gov.rentedex.cmp.utiles.DeviceUtils;
import gov.rentedex.uc.utils.CMPLog;

public class CMPHuaweiConnectManager implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener{

    /**
     * onConnectionFailed casts this to Activity for error resolution, so the context must be an
     * Activity there.
     */
    private Context mContext;

    private static String TAG = "CMPHuaweiConnectManager";

    /**
     * This request code is passed to resolveError on both failure paths.
     */
    public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;

    public static final String EXTRA_RESULT = "intent.extra.RESULT";

    public static HuaweiApiClient huaweiApiClient;

    public CMPHuaweiConnectManager(Context mContext){
        this.mContext = mContext;
    }

    /**
     * 连接HuaweiApiClient，已连接时直接向华为服务请求TOKEN
     * 连接状况变化在回调方法中处理，包括连接成功、连接中断、连接失败的处理。
     */
    public void connect(){
        if (huaweiApiClient == null) {
            // The client is built only while the static field is null, so later managers reuse it
            // and keep the first manager's listeners.
            huaweiApiClient = new HuaweiApiClient.Builder(mContext)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        if (!huaweiApiClient.isConnected()) {
            huaweiApiClient.connect();
        }
        else {
            getToken();
        }
    }

    /**
     * 主动断开HuaweiApiClient连接
     *
     */
    public void disconnect() {
        if(huaweiApiClient != null) {
            huaweiApiClient.disconnect();
        }
    }

    @Override
    public void onConnected() {
        CMPLog.i(TAG, "onConnected") ;
        getToken();
    }

    /**
     * 请求华为推送服务，获取PUSH TOKEN
     */
    private void getToken() {
        // Asks only when connected; the callback just logs the status and does not read the token
        // from this result.
        if (huaweiApiClient.isConnected()) {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {
                    CMPLog.i(TAG,"huawei getToken"+result.getStatus().toString());
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        CMPLog.i(TAG, "onConnectionSuspended, cause: " + cause +  ", IsConnected: " + huaweiApiClient.isConnected()) ;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        CMPLog.i(TAG, "onConnectionFailed, ErrorCode: " + connectionResult.getErrorCode());
        final int errCode = connectionResult.getErrorCode();
        // HUAWEI Push服务不可用错误提示 and 请求用户授权使用HUAWEI Push
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HuaweiApiAvailability.getInstance().resolveError((Activity) mContext,
                        errCode, REQUEST_HMS_RESOLVE_ERROR);

            }
        });
    }

    public static boolean checkHuaweiService(final Activity activity){
        // Returns true only when, on a "huawei" brand device, the service reports a nonzero code
        // the user can resolve, and the fix has been posted. For example, an available service
        // (code 0) or any other brand returns false.
        boolean isNeedResume = false;
        final String brand = DeviceUtils.getBrand();
        if("huawei".equals(brand)) {
            final int errCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(activity);
            if (errCode != 0 && HuaweiApiAvailability.getInstance().isUserResolvableError(errCode)) {
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        HuaweiApiAvailability.getInstance().resolveError(activity,
                                errCode, REQUEST_HMS_RESOLVE_ERROR);
                    }
                });
                isNeedResume = true;
            }
        }
        return isNeedResume;
    }
}
