/*
 * Stores the message tab's conversation list in a Realm file scoped to the current server and
 * user. The file holds one ConversationInfo per cId, each with its newest Msg, unread count, time
 * and pin value. Every change goes through write, which opens the Realm, runs the change in a
 * single transaction and always closes the Realm afterwards. The save methods build a fresh record
 * and copyToRealmOrUpdate it, keeping the old pin and, for chats, adding to the old unread count.
 * setConversationBadgeByRealm sums the unread counts of visible conversations and tells the tab
 * bar through a broadcast.
 */
package gov.rentedex.cmp.ui.fragment.main.utile;

import android.content.Intent;

import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.database.ConversationInfo;
import gov.rentedex.cmp.database.Msg;
import gov.rentedex.cmp.database.realm.CMPRealmMigration;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import gov.rentedex.uc.bean.ChatMessage;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message tab's conversations, kept in a Realm of their own per server and user: the server's
 * app messages (types 0, 1 and 3, from /api/message/classification), chats (type 2) and the UC
 * chat (type 4, cId "uc").
 */
public class MsgDataUtile {
    public static final int C_iType_Chat = 2;
    public static final int C_iType_UC = 4;
    /**
     * The conversation that gathers the group notifications.
     */
    public static final String C_sGroupMessage_CID = "-2";
    public static final String C_sGroupMessage_AppType = "groupMessage";

    /**
     * Builds the configuration anew on each call from the current server and user, so after either
     * one changes, calls reach that pair's file. For example, server "a" and user "b" give
     * "conversation_a_b.realm", and with no server or no user the unscoped "conversation.realm" is
     * used.
     */
    public static RealmConfiguration getConversationRealmConfiguration() {
        String scope = "";
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        gov.rentedex.cmp.entity.UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        if (serverInfo != null && userInfo != null) {
            scope = "_" + serverInfo.getServerID() + "_" + userInfo.getUserID();
        }
        // The app's schema version and migration upgrade older files when they are opened.
        return new RealmConfiguration.Builder().name("conversation" + scope + ".realm")
                .schemaVersion(SpeechApp.C_lRealmSchemaVersion).migration(new CMPRealmMigration()).build();
    }

    /**
     * One unit of work, run inside write's transaction.
     */
    private interface Change {
        void apply(Realm realm);
    }

    /**
     * Opens a Realm for each call and closes it before returning, so records found inside a change
     * must not be kept after it ends.
     */
    private static void write(Change change) {
        Realm realm = Realm.getInstance(getConversationRealmConfiguration());
        try {
            realm.beginTransaction();
            change.apply(realm);
            realm.commitTransaction();
        } finally {
            // The code is still in a transaction here only when the change or the commit threw.
            // Cancelling rolls back the partial edits before the exception moves on.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    /**
     * The first record with this cId, or null when there is none.
     */
    private static ConversationInfo find(Realm realm, String cId) {
        return realm.where(ConversationInfo.class).equalTo("cId", cId).findFirst();
    }

    /**
     * Saves the app message summaries the server sent: each item's appId, appName, content,
     * iconUrl, type (0, 1 or 3), unreadCount and time (ms). A pinned conversation stays pinned.
     */
    public static void saveConversationFromV5(final JSONArray data) {
        write(realm -> {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // A missing appId reads as the empty string, so all such items write to the same
                // cId.
                String cId = item.optString("appId");
                // The old record is read before the new one replaces it, so its pin can be carried
                // over.
                ConversationInfo old = find(realm, cId);
                Msg msg = new Msg();
                msg.setFromId(cId);
                msg.setAppName(item.optString("appName"));
                msg.setContent(item.optString("content"));
                msg.setIconUrl(item.optString("iconUrl"));
                ConversationInfo ci = new ConversationInfo();
                ci.setcId(cId);
                // A missing type counts as 0, and a missing unreadCount or time counts as 0 as
                // well.
                ci.setType(item.optInt("type", 0));
                ci.setUnreadCount(item.optInt("unreadCount"));
                ci.setTimestamp(item.optLong("time"));
                ci.setTopSort(old == null ? 0 : old.getTopSort());
                ci.setLastestMsg(msg);
                // Writes every field of the new object, so fields not set here take whatever a new
                // ConversationInfo holds.
                realm.copyToRealmOrUpdate(ci);
            }
        });
    }

    /**
     * Removes the server's app messages (types 0, 1 and 3) before a full reload.
     */
    public static void cleanAll_V5_Message() {
        write(realm -> {
            // Chats (2) and the UC conversation (4) are left alone.
            for (int type : new int[] {0, 1, 3}) {
                realm.where(ConversationInfo.class).equalTo("type", type).findAll().deleteAllFromRealm();
            }
        });
    }

    /**
     * Shows the message tab's badge while any visible conversation has unread messages.
     */
    public static void setConversationBadgeByRealm() {
        int unread = 0;
        Realm realm = Realm.getInstance(getConversationRealmConfiguration());
        try {
            // Hidden conversations, such as those emptied by clearContent, do not count.
            for (ConversationInfo ci : realm.where(ConversationInfo.class).equalTo("isvisible", true).findAll()) {
                unread += ci.getUnreadCount();
            }
        } finally {
            realm.close();
        }
        // ShowNavBroadReciever turns this into setBadge with appID "55". Only whether the sum is
        // above zero is sent, not the sum itself.
        Intent intent = new Intent("CMP.ShowNavBroadReciever");
        intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge);
        intent.putExtra("appID", "55");
        intent.putExtra("show", unread > 0);
        SpeechApp.getInstance().sendBroadcast(intent);
    }

