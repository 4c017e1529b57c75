/*
 * Hosts one private or group chat screen. In onCreate it registers hooks on the IM kit: attached
 * user info, click and send listeners, a group member provider and a group notification listener.
 * It then reads the target id, title and conversation type from the intent's data URI, wires up
 * the header, and either reconnects with the stored token or embeds the conversation fragment
 * straight away. onNewIntent repeats that URI handling, so mTargetId, mConversationType and title
 * always hold the latest intent's values, and every listener reads them. EventBus recall and
 * delete events arrive only between onStart and onStop, and onDestroy clears unread state and
 * refreshes the stored last-message summary.
 */
package gov.rentedex.rongyun.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.cmpex.CMPErrorCode;
import gov.rentedex.cmp.entity.CMPResultCallback;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.ui.WebViewActivity;
import gov.rentedex.cmp.ui.fragment.main.manager.MsgDataManager;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import gov.rentedex.cmp.ui.service.CMPBaseActivity;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.cmp.utiles.http.handler.ICMPHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;
import gov.rentedex.cmp.utiles.intent.CMPIntentUtile;
import gov.rentedex.rongyun.fragment.RongConversationFragment;
import gov.rentedex.rongyun.listener.GroupNotifacationListener;
import gov.rentedex.rongyun.message.GroupNotificationMessageExtra;
import gov.rentedex.rongyun.utile.GroupMessageUtile;
import gov.rentedex.rongyun.utile.RongUtile;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.event.CMPMessageRecallEvent;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会话详情页面（单聊、群组）
 */
public class ConversationActivity extends CMPBaseActivity implements GroupNotifacationListener{
    /**
     * Taken from the "targetId" query parameter of the intent URI. It is null until an intent has
     * been handled, which is why onDestroy checks it.
     */
    private String mTargetId;
    /**
     * PRIVATE is only the starting value; getIntentDate replaces it with the type named by the
     * URI's last path segment.
     */
    private Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;
    private TextView mTitle;//标题
    private RelativeLayout mBack;//返回
    private ImageView detailImgView;//详情
    /**
     * Starts as the "title" query parameter and is replaced when a Rename group notification
     * arrives for this target; outgoing messages also carry it as "toName".
     */
    private String title;//标题

    /**
     * 加载会话页面界面
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        mTitle = (TextView) findViewById(R.id.chat_username);
        detailImgView = (ImageView) findViewById(R.id.img_conver_right);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
        RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
        GroupMessageUtile.addGroupNotifacationListener(this);
        // When the kit asks for a group's members, they are fetched through RongUtile and the list
        // is handed straight to the kit's callback.
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, final RongIM.IGroupMemberCallback callback) {
                RongUtile.getGroupMemberByGID(groupId, new CMPResultCallback<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> members) {
                        callback.onGetGroupMembersResult(members);
                    }

                    @Override
                    public void onError(CMPErrorCode error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });
            }
        });
        // The intent is handled only after all listeners above are registered, because the
        // fragment it may embed relies on them.
        Intent intent = getIntent();
        disIntent(intent);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        disIntent(intent);
    }

    //处理Intent
    private void disIntent(Intent intent) {
        getIntentDate(intent);
        setActionBar();
        isReconnect(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // When no intent was ever handled, this is skipped; otherwise unread counts are cleared
        // and the last-message summary is refreshed for this target.
        if (mTargetId != null) {
            MsgDataUtile.clearUpdataUnRead(mTargetId);
            updateLastMessage();
        }
        GroupMessageUtile.removeGroupNotifacationListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result codes above 20000 are passed up to the caller reduced by one before this screen
        // closes; for example, 20005 comes back here and 20004 goes on to the caller.
        if (resultCode > 20000) {
            setResult(resultCode -1,intent);
            finish();
        }
    }

    @Override
    public void finish() {
        // Every close, whether from the back button or from onActivityResult, first sends the user
        // to the main activity with "55".
        CMPIntentUtile.toMainActivity(this, "55");
        super.finish();
    }

    /**
     * <p/>
     * 会话界面的头像、消息点击事件
     */
    private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            if (Conversation.ConversationType.GROUP == conversationType) { // 点击群
            }

