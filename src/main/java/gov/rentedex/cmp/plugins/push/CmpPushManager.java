/*
 * Bridges push-notification work between the Cordova layer and the vendor push connectors.
 * startPushWork starts the Xiaomi, Huawei or Xiaomi-plus-Baidu connector based on the device
 * brand, then reads stored tokens through getPushReturnParm, checking again once after 4 seconds
 * if none are present yet. The resulting token map goes either to a JS callback or, through
 * registerRemoteNotification, to a server registration POST. setPushConfig saves the user's
 * receive settings and turns them into Rong do-not-disturb or quiet-hours calls.
 * getRemoteNotification hands the pending notification in the shared
 * NotifierIntentUtils.mapOptions to JS.
 */
package gov.rentedex.cmp.plugins.push;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.push.entity.PushConfigParm;
import gov.rentedex.cmp.plugins.push.entity.PushRerturnParm;
import gov.rentedex.cmp.plugins.push.entity.PushToken;
import gov.rentedex.cmp.plugins.push.utiles.PushUtile;
import gov.rentedex.cmp.utiles.DeviceUtils;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.push.manager.CmpPushConnectivityManager;
import gov.rentedex.push.utile.NotifierIntentUtils;
import gov.rentedex.rongyun.utile.RongUtile;
import gov.rentedex.uc.utils.CMPLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.device.Device;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmpPushManager {
	private static String TAG = "CmpPushManager";

	/**
	 * Appended to the configured server URL to form the device registration endpoint.
	 */
	private static String REGISTER_PATH = "/api/pns/device/register";
	public static void getRemoteNotification(CallbackContext callbackContext) {
		// The pending notification options are shared static state, filled elsewhere and consumed
		// here.
		Map<String,Object> mapOp=NotifierIntentUtils.mapOptions;
		if(mapOp==null){
			JSONObject error = CMPToJsErrorEntityUtile.creatError(1000, SpeechApp.getInstance().getString(R.string.param_error), "消息参数为空");
			callbackContext.error(error);
		}else {
			JSONObject jsonObject=new JSONObject(mapOp);
			callbackContext.success(jsonObject);
		}
		// Cleared on both paths so the same notification is delivered to JS at most once.
		NotifierIntentUtils.mapOptions=null;
	}

	/**
	 * 进行推送配置的保存
	 * 
	 * @param jsonObject
	 *            推送配置JSON对象
	 * @throws JSONException
	 */
	public static void setPushConfig(Context context,JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			PushConfigParm orgC = PushUtile.getPushTipParm(context);
			Gson g = new Gson();
			PushConfigParm settingParm = g.fromJson(jsonObject.toString(), PushConfigParm.class);
			// Compares the stored configuration with the incoming one; when they are equal,
			// nothing is saved and no Rong settings are touched.
			if (orgC.equals(settingParm)) {
				CMPLog.i(TAG,"属性一致，不进行设置信息的更新");
			} else {
				CMPLog.i(TAG,"属性不一致，进行保存");
				settingParm.serializationToSharee(context);
				PushUtile.clean();
				// Turning receiving off calls setDoNotDisturb only if receiving was previously on.
				if(settingParm.isUseReceive()==false){
					if(settingParm.isUseReceive()!=orgC.isUseReceive()){
						CMPLog.i(TAG,"设置免打扰");
						RongUtile.setDoNotDisturb();
					}
				}else{
					//设置免打扰
					if(orgC.isUseReceive()&&orgC.getStartReceiveTime().equals(settingParm.getStartReceiveTime())
							&&orgC.getEndReceiveTime().equals(settingParm.getEndReceiveTime())){
						//之前就设置了
					}else{
						CMPLog.i(TAG,"设置免打扰时间段为"+settingParm.getEndReceiveTime()+" "+settingParm.getStartReceiveTime());
						// Arguments are passed end first: with a receive window from S to E, quiet
						// hours run from E back to S.
						RongUtile.setNotiQuietHours(settingParm.getEndReceiveTime(), settingParm.getStartReceiveTime());
					}
				}
				
			}
		}
	}

	public static void getRemoteNotificationToken(final Context context,JSONObject jsonObject,final CallbackContext callbackContext) throws JSONException {
		// The config is saved unconditionally, without the equality check in setPushConfig; with a
		// null jsonObject nothing happens and the callback is never answered.
		if (jsonObject != null) {
			Gson g = new Gson();
			PushConfigParm settingParm = g.fromJson(jsonObject.toString(), PushConfigParm.class);
			settingParm.serializationToSharee(context);
			PushUtile.clean();
			// 根据不同机型选择厂家并开始连接
			startPushWork(context,callbackContext);

		}
	}

	/**
	 * 注册离线消息
	 */
	public static	void registerRemoteNotification(Context context){
		try {
			// A callback with an empty id and no web view, so startPushWork's result drives the
			// server registration below instead of reaching JS.
			startPushWork(context,new CallbackContext("", null){
				@Override
			    public void success(JSONObject message) {
					try {
						String tBrand = DeviceUtils.getBrand();
						UserInfo userInfo = CMPUserInfoManager.getUserInfo();
						JSONObject params = new JSONObject();
						JSONArray array=new JSONArray();
						// The platform list always names all three vendors, whichever connectors
						// were actually started.
						array.put("baidu");
						array.put("xiaomi");
						array.put("huawei");
						params.put("registerPlatform", array);
						// The token map built by getPushReturnParm, keyed by platform name.
						params.put("registerNumber",message.get("tokens"));
						params.put("deviceId", Device.uuid);
						params.put("deviceType", "androidphone");
						params.put("userId", userInfo.getUserID());
						params.put("deviceFirm", tBrand);
						ServerInfo serverInfo = ServerInfoManager.getServerInfo();
						String serverUrl=serverInfo.getServerurl();
						String registerUrl=serverUrl+REGISTER_PATH;
						OkHttpRequestUtil.postAsync(registerUrl, params.toString(), new CMPStringHttpResponseHandler() {
							public void onError(JSONObject jsonObject) {
								CMPLog.e("注册离线消息失败！！"+jsonObject.toString());
								// Success and failure outcomes are both written under the
								// "push_result" key, together with the request body.
								LocalDataUtile.saveDataForKey("push_result","离线消息注册失败:\n"+params.toString()+"\n"+jsonObject.toString(),true, false);
							}

							@Override
							public void onSuccess(String result) {
								CMPLog.i("注册离线结果"+result);
								LocalDataUtile.saveDataForKey("push_result","离线消息注册成功:\n"+params.toString()+"\n"+result,true, false);
							}
						});


					} catch (Exception e) {
						CMPLog.e("注册离线消息失败！！");
						LocalDataUtile.saveDataForKey("push_result","离线消息注册失败:\n\n"+e.toString(),true, false);
						e.printStackTrace();
					}
				}

				@Override
                public void error(JSONObject message) {
					CMPLog.e("注册离线消息失败！！"+ (message!=null?message.toString():""));
					LocalDataUtile.saveDataForKey("push_result","离线消息注册失败:\n获取token失败\n"+message.toString(),true, false);
				}
			});
		} catch (Exception e) {
			CMPLog.e("注册离线消息失败！！");
			LocalDataUtile.saveDataForKey("push_result","离线消息注册失败:\n获取token失败\n"+e.toString(),true, false);
			e.printStackTrace();
		}

	}

	/**
	 * 关闭连接
	 */
	public static void stopPushWork(Context context) {
		CmpPushConnectivityManager.stopPushWork(context);
	}

	/**
	 * 根据不同的手机型号启动不同的push服务器
	 */
	private static void startPushWork(final Context context,final CallbackContext callbackContext) {
		// Brand matching uses "xiaomi".endsWith(brand), which passes when the brand is a suffix of
		// the literal, such as exactly "xiaomi".
		String brand = DeviceUtils.getBrand();
		final String[] pushPlatforms;
		if ("xiaomi".endsWith(brand)) {
			// 启动小米推送
			CmpPushConnectivityManager.initXiaoMi(context);
			pushPlatforms=new String[]{"xiaomi"};
		} else if ("huawei".endsWith(brand)) {
			CmpPushConnectivityManager.initHuaWei(context);
			pushPlatforms=new String[]{"huawei"};
		} else {
			// 小米推送和百度推送
			CmpPushConnectivityManager.initXiaoMi(context);
			CmpPushConnectivityManager.initBaidu(context);
			pushPlatforms=new String[]{"xiaomi","baidu"};
		}
		// Tokens may already be stored from an earlier start, in which case the callback is
		// answered at once.
		PushRerturnParm prp=getPushReturnParm(pushPlatforms);
		if(prp!=null){
			//已经有了TOKEN
			callbackContext.success(prp.getJSONObject());
		}else{
			//等待返回后在进行处理
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					PushRerturnParm prp = getPushReturnParm(pushPlatforms);
					if(prp!=null){
						callbackContext.success(prp.getJSONObject());
					}else{
						JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(1021,
								context.getString(R.string.register_error), "注册离线消息失败！");
						callbackContext.error(errorInfo);
					}
				}

			}, 4000);
		}
	}


	/**
	 * 根据厂商信息拼成JSON
	 * @param pushPlatforms
	 * @return
	 */
	private static PushRerturnParm getPushReturnParm(String[] pushPlatforms){
		if(pushPlatforms==null){
			return null;
		}
		PushToken pt=PushUtile.getPushToken();
		if(pt==null){
			return null;
		}
		//一个token都没有取到则说明错误
		boolean isSuccess=false;
		PushRerturnParm result=new PushRerturnParm();
		result.setPlatforms(pushPlatforms);
		for(String pItem:pushPlatforms){
			String token=null;
			if("baidu".endsWith(pItem)){
				token=pt.getBaidu();
			}else if("huawei".endsWith(pItem)){
				token=pt.getHuawei();
			}else if("xiaomi".endsWith(pItem)){
				token=pt.getXiaomi();
			}
			if(token!=null&&!"".equals(token)){
				isSuccess=true;
				Map<String,String> tokens = result.getTokens();
				// The token map is created only when the first non-empty token is found.
				if(tokens==null){
					Map<String,String> tokens1 = new HashMap<String,String>();
					result.setTokens(tokens1);
				}
				result.getTokens().put(pItem,token);
			}
		}
		if(!isSuccess){
			return null;
		}else{
			return result;
		}
	}

}
