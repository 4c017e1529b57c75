/*
 * Bridges chat requests from the web page to native chat features through Cordova: execute matches
 * the action string and hands the first JSON argument to one private handler, which answers the
 * page through its CallbackContext. Most handlers act on conversations through RongyunManager and
 * MsgDataUtile, while loginChat, loginOut, checkChatState and sendPackt act on the UC connection
 * held by AppContext. Packets come back through the packet listener registered in initialize: a
 * packet whose ID matches a pending sendPacket request answers that request, and any other packet
 * is pushed to the page as a UC_getMessage event. Connection changes reach the page as
 * chatStateListener events from a broadcast receiver that checkChatState registers, and onDestroy
 * removes both the listener and the receiver.
 */
package gov.rentedex.cmp.plugins.uc;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.orhanobut.logger.Logger;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPErrorCode;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.CMPResultCallback;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.uc.entity.CMPPluginEntity;
import gov.rentedex.cmp.plugins.uc.listener.CMPPacketListener;
import gov.rentedex.cmp.plugins.uc.utile.CMPSendPackt;
import gov.rentedex.cmp.ui.SelectPersonActivity;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import gov.rentedex.cmp.utiles.NetworkUtils;
import gov.rentedex.cmp.utiles.intent.CMPIntentUtile;
import gov.rentedex.rongyun.RongyunManager;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.entity.common.MUcLoginInfo;
import gov.rentedex.uc.utils.CMPLog;
import gov.rentedex.uc.utils.UCJumpUtils;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从OA中发起聊天时的相关插件
 */
public class CMPChatPlugin extends CordovaPlugin implements CMPPacketListener {
    private static final String ACTION_STARTCHAT = "startChat";//打开聊天窗口

