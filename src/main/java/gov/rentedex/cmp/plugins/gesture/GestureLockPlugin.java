/*
 * Connects JavaScript calls to native gesture-lock dialogs: setting a gesture, verifying one,
 * closing the dialog on screen, and storing a relock interval for each user. The set and verify
 * dialogs are opened on the UI thread. They answer later through one static callback context,
 * which every call except close replaces, so results go to the most recent caller. The dialog on
 * screen is also held in a static field, so close and resume can find it. onPause records when the
 * app left the foreground, and onResume reopens the verify dialog once the stored interval has
 * passed.
 */
package gov.rentedex.cmp.plugins.gesture;

import android.app.Activity;
import android.app.Dialog;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.gesture.manager.GestureInfoManager;
import gov.rentedex.cmp.plugins.safe.utile.AndroidDesUtil;
import gov.rentedex.cmp.ui.GestureEditDialog;
import gov.rentedex.cmp.ui.GestureVerifyDialog;
import gov.rentedex.cmp.utiles.EncryptUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码插件
 */
public class GestureLockPlugin extends CordovaPlugin {

    /**
     * Action names matched against the string JavaScript passes to execute; any other name makes
     * execute return false.
     */
    public static final String ACTION_ENTERGESTURE = "setGestureLock";
    public static final String ACTION_VERRIFYGESTURE = "verifyGestureLock";
    public static final String ACTION_CLOSEGESTURE = "closeGestureLock";
    public static final String ACTION_REGISERTIMEINTERVAL = "registerTimeInterval";
    public static final String ACTION_UNREGISTERTIMEINTERVAL = "unRegisterTimeInterval";

    private static final String USERNAME_KEY = "username";
    private static final String SHOWLEFT_KEY = "showLeftArrow";
    public static final String AUTOHIDE_KEY = "autoHide";
    private static final String IMGURL_KEY = "imgUrl";
    private static final String TIMEINTERVAL_KEY = "timeInterval";

    private static final String GESTURE_PASSWORD = "gespassword";
    private static final String USER_PASSWORD = "userpassword";

    private static final int REQUST_CODE_EDIT = 1024; //手势设置
    private static final int REQUEST_CODE_VERIFY = 1025; //手势校验
    /**
     * The last result built by a dialog callback or by setResultFormVerify; it is static, so it
     * outlives the dialog that set it.
     */
    private static PluginResult mPlugin;

    /**
     * Shared by every plugin instance; execute overwrites it for each action except close, and
     * sendPluginResult drops results while it is null.
     */
    private static CallbackContext callbackContext;

    private static String key;

    /**
     * Dialog last shown by set or verify; onResume will not open a second verify dialog while this
     * one is showing.
     */
    public static Dialog currenDialog = null;

    /** When the page's app went to the back, or 0. */
    private static long backgroundSince;

