/* Stand-in for RongCloud IM (io.rong; its cloud is not reachable here): a message hub in this process, see imlib/RongIMClient.java. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

/** The hub's store as the file transfer reads it. */
public class NativeClient {
    private static final NativeClient instance = new NativeClient();

    public static NativeClient getInstance() {
        return instance;
    }

    /** The connected user's message with that id, or null. */
    public Message getMessage(int messageId) {
        return RongIMClient.getInstance().findMessage(messageId);
    }
}