    /**
     * These strings must match the action names the page passes to execute; each is compared with
     * equals, so case matters, as with "ClearGroupChat" below.
     */
    private static final String C_sCMPChatPluginAction_OpenChat = "openChat";//从OA打开聊天页面
    private static final String C_sCMPChatPluginAction_ChatToOther = "chatToOther";//从OA调本地聊天页面
    private static final String C_sCMPChatPluginAction_GetSelectOrgParam = "getSelectOrgParam";//获取选人参数
    private static final String C_sCMPChatPluginAction_SetSelectedOrgResult = "setSelectedOrgResult";//返回选人结果
    private static final String C_sCMPChatPluginAction_LoginChat = "loginChat";//聊天的登录
    private static final String C_sCMPChatPluginAction_LogoutChat = "logoutChat";//聊天的注销登录
    private static final String C_sCMPChatPluginAction_GetUnreadChatNumber = "getUnreadChatNumber";//获取未读聊天消息数
    private static final String C_sCMPChatPluginAction_sendPackt = "sendPacket";//发包给服务器端
    private static final String C_sCMPChatPluginAction_CheckChatState = "checkChatState";//检查聊天登录的状态
    private static final String C_sCMPChatPluginAction_GetLocalMessage = "getLocalMessage";//获取本地消息
    private static final String C_sCMPChatPluginAction_ChatInfo = "chatInfo";//获取聊天登录信息
    private static final String C_sCMPChatPluginAction_ConfirmMessage = "confirmMessage";//消息确认
    private static final String ACTION_GETGROUPCHATSETTINGS = "getGroupChatSettings";//获取群组聊天设置信息
    private static final String ACTION_GetChatSettings = "getChatSettings";//获取聊天设置信息
    private static final String ACTION_SETGROUPCHATTOPSTATUS = "setGroupChatTopStatus";//设置群组聊天置顶状态
    private static final String ACTION_SETGROUPCHATALEARTSTATUS = "setGroupChatAlertStatus";//设置群组聊天消息提示状态
    private static final String ACTION_CLEARGROUPCHAT = "ClearGroupChat";//清空群聊天记录
    private static final String ACTION_START_GROUP = "startGroupChat";//启动群组聊天
    private static final String ACTION_START_PRIVATECHAT = "startPrivateChat";//启动私聊
    private static final String ACTION_ClearChatMessage = "clearChatMessage";//清空聊天记录,支持私聊,群聊
    private static final String ACTION_SetChatAlertStatus = "setChatAlertStatus";//设置消息提示状态
    private static final String ACTION_SetTopStatus = "setTopStatus";//设置置顶状态
    private static final String ACTION_BACKTOPREVIOUSVIEW = "backToPreviousView";//返回n层的页面
    private static final String ACTION_VERSION = "version";//获取当前可用的聊天应用
    /**
     * Pending sendPacket requests keyed by the "id" the page supplied; created on the first
     * request that carries an id, and an entry leaves the map when a packet with that packet ID
     * arrives in processPacket(Packet).
     */
    private Map<String, CMPPluginEntity> mapCallbackContext;
    /**
     * At most one receiver is registered at a time: checkChatState unregisters the previous one
     * before registering a new one, and onDestroy unregisters the last.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The base class must be initialized first so that cordova and webView are set before
        // packets can arrive through the listener.
        super.initialize(cordova, webView);
        AppContext ucContext = AppContext.getInstance();
        // Without a UC context or its packet listener this plugin gets no packets, so sendPacket
        // requests with an id are never answered and no UC_getMessage events are sent.
        if (ucContext != null && ucContext.packetListener != null) {
            ucContext.packetListener.addCmpPacketListener(this);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stays true for every action matched below; only unmatched actions take the base class's
        // answer.
        boolean isExecute = true;

        //OA聊天插件
        if (C_sCMPChatPluginAction_OpenChat.equals(action)) {
            openChat();
        }
        else if (C_sCMPChatPluginAction_ChatToOther.equals(action)) {
            // This and the next three actions check that an argument exists before reading it; a
            // missing argument is answered with error code 36001 and nothing else runs.
            if (args != null && args.length() >= 1) {
                JSONObject jsonObject = args.optJSONObject(0);
                chatToOther(jsonObject, callbackContext);
            } else {
                JSONObject errorJson = CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！");
                callbackContext.error(errorJson);
            }
        } else if (C_sCMPChatPluginAction_GetSelectOrgParam.equals(action)) {
            getSelectOrgParam(callbackContext);
        } else if (C_sCMPChatPluginAction_SetSelectedOrgResult.equals(action)) {
            if (args != null && args.length() >= 1) {
                JSONObject jsonObject = args.optJSONObject(0);
                setSelectedOrgResult(jsonObject, callbackContext);
            } else {
                JSONObject errorJson = CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！");
                callbackContext.error(errorJson);
            }
        } else if (C_sCMPChatPluginAction_LoginChat.equals(action)) {
            if (args != null && args.length() >= 1) {
                JSONObject jsonObject = args.optJSONObject(0);
                loginChat(jsonObject, callbackContext);
            } else {
                JSONObject errorJson = CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！");
                callbackContext.error(errorJson);
            }
        } else if (C_sCMPChatPluginAction_LogoutChat.equals(action)) {
            loginOut(callbackContext);
        } else if (C_sCMPChatPluginAction_GetUnreadChatNumber.equals(action)) {
            // Always answers 0, whatever the real unread count.
            callbackContext.success(0);
        } else if (C_sCMPChatPluginAction_sendPackt.equals(action)) {
            if (args != null && args.length() >= 1) {
                JSONObject jsonObject = args.optJSONObject(0);
                sendPackt(jsonObject, callbackContext);
            } else {
                JSONObject errorJson = CMPToJsErrorEntityUtile.creatError(36001, cordova.getActivity().getString(R.string.param_error), "传递参数不对！");
                callbackContext.error(errorJson);
            }
        } else if (C_sCMPChatPluginAction_GetLocalMessage.equals(action)
                || C_sCMPChatPluginAction_ConfirmMessage.equals(action)) {

        } else if (C_sCMPChatPluginAction_ChatInfo.equals(action)) {
            chatInfo(callbackContext);
        } else if (C_sCMPChatPluginAction_CheckChatState.equals(action)) {
            checkChatState(callbackContext);
        } else if (ACTION_START_GROUP.equals(action)) {
            // From here on the handlers read the first argument with optJSONObject directly and do
            // their own field parsing.
            startGroupChat(args.optJSONObject(0), callbackContext);
        } else if (ACTION_START_PRIVATECHAT.equals(action)) {
            startPrivateChat(args.optJSONObject(0), callbackContext);
        } else if (ACTION_GETGROUPCHATSETTINGS.equals(action)) {
            getGroupChatSettings(args.optJSONObject(0), callbackContext);
        } else if (ACTION_SETGROUPCHATTOPSTATUS.equals(action)) {
            setGroupChatTopStatus(args.optJSONObject(0), callbackContext);
        } else if (ACTION_CLEARGROUPCHAT.equals(action)) {
            clearGroupChat(args.optJSONObject(0), callbackContext);
        } else if (ACTION_SETGROUPCHATALEARTSTATUS.equals(action)) {
            setGroupChatAlertStatus(args.optJSONObject(0), callbackContext);
        }
        else if (ACTION_BACKTOPREVIOUSVIEW.equals(action)){
            backToPreviousView(args.optJSONObject(0), callbackContext);
        }
        else if (ACTION_STARTCHAT.equals(action)){
            startChat(args.optJSONObject(0), callbackContext);
        }else if (ACTION_GetChatSettings.equals(action)) {
            getChatSettings(args.optJSONObject(0), callbackContext);
        }
        else if (ACTION_SetTopStatus.equals(action)) {
            setTopStatus(args.optJSONObject(0), callbackContext);
        }
        else if (ACTION_SetChatAlertStatus.equals(action)) {
            setChatAlertStatus(args.optJSONObject(0), callbackContext);
        }
        else if (ACTION_ClearChatMessage.equals(action)) {
            clearChatMessage(args.optJSONObject(0), callbackContext);
        }
        else if (ACTION_VERSION.equals(action)) {
            version(callbackContext);
        }
        else if("getRongConfig".equals(action)){
            getRongConfig(callbackContext);
        }
        else {
            // Unmatched actions, including any typo in the action name, go to
            // CordovaPlugin.execute, whose result is returned to the bridge.
            isExecute = super.execute(action, args, callbackContext);
        }
        return isExecute;
    }

    /**
     * 获取融云聊天配置信息
     * @param callbackContext
     */
    private void getRongConfig(CallbackContext callbackContext) {
        CMPUserInfoManager.getUcInfoJsonObj();
        JSONObject jsonData = CMPUserInfoManager.getUcInfoJsonObj();
        try {
            if (jsonData==null){
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "rong 配置信息为空", "rong 配置信息为空"));
            }else {
                // Copies the settings by serializing and reparsing them, so removing "token" and
                // "ucRongAppKey" changes only the copy sent to the page and not the object held by
                // CMPUserInfoManager.
                JSONObject result = new JSONObject(jsonData.toString());
                result.remove("token");
                result.remove("ucRongAppKey");
                callbackContext.success(result);
            }
        } catch (Exception e) {
            // Any failure while copying, such as a parse error, is reported under the same code
            // 36008 with the exception text appended to the detail.
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "rong 获取配置信息错误", "rong 配置信息为空"+e.toString()));
        }
    }

    /**
     * 获取当前使用的什么聊天应用
     * @param callbackContext
     */
    private void version(CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reply depends only on getUcType: "rong" gives {"type":"rong","version":"3.0"},
            // "local" gives {"type":"local","version":"2.0"}, and any other value, null included,
            // is an error.
            if ("rong".equals(CMPUserInfoManager.getUcType())){
                jsonObject.put("type", "rong");
                jsonObject.put("version", "3.0");
                callbackContext.success(jsonObject);
            }else if ("local".equals(CMPUserInfoManager.getUcType())){
                jsonObject.put("type", "local");
                jsonObject.put("version", "2.0");
                callbackContext.success(jsonObject);
            }else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008,
                        cordova.getActivity().getString(R.string.chat_app_unavailable), "当前聊天应用不可使用"));
            }
        } catch (JSONException e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008,
                    cordova.getActivity().getString(R.string.get_zhixin_version_error), "获取致信版本失败"));
            e.printStackTrace();
        }
    }

    /**
     * 清空一个聊天消息,可以清空私聊和群聊
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void clearChatMessage(JSONObject jsonObject, CallbackContext callbackContext) {
        // The type is compared with the Rong conversation type names, so only the private and
        // group names are accepted; optString gives "" for a missing type, which falls to the
        // error branch and is appended to its message.
        String typeStr = jsonObject.optString("type");
        String targetId = jsonObject.optString("targetId");
        if (Conversation.ConversationType.PRIVATE.getName().equals(typeStr)) {
            // clearPrivateChat answers the page when the chat service has cleared the messages.
            RongyunManager.getInstance().clearPrivateChat(targetId, callbackContext);
        } else if (Conversation.ConversationType.GROUP.getName().equals(typeStr)) {
            // As with the private case, the page is answered by clearGroupChat itself, so this
            // method sends no reply of its own.
            RongyunManager.getInstance().clearGroupChat(targetId, callbackContext);
        } else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, cordova.getActivity().getString(R.string.chat_type_error)
                    + typeStr, "不支持的聊天类型" + typeStr));
        }

    }

    /**
     * 设置是否接收消息提示
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void setChatAlertStatus(JSONObject jsonObject, CallbackContext callbackContext) {
        String typeStr = jsonObject.optString("type");
        String targetId = jsonObject.optString("targetId");
        String alertStatus = jsonObject.optString("alertStatus");
        // isNopush is passed as setConversationNotificationStatus's isRemind: alertStatus "1"
        // (receive without push) gives false, do not disturb. Any other value, including a missing
        // one, keeps push.
        boolean isNopush=true;
        //1接收不推送：推送: 0接收并推送
        if ("1".equals(alertStatus)){
            isNopush=false;
        }
        // The page is answered by setConversationNotificationStatus, not here; typeStr is passed
        // on unchecked, unlike in clearChatMessage.
        RongyunManager.getInstance().setConversationNotificationStatus(typeStr, targetId, isNopush, callbackContext);

    }

    /**
     * 设置置顶状态
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void setTopStatus(JSONObject jsonObject, CallbackContext callbackContext) {
        String typeStr = jsonObject.optString("type");
        String targetId = jsonObject.optString("targetId");
        // Only "1" sets the conversation on top; "0", any other value or a missing field clears
        // it, and the boolean from setTop decides between success and error.
        String topStatus = jsonObject.optString("topStatus");

        boolean result;
        if ("1".equals(topStatus)) {
            result = MsgDataUtile.setTop(targetId, true);
        } else {
            result = MsgDataUtile.setTop(targetId, false);
        }
        if (result) {
            callbackContext.success();
        } else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, cordova.getActivity().getString(R.string.stick_top_fail), "设置置顶失败"));
        }
    }

    /**
     * 打开聊天窗口
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void startChat(JSONObject jsonObject, CallbackContext callbackContext) {
        String typeStr = jsonObject.optString("type");
        String targetId = jsonObject.optString("targetId");
        String title = jsonObject.optString("title");
        // Opens the chat screen for a private or group conversation with the given title; success
        // is sent right after the screen is requested, not when it appears.
        if (Conversation.ConversationType.PRIVATE.getName().equals(typeStr)) {
            RongyunManager.getInstance().startPrivateChat(cordova.getActivity(), targetId, title);
            callbackContext.success();
        } else if (Conversation.ConversationType.GROUP.getName().equals(typeStr)) {
            RongyunManager.getInstance().startGroupChat(cordova.getActivity(), targetId, title);
            callbackContext.success();
        } else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008,
                    cordova.getActivity().getString(R.string.chat_type_error)
                    + typeStr, "不支持的聊天类型" + typeStr));
        }

    }

    /**
     * 获取聊天的设置信息
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void getChatSettings(JSONObject jsonObject, final CallbackContext callbackContext) {
        String typeStr = jsonObject.optString("type");
        final String targetId = jsonObject.optString("targetId");

        // The top status is read locally and synchronously, so it is in jsonResult before the
        // notification status is fetched.
        boolean isTop = MsgDataUtile.isTop(targetId);
        // Final because the callback below fills it in later; the page gets one object such as
        // {"topStatus":"1","alertStatus":"0"} only after both parts are known.
        final JSONObject jsonResult = new JSONObject();
        try {
            if (isTop) {
                jsonResult.put("topStatus", "1");
            } else {
                jsonResult.put("topStatus", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
            return;
        }

        if (Conversation.ConversationType.PRIVATE.getName().equals(typeStr)
                || Conversation.ConversationType.GROUP.getName().equals(typeStr)) {
            // The page is answered inside this callback, not when this method returns.
            RongyunManager.getInstance().getConversationNotificationStatus(typeStr, targetId, new CMPResultCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean aBoolean) {
                    try {
                        // A true notification status maps to alertStatus "0" and false to "1", the
                        // reverse of how setChatAlertStatus turns "1" into false, so a value read
                        // here can be written back unchanged.
                        if (aBoolean) {
                            jsonResult.put("alertStatus", "0");//0接收并推送
                        } else {
                            jsonResult.put("alertStatus", "1");//1接收不推送：推送
                        }
                        callbackContext.success(jsonResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
                    }
                }

                @Override
                public void onError(CMPErrorCode errorCode) {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", errorCode.getDetail()));

                }
            });

        } else {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008,
                    cordova.getActivity().getString(R.string.chat_type_error)
                    + typeStr, "不支持的聊天类型" + typeStr));

        }

    }

    /**
     * 返回n层目录了
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void backToPreviousView(JSONObject jsonObject, CallbackContext callbackContext) {
        // The result code carries the layer count as an offset from 20000: layerCount 2 gives code
        // 20002, and a missing layerCount gives optInt's 0 and so code 20000.
        int layerCount = jsonObject.optInt("layerCount");

        Intent intent = new Intent();
        // The whole request is passed back as a string extra so that the activity receiving the
        // result can read any other fields.
        intent.putExtra("data", jsonObject.toString());
        cordova.getActivity().setResult(20000 + layerCount, intent);

        // The result must be set before finish, as it is delivered when the activity closes;
        // success is sent after finish is requested.
        cordova.getActivity().finish();
        callbackContext.success();
    }

    /**
     * 获取群组置顶和消息提示状态
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void getGroupChatSettings(JSONObject jsonObject, final CallbackContext callbackContext) {
        // Same flow as getChatSettings, but the target is read from "targetGroupId" and the
        // conversation type is always group.
        final String targetGroupId = jsonObject.optString("targetGroupId");

        boolean isTop = MsgDataUtile.isTop(targetGroupId);
        final JSONObject jsonResult = new JSONObject();
        try {
            if (isTop) {
                jsonResult.put("topStatus", "1");
            } else {
                jsonResult.put("topStatus", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
            return;
        }

        // The group type name is fixed here, so the page cannot ask for a private conversation
        // through this action.
        RongyunManager.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP.getName()
                , targetGroupId, new CMPResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        try {
                            if (aBoolean) {
                                jsonResult.put("alertStatus", "0");//0接收并推送
                            } else {
                                jsonResult.put("alertStatus", "1");//1接收不推送：推送
                            }
                            callbackContext.success(jsonResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", e.toString()));
                        }
                    }

                    @Override
                    public void onError(CMPErrorCode errorCode) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "获取置顶状态失败", errorCode.getDetail()));

                    }
                });


    }

    /**
     * 设置群组置顶状态
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void setGroupChatTopStatus(JSONObject jsonObject, CallbackContext callbackContext) {
        String targetGroupId = jsonObject.optString("targetGroupId");
        // Despite its name this variable holds the "topStatus" field; only "1" sets the group on
        // top and anything else clears it.
        String alertStatus = jsonObject.optString("topStatus");
        boolean result;
        if ("1".equals(alertStatus)) {
            result = MsgDataUtile.setTop(targetGroupId, true);
        } else {
            result = MsgDataUtile.setTop(targetGroupId, false);
        }

        if (result) {
            callbackContext.success();
        } else {
            // Unlike setTopStatus, the error message here is a fixed string rather than a
            // localized resource.
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "设置置顶失败", "设置置顶失败"));
        }
    }

    /**
     * 设置群组聊天消息提示状态
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void setGroupChatAlertStatus(JSONObject jsonObject, CallbackContext callbackContext) {
        final String targetId = jsonObject.optString("targetGroupId");
        String alertStatus = jsonObject.optString("alertStatus");
        // Same mapping as setChatAlertStatus: alertStatus "1" passes false, any other value or
        // none passes true.
        boolean isNopush=true;
        //1接收不推送：推送: 0接收并推送
        if ("1".equals(alertStatus)){
            isNopush=false;
        }

        RongyunManager.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP.getName(), targetId, isNopush, callbackContext);
    }

    /**
     * 删除群组聊天记录
     *
     * @param jsonObject      targetId
     * @param callbackContext
     */
    private void clearGroupChat(JSONObject jsonObject, CallbackContext callbackContext) {
        String targetId = jsonObject.optString("targetGroupId");
        // The group ID comes from "targetGroupId"; clearGroupChat answers the page itself.
        RongyunManager.getInstance().clearGroupChat(targetId, callbackContext);
    }

    /**
     * Opens a private chat with "targetUserId" and, when "clearPrePage" is true, closes the
     * current activity; a missing clearPrePage reads as false and keeps it.
     */
    private void startPrivateChat(JSONObject jsonObject, CallbackContext callbackContext) {
        final String targetId = jsonObject.optString("targetUserId");
        final String title = jsonObject.optString("title");
        final boolean finish = jsonObject.optBoolean("clearPrePage");
        RongyunManager.getInstance().startPrivateChat(cordova.getActivity(), targetId, title);
        // Success is sent before finish so that the page gets its answer while its activity is
        // still open.
        callbackContext.success();
        if (finish) {
            cordova.getActivity().finish();
        }
    }

    /**
     * Same as startPrivateChat, with the group ID read from "targetGroupId".
     */
    private void startGroupChat(JSONObject jsonObject, CallbackContext callbackContext) {
        final String targetId = jsonObject.optString("targetGroupId");
        final String title = jsonObject.optString("title");
        final boolean finish = jsonObject.optBoolean("clearPrePage");
        RongyunManager.getInstance().startGroupChat(cordova.getActivity(), targetId, title);
        callbackContext.success();
        if (finish) {
            cordova.getActivity().finish();
        }
    }

    /**
     * 检测能登录聊天系统
     *
     * @param callbackContext
     */
    private void checkChatState(CallbackContext callbackContext) {
        AppContext ucContext = AppContext.getInstance();
        JSONObject json = new JSONObject();
        boolean unLogin = false;
        try {
            // A null UC context is reported as state 0 and marks the user as not logged in.
            if (ucContext == null) {
                json.put("state", 0);
                unLogin = true;
            }
            //0-未登录 1-已登录
            boolean isConnect = false;
            // Connected means connection2 returned without throwing; any exception counts as not
            // connected.
            try {
                ucContext.connection2();
                isConnect = true;
            } catch (Exception e) {

            }
            if (isConnect) {
                json.put("state", 1);
            } else {
                // When not connected the reply also carries "networkActive" as the string "true"
                // or "false", so the page can tell a network problem from a logged-out state.
                json.put("state", 0);
                //添加网络连接状态
                boolean active = NetworkUtils.isConnected(SpeechApp.getInstance());
                if (active) {
                    json.put("networkActive", "true");
                } else {
                    json.put("networkActive", "false");
                }
                unLogin = true;
            }
        } catch (JSONException e) {
        }
        // The current state is answered at once; later changes arrive as chatStateListener events
        // from the receiver registered below.
        callbackContext.success(json);
        // One receiver at a time: the one of an earlier call goes before a new one comes.
        if (mBroadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("gov.rentedex.mobile.android.UC_CONNECTION".equals(intent.getAction())) {
                    // A missing "type" extra reads as 0, the not-logged-in state, before it is
                    // forwarded to the page.
                    int state = intent.getIntExtra("type", 0);
                    sendChatState(state);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("gov.rentedex.mobile.android.UC_CONNECTION");
        // The receiver is registered before connect is called below, so connection broadcasts sent
        // during that connect reach the page.
        cordova.getActivity().registerReceiver(mBroadcastReceiver, filter);
        // A reconnect is started only when the state was not logged in and an XMPP manager exists;
        // a connected state leaves the connection alone.
        if (unLogin && ucContext != null && ucContext.getUcXmppManager() != null) {
            ucContext.getUcXmppManager().connect();
        }
    }

    /**
     * 发包
     *
     * @param jsonObject      扩展属性包含id，我据此来标识返回
     * @param callbackContext 回调
     */
    private void sendPackt(JSONObject jsonObject, CallbackContext callbackContext) {
        try {


            // Requests without "data" are answered with error 36005; "data" is the XML to send and
            // "xmlns" is an optional namespace.
            if (jsonObject.has("data")) {
                String xmlString = jsonObject.getString("data");
                String current = null;
                if (jsonObject.has("id")) {
                    // With an id the callback is kept in the map and answered later by
                    // processPacket(Packet) when a packet with the same packet ID arrives; a
                    // second request with the same id replaces the earlier entry.
                    current = jsonObject.getString("id");
                    if (mapCallbackContext == null) {
                        mapCallbackContext = new HashMap<>();
                    }
                    CMPPluginEntity pluginEntity = new CMPPluginEntity();
                    pluginEntity.setCallbackContext(callbackContext);
                    // The send time is stored with the callback when the request is queued.
                    pluginEntity.setSendTime(System.currentTimeMillis());
                    mapCallbackContext.put(current, pluginEntity);

                }
                String xmlns = null;
                if (jsonObject.has("xmlns")) {
                    xmlns = jsonObject.getString("xmlns");
                }

                try {
                    CMPSendPackt.sendMessage(xmlString, xmlns);
                    // Without an id there is no reply to wait for, so success is sent as soon as
                    // sendMessage returns; with an id the page waits for the matching packet.
                    if (current == null || "".equals(current)) {
                        callbackContext.success();
                    }
                } catch (Exception e) {
                    // A failure in sendMessage is reported with the exception message, while
                    // errors reading the request fields fall to the outer catch with a fixed
                    // message.
                    JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36005, e.getMessage(), e.toString());
                    callbackContext.error(errJson);
                }
            } else {
                JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36005, "传递参数不对！", "传递参数不对！");
                callbackContext.error(errJson);
            }
        } catch (Exception e) {
            JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36005, "传递参数不对！", "传递参数不对！");
            callbackContext.error(errJson);
        }
    }

    /**
     * 退出登录
     *
     * @param callbackContext
     */
    private void loginOut(CallbackContext callbackContext) {

        // Logout runs in this order: the Rong session ends, every notification of the app is
        // cancelled, the UC connection is closed, the page is answered, and the login screen opens
        // last.
        RongyunManager.getInstance().logout(cordova.getActivity());
        NotificationManager notificationManager = (NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // The application object is cast to AppContext, so this action relies on the app's
        // Application class being AppContext.
        AppContext ucContext = (AppContext) cordova.getActivity().getApplication();
        //关闭UC
        UCJumpUtils.getInstance().closeUCConnection(cordova.getActivity(), ucContext);

        callbackContext.success();
        CMPIntentUtile.toLoginActivity(cordova.getActivity());
    }

    /**
     * 登录UC。
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void loginChat(JSONObject jsonObject, CallbackContext callbackContext) {

        if (jsonObject == null) {
            JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36001, "传递参数错误！", "传递参数错误！");
            callbackContext.error(errJson);
        } else {
            // Only keys present in the request are copied, so an absent key leaves that field of
            // MUcLoginInfo unset rather than set to an empty string; note the lowercase "userid"
            // and "username" keys.
            MUcLoginInfo loginInfo = new MUcLoginInfo();
            if (jsonObject.has("extranetIp")) {
                loginInfo.setExtranetIp(jsonObject.optString("extranetIp"));
            }
            if (jsonObject.has("intranetIp")) {
                loginInfo.setIntranetIp(jsonObject.optString("intranetIp"));
            }
            if (jsonObject.has("jid")) {
                loginInfo.setJid(jsonObject.optString("jid"));
            }
            if (jsonObject.has("port")) {
                loginInfo.setPort(jsonObject.optString("port"));
            }
            if (jsonObject.has("token")) {
                loginInfo.setToken(jsonObject.optString("token"));
            }
            if (jsonObject.has("userid")) {
                loginInfo.setUserId(jsonObject.optString("userid"));
            }
            if (jsonObject.has("username")) {
                loginInfo.setUserName(jsonObject.optString("username"));
            }
            if (jsonObject.has("ip")) {
                loginInfo.setIp(jsonObject.optString("ip"));
            }
            try {
                AppContext ucContext = (AppContext) cordova.getActivity().getApplication();
                // Success is sent only if initUcLoginInfo returns without throwing; any exception
                // becomes error 36002.
                UCJumpUtils.getInstance().initUcLoginInfo(loginInfo, ucContext,
                        cordova.getActivity());
                callbackContext.success("登录UC成功");
            } catch (Exception e) {
                JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36002, "登录UC失败", "登录UC失败");
                callbackContext.error(errJson);
            }
        }
    }

    /**
     * 设置选人结果
     *
     * @param jsonObject      包含result字段的选人结果
     * @param callbackContext
     */
    private void setSelectedOrgResult(JSONObject jsonObject, CallbackContext callbackContext) {
        // A request without "result" is answered with error 36004; a valid one closes the activity
        // and sends no success callback.
        if (jsonObject == null || !jsonObject.has("result")) {
            JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36004, "选择结果参数错误!", "选择结果参数错误!");
            callbackContext.error(errJson);
        } else {
            Activity activity = cordova.getActivity();
            String result = jsonObject.optString("result");
            Intent data = new Intent();
            // The selection type is taken from the static field of SelectPersonActivity, so that
            // activity must have set it before this page was opened.
            data.putExtra("type_key", SelectPersonActivity.selectType);
            data.putExtra("result", result);
            // The result string goes back under result code 1000 to the activity that started this
            // one.
            activity.setResult(1000, data);
            activity.finish();
        }
    }

    /**
     * 获取选人参数
     *
     * @param callbackContext
     */
    private void getSelectOrgParam(CallbackContext callbackContext) {
        // The parameters come from a static field of SelectPersonActivity; they are sent only when
        // both "maxSize" and "minSize" are present, so {"maxSize":5} alone gives error 36003.
        JSONObject selectObj = SelectPersonActivity.jsonSelectParm;
        if (selectObj == null || (!selectObj.has("maxSize") || !selectObj.has("minSize"))) {
            JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36003, "加载选人参数出错啦", "加载选人参数出错啦");
            callbackContext.error(errJson);
        } else {
            callbackContext.success(selectObj);
        }
    }


    /**
     * 从OA调到原生聊天窗口
     *
     * @param jsonObject
     * @param callbackContext
     */
    private void chatToOther(JSONObject jsonObject, CallbackContext callbackContext) {
        if (jsonObject == null || !jsonObject.has("memberid")) {
            JSONObject errJson = CMPToJsErrorEntityUtile.creatError(36001, "传递参数错误!", "传递参数错误!");
            callbackContext.error(errJson);
        } else {
            // The chat app type decides the path: "rong" opens a Rong private chat titled with
            // "membername", "local" opens the local chat screen, and any other type is answered
            // with error 36008.
            String id = jsonObject.optString("memberid");
            if ("rong".equals(CMPUserInfoManager.getUcType())) {
                String name = jsonObject.optString("membername");
                RongyunManager.getInstance().startPrivateChat(cordova.getActivity(), id, name);
            } else if ("local".equals(CMPUserInfoManager.getUcType())) {
                UCJumpUtils ucUtile = UCJumpUtils.getInstance();
                // The local chat screen opens only when isFastDoubleClick returns false, so a
                // quickly repeated request opens it at most once.
                if (!ucUtile.isFastDoubleClick()) {
                    UCJumpUtils.chatToOther(cordova.getActivity(),
                            id, null);
                }
            } else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(36008, "当前聊天应用不可使用", "当前聊天应用不可使用"));
            }
        }
    }

    private void openChat() {
    }

    /**
     * 获取聊天基本信息
     *
     * @param callbackContext
     */
    public void chatInfo(CallbackContext callbackContext) {
        // The IP and port always come from the app's memory cache and overwrite any "ip" and
        // "port" keys in the stored UC info.
        AppContext app = (AppContext) cordova.getActivity().getApplication();
        String ip = app.getMemCache("ip");
        String port = app.getMemCache("port");
        JSONObject json = CMPUserInfoManager.getUcInfoJsonObj();
        try {
            // Without stored UC info the reply is built from an empty object, holding just the
            // cached address and the defaults below.
            if (json == null) {
                json = new JSONObject();
            }
            json.put("ip", ip);
            json.put("port", port);
            if (!json.has("ucFilePort")) {
                // A missing "ucFilePort" defaults to the string "7777".
                json.put("ucFilePort", "7777");
            }
            if (!json.has("ucServerStyle")) {
                json.put("ucServerStyle", "http");
            } else {
                String style = json.getString("ucServerStyle");
                // "ucServerStyle" defaults to "http" both when the key is absent and when its
                // value is empty.
                if (style == null || "".equals(style)) {
                    json.put("ucServerStyle", "http");
                }
            }
        } catch (Exception e) {
        }
        // JSON errors while filling the object are ignored, so the page still gets whatever was
        // put before the failure.
        callbackContext.success(json);
    }


    // 将收到的包通知给js
    public void processPacket(final String id, final String params, final String type) {
        // Work is posted to the UI thread because the WebView must be used from the thread that
        // created it, while packets can arrive on another thread.
        if (webView != null) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", id);
                        json.put("params", params);
                        json.put("type", type);
                        // The JSON object is spliced directly into a javascript: URL as the event
                        // argument. Its quoting comes from JSONObject.toString(); its % signs are
                        // escaped, as the web view percent-decodes the URL before it runs it.
                        webView.loadUrl("javascript:cmp.event.trigger(\"UC_getMessage\",document," + json.toString().replace("%", "%25") + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("通知消息到js出错：" + e.toString());
                    }

                }
            });
        }

    }


    //同步聊天连接状态到js
    private void sendChatState(final int state) {
        // Same pattern as processPacket: the state is wrapped as {"state":n} and raised as a
        // chatStateListener event on the UI thread.
        if (webView != null) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("state", state);
                        String jsonStr = json.toString();
                        webView.loadUrl("javascript:cmp.event.trigger(\"chatStateListener\",document," + jsonStr + ")");
                        CMPLog.i("更新uc连接状态" + jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("通知消息到js出错：" + e.toString());
                    }

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Removing this plugin from the packet listener stops packets from being sent to a web
        // view that is being destroyed.
        AppContext ucContext = AppContext.getInstance();
        if (ucContext != null && ucContext.packetListener != null) {
            ucContext.packetListener.removeCmpPacketListener(this);
        }
        // The receiver registered by checkChatState is unregistered here, since the activity
        // holding it is going away.
        if (mBroadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();

    }

    @Override
    public void processPacket(Packet packet) {
        String packetid = packet.getPacketID();
        // A packet whose ID matches a pending sendPacket request answers that request once; the
        // entry is removed first, so a second packet with the same ID goes to the page as an
        // event.
        if (mapCallbackContext != null && mapCallbackContext.containsKey(packetid)) {
            CMPPluginEntity pluginEntity = mapCallbackContext.remove(packetid);
            // A packet with an error element is returned to the page through error, otherwise
            // through success, in both cases as its XML.
            if (packet.getError() != null) {
                pluginEntity.getCallbackContext().error(packet.toXML());
            } else {
                pluginEntity.getCallbackContext().success(packet.toXML());
            }
        } else {
            // Unrequested packets get a timestamp ID in milliseconds, so two packets in the same
            // millisecond share an ID.
            String id = System.currentTimeMillis() + "";
            // The type field tells the page what kind of packet arrived: "1" for an IQ, "2" for a
            // Message and "3" for any other packet.
            if (packet instanceof IQ) {


                processPacket(id, packet.toXML(), "1");
            } else if (packet instanceof Message) {
                processPacket(id, packet.toXML(), "2");
            } else {
                processPacket(id, packet.toXML(), "3");
            }

        }

    }
}