    /**
     * Returns true for every known action at once; set and verify answer later from their dialog
     * callback, and the others answer before returning.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        //记录cordovaPlugins 到后面的回调
        if (!action.equals(ACTION_CLOSEGESTURE)) {
            // Close is left out so it keeps the callback of the set or verify call that opened the
            // dialog.
            this.callbackContext = callbackContext;
        }
        boolean evaluated = true;
        if (action.equals(ACTION_ENTERGESTURE)) {
            final JSONArray argsCopy = args;

            // Dialogs are built and shown on the UI thread because Cordova calls execute on its
            // bridge thread, not the main one.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setGestureLock(argsCopy.optJSONObject(0));
                }
            });

        } else if (action.equals(ACTION_VERRIFYGESTURE)) {
            final JSONArray argsCopy = args;
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    verifyGestureLock(argsCopy.optJSONObject(0));
                }
            });
        } else if (action.equals(ACTION_CLOSEGESTURE)) {
            closeGestureLock();
            callbackContext.success();
        } else if (action.equals(ACTION_REGISERTIMEINTERVAL)) {
            registerTimeInterval(args.optJSONObject(0));
            // Kept open: the gesture asked again after the interval answers this callback.
            sendPluginResult(new PluginResult(PluginResult.Status.OK));
        } else if (action.equals(ACTION_UNREGISTERTIMEINTERVAL)) {
            unRegisterTimeInterval(callbackContext);
            callbackContext.success();
        } else {
            evaluated = false;
        }
        return evaluated;
    }

    /**
     * Opens the gesture editor; showLeftArrow defaults to false and autoHide defaults to true.
     */
    public void setGestureLock(JSONObject params) {
        boolean isShowLeftArrow = params.optBoolean(SHOWLEFT_KEY);

        String username = params.optString(USERNAME_KEY);
        boolean autoHide = params.optBoolean(AUTOHIDE_KEY, true);

        final GestureEditDialog gestureEditDialog = new GestureEditDialog(cordova.getActivity(),
                isShowLeftArrow,
                autoHide,
                username);
        gestureEditDialog.setGestureEditResultCallback(new GestureEditDialog.GestureEditResultCallback() {
            @Override
            public void success(GestureEditDialog.GestureEditResult gestureEditResult) {
                // Type 1 saves the gesture and returns it to JavaScript; types 2 (back) and 3
                // (skip) return errors 25002 and 25001, with 1 and 2 as the third field.
                int type = gestureEditResult.getType();

                switch (type) {
                    case 1:
                        //手势密码设置成功
                        String result = gestureEditResult.getResult();
                        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                        // With no logged-in user the gesture is still reported to JavaScript but
                        // is not stored.
                        if (userInfo != null) {
                            GestureInfoManager.saveGestureInfo(userInfo.getUserID(), result);
                        }
                        mPlugin = new PluginResult(PluginResult.Status.OK, result);
                        break;
                    case 2:
                        //取消
                        JSONObject errorInfo1 = CMPToJsErrorEntityUtile.creatError(25002, cordova.getActivity().getString(R.string.button_back), String.valueOf(1));
                        mPlugin = new PluginResult(PluginResult.Status.ERROR, errorInfo1);
                        break;
                    case 3:
                        //跳过
                        JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(25001, cordova.getActivity().getString(R.string.button_skip), String.valueOf(2));
                        mPlugin = new PluginResult(PluginResult.Status.ERROR, errorInfo);
                        break;
                    default:
                        break;
                }
                if (mPlugin != null) {
                    sendPluginResult(mPlugin);
                }
            }
        });
        gestureEditDialog.show();
        currenDialog = gestureEditDialog;
    }

