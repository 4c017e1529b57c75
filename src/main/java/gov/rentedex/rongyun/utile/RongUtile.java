/*
 * Static glue between the chat service and local storage. Group and user records live in the
 * default Realm under keys of server id + "_" + id, so every lookup depends on the current server
 * from ServerInfoManager. Group notifications go into the conversation Realm instead. Incoming
 * messages pass through handlerUnUseMessage, which drops read receipts and stores group notices.
 * Each chat's notification status is fetched asynchronously into mapAllConvNStatus, which also
 * carries the entry "isUserReceive" while all chats are silenced. Quiet hours are given to the
 * client as a start time plus a span in minutes.
 */
package gov.rentedex.rongyun.utile;


import gov.rentedex.cmp.cmpex.CMPErrorCode;
import gov.rentedex.cmp.database.ConversationInfo;
import gov.rentedex.cmp.entity.CMPResultCallback;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import gov.rentedex.rongyun.data.GroupNotifacationRealm;
import gov.rentedex.rongyun.data.RongGroupInfoRealm;
import gov.rentedex.rongyun.data.RongUserInfoRealm;
import gov.rentedex.rongyun.message.CMPReadedMessage;
import gov.rentedex.uc.utils.CMPLog;

import gov.rentedex.cmp.utiles.GsonUtils;

import io.realm.Realm;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat helpers: the chat groups and users the server named (kept in Realm), the notification
 * status of each chat (mapAllConvNStatus, by conversation id), and the group notifications.
 */
public class RongUtile {
    /**
     * Each chat's notification status by conversation id, as last read from the chat service.
     */
    public static Map<String, Conversation.ConversationNotificationStatus> mapAllConvNStatus = new ConcurrentHashMap<>();

    /**
     * Empty when no server info is set. Every Realm key starts with this value, so records saved
     * under one server are not found under another.
     */
    private static String serverID() {
        return ServerInfoManager.getServerInfo() == null ? "" : ServerInfoManager.getServerInfo().getServerID();
    }

    /**
     * Saves the groups of /uc/rong/groups/mygroups: each item's id and name.
     */
    public static void upGroupInfo(JSONArray groups) {
        // Read once, so every group in the batch gets the same server key.
        String sId = serverID();
        Realm realm = Realm.getDefaultInstance();
        try {
            // A single transaction covers the whole array, so an exception on any item discards
            // every group in the batch.
            realm.beginTransaction();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (g == null) {
                    continue;
                }
                RongGroupInfoRealm group = new RongGroupInfoRealm();
                // Example: server "s1" and id "g7" give "s1_g7". A group already saved under that
                // key is overwritten rather than duplicated.
                group.setKeyId(sId + "_" + g.optString("id"));
                group.setSId(sId);
                group.setGId(g.optString("id"));
                group.setName(g.optString("name"));
                group.setUpdateTime(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(group);
            }
            realm.commitTransaction();
        } finally {
            // A transaction is still open here only if something threw before the commit;
            // cancelling it drops the partial batch before the instance closes.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    public static Group getGroupInfo(String groupId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Looks the group up under the current server's key; a group saved under another
            // server gives null.
            RongGroupInfoRealm group = realm.where(RongGroupInfoRealm.class).equalTo("keyId", serverID() + "_" + groupId).findFirst();
            // Builds a plain Group while the Realm is still open, because a managed record cannot
            // be read after close.
            return group == null ? null : new Group(groupId, group.getName(), null);
        } finally {
            realm.close();
        }
    }

