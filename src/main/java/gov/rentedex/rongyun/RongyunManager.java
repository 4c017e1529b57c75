/*
 * A single shared wrapper around the Rong IM SDK for setup, connection, opening chat screens,
 * notification settings, clearing history and read-sync messages. initRong checks the config and
 * saves the token, then may switch the app key and point to a private server. It then calls init
 * (push registration, message types, templates, connection listener, event bus) and connect (login
 * broadcast, connect, user and group info providers), and last sets isInit. The methods that open
 * screens check isInit through isRongInit and show a toast when it is false; logout clears it.
 * Results of asynchronous SDK calls go back through Cordova CallbackContext or CMPResultCallback
 * objects.
 */
package gov.rentedex.rongyun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPErrorCode;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.CMPResultCallback;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.offlinecontacts.entity.CMPOfflineContactMember;
import gov.rentedex.cmp.plugins.offlinecontacts.manager.CMPOfflineContactManager;
import gov.rentedex.cmp.ui.fragment.main.manager.MsgDataManager;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.HandlerCommonErrorUtile;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.push.utile.DevTokenUtile;
import gov.rentedex.rongyun.entity.RongConfigEntity;
import gov.rentedex.rongyun.eventbus.CMPRongEventbusHandler;
import gov.rentedex.rongyun.message.CMPReadedMessage;
import gov.rentedex.rongyun.message.MOaMessage;
import gov.rentedex.rongyun.message.UcSystemMessage;
import gov.rentedex.rongyun.plugin.MyExtensionModule;
import gov.rentedex.rongyun.provider.CMPMOaMessageProvider;
import gov.rentedex.rongyun.provider.CMPRongGroupNotificationMessageItemProvider;
import gov.rentedex.rongyun.utile.GroupMessageUtile;
import gov.rentedex.rongyun.utile.RongUtile;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongyunManager {
    /**
     * Created eagerly, so every caller shares this one instance and its isInit flag.
     */
    private static final RongyunManager instance = new RongyunManager();
    private static final String TAG = RongyunManager.class.getSimpleName();
    /**
     * Static, so repeated init calls reuse one handler instead of creating and registering a new
     * one each time.
     */
    private static CMPRongEventbusHandler cmpRongEventbusHandler;
    /**
     * Set to true only at the end of initRong, after every step before it has not thrown. logout
     * sets it back to false.
     */
    private boolean isInit = false;

    public static RongyunManager getInstance() {
        return instance;
    }

    /**
     * Asks the server for the user's groups and passes the "groups" array to
     * RongUtile.upGroupInfo. It does nothing when there is no server info. An empty response, a
     * parse error or a request error is only logged.
     */
    public void initAllGroupMessage() {
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo != null) {
            String baseURL = serverInfo.getServerurl();
            String aUrl = baseURL + "/rentedex/rest/uc/rong/groups/mygroups?pageNo=100";
            OkHttpRequestUtil.getAsync(aUrl, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    if (TextUtils.isEmpty(result)) {
                        CMPLog.e("群信息为空");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without a "groups" key is skipped silently.
                            if (jsonObject.has("groups")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("groups");
                                RongUtile.upGroupInfo(jsonArray);
                            }
                        } catch (Exception e) {
                            CMPLog.e("启动聊天业务错误:" + result);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(JSONObject error) {
                    CMPLog.e("获取群信息错误" + error.toString());
                }
            });
        }
    }

    /**
     * 发起私聊
     *
     * @param context
     * @param targetUserId 对方用户ID
     * @param title
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        // isRongInit shows a toast and returns false before initRong has finished, so the chat
        // screen is not opened.
        if (isRongInit(context)) {
            RongIM.getInstance().startPrivateChat(context, targetUserId, title);
        }
    }

    /**
     * 打开会话列表界面
     *
     * @param context
     */
    public void startConversationList(Context context) {
        if (isRongInit(context)) {
            RongIM.getInstance().startConversationList(context);
        }
    }

    /**
     * 打开会话列表中的子会话界面
     *
     * @param context
     * @param conversationType
     */
    public void startSubConversationList(Context context, Conversation.ConversationType conversationType) {
        if (isRongInit(context)) {
            RongIM.getInstance().startSubConversationList(context, conversationType);
        }
    }

    /**
     * 讨论组会话
     *
     * @param context
     * @param targetDiscussionId 对方讨论组ID
     * @param title
     */
    public void startDiscussionChat(Context context, String targetDiscussionId, String title) {
        if (isRongInit(context)) {
            RongIM.getInstance().startDiscussionChat(context, targetDiscussionId, title);
        }
    }

    public void createDiscussionChat(Context context, List<String> targetUserIds, String title, RongIMClient.CreateDiscussionCallback callback) {
    }

    public void createDiscussion(String name, List<String> userIdList, RongIMClient.CreateDiscussionCallback callback) {
    }

    /**
     * 向讨论组添加成员
     *
     * @param targetDiscussionId 对方讨论组ID
     * @param userIds
     * @param callback
     */
    public void addMemberToDiscussion(String targetDiscussionId, List<String> userIds, RongIMClient.OperationCallback callback) {
        // Unlike the methods that open screens, the discussion-member calls go straight to the SDK
        // without checking isInit.
        RongIM.getInstance().addMemberToDiscussion(targetDiscussionId, userIds, callback);
    }

    /**
     * 从讨论组中踢除成员
     *
     * @param discussionId 对方讨论组ID
     * @param userId
     * @param callback
     */
    public void removeMemberFromDiscussion(String discussionId, String userId, RongIMClient.OperationCallback callback) {
        RongIM.getInstance().removeMemberFromDiscussion(discussionId, userId, callback);
    }

    public void createGroups() {

    }

    /**
     * 启动会话
     */
    public void startChat(Context context, Conversation.ConversationType group, String groupId, String groupName) {
        // Opens a conversation of any type. startGroupChat below is the same call with the type
        // fixed to GROUP.
        if (isRongInit(context)) {
            RongIM.getInstance().startConversation(context, group, groupId, groupName);
        }
    }

    /**
     * 启动群聊
     *
     * @param context
     * @param targetUserId
     * @param title
     */
    public void startGroupChat(Context context, String targetUserId, String title) {
        if (isRongInit(context)) {
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, targetUserId, title);
        }
    }

    /**
     * 设置是否显示新消息提示图标
     *
     * @param state 是否显示
     */
    public void enableNewComingMessageIcon(boolean state) {
        RongIM.getInstance().enableNewComingMessageIcon(state);
    }

    /**
     * 设置是否显示未读消息提示图标
     *
     * @param state 是否显示
     */
    public void enableUnreadMessageIcon(boolean state) {
        RongIM.getInstance().enableUnreadMessageIcon(state);
    }

    public void setMyExtensionModule() {
        // Replaces the first DefaultExtensionModule found with a MyExtensionModule. When the list
        // is null or holds no default module, nothing is registered.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    /**
     * Order matters. The token and key are checked first, then the token is saved, then the
     * private server is set, then init, the listener and connect run in that order. Any exception
     * thrown on the way leaves isInit false, even though the token may already be saved.
     */
    public void initRong(Context context, RongConfigEntity rongConfigEntity) throws Exception {
        String deployment = rongConfigEntity.getUc_deployment();
        String token = rongConfigEntity.getToken();
        String rongAppKey = rongConfigEntity.getUcRongAppKey();

        // Throws before anything is saved when either value is null or empty.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(rongAppKey)) {
            throw new Exception("token or key is null");
        }
        //保存token
        SharedPreferences sharedPreferences = SpeechApp.getInstance().getSharedPreferences();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Stored under "TOKEN" in the app's shared preferences. apply writes the value to disk
        // asynchronously.
        edit.putString("TOKEN", token);
        edit.apply();
        //如果已经连接过了，修改key
        if (RongIMClient.getInstance().getDeltaTime() != 0) {
            RongIMClient.getInstance().switchAppKey(rongAppKey);
        }
        if ("private".equals(deployment)) {//如果是私有化
            String ip = rongConfigEntity.getUc_rongservice_ip();
            String port = rongConfigEntity.getUc_rongservice_navi_port();
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                throw new Exception("私有化 ip or port is null");
            }
            String rongNavi = ip + ":" + port;
            swtichToPrivate(rongAppKey, rongNavi);
        }

        // init must come before connect, as connect's own doc requires. The receive listener is
        // set between the two so incoming messages after connecting are caught.
        RongyunManager.getInstance().init(context, rongAppKey);
        RongIM.setOnReceiveMessageListener(new CMPRongReceiveMessageListener());
        RongyunManager.getInstance().connect(context, token);

        //显示新消息提示图标
        RongyunManager.getInstance().enableNewComingMessageIcon(true);
        //显示未读消息提示图标
        RongyunManager.getInstance().enableUnreadMessageIcon(true);
        //自定义扩展功能
        RongyunManager.getInstance().setMyExtensionModule();

        // Set right after connect returns. It does not wait for the asynchronous connect result,
        // so it can be true even if the connection later fails.
        isInit = true;

    }

    public void swtichToPrivate(String appkey, String navi) {
        // Sets only the navigation server address; the file server argument is an empty string.
        // initRong calls this before init.
        RongIMClient.setServerInfo(navi, "");
    }

    /**
     * 初始化SDK。
     *
     * @param context 应用上下文。
     */
    public void init(Context context, String key) {
        // Huawei and Xiaomi push are registered before RongIM.init. The Xiaomi app id and token
        // come from DevTokenUtile.
        RongPushClient.registerHWPush(context);
        RongPushClient.registerMiPush(context, DevTokenUtile.getXiaomiAppID(context), DevTokenUtile.getXiaomiToken(context));
        RongIM.init(context, key);

        /**
         * 注册自定义消息类型
         */
        RongIM.registerMessageType(MOaMessage.class);
        RongIM.registerMessageType(UcSystemMessage.class);
        RongIM.registerMessageType(CMPReadedMessage.class);


        //自定义的通知消息模板替换kit 默认的提供的模板
        RongIM.registerMessageTemplate(new CMPRongGroupNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new CMPMOaMessageProvider());

        //连接状态监听器，以获取连接相关状态。
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Only KICKED_OFFLINE_BY_OTHER_CLIENT does anything. Every other state just
                // breaks.
                switch (connectionStatus) {
                    case CONNECTED://连接成功。
                        break;
                    case DISCONNECTED://断开连接。
                        break;
                    case CONNECTING://连接中。
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线

                        // Builds {"code":1005} and hands it to the shared HTTP error handler with
                        // the app context, so being kicked offline is handled like a server error
                        // with code 1005. If put fails, the break skips the handler.
                        JSONObject error = new JSONObject();
                        try {
                            error.put("code", 1005);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                        gov.rentedex.uc.AppContext appContext = gov.rentedex.uc.AppContext.getInstance();
                        HandlerCommonErrorUtile.handlerHttpRequestError(error, appContext);
                        break;
                }
            }
        });

        //解决注册eventbus多次问题
        if (cmpRongEventbusHandler == null) {
            // Created once, then registered only if not already registered, so calling init again
            // does not make events arrive twice.
            cmpRongEventbusHandler = new CMPRongEventbusHandler();
        }
        if (!EventBus.getDefault().isRegistered(cmpRongEventbusHandler)) {
            EventBus.getDefault().register(cmpRongEventbusHandler);
        }
    }


    /**
     * 连接服务器，需在 {@link #init(Context, String)} 之后调用。
     *
     * @param context
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    public void connect(Context context, String token) {
        //聊天登录
        Intent cmpToRongNotifIntent = new Intent("gov.rentedex.cmp.CmpToRongNotifacationReceiver");
        // The "m3_login" broadcast goes out in every process, before the process check below.
        cmpToRongNotifIntent.putExtra("type", "m3_login");
        context.sendBroadcast(cmpToRongNotifIntent);


        /**
         * 此处需要判断当前的 进程是否是指定的进程。
         */
        if (context.getApplicationInfo().packageName.equals(SpeechApp.getCurProcessName(context.getApplicationContext()))) {

            // Connects only when the current process name equals the package name, that is, the
            // main app process. Other processes skip the connection and the providers.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // Token and connection errors are only logged here. Nothing clears isInit or
                    // retries.
                    Log.d(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {//连接融云
                    Log.d(TAG, "--onSuccess" + userid);

                    //获取所有会话的提醒状态
                    RongUtile.getAllConversationNStatus();

                    //设置新的用户信息提供者。
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String userId) {
                            // Contacts found in the offline contact book get their name from it
                            // and an avatar URL from the server. Everyone else is looked up
                            // through RongUtile.getUserInfo.
                            UserInfo userInfo = null;

                            //离线通讯录成员
                            CMPOfflineContactMember offlineMember = CMPOfflineContactManager.getMemberByID(userId);
                            String t = "";
                            gov.rentedex.cmp.entity.UserInfo tuserInfo = CMPUserInfoManager.getUserInfo();
                            if (tuserInfo != null && tuserInfo.getUserID().equals(userId)) {
                                t = tuserInfo.getLoginUrl();
                            }

                            if (offlineMember != null) {
                                ServerInfo serverInfo = ServerInfoManager.getServerInfo();
                                // A missing server info gives a relative avatar URL that starts
                                // with "/rentedex".
                                String baseURL = "";
                                if (serverInfo != null) {
                                    baseURL = serverInfo.getServerurl();
                                }
                                String portraitUrl = baseURL + "/rentedex/rest/orgMember/avatar/" + userId + "?maxWidth=100&time=" + t;
                                userInfo = new UserInfo(userId, offlineMember.getName(), Uri.parse(portraitUrl));
                            } else {
                                userInfo = RongUtile.getUserInfo(userId);
                            }
                            return userInfo;

                        }
                    }, false);

                    //设置群组信息的提供者。
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String s) {
                            // Group names and avatars come from RongUtile, the same source that
                            // initAllGroupMessage fills.
                            return RongUtile.getGroupInfo(s);
                        }
                    }, false);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d(TAG, "--onError" + errorCode);
                }
            });
        }
    }

    /**
     * 断开与融云服务器的连接
     */
    public void disconnect() {
        // Leaves isInit unchanged, so the screen-opening methods still pass their check after a
        // disconnect.
        RongIM.getInstance().disconnect();
    }

    /**
     * 退出
     */
    public void logout(Context c) {
        // Uses the silent check, so no toast is shown. The method does nothing unless initialized.
        // A failing SDK logout is only logged, and isInit is still cleared.
        if (isRongInit(c, false)) {
            CMPLog.e("rong logout~~~");
            try {
                RongIM.getInstance().logout();
            } catch (Exception e) {
                CMPLog.e("登出融云错误" + e.toString());
            }

            isInit = false;
        }
    }

    /**
     * 清空群聊
     */
    public void clearGroupChat(String groupID, final CallbackContext callbackContext) {
        // Reports success to the JS side with no value. A failure is sent as error code 40001 with
        // a localized message.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupID, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callbackContext.success();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(40001, SpeechApp.getInstance().getString(R.string.clear_group_msg_fail), "清空群信息错误");
                callbackContext.error(jsonObject);
            }
        });

    }

    /**
     * 清空单人聊天
     */
    public void clearPrivateChat(String personID, final CallbackContext callbackContext) {
        // Uses the same error code 40001 and the same group-clearing message as clearGroupChat.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, personID, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callbackContext.success();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(40001, SpeechApp.getInstance().getString(R.string.clear_group_msg_fail), "清空群信息错误");
                callbackContext.error(jsonObject);
            }
        });

    }

    /**
     * 设置聊天是否提醒
     */
    public void setConversationNotificationStatus(String conversationType, String targetId, boolean isRemind, final CallbackContext callbackContext) {
        // A string equal to GROUP's name selects GROUP. Every other value, including PRIVATE's
        // name, unknown names and null, maps to PRIVATE.
        Conversation.ConversationType tConversationType;
        if (Conversation.ConversationType.GROUP.getName().equals(conversationType)) {
            tConversationType = Conversation.ConversationType.GROUP;
        } else if (Conversation.ConversationType.PRIVATE.getName().equals(conversationType)) {
            tConversationType = Conversation.ConversationType.PRIVATE;
        } else {
            tConversationType = Conversation.ConversationType.PRIVATE;
        }
        Conversation.ConversationNotificationStatus tConversationNotificationStatus;
        // true means NOTIFY, false means DO_NOT_DISTURB.
        if (isRemind) {
            tConversationNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        } else {
            tConversationNotificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        }

        RongIM.getInstance().setConversationNotificationStatus(tConversationType, targetId, tConversationNotificationStatus,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {

                        } else {

                        }
                        // Refreshes the cached reminder states of all conversations before
                        // answering "true" to the JS side. A failure returns error code 36009 with
                        // the SDK error code appended.
                        RongUtile.getAllConversationNStatus();
                        callbackContext.success("true");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        JSONObject jsonObject = CMPToJsErrorEntityUtile.creatError(36009, SpeechApp.getInstance().getString(R.string.set_notify_fail), "设置提醒失败" + errorCode);
                        callbackContext.error(jsonObject);
                    }
                });
    }

    /**
     * Uses the same type mapping as setConversationNotificationStatus. The callback gets true only
     * for NOTIFY and false for any other status. A failure is reported as error code 36008.
     */
    public void getConversationNotificationStatus(String conversationType, String targetId, final CMPResultCallback<Boolean> callbackContext) {
        Conversation.ConversationType tConversationType;
        if (Conversation.ConversationType.GROUP.getName().equals(conversationType)) {
            tConversationType = Conversation.ConversationType.GROUP;
        } else if (Conversation.ConversationType.PRIVATE.getName().equals(conversationType)) {
            tConversationType = Conversation.ConversationType.PRIVATE;
        } else {
            tConversationType = Conversation.ConversationType.PRIVATE;
        }

        RongIM.getInstance().getConversationNotificationStatus(tConversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                boolean isR = false;
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                    isR = true;
                }
                callbackContext.onSuccess(isR);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                CMPErrorCode cmpErrorCode = new CMPErrorCode(36008, SpeechApp.getInstance().getString(R.string.get_notify_status), "获取失败" + errorCode);
                callbackContext.onError(cmpErrorCode);
            }
        });
    }


    /**
     * Registered in initRong. For each message it runs the group handling, refreshes that
     * conversation's reminder state, then lets MsgDataManager decide the value returned to the
     * SDK.
     */
    private class CMPRongReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        /**
         * 收到消息的处理。
         *
         * @param message 收到的消息实体。
         * @param left    剩余未拉取消息数目。
         * @return 收到消息是否处理完成。
         */
        @Override
        public boolean onReceived(Message message, int left) {
            CMPLog.i("收到消息：" + message.getExtra() + "   " + left);

            //处理群组相关消息
            GroupMessageUtile.onReceived(message);

            //刷新会话的提醒状态
            RongUtile.refAllConversationNStatus(message.getConversationType(), message.getTargetId());

            // This return value is what the SDK receives as the answer to whether the message was
            // fully handled.
            return MsgDataManager.addRongMessage(message, left);
        }
    }

    /**
     * Reads the latest message of a conversation and sends its sent time as a CMPReadedMessage to
     * the current user's own id. Nothing is sent when the conversation has no messages, when no
     * user is logged in, when building the JSON fails, or when the lookup fails.
     */
    public static void sendCMPReadedMessage(String itemID, String conversationTypeName) {

        final Conversation.ConversationType conversationType = RongUtile.getConversationTypeByName(conversationTypeName);

        RongIM.getInstance().getLatestMessages(conversationType, itemID, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages == null || messages.size() <= 0) {
                    return;
                }
                gov.rentedex.cmp.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                if (userInfo != null) {

                    Message tmessage = messages.get(0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("itemId", itemID);
                        // Both numbers are sent as strings. For example, type value 3 and sent
                        // time 12345 give "conversationType":"3" and "timestamp":"12345".
                        jsonObject.put("conversationType", conversationType.getValue() + "");
                        jsonObject.put("timestamp", tmessage.getSentTime() + "");
                        jsonObject.put("from_c", "android");

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // The message content is an empty string. The whole payload travels in the
                    // extra field as JSON.
                    CMPReadedMessage cmpReadedMessage = CMPReadedMessage.obtain("");
                    cmpReadedMessage.setExtra(jsonObject.toString());
                    String userId = userInfo.getUserID();//自己
                    // The target is the user's own id in a PRIVATE conversation, so the message is
                    // addressed to the sender. Send failures are ignored.
                    Message tm = Message.obtain(userId, Conversation.ConversationType.PRIVATE, cmpReadedMessage);
                    RongIM.getInstance().sendMessage(tm, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            CMPLog.e("同步未读数消息发送成功");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * The public check always shows a toast when not initialized. logout uses the private variant
     * with showMsg false to stay silent.
     */
    public boolean isRongInit(Context ctx) {
        return isRongInit(ctx, true);
    }

    private boolean isRongInit(Context ctx, boolean showMsg) {
        if (!isInit) {
            if (showMsg) {
                Toast.makeText(ctx, ctx.getString(R.string.zhixin_uninit), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