    /**
     * What a conversation row shows of a chat message.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String showText(MessageContent content) {
        // A kind of message with a registered view (RongyunManager registers them) sums itself up.
        IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getMessageTemplate(content.getClass());
        // A registered summary takes precedence over the text and image checks below.
        if (provider != null) {
            CharSequence summary = provider.getContentSummary(content);
            return summary == null ? "" : summary.toString();
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            return "[图片]";
        }
        // Any other kind shows its extra field, or nothing when that field is missing.
        return content == null || content.getExtra() == null ? "" : content.getExtra();
    }

    /**
     * Saves a chat message as its conversation's newest; left is how many more are on their way.
     * Group notifications go to the one group-notification conversation.
     */
    public static void saveConversationFromIMRong(final Message message, int left) {
        // Group notifications from every group share the fixed cId "-2" rather than their own
        // target's.
        final boolean notice = message.getContent() instanceof GroupNotificationMessage;
        final String cId = notice ? C_sGroupMessage_CID : message.getTargetId();
        String sender = message.getSenderUserId();
        // The sender's display name is looked up now and stored with the message. Without a
        // provider, or for an unknown user, the raw sender id is kept.
        if (RongIM.getUserInfoProvider() != null && sender != null) {
            UserInfo user = RongIM.getUserInfoProvider().getUserInfo(sender);
            if (user != null) {
                sender = user.getName();
            }
        }
        final String senderName = sender;
        // Messages sent by the current user count as read, and any other message adds one.
        final int unread = message.getSenderUserId() != null
                && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) ? 0 : 1;
        write(realm -> {
            ConversationInfo old = find(realm, cId);
            Msg msg = new Msg();
            msg.setFromId(message.getSenderUserId());
            msg.setSenderName(senderName);
            msg.setAppType(notice ? C_sGroupMessage_AppType : message.getConversationType().getName());
            msg.setShowText(showText(message.getContent()));
            msg.setStatus("0");
            ConversationInfo ci = new ConversationInfo();
            ci.setcId(cId);
            ci.setType(C_iType_Chat);
            // The conversation's time is the time the message was sent, not the time it was saved.
            ci.setTimestamp(message.getSentTime());
            // For example, 3 unread plus a message from someone else gives 4, while a message from
            // the current user leaves it at 3.
            ci.setUnreadCount(old == null ? unread : old.getUnreadCount() + unread);
            ci.setTopSort(old == null ? 0 : old.getTopSort());
            ci.setLastestMsg(msg);
            realm.copyToRealmOrUpdate(ci);
        });
    }

    /**
     * Saves a UC chat message as the UC conversation's newest.
     */
    public static void saveConversationFromUC(final ChatMessage message) {
        // A null message changes nothing.
        if (message == null) {
            return;
        }
        write(realm -> {
            ConversationInfo old = find(realm, ConversationInfo.C_ConversationInfo_CID_UC);
            Msg msg = new Msg();
            msg.setFromId(message.getFrom());
            msg.setSenderName(message.getFromName());
            msg.setAppType("uc");
            msg.setShowText(message.getContent());
            ConversationInfo ci = new ConversationInfo();
            ci.setcId(ConversationInfo.C_ConversationInfo_CID_UC);
            ci.setType(C_iType_UC);
            ci.setTimestamp(message.getTime());
            // Every UC message adds one unread, whoever sent it.
            ci.setUnreadCount(old == null ? 1 : old.getUnreadCount() + 1);
            ci.setTopSort(old == null ? 0 : old.getTopSort());
            ci.setLastestMsg(msg);
            realm.copyToRealmOrUpdate(ci);
        });
    }

    /**
     * Empties a conversation: it leaves the list until a new message comes.
     */
    public static void clearContent(final String cId) {
        write(realm -> {
            ConversationInfo ci = find(realm, cId);
            if (ci != null) {
                ci.setUnreadCount(0);
                // The record and its pin are kept, so a later save still finds the record and
                // carries the pin over.
                ci.setIsvisible(false);
            }
        });
    }

    /**
     * Removes the record itself, pin included, so a later message starts the conversation afresh
     * with no pin.
     */
    public static void delete(final String cId) {
        write(realm -> {
            ConversationInfo ci = find(realm, cId);
            if (ci != null) {
                ci.deleteFromRealm();
            }
        });
    }

    /**
     * Marks a conversation as read without hiding it; an unknown cId changes nothing.
     */
    public static void clearUpdataUnRead(final String cId) {
        write(realm -> {
            ConversationInfo ci = find(realm, cId);
            if (ci != null) {
                ci.setUnreadCount(0);
            }
        });
    }

    /**
     * Pins an unpinned conversation, unpins a pinned one.
     */
    public static void setTop(String cId) {
        // Flips the stored state: a pinned conversation (topSort above 0) becomes 0 and an
        // unpinned one becomes 1.
        setTop(cId, !isTop(cId));
    }

    /**
     * Pins or unpins a conversation; false when there is no such conversation.
     */
    public static boolean setTop(final String cId, final boolean top) {
        // An array lets the lambda report back; write runs the lambda before it returns.
        final boolean[] found = {false};
        write(realm -> {
            ConversationInfo ci = find(realm, cId);
            if (ci != null) {
                // Pinning stores 1 and unpinning stores 0, and isTop treats any value above 0 as
                // pinned.
                ci.setTopSort(top ? 1 : 0);
                found[0] = true;
            }
        });
        return found[0];
    }

    public static boolean isTop(String cId) {
        Realm realm = Realm.getInstance(getConversationRealmConfiguration());
        try {
            ConversationInfo ci = find(realm, cId);
            return ci != null && ci.getTopSort() > 0;
        } finally {
            realm.close();
        }
    }
}
