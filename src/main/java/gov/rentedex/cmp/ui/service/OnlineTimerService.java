/*
 * Background service that keeps a session alive by calling a URL again and again with a set gap
 * between calls. onStartCommand stores the URL and gap and runs keepOnline once; after each reply,
 * the callback posts a delayed Handler message that runs keepOnline again, so polling is a chain
 * of one request at a time. atomicCount stops requests from overlapping, errorCount ends the chain
 * after four failures in a row, and a reply with code "1005" broadcasts a session-invalid dialog
 * to the base activities and ends the chain. onDestroy clears the run flag, so any pending message
 * ends quietly.
 */
package gov.rentedex.cmp.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.LogUtils;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：定时请求服务器以保持在线状态的服务
 */

public class OnlineTimerService extends Service {
    /**
     * Intent extra keys; onStartCommand reads the URL and the interval in milliseconds under the
     * first two.
     */
    public static String URL_KEY = "url";
    public static String TIMEOUT_KEY = "timeInterval";
    public static String FROMPLUGIN_KEY = "from_plugin";
    private static final String TAG = OnlineTimerService.class.getSimpleName();
    private boolean isStartServer = false;
    private String onLineUrl;
    /**
     * Gap in milliseconds between the end of one request and the next, and also the minimum time
     * since the last send that keepOnline requires.
     */
    private long waitTime = 0;
    /**
     * Wall-clock time of the last send; starting at 0 lets the first call go through at once.
     */
    private long sendRequestTime = 0;
    /**
     * Number of requests in flight: 1 while waiting for a reply, 0 otherwise.
     */
    private AtomicInteger atomicCount = new AtomicInteger();
    /**
     * Failures in a row since the last success.
     */
    private AtomicInteger errorCount = new AtomicInteger();

    /**
     * Created on the thread that builds the service, so keepOnline reruns there; message.what is
     * never checked, and any message triggers a poll.
     */
    final Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {
            keepOnline();
        }

        ;
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.init(TAG);
        LogUtils.i("OnlineTimerService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onLineUrl = intent.getStringExtra(URL_KEY);
        // A missing interval falls back to 60 * 1000 = 60000 ms. A repeat start replaces the URL
        // and interval but runs keepOnline under the same gates, so it does not start a second
        // chain while a request is in flight.
        waitTime = intent.getLongExtra(TIMEOUT_KEY, 60 * 1000);
        isStartServer = true;

        keepOnline();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStartServer = false;
        LogUtils.i("OnlineTimerService onStop");
    }

    private void keepOnline() {
        long tCurrentTime = System.currentTimeMillis();
        LogUtils.init(TAG);
        if (!isStartServer) {
            LogUtils.v("保持在线状态服务已经结束~~~~~~~~~~~~~~~");
        } else if (atomicCount.get() > 0) {
            LogUtils.v("保持在线状态的请求正在执行~~~~~~~~~~~~~~~");
        }
        else if ((tCurrentTime - sendRequestTime) >= waitTime) {
            sendRequestTime = tCurrentTime;
            if (atomicCount.incrementAndGet() == 1) {


                OkHttpRequestUtil.getAsync(onLineUrl, new CMPStringHttpResponseHandler() {

                    @Override
                    public void onSuccess(String result) {
                        // A success resets the failure streak, so only failures in a row count
                        // toward the stop.
                        errorCount.set(0);
                        int tCount = atomicCount.decrementAndGet();
                        if (tCount == 0) {
                            Message message = new Message();
                            message.what = 100;
                            sHandler.sendMessageDelayed(message, waitTime);
                        } else {
                            LogUtils.v("保持在线状态代码逻辑有问题，成功后计数器应该为0~~~~~~~~~~~~~~~");
                        }
                    }

                    @Override
                    public void onError(JSONObject response) {
                        int tCount = atomicCount.decrementAndGet();
                        int errorC = errorCount.incrementAndGet();
                        if (response != null && response.has("code")) {
                            try {
                                String code = response.getString("code").toString();
                                if ("1005".equals(code)) {
                                    CMPDialogEntity cmpDialogEntity = new CMPDialogEntity();
                                    cmpDialogEntity.setTitle("登录失效");
                                    cmpDialogEntity.setMessage(response.getString("message"));
                                    List<String> listbutton = new ArrayList<>();
                                    listbutton.add("返回登录页");
                                    cmpDialogEntity.setButtonTitles(listbutton);
                                    String cmpDialog = GsonUtils.pojoToJson(cmpDialogEntity);
                                    // Uses the same action the base activities register for;
                                    // setPackage keeps the broadcast inside this app, and the type
                                    // extra names the session-invalid alert.
                                    Intent intent = new Intent("CMP.ShowDialogBroadReciver");
                                    intent.setPackage(getPackageName());
                                    intent.putExtra("data", cmpDialog);
                                    intent.putExtra("type", "showSessionInvalidAlert");
                                    sendBroadcast(intent);
                                    // Returns before rescheduling, so polling stops here until
                                    // onStartCommand runs again.
                                    return;
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // errorC is 1, 2 or 3 on the first three failures in a row, which
                        // reschedule; the fourth failure ends polling.
                        if(errorC<4){
                            if (tCount == 0) {
                                Message message = new Message();
                                message.what = 100;
                                sHandler.sendMessageDelayed(message, waitTime);
                            } else {
                                LogUtils.v("保持在线状态代码逻辑有问题，成功后计数器应该为0~~~~~~~~~~~~~~~");
                            }
                        }
                        else {
                            LogUtils.v("保持在线状态接口错误，重试次数超过3次，停止轮询~~~~~~~~~~~~~~~");
                        }

                    }
                });
            }
        }
    }
}
