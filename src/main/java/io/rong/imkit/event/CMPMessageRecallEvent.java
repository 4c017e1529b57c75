package io.rong.imkit.event;

import io.rong.imlib.model.Message;

/**
 * Event object that carries a message id together with the Message it came with; both are fixed at
 * construction and only read afterwards.
 */
public class CMPMessageRecallEvent {
    private int mMessageId;

    public int getMessageId() {
        return mMessageId;
    }

    public Message getMessage() {
        return message;
    }

    private Message message;
    public CMPMessageRecallEvent(int messageId, Message message) {
        this.mMessageId = messageId;
        this.message = message;
    }
}
