/*
 * Sends asynchronous GET requests built from the server URL that ServerInfoManager holds at call
 * time, and routes each response. The custom start page is cached under BGEntity's key and
 * announced by broadcast. A non-empty app list is cached. The UC config chooses between the local
 * channel and the Rongyun chat setup. The push setting for the current user is fetched and parsed.
 * All methods return void, so callers see outcomes only through stored data, broadcasts or the
 * actions taken in the callbacks.
 */
package gov.rentedex.cmp.manager.bg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.orhanobut.logger.Logger;

import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.push.CmpPushManager;
import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.rongyun.RongyunManager;
import gov.rentedex.rongyun.entity.RongConfigEntity;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.entity.common.MUcLoginInfo;
import gov.rentedex.uc.utils.CMPLog;
import gov.rentedex.uc.utils.UCJumpUtils;
import gov.rentedex.uc.utils.UcInfoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMPBackgroundRequestsManager {
    /**
     * Storage key for the cached app-list JSON array.
     */
    public static final String APPLIST_KEY = "applist_key";
    private static String REQUESTSARTPAGE_PATH = "/rentedex/rest/m3/startPage/getCustom/androidphone";
    private static String APPLIST_PATH = "/api/mobile/app/list";

    public static  void requestCustomStartPage(Context context){


        final ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String baseURL = serverInfo.getServerurl();
        // ServerInfoManager must return a non-null ServerInfo here; a null or empty server URL
        // just skips the request.
        if(baseURL == null || baseURL.equals("")){
            return;
        }
        final String url = baseURL+REQUESTSARTPAGE_PATH;
        // isValidUrl rejects a base URL without a recognised scheme, and then no request is sent.
        if(URLUtil.isValidUrl(url)){
            OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    // The raw body is stored unparsed; a broadcast with action
                    // CMP.ShowNavBroadReciever and the LoadPic type then announces it, using the
                    // context captured at call time.
                    LocalDataUtile.saveDataForKey(BGEntity.C_sBGEntity_Key, result, true, false);
                    Intent intent =new Intent("CMP.ShowNavBroadReciever");
                    intent.putExtra("type",ShowNavBroadReciever.C_sShowNavBroadReciever_Type_LoadPic);
                    context.sendBroadcast(intent);

                }

                @Override
                public void onError(JSONObject error) {
                    Logger.e("request to "+url + " fail");
                }
            });
        }

    }




    public static  void requestAppList(Context context){


        final ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String baseURL = serverInfo.getServerurl();
        if(baseURL == null || baseURL.equals("")){
            return;
        }
        final String url = baseURL+APPLIST_PATH;
        if(URLUtil.isValidUrl(url)){
            OkHttpRequestUtil.getAsync(url, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    try {

                        JSONObject rootObj = new JSONObject(result);
                        // Only a non-empty data array replaces the cache: {"data":[]}, a missing
                        // data key or a non-array value leaves the previous list in place.
                        if(rootObj.has("data")){
                            JSONArray resultArr =  rootObj.optJSONArray("data");
                            if(resultArr!=null&& resultArr.length()>0){
                                LocalDataUtile.saveDataForKey(APPLIST_KEY, resultArr.toString(), true, true);
                            }
                        }

                    }catch (Exception e){
                        // A body that is not JSON lands here and is logged with its raw text.
                        CMPLog.e("获取应用权限出错："+result);
                    }

                }

                @Override
                public void onError(JSONObject error) {
                    Logger.e("request to "+url + " fail");
                }
            });
        }

    }



    /**
     * Push notifications are registered on the local or empty channel, on any exception while
     * handling the response, and on request failure. An empty body, the rong channel and any other
     * channel name skip registration.
     */
    public static void ucLogin(final Activity activity) {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null) {
            return;
        }

        String baseURL = serverInfo.getServerurl();
        String aUrl = baseURL + "/rentedex/rest/m3/config/uc";
        OkHttpRequestUtil.getAsync(aUrl, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                //{"ucChannel":"local"} or {"ucChannel":xxx} or {"ucChannel":""}
                //"rong","local",""
                //result -->data--ucChannel
                try {
                    if (TextUtils.isEmpty(result)) {
                        CMPLog.e("返回聊天应用信息为空");
                        return;
                    }
                    // Stored UC info is cleared before parsing, so a response without a data
                    // object leaves it cleared, not stale.
                    CMPUserInfoManager.cleanUcInfoJsonObj();

                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    CMPUserInfoManager.setUcInfoJsonObj(data);
                    String channel = data.optString("ucChannel");
                    // For example {"data":{"ucChannel":"local"}}, or data with no ucChannel
                    // (optString gives ""), takes this path, which logs out of Rongyun before
                    // setting up the UC login.
                    if (channel.equals("local") || channel.equals("")) {
                        CmpPushManager.registerRemoteNotification(activity);
                        RongyunManager.getInstance().logout(activity);

                        MUcLoginInfo mUcLoginInfo = UcInfoUtil.getUcInfo(data);

                        // Exceptions from the UC login setup are dropped here, so they are neither
                        // logged nor passed to the outer catch.
                        try {
                            AppContext appContext = AppContext.getInstance();
                            UCJumpUtils.getInstance().initUcLoginInfo(mUcLoginInfo, appContext, activity);
                        } catch (Exception e) {
                        }

                    } else if (channel.equals("rong")) {
                        // Gson maps the whole data object onto RongConfigEntity before Rongyun is
                        // initialised with it.
                        RongConfigEntity rongConfigEntity = GsonUtils.jsonStringToPojo(data.toString(), RongConfigEntity.class);
                        RongyunManager.getInstance().initRong(activity, rongConfigEntity);
                    }
                } catch (Exception e) {
                    CMPLog.e("启动聊天业务错误:"+result);
                    e.printStackTrace();
                    CmpPushManager.registerRemoteNotification(activity);

                }

            }

            @Override
            public void onError(JSONObject error) {
                // A failed request still registers push and clears the stored UC info, as the
                // success path does first.
                CmpPushManager.registerRemoteNotification(activity);
                CMPUserInfoManager.cleanUcInfoJsonObj();

            }
        });
    }


    public static void getPNSSetting() {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null) {
            return;
        }

        String baseURL = serverInfo.getServerurl();
        // Requires a current UserInfo; its user ID becomes the last path segment of the request
        // URL.
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        String aUrl = baseURL + "/rentedex/rest/pns/setting/get/"+userInfo.getUserID();
        OkHttpRequestUtil.getAsync(aUrl, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The response is only parsed as JSON; a parse failure is logged.
                    new JSONObject(s);

                }catch (Exception e){
                    CMPLog.e("获取消息提醒配置错误");
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {
                CMPLog.e("获取消息提醒配置错误"+jsonObject.toString());
            }
        });

    }
}
