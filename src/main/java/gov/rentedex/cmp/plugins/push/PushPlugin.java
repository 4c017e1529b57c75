/*
 * Exposes the push manager to JavaScript as a Cordova plugin, dispatching on the action string.
 * The config, token and notification actions run CmpPushManager on the activity's UI thread and
 * answer the callback from there, while stopPush answers synchronously. Actions it does not handle
 * return false to Cordova.
 */
package gov.rentedex.cmp.plugins.push;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.ui.fragment.GestureDialogFragment;
import gov.rentedex.cmp.utiles.LogUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action names are the strings JS passes to execute.
 */
public class PushPlugin extends CordovaPlugin {
	private static String C_sPushPlugin_StartPush = "startPush";
	private static String C_sPushPlugin_StopPush = "stopPush";
	private static String C_sPushPlugin_setingPushConfig = "setPushConfig";
	private static String C_sPushPlugin_getRemoteNotificationToken = "getRemoteNotificationToken";
	private static String C_sPushPlugin_getRemoteNotification = "getRemoteNotification";

	@Override
	public boolean execute(String action, JSONArray args,final CallbackContext callbackContext)
			throws JSONException {
		boolean handled = true;
		if (C_sPushPlugin_StartPush.equals(action)) {
			// startPush is reported as unhandled, the same as an unknown action.
			return false;
		} else if (C_sPushPlugin_setingPushConfig.equals(action)) {
			final JSONObject params = args.optJSONObject(0);
			final CallbackContext tCallbackContext=callbackContext;
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						CmpPushManager.setPushConfig(cordova.getActivity(),params);
						tCallbackContext.success();
					} catch (JSONException e) {
						LogUtils.e(e.toString());
						// Error 32001 is sent only when setPushConfig throws a JSONException.
						tCallbackContext.error(CMPToJsErrorEntityUtile.creatError(32001,cordova
								.getActivity().getString(
										R.string.save_msg_setting_fail), "保存消息提醒设置失败!"));
					}
				}
			});
			
		} else if (C_sPushPlugin_StopPush.equals(action)) {
			CmpPushManager.stopPushWork(cordova.getActivity());
			callbackContext.success();
		} else if (C_sPushPlugin_getRemoteNotificationToken.equals(action)) {
			final JSONObject params = args.optJSONObject(0);
			final CallbackContext tCallbackContext=callbackContext;
			// Runs on the UI thread, which has the Looper that startPushWork's delayed Handler
			// needs.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						CmpPushManager.getRemoteNotificationToken( cordova.getActivity(),params,tCallbackContext);
					} catch (JSONException e) {
						LogUtils.e(e.toString());
						tCallbackContext.error(CMPToJsErrorEntityUtile.creatError(32002,cordova
								.getActivity().getString(
										R.string.sing_push_error), "注册消息推送服务失败！"));
					}
				}
			});
			// Resets the current user's gesture password error count to 0 on the calling thread,
			// without waiting for the posted token work.
			UserInfo userInfo = CMPUserInfoManager.getUserInfo();
			if(userInfo!=null){
				GestureDialogFragment.setErrorEnterPasswordCount(userInfo.getUserName(),0,cordova.getActivity());
			}
		}else if(C_sPushPlugin_getRemoteNotification.equals(action)){
			// At least one argument is required, although its value is not read.
			if(args==null||args.length()<1){
				callbackContext.error(CMPToJsErrorEntityUtile.creatError(32003,cordova
						.getActivity().getString(
								R.string.param_error), "传递的参数错误"));
			}else{
				final CallbackContext tCallbackContext=callbackContext;
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CmpPushManager.getRemoteNotification(tCallbackContext);
					}
				});
			}
		}else{
			return false;
		}
		return handled;
	}
}
