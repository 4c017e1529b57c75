/*
 * Binds rows of a conversation list backed by Realm query results. Each row shows an avatar or
 * icon, a title, the last message text, a time, an unread badge and an @ marker. The constructor
 * fills an id-to-icon map once. onBindViewHolder branches on the conversation's type and the
 * latest message's app type: some rows get a coloured circle with a configured icon, others a
 * remote avatar. Click and long-click listeners are attached only in onCreateViewHolder, and each
 * bound row's view is tagged with its ConversationInfo so those listeners can read the item.
 */
package gov.rentedex.cmp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.database.ConversationInfo;
import gov.rentedex.cmp.database.Msg;
import gov.rentedex.cmp.entity.ConversationApp;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.ui.fragment.main.utile.ConversationAppUtils;
import gov.rentedex.cmp.utiles.picasso.PicassoUtils;
import gov.rentedex.rongyun.utile.RongUtile;
import gov.rentedex.uc.common.TimeUtil;

import io.realm.RealmResults;
import io.rong.imlib.model.Conversation;

public class ConversationAdapter extends RecyclerViewBaseAdapter<ConversationInfo> {

    private Context context;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Maps a conversation or app id to its icon, background colour and name resource.
     * ConversationAppUtils.initAppConfig fills it in the constructor, and it is read for types 0
     * and 3 and for the "groupMessage" row.
     */
    private ArrayMap<String, ConversationApp> mapAppidToFace = new ArrayMap<>();
    private Typeface fontFace;
    /**
     * Server info is read once, when the adapter is built, so its server URL is the base of the
     * group and discussion avatar URLs in every later bind.
     */
    private   ServerInfo serverInfo =  ServerInfoManager.getServerInfo();
    /**
     * The Realm results become the adapter's list directly, so the items read in onBindViewHolder
     * come from that result set.
     */
    public ConversationAdapter(Context context, RealmResults<ConversationInfo> datas){
        this.mListObject = datas;
        this.context = context;
        ConversationAppUtils.initAppConfig(mapAppidToFace);
        fontFace = ConversationAppUtils.getTypeface();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies its layout params without attaching the view;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false);
        MsgHolder viewHolder = new MsgHolder(view);
        // Listeners are attached once per created view, not per bind, so a listener set after
        // views exist reaches only views created later.
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        if (onLongClickListener != null) {
            view.setOnLongClickListener(onLongClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MsgHolder msgHolder = (MsgHolder) holder;
        // Holders are reused, so the name and the @ marker are cleared first; otherwise a recycled
        // row could keep the previous conversation's title or marker.
        msgHolder.msg_tv_name.setText("");
        msgHolder.mst_tv_mention.setVisibility(View.GONE);
        ConversationInfo ci = mListObject.get(position);
        // types 0 and 3 use a configured icon, type 1 is an app message, others are chat conversations
        if(ci.getType() == 0 || ci.getType() == 3){
            // An id with no map entry falls back to a fixed colour, a document icon and the app
            // name from the latest message.
            ConversationApp conversationapp = mapAppidToFace.get(ci.getcId());
            int fillColor;
            int fillDrawble;
            if(conversationapp == null){
                fillColor = Color.parseColor("#3CBAFF");
                fillDrawble =  R.drawable.ic_app_doc;
                msgHolder.msg_tv_name.setText(ci.getLastestMsg().getAppName());
            }else{
                // getBackColor must be a colour string that Color.parseColor accepts, or parsing
                // throws IllegalArgumentException.
                fillColor = Color.parseColor(conversationapp.getBackColor());
                fillDrawble =  conversationapp.getIcon();
                msgHolder.msg_tv_name.setText(context.getString(conversationapp.getName()));
            }
            // A new oval GradientDrawable is built on every bind, so a reused row's circle colour
            // is always replaced.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setShape(GradientDrawable.OVAL);
            msgHolder.msg_iv_bg.setBackground(gd);
            msgHolder.msg_iv_bg.setVisibility(View.VISIBLE);
            msgHolder.msg_iv_head.setVisibility(View.GONE);
            msgHolder.msg_img_head.setVisibility(View.VISIBLE);
            msgHolder.msg_img_head.setImageResource(fillDrawble);
            msgHolder.msg_tv_content.setText(ci.getLastestMsg().getContent());
        }else if (  ci.getType() == 1){
            msgHolder.msg_iv_bg.setVisibility(View.GONE);
            msgHolder.msg_iv_head.setVisibility(View.VISIBLE);
            msgHolder.msg_img_head.setVisibility(View.GONE);
            String iconurl = ci.getLastestMsg().getIconUrl();
            // Only URLs starting with "http:" are loaded from the network with the session; any
            // other value shows the bundled launcher icon through Glide.
            if(!iconurl.startsWith("http:")){
                Glide.with(context).load(R.drawable.launcher_icon).into(msgHolder.msg_iv_head);
            }else {
                PicassoUtils.loadWithSession(context, iconurl, msgHolder.msg_iv_head);
            }
            msgHolder.msg_tv_name.setText(ci.getLastestMsg().getAppName());
            msgHolder.msg_tv_content.setText(ci.getLastestMsg().getContent());

        }else {
            msgHolder.msg_iv_bg.setVisibility(View.GONE);
            msgHolder.msg_iv_head.setVisibility(View.VISIBLE);
            msgHolder.msg_img_head.setVisibility(View.GONE);
            String memberID = ci.getcId();
            Msg msgContent = ci.getLastestMsg();
            // The latest message's app type is compared with the IM library's conversation type
            // names. Private chats load the avatar by member id. Group and discussion chats load
            // it from a URL built from the server URL and the conversation id. "groupMessage" rows
            // use a configured icon.
            if (Conversation.ConversationType.PRIVATE.getName().equals(msgContent.getAppType())) {
                    new StringBuilder().append(serverInfo.getServerurl()).append("/rentedex/rest/orgMember/avatar/").append(memberID).append("").toString();
                    PicassoUtils.loadHandler( context, memberID, msgHolder.msg_iv_head,true);
            } else if (Conversation.ConversationType.GROUP.getName().equals(msgContent.getAppType())) {
                    String handlerUrl = new StringBuilder().append(serverInfo.getServerurl()).append("/rentedex/rest/orgMember/groupavatar?groupId=").append(memberID).append("&ucFlag=yes").toString();
                    PicassoUtils.loadWithSession( context, handlerUrl, msgHolder.msg_iv_head);

            } else if (Conversation.ConversationType.DISCUSSION.getName().equals(msgContent.getAppType())) {
                    String handlerUrl = new StringBuilder().append(serverInfo.getServerurl()).append("/rentedex/rest/orgMember/groupavatar?groupId=").append(memberID).append("&ucFlag=yes").toString();
                    PicassoUtils.loadWithSession( context, handlerUrl, msgHolder.msg_iv_head);
            } else if ("groupMessage".equals(msgContent.getAppType())) {
                    int fillColor = Color.parseColor("#FFD318");
                    int  fillDrawble =  R.drawable.ic_group_mes;
                    ConversationApp conversationapp =  mapAppidToFace.get("groupMessage");
                    if(conversationapp != null) {
                        fillColor = Color.parseColor(conversationapp.getBackColor());
                        fillDrawble = conversationapp.getIcon();
                        msgHolder.msg_tv_name.setText(conversationapp.getName());
                    }
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(fillColor);
                    gd.setShape(GradientDrawable.OVAL);
                    msgHolder.msg_iv_bg.setBackground(gd);
                    msgHolder.msg_iv_bg.setVisibility(View.VISIBLE);
                    msgHolder.msg_iv_head.setVisibility(View.GONE);
                    msgHolder.msg_img_head.setVisibility(View.VISIBLE);
                    msgHolder.msg_img_head.setImageResource(fillDrawble);
                } else {
                    PicassoUtils.loadHandler(context, memberID, msgHolder.msg_iv_head,true);
                }
                //显示@我的数据
            if("1".equals(msgContent.getStatus())){
                    msgHolder.mst_tv_mention.setVisibility(View.VISIBLE);
                }

            // For every chat type except "groupMessage", the title is the latest message's sender
            // name, replacing anything set earlier in this branch.
            if(!"groupMessage".equals(msgContent.getAppType())){
                msgHolder.msg_tv_name.setText(  ci.getLastestMsg().getSenderName());
            }

            // A null show text becomes an empty string, so the content view never keeps text from
            // a recycled row.
            msgHolder.msg_tv_content.setText(  ci.getLastestMsg().getShowText() != null?ci.getLastestMsg().getShowText():"");

       }
        // Conversations with a positive top sort get a fixed pressed colour instead of the
        // selectable list background.
        if(ci.getTopSort() > 0){
            msgHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.list_item_pressed));
        }else{
           msgHolder.itemView.setBackgroundResource(R.drawable.selector_list_item);
        }
        msgHolder.msg_tv_time.setText(TimeUtil.converCurrTime(context,ci.getTimestamp(),true));
        // The badge is first hidden and given the normal background. The steps below may swap in
        // the do-not-disturb background, then the count decides visibility.
        msgHolder.msg_tv_unreadcount.setVisibility( View.GONE);
        msgHolder.msg_tv_unreadcount.setText(ci.getUnreadCount()+"");
        msgHolder.msg_tv_unreadcount.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_unread));


        //会话状态变化
        if(RongUtile.mapAllConvNStatus != null&&  ci.getType() != 0 && ci.getType() != 1 && ci.getType() != 3 ){

            if (RongUtile.mapAllConvNStatus.containsKey("isUserReceive")) {
                Conversation.ConversationNotificationStatus cNs = RongUtile.mapAllConvNStatus.get("isUserReceive");
                if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue() == cNs.getValue()) {
                    msgHolder.msg_tv_unreadcount.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_unread_nd));
                }
            }
            /**当前会话设置了消息免打扰*/
            if (RongUtile.mapAllConvNStatus.containsKey(ci.getcId())) {
                Conversation.ConversationNotificationStatus cNs = RongUtile.mapAllConvNStatus.get(ci.getcId());
                if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue() == cNs.getValue()) {
                    msgHolder.msg_tv_unreadcount.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_unread_nd));
                }
            }
        }

        // Counts above 99 show "99+", so 150 shows "99+" and 42 shows "42"; a count of 0 hides the
        // badge.
        if (ci.getUnreadCount() > 0){
            //显示未读消息
            if(ci.getUnreadCount() > 99){
                msgHolder.msg_tv_unreadcount.setText("99+");
            }
            msgHolder.msg_tv_unreadcount.setVisibility( View.VISIBLE);
        }else{
            msgHolder.msg_tv_unreadcount.setVisibility( View.GONE);
        }
        msgHolder.msg_tv_time.setVisibility( View.VISIBLE);

        // This runs after every branch has set the content, so a message that is not visible
        // always shows the placeholder string.
        if(!ci.isMsgIsVisible()){
            msgHolder.msg_tv_content.setText(context.getString(R.string.common_nullContent));
        }
        // The tag lets the shared click listeners read the bound ConversationInfo from the clicked
        // view.
        msgHolder.itemView.setTag(ci);

    }

    public void setOnItemClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener onItemLongClickListener){
        this.onLongClickListener = onItemLongClickListener;
    }
    //根据ID获取图标
    public ConversationApp getConversationAppByID(String cid){
        return this.mapAppidToFace.get(cid);
    }
}
