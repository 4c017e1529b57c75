/*
 * Static entry points that start or stop the vendor push services. Huawei goes through one shared
 * CMPHuaweiConnectManager. Xiaomi and Baidu register with credentials from DevTokenUtile.
 * stopPushWork stops Baidu, unregisters Xiaomi and then calls PushUtile.clean.
 */
package gov.rentedex.push.manager;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.xiaomi.mipush.sdk.MiPushClient;

import gov.rentedex.cmp.plugins.push.utiles.PushUtile;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.push.utile.DevTokenUtile;

public class CmpPushConnectivityManager {

    /**
     * Created on the first initHuaWei call and then kept, so later calls reconnect with the first
     * context.
     */
    private static CMPHuaweiConnectManager cmpHuaweiConnectManager;
    /**
     * 连接华为推送，获取token
     */
    public static void initHuaWei(Context context) {
        if (cmpHuaweiConnectManager==null){
            cmpHuaweiConnectManager = new CMPHuaweiConnectManager(context);
        }
        cmpHuaweiConnectManager.connect();
    }

    /***
     * 注册小米推送
     */
    public static void initXiaoMi(Context context) {
        // The matching "register" command result is what CMPRongXiaomiReceiver.onCommandResult
        // saves as the token.
        MiPushClient.registerPush(context, DevTokenUtile.getXiaomiAppID(context), DevTokenUtile.getXiaomiToken(context));
    }

    /***
     * 使用百度的key启动百度推送
     */
    public static void initBaidu(Context context) {
        PushManager.startWork(context, 0, DevTokenUtile.getBaiduApiKey(context));
        PushSettings.enableDebugMode(context, false);
    }
    /**
     * 停止所有消息推送服务
     */
    public static void stopPushWork(Context context){
        LogUtils.e("停止所有消息推送服务");
        PushManager.stopWork(context);
        MiPushClient.unregisterPush(context);
        PushUtile.clean();
    }
}