            // Opens the person page in a web view with the clicked user's id appended. Returning
            // true tells the kit the click has been handled.
            Intent intent = new Intent();
            intent.setClass(ConversationActivity.this, WebViewActivity.class);
            intent.putExtra("isH5", true);
            intent.putExtra("url", "http://my.m3.cmp/v/layout/my-person.html?page=search-next&id="+userInfo.getUserId()+"&from=contacts&enableChat=");
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            // Only image messages are handled here: they open the kit's picture pager through an
            // implicit action limited to this app's package. Every other type returns false, so
            // the kit's default handling applies.
            boolean flag = false;
            if (message.getContent() instanceof ImageMessage) {
                Intent intent = new Intent("io.rong.imkit.intent.action.picturepagerview2");
                intent.setPackage(view.getContext().getPackageName());
                intent.putExtra("message", message);
                view.getContext().startActivity(intent);
                flag = true;
            }
            return flag;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }
    }

    /**
     * 从 intent 获取需要的内容
     *
     * @param intent
     */
    private void getIntentDate(Intent intent) {
        // The data URI must carry "targetId" and "title" query parameters and end in the type
        // name; for example, a last segment of "group" becomes GROUP. Locale.US keeps the
        // uppercase mapping the same in every locale, and valueOf throws for a name that is not a
        // known type.
        mTargetId = intent.getData().getQueryParameter("targetId");
        title = intent.getData().getQueryParameter("title");
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        if (mConversationType.equals(Conversation.ConversationType.GROUP))
            detailImgView.setImageResource(R.drawable.group_detail);
    }

    /**
     * 展示会话内容
     *
     * @param mConversationType 即时通讯会话类型
     * @param mTargetId         目标 Id
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        RongConversationFragment fragment = new RongConversationFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation, fragment);
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, for example when the connect callback fires while the screen is in the
        // background.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据 intent 判断是否需要重连，否则直接进入会话
     */
    private void isReconnect(Intent intent) {
        // The token comes from the "TOKEN" preference, with "default" as the fallback; it stays
        // null when there is no app instance.
        String token = null;

        if (SpeechApp.getInstance() != null)
            token = SpeechApp.getInstance().getSharedPreferences().getString("TOKEN", "default");

        // Only URIs with the "rong" scheme are handled; any other URI leaves the screen with no
        // fragment.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            //push
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {

                // An intent marked push=true always reconnects first. Otherwise a reconnect
                // happens only when the kit instance or its client is missing, and in every other
                // case the fragment is shown at once.
                reconnect(token);
            } else {
                if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                    reconnect(token);
                } else {
                    enterFragment(mConversationType, mTargetId);
                }
            }
        }
    }

    /**
     * 设置 Actionbar
     */
    private void setActionBar() {
        // Runs again on each new intent, so the header title follows the latest conversation.
        mTitle.setText(title);
        detailImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 单聊:进入聊天详情页面。群组：进入群组设置页面
                // The soft keyboard is hidden before leaving; any exception is swallowed so that
                // navigation still happens.
                try {
                    v.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                }

                // Groups open the group info page with the group id and the current user id.
                // Private chats open the chat detail page with the target id passed as both
                // targetId and userId and the title as userName. Both use request code 100, and
                // onActivityResult handles the codes they return.
                if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", Uri.parse("http://uc.v5.cmp/v1.0.0/html/ucGroupInfoPage.html").buildUpon().appendQueryParameter("targetGroupId",mTargetId).appendQueryParameter("userId",RongIM.getInstance().getCurrentUserId()).build().toString());
                    intent.setClass(ConversationActivity.this, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("url", Uri.parse("http://uc.v5.cmp/v1.0.0/html/ucChatDetailPage.html").buildUpon().appendQueryParameter("targetId",mTargetId).appendQueryParameter("userId",mTargetId).appendQueryParameter("userName",title).build().toString());
                    intent.setClass(ConversationActivity.this, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 100);
                }
            }
        });

        mBack = (RelativeLayout) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationActivity.this.finish();
            }
        });
    }

    /**
     * 连接融云服务器，成功后进入会话
     *
     * @param token
     */
    private void reconnect(String token) {
        // Connects only when running in the main process, found by comparing the package name with
        // the current process name; in any other process nothing is connected or shown.
        if (getApplicationInfo().packageName.equals(SpeechApp.getCurProcessName(getApplicationContext()))) {

            // Only onSuccess embeds the fragment, using the fields as they are when the callback
            // fires; the other outcomes leave the conversation area empty.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String s) {
                    enterFragment(mConversationType, mTargetId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }

    /**
     * For a recalled image message that has a remote URI, sends a GET to the server's removeFile
     * endpoint with that URI appended, and ignores the reply. Null messages, other message types
     * and images with no remote URI do nothing.
     */
    public final void onEventMainThread(CMPMessageRecallEvent event) {
        RLog.d("ConversationActivity", "CMPMessageRecallEvent");
        Message message = event.getMessage();
        if(message==null){
            return;
        }
        if(message.getContent() instanceof ImageMessage){
            ImageMessage imgMessage = (ImageMessage)message.getContent();
            String fileUrlStr = null;
            if(imgMessage.getRemoteUri()!=null){
                fileUrlStr = imgMessage.getRemoteUri().toString();
            }
            if(fileUrlStr!=null){
                String tOriginalUri = ServerInfoManager.getServerInfo().getServerurl()
                        + "/rentedex/rest/attachment/removeFile/"+fileUrlStr;
                OkHttpRequestUtil.getAsync(tOriginalUri, new ICMPHttpResponseHandler() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                    }
                    @Override
                    public void onResponse(Response response) {
                    }
                });
            }
        }

    }

    /**
     * 删除消息后更新最后一条消息
     */
    public final void onEventMainThread(Event.MessageDeleteEvent deleteEvent) {
        RLog.d("ConversationActivity", "deleteEvent");
        // Fetches only the single newest message and records it with MsgDataManager using flag 0;
        // an empty result changes nothing.
        RongIMClient.getInstance().getLatestMessages(mConversationType, mTargetId, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null && messages.size() > 0) {
                    MsgDataManager.addRongMessage(messages.get(0), 0);
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 发送消息之前的事件
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public Message onSend(Message message) {  //发送消息之前的监听器
            // Trims trailing whitespace from text and attaches sender and target details as
            // message extras. When no user is logged in, the listener returns null instead of the
            // message.
            if (message != null) {
                if (message.getContent() instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    String text = textMessage.getContent();
                    textMessage.setContent(trimRight(text));
                }
                Map<String, String> extMap = new HashMap<String, String>();
                gov.rentedex.cmp.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();
                if (userInfo != null) {
                    extMap.put("userId", userInfo.getUserID());
                    extMap.put("userName", userInfo.getUserName());
                    extMap.put("toId", mTargetId);
                    if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        extMap.put("toName", title);
                    } else {
                        extMap.put("toName", title);
                    }
                    // msgId is the send time in milliseconds.
                    extMap.put("msgId", ""+System.currentTimeMillis());
                    extMap.put("from_c", "android");
                    RongUtile.setMessageExp(message, extMap);
                } else {
                    message = null;
                }
            }
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // A null error code means the send succeeded, and only then is the message recorded
            // with flag -1.
            if (sentMessageErrorCode == null) {
                //发送成功
                MsgDataManager.addRongMessage(message, -1);
            }
            return false; // onSent 返回 false ,消息会正常显示
        }
    }

    @Override
    public void onReceived(final Message message) {
        // This is called by GroupMessageUtile for incoming group notifications, and only messages
        // for the open target matter. A Rename operation's JSON extra is parsed for the new group
        // name; if parsing fails, the method returns and the title stays as it was.
        if (mTargetId.equals(message.getTargetId())) {
            if (message.getContent() instanceof GroupNotificationMessage) {
                GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) message.getContent();
                String operation = groupNotificationMessage.getOperation();
                if ("Rename".equals(operation)) {
                    GroupNotificationMessageExtra gnExtra = null;
                    try {
                        gnExtra = GsonUtils.jsonStringToPojo(groupNotificationMessage.getExtra(), GroupNotificationMessageExtra.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    title = gnExtra.getGroupName();
                    // The header is updated on the UI thread because this callback may arrive on
                    // another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mTitle != null) {
                                mTitle.setText(title);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks for the newest message of this conversation. When there is none, the stored summary
     * content for the target is cleared; otherwise nothing changes.
     */
    private void updateLastMessage() {
        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().getLatestMessages(mConversationType, mTargetId, 1, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (messages != null && messages.size() > 0) {
                    }else {
                        MsgDataManager.clearContentByCID(mTargetId);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
    }

    /**
     * Strips trailing characters at or below ' ', which covers spaces and control characters such
     * as newlines. For example, "hi \n" drops '\n' and then ' ' and stops at 'i', giving "hi"; "
     * " becomes ""; null and "" come back unchanged.
     */
    public static String trimRight(String tString) {
        if(tString == null || tString.length() < 1){
            return tString;
        }
        char[] value = tString.toCharArray();
        int len = value.length;
        while ( (len > 0)&&(value[len-1]<=' ')) {
            len--;
        }
        if(len>0 || len<value.length){
            return tString.substring(0,len);
        }else{
            return tString;
        }
    }


}
