/*
 * Stand-in for RongCloud IM's client (io.rong.imlib; the RongCloud service is not reachable here).
 * A message hub in this process: a token names its user (the user id is the token up to an optional
 * '#'); one user is connected at a time; a sent message is stored in the sender's conversation and
 * put in the inbox of each recipient (the target user of a private chat, the other known members of
 * a group), who receives it when connected, or on connecting; conversations, their messages and
 * their notification status are kept per user. A file message's file is uploaded before it goes out,
 * and downloaded when its recipient opens it, by the app's RongRequest (the app's attachment server).
 */
package io.rong.imlib;


import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import gov.rentedex.cmp.utiles.http.request.RongRequest;

import io.rong.imlib.filetransfer.Configuration;
import io.rong.imlib.filetransfer.FileTransferClient;
import io.rong.imlib.filetransfer.RequestCallBack;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), PARAMETER_ERROR(33003, "parameter error"), RC_FILE_UPLOAD_FAILED(30001, "file upload failed"),
        RC_NET_UNAVAILABLE(30002, "not connected"), RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect");

        /** The code with that value, or UNKNOWN. */
        public static ErrorCode valueOf(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class CreateDiscussionCallback {
        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static String naviServer;

    private String appKey;
    private String currentUserId;
    private long deltaTime;
    private int nextMessageId = 1;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener connectionListener;
    /** user id -> conversation key -> messages, oldest first. */
    private final Map<String, Map<String, List<Message>>> store = new HashMap<>();
    /** user id -> messages waiting for that user to connect. */
    private final Map<String, List<Message>> inboxes = new HashMap<>();
    /** user id -> conversation key -> notification status. */
    private final Map<String, Map<String, Conversation.ConversationNotificationStatus>> statuses = new HashMap<>();
    /** user id -> quiet hours: start "HH:mm:ss" and span in minutes. */
    private final Map<String, Object[]> quietHours = new HashMap<>();
    /** group or discussion id -> the users known to be in it. */
    private final Map<String, Set<String>> members = new HashMap<>();
    private int nextDiscussion = 1;

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * The fileServer argument is ignored, and naviServer is only stored, so neither changes where
     * messages or files go; in RongCloud these set the servers that a private deployment connects
     * to and uploads to.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.naviServer = naviServer;
    }

    public synchronized void init(String appKey) {
        this.appKey = appKey;
    }

    public synchronized void switchAppKey(String appKey) {
        disconnect();
        this.appKey = appKey;
    }

    /** The offset between this device's clock and the server's; 0 until the first connection. */
    public synchronized long getDeltaTime() {
        return deltaTime;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.receiveListener = listener;
    }

    public synchronized void setConnectionStatusListener(ConnectionStatusListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Any non-blank token is accepted, and its user id is the text before the first '#'. The
     * callbacks run at once on the caller's thread, whereas RongCloud connects asynchronously and
     * its server checks the token and returns the user id it was issued for.
     */
    public void connect(String token, ConnectCallback callback) {
        List<Message> pending;
        synchronized (this) {
            if (appKey == null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
                return;
            }
            if (token == null || token.trim().isEmpty()) {
                callback.onTokenIncorrect();
                return;
            }
            int hash = token.indexOf('#');
            currentUserId = hash < 0 ? token : token.substring(0, hash);
            // Always 1 after connecting, not an offset measured against a server clock.
            deltaTime = 1;
            pending = inboxes.remove(currentUserId);
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(currentUserId);
        if (pending != null) {
            for (int i = 0; i < pending.size(); i++) {
                receive(pending.get(i), pending.size() - 1 - i);
            }
        }
    }

    public void disconnect() {
        boolean was;
        synchronized (this) {
            was = currentUserId != null;
            currentUserId = null;
        }
        if (was) {
            status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /**
     * Here this only disconnects; in RongCloud, logout also stops push notifications to this
     * device.
     */
    public void logout() {
        disconnect();
    }

    private void status(ConnectionStatusListener.ConnectionStatus status) {
        ConnectionStatusListener l = connectionListener;
        if (l != null) {
            l.onChanged(status);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private List<Message> conversation(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, List<Message>> byUser = store.get(userId);
        if (byUser == null) {
            byUser = new LinkedHashMap<>();
            store.put(userId, byUser);
        }
        List<Message> list = byUser.get(key(type, targetId));
        if (list == null) {
            list = new ArrayList<>();
            byUser.put(key(type, targetId), list);
        }
        return list;
    }

    /** Stores a received message in the connected user's conversation and hands it to the listener. */
    private void receive(Message message, int left) {
        OnReceiveMessageListener l;
        synchronized (this) {
            conversation(currentUserId, message.getConversationType(), message.getTargetId()).add(message);
            l = receiveListener;
        }
        if (l != null) {
            l.onReceived(message, left);
        }
    }

    /**
     * pushContent and pushData are ignored because nothing is pushed here; RongCloud uses them for
     * the remote notification shown to an offline recipient.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        synchronized (this) {
            if (currentUserId == null) {
                if (callback != null) {
                    callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
                }
                return;
            }
            message.setMessageId(nextMessageId++);
            message.setSenderUserId(currentUserId);
            message.setSentTime(System.currentTimeMillis());
            conversation(currentUserId, message.getConversationType(), message.getTargetId()).add(message);
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        if (message.getContent() instanceof FileMessage) {
            upload(message, callback);
        } else {
            deliver(message, callback);
        }
    }

    /** The app's request uploads the file (off the main thread); the message goes out with the address the server answered. */
    private void upload(final Message message, final IRongCallback.ISendMessageCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        FileTransferClient.start(new RongRequest(message.getMessageId(), new Configuration(), new RequestCallBack() {
            @Override
            public void onProgress(final int progress) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    main.post(() -> ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, progress));
                }
            }

            @Override
            public void onCanceled(Object tag) {
                // A cancelled upload reaches the sender as an upload failure, although RongCloud's
                // media send callback has a separate cancel method.
                onError(ErrorCode.RC_FILE_UPLOAD_FAILED.getValue());
            }

            @Override
            public void onComplete(String fileUrl) {
                ((FileMessage) message.getContent()).setMediaUrl(Uri.parse(fileUrl));
                main.post(() -> deliver(message, callback));
            }

            @Override
            public void onError(final int errorCode) {
                if (callback != null) {
                    main.post(() -> callback.onError(message, ErrorCode.valueOf(errorCode)));
                }
            }
        }), "POST", null, ((FileMessage) message.getContent()).getLocalPath().getLastPathSegment(),
                message.getMessageId());
    }

    /** Puts the sender's stored message in the inbox of each recipient. */
    private void deliver(Message message, IRongCallback.ISendMessageCallback callback) {
        List<Message> now = new ArrayList<>();
        synchronized (this) {
            Set<String> recipients = new LinkedHashSet<>();
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                recipients.add(message.getTargetId());
            } else if (members.containsKey(message.getTargetId())) {
                recipients.addAll(members.get(message.getTargetId()));
                recipients.remove(message.getSenderUserId());
            }
            for (String to : recipients) {
                Message copy = Message.obtain(message.getConversationType() == Conversation.ConversationType.PRIVATE
                        ? message.getSenderUserId() : message.getTargetId(), message.getConversationType(), message.getContent());
                copy.setMessageId(nextMessageId++);
                copy.setSenderUserId(message.getSenderUserId());
                copy.setSentTime(message.getSentTime());
                if (to.equals(currentUserId)) {
                    now.add(copy);
                } else {
                    List<Message> inbox = inboxes.get(to);
                    if (inbox == null) {
                        inbox = new ArrayList<>();
                        inboxes.put(to, inbox);
                    }
                    inbox.add(copy);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        for (Message m : now) {
            receive(m, 0);
        }
    }

    /** Opening a received file message: the app's request downloads its file into this app's files, which becomes its local path. */
    public void downloadMediaMessage(final Message message, final IRongCallback.IDownloadMediaMessageCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final FileMessage file = (FileMessage) message.getContent();
        File into = new File(ActivityThread.currentApplication().getFilesDir(), "rong/" + file.getLocalPath().getLastPathSegment());
        into.getParentFile().mkdirs();
        FileTransferClient.start(new RongRequest(message.getMessageId(), new Configuration(), new RequestCallBack() {
            @Override
            public void onProgress(final int progress) {
                main.post(() -> callback.onProgress(message, progress));
            }

            // Nothing is passed on for a cancelled download, although RongCloud's download
            // callback has its own cancel method.
            @Override
            public void onCanceled(Object tag) {
            }

            @Override
            public void onComplete(String fileName) {
                file.setLocalPath(Uri.fromFile(new File(fileName)));
                main.post(() -> callback.onSuccess(message));
            }

            @Override
            public void onError(final int errorCode) {
                main.post(() -> callback.onError(message, ErrorCode.valueOf(errorCode)));
            }
        }), "GET", file.getMediaUrl().toString(), into.getPath(), message.getMessageId());
    }

    /** The connected user's message with that id, or null. */
    synchronized Message findMessage(int messageId) {
        Map<String, List<Message>> byUser = currentUserId == null ? null : store.get(currentUserId);
        if (byUser != null) {
            for (List<Message> list : byUser.values()) {
                for (Message m : list) {
                    if (m.getMessageId() == messageId) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    public synchronized void getMessage(int messageId, ResultCallback<Message> callback) {
        Message m = findMessage(messageId);
        if (m != null) {
            callback.onSuccess(m);
        } else {
            callback.onError(ErrorCode.PARAMETER_ERROR);
        }
    }

    public synchronized void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                               ResultCallback<List<Message>> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        List<Message> list = conversation(currentUserId, type, targetId);
        List<Message> latest = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && latest.size() < count; i--) {
            latest.add(list.get(i));
        }
        callback.onSuccess(latest);
    }

    public synchronized void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        List<Message> list = conversation(currentUserId, type, targetId);
        boolean had = !list.isEmpty();
        list.clear();
        callback.onSuccess(had);
    }

    public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                               Conversation.ConversationNotificationStatus status,
                                                               ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        Map<String, Conversation.ConversationNotificationStatus> byUser = statuses.get(currentUserId);
        if (byUser == null) {
            byUser = new HashMap<>();
            statuses.put(currentUserId, byUser);
        }
        byUser.put(key(type, targetId), status);
        callback.onSuccess(status);
    }

    /** NOTIFY unless the user turned the conversation's notifications off. */
    public synchronized void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                               ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        Map<String, Conversation.ConversationNotificationStatus> byUser = statuses.get(currentUserId);
        Conversation.ConversationNotificationStatus status = byUser == null ? null : byUser.get(key(type, targetId));
        callback.onSuccess(status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
    }

    /** No notifications from startTime ("HH:mm:ss") for spanMinutes, each day, for the connected user. */
    public synchronized void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (currentUserId == null || spanMinutes <= 0 || spanMinutes >= 1440) {
            callback.onError(currentUserId == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.PARAMETER_ERROR);
            return;
        }
        quietHours.put(currentUserId, new Object[] {startTime, spanMinutes});
        callback.onSuccess();
    }

    public synchronized void getNotificationQuietHours(GetNotificationQuietHoursCallback callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        Object[] q = quietHours.get(currentUserId);
        callback.onSuccess(q == null ? "" : (String) q[0], q == null ? 0 : (Integer) q[1]);
    }

    /**
     * The name is not kept; only the member set is stored, and it includes the connected user.
     */
    public synchronized void createDiscussion(String name, List<String> userIds, CreateDiscussionCallback callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        String id = "discussion" + nextDiscussion++;
        Set<String> set = new LinkedHashSet<>(userIds);
        set.add(currentUserId);
        members.put(id, set);
        callback.onSuccess(id);
    }

    /** What the RongCloud server's group-join call does: the user receives the group's messages from now on. */
    public synchronized void joinGroup(String groupId, String userId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<>();
            members.put(groupId, set);
        }
        set.add(userId);
    }

    public synchronized void addMemberToDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
        Set<String> set = members.get(discussionId);
        if (set == null) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        set.addAll(userIds);
        callback.onSuccess();
    }

    public synchronized void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        Set<String> set = members.get(discussionId);
        if (set == null || !set.remove(userId)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        callback.onSuccess();
    }
}
