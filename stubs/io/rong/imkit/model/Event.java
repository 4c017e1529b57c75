/* Stand-in for RongCloud IMKit (io.rong.imkit): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

public class Event {
    /** This user recalled a message. */
    public static class MessageRecallEvent {
        private final int messageId;
        private final MessageContent recallNotificationMessage;

        public MessageRecallEvent(int messageId, MessageContent recallNotificationMessage) {
            this.messageId = messageId;
            this.recallNotificationMessage = recallNotificationMessage;
        }

        public int getMessageId() {
            return messageId;
        }

        public MessageContent getRecallNotificationMessage() {
            return recallNotificationMessage;
        }
    }

    /** Another user recalled a message. */
    public static class RemoteMessageRecallEvent extends MessageRecallEvent {
        public RemoteMessageRecallEvent(int messageId, MessageContent recallNotificationMessage) {
            super(messageId, recallNotificationMessage);
        }
    }

    /** Messages were deleted from a conversation. */
    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int... messageIds) {
            this.messageIds = messageIds;
        }
    }
}