    /**
     * Decodes the passwords before showing the dialog: the gesture password from Base64, and the
     * user password through AndroidDesUtil.decode.
     */
    public void verifyGestureLock(JSONObject params) {
        final String gesturePassword = params.optString(GESTURE_PASSWORD);
        String tempPassword = params.optString(USER_PASSWORD);
        boolean autoHide = params.optBoolean(AUTOHIDE_KEY, true);
        String gpassword1 = gesturePassword;
        String upassword1 = tempPassword;

        // Both decodes share one try block: if the gesture decode throws, both values stay as
        // received; if only the user-password decode throws, the gesture is passed decoded and the
        // user password raw.
        try {
            gpassword1 = new String(EncryptUtils.decryptBASE64(gpassword1));
            upassword1 = AndroidDesUtil.decode(upassword1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String username = params.optString(USERNAME_KEY);
        String imgUrl = params.optString(IMGURL_KEY, null);
        showVerifyDialog(gpassword1, autoHide, imgUrl, username, upassword1);
    }

    /**
     * Shared by verifyGestureLock and onResume; the dialog's outcome becomes a result on the
     * stored callback.
     */
    private void showVerifyDialog(String gpassword1, boolean autoHide, String imgUrl, String username, String upassword1) {
        final GestureVerifyDialog gestureVerifyDialog = new GestureVerifyDialog(cordova.getActivity(),
                gpassword1,
                autoHide,
                imgUrl,
                username,
                upassword1);
        gestureVerifyDialog.setGestureVerifyResultCallback(new GestureVerifyDialog.GestureVerifyResultCallback() {
            @Override
            public void success(GestureVerifyDialog.GestureVerifyResult gestureVerifyResult) {
                // Type 1 succeeds; types 2 and 3 both return error 25004 with 2 as the third
                // field; type 4 (other account) returns error 25003 with 1.
                int type = gestureVerifyResult.getType();

                switch (type) {
                    case 1:
                        //验证成功
                        mPlugin = new PluginResult(PluginResult.Status.OK, "verify success");
                        break;
                    case 2:
                        //验证失败
                        JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(25004, cordova.getActivity().getString(R.string.verify_fail), String.valueOf(2));
                        mPlugin = new PluginResult(PluginResult.Status.ERROR, errorInfo);
                        break;

                    case 3:
                        //验证失败
                        JSONObject errorInfoAlert1 = CMPToJsErrorEntityUtile.creatError(25004, cordova.getActivity().getString(R.string.verify_fail), String.valueOf(2));
                        mPlugin = new PluginResult(PluginResult.Status.ERROR, errorInfoAlert1);
                        break;
                    case 4:
                        //返回
                        JSONObject errorInfo1 = CMPToJsErrorEntityUtile.creatError(25003, cordova.getActivity().getString(R.string.button_other_account), String.valueOf(1));
                        mPlugin = new PluginResult(PluginResult.Status.ERROR, errorInfo1);
                        break;
                    default:
                        break;
                }
                sendPluginResult(mPlugin);
            }
        });
        gestureVerifyDialog.show();
        currenDialog = gestureVerifyDialog;
    }


    /**
     * Static so that code with no plugin instance can report; it sends error 25006 with the
     * password as the third field, to whichever callback execute stored last.
     */
    public static void setResultFormVerify(String password) {
        //将password回传给JS层
        JSONObject errorInfo = CMPToJsErrorEntityUtile.creatError(25006, SpeechApp.getInstance().getString(R.string.button_forget_pass), String.valueOf(password));
        mPlugin = new PluginResult(PluginResult.Status.ERROR, errorInfo);
        sendPluginResult(mPlugin);
    }

    /**
     * Every result keeps the callback alive, so one JavaScript callback can receive several
     * results; the parameter shadows the static field of the same name.
     */
    public static void sendPluginResult(PluginResult mPlugin) {
        mPlugin.setKeepCallback(true);
        if (callbackContext != null) {
            callbackContext.sendPluginResult(mPlugin);
        }
    }

    //销毁对话框
    public static void closeGestureLock() {
        // Dismisses only a dialog that is showing and whose owner activity is not finishing, but
        // clears the field in every case.
        if (currenDialog != null && currenDialog.isShowing()) {
            Activity activity = currenDialog.getOwnerActivity();
            if (!activity.isFinishing()) {
                currenDialog.dismiss();
            }
        }
        currenDialog = null;
    }

    /**
     * Stores the interval under the logged-in user's ID; a missing timeInterval reads as 0 through
     * optLong, the same value unregistering stores.
     */
    private void registerTimeInterval(JSONObject params) {
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo != null && params != null) {
            GestureInfoManager.saveTimeInterval(userInfo.getUserID(), params.optLong(TIMEINTERVAL_KEY));
        }
    }

    /**
     * Storing 0 turns relock off, because onResume acts only on a positive interval.
     */
    private void unRegisterTimeInterval(CallbackContext callbackContext) {
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (userInfo != null) {
            GestureInfoManager.saveTimeInterval(userInfo.getUserID(), 0);
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        backgroundSince = System.currentTimeMillis();
    }

    /**
     * Back in front after longer than the user's registered time interval: the gesture the user
     * set is asked again, as verifyGestureLock asks for it.
     */
    @Override
    public void onResume(boolean multitasking) {
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // Returns early when no user is logged in, when no pause has been recorded since the last
        // relock, or when a dialog is already on screen.
        if (userInfo == null || backgroundSince == 0 || (currenDialog != null && currenDialog.isShowing())) {
            return;
        }
        long timeInterval = GestureInfoManager.getTimeInterval(userInfo.getUserID());
        String password = GestureInfoManager.getGesturePassword(userInfo.getUserID(), userInfo.getLoginName());
        // Elapsed milliseconds are compared directly with the interval. For example, pausing at
        // 1,000,000 ms and resuming at 1,400,000 ms with an interval of 300,000 gives 400,000 >
        // 300,000, so the dialog opens.
        if (timeInterval > 0 && password != null && System.currentTimeMillis() - backgroundSince > timeInterval) {
            // Reset only when the dialog opens, so each pause triggers at most one relock.
            backgroundSince = 0;
            showVerifyDialog(password, true, null, userInfo.getLoginName(), userInfo.getUserPassword());
        }
    }
}