    public static UserInfo getUserInfo(String userId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Same key scheme as groups; an unknown user gives null.
            RongUserInfoRealm user = realm.where(RongUserInfoRealm.class).equalTo("keyId", serverID() + "_" + userId).findFirst();
            return user == null ? null : new UserInfo(userId, user.getName(), null);
        } finally {
            realm.close();
        }
    }

    /**
     * The members of a group as the server named them; an error when the group is not known.
     */
    public static void getGroupMemberByGID(String groupId, CMPResultCallback<List<UserInfo>> callback) {
        // The callback runs synchronously inside the try, before the Realm closes.
        Realm realm = Realm.getDefaultInstance();
        try {
            RongGroupInfoRealm group = realm.where(RongGroupInfoRealm.class).equalTo("keyId", serverID() + "_" + groupId).findFirst();
            if (group == null) {
                // An unknown group reports this error and never reaches onSuccess; finally still
                // closes the Realm.
                callback.onError(new CMPErrorCode(36008, "group not found", groupId));
                return;
            }
            List<UserInfo> members = new ArrayList<>();
            // A group without a member list still succeeds, with an empty list.
            if (group.getMember() != null) {
                for (RongUserInfoRealm m : group.getMember()) {
                    // Members are copied into plain UserInfo objects because the managed ones
                    // become unreadable once the Realm closes.
                    members.add(new UserInfo(m.getUserId(), m.getName(), null));
                }
            }
            callback.onSuccess(members);
        } finally {
            realm.close();
        }
    }

    /**
     * Adds the entries to the message's extra (JSON), keeping what it held.
     */
    public static void setMessageExp(Message message, Map<String, String> ext) {
        MessageContent content = message.getContent();
        if (content == null) {
            return;
        }
        JSONObject extra;
        try {
            // A null extra starts from an empty object. An extra that is not valid JSON is
            // replaced, so only the new entries remain. Example: {"a":"1"} plus {b=2} gives
            // {"a":"1","b":"2"}, and an existing key is overwritten.
            extra = content.getExtra() == null ? new JSONObject() : new JSONObject(content.getExtra());
        } catch (JSONException e) {
            extra = new JSONObject();
        }
        try {
            for (Map.Entry<String, String> e : ext.entrySet()) {
                extra.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            // A failed put returns before setExtra, so the content keeps its previous extra.
            return;
        }
        // Only the content object changes; the message is not saved or resent here.
        content.setExtra(extra.toString());
    }

    /**
     * Keeps every chat quiet, all day.
     */
    public static void setDoNotDisturb() {
        // 1439 minutes from 00:00 runs to 23:59, covering the whole day.
        quiet("00:00", 1439);
        // This pseudo-key shares the map with conversation ids and marks the all-day quiet;
        // setNotiQuietHours removes it.
        mapAllConvNStatus.put("isUserReceive", Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
    }

    /**
     * Keeps the chats quiet outside the hours the user is told in: from the end of those hours
     * (endTime, "HH:mm") to their start (startTime).
     */
    public static void setNotiQuietHours(String endTime, String startTime) {
        // Minutes from endTime forward to startTime, wrapped past midnight. Example: end "18:00"
        // and start "08:30" give (510 - 1080 + 1440) % 1440 = 870. Equal times give 0.
        int span = (minutes(startTime) - minutes(endTime) + 1440) % 1440;
        quiet(endTime, span);
        mapAllConvNStatus.remove("isUserReceive");
    }

    /**
     * Converts "HH:mm" to minutes since midnight, so "08:30" gives 510; surrounding spaces are
     * trimmed. Input without a colon or with non-numeric parts throws a runtime exception.
     */
    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    private static void quiet(String start, int spanMinutes) {
        // Seconds are appended to form an HH:mm:ss start. The call returns at once and the outcome
        // arrives on the callback.
        RongIMClient.getInstance().setNotificationQuietHours(start + ":00", spanMinutes, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Failure is only logged; callers are not told, and the caller has already updated
                // mapAllConvNStatus.
                CMPLog.e("set quiet hours failed: " + errorCode);
            }
        });
    }

    /**
     * A group notification's data (JSON).
     */
    public static GroupNotificationMessageData jsonToBean(String data) {
        // Parsed through GsonUtils; handlerUnUseMessage checks the result for null.
        return GsonUtils.jsonStringToPojo(data, GroupNotificationMessageData.class);
    }

    /**
     * Matches on the type's name string; an unknown or null name falls back to PRIVATE.
     */
    public static Conversation.ConversationType getConversationTypeByName(String name) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }

    /**
     * Reads the notification status of every chat in the message list.
     */
    public static void getAllConversationNStatus() {
        // Chat entries come from the conversation Realm, not the default one.
        Realm realm = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
        try {
            for (ConversationInfo ci : realm.where(ConversationInfo.class).equalTo("type", MsgDataUtile.C_iType_Chat).findAll()) {
                // The chat type is read from the latest message's app type, so entries without one
                // are skipped.
                if (ci.getLastestMsg() != null) {
                    // Only starts a request; the status lands in mapAllConvNStatus later, after
                    // this Realm has closed.
                    refresh(getConversationTypeByName(ci.getLastestMsg().getAppType()), ci.getcId());
                }
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Reads the notification status of one chat again, under the chat's own type.
     */
    public static void refAllConversationNStatus(Conversation.ConversationType type, String targetId) {
        // Same asynchronous refresh as the bulk read, for one chat.
        refresh(type, targetId);
    }

    private static void refresh(Conversation.ConversationType type, final String targetId) {
        RongIM.getInstance().getConversationNotificationStatus(type, targetId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        // The concurrent map lets these callbacks write while other threads read.
                        mapAllConvNStatus.put(targetId, status);
                    }

                    // On error, any earlier status for this chat stays in the map.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Read receipts are consumed here and not listed; a group notification is kept with the others.
     * True when the message needs nothing more.
     */
    public static boolean handlerUnUseMessage(Message message) {
        // Read receipts stop here, and the caller is told nothing more is needed.
        if (message.getContent() instanceof CMPReadedMessage) {
            return true;
        }
        if (message.getContent() instanceof GroupNotificationMessage) {
            GroupNotificationMessage notice = (GroupNotificationMessage) message.getContent();
            GroupNotifacationRealm g = new GroupNotifacationRealm();
            // Example: message 42 sent at 1000 gets id "42_1000"; the same message arriving again
            // replaces its record.
            g.setId(message.getMessageId() + "_" + message.getSentTime());
            g.setMessageID(String.valueOf(message.getMessageId()));
            g.setReceiveTime(message.getSentTime());
            g.setOperation(notice.getOperation());
            g.setOperatorUserId(notice.getOperatorUserId());
            // data may be missing or unparseable; the operator name then stays null.
            GroupNotificationMessageData data = jsonToBean(notice.getData());
            g.setOperatorUserName(data == null ? null : data.getOperatorNickname());
            g.setData(notice.getData());
            g.setContent(notice.getMessage());
            // Written to the conversation Realm, the one deleteGroupNotifacation clears.
            Realm realm = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
            try {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(g);
                realm.commitTransaction();
            } finally {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        // Group notices reach this line after being stored, so they, like every message other than
        // a read receipt, continue to normal handling.
        return false;
    }

    /**
     * Removes every stored group notification.
     */
    public static void deleteGroupNotifacation() {
        // Clears the records of every server in one transaction; finally rolls it back if the
        // delete throws.
        Realm realm = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
        try {
            realm.beginTransaction();
            realm.where(GroupNotifacationRealm.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
