/*
 * Read-receipt content whose only payload is its JSON extra; RongUtile.handlerUnUseMessage
 * consumes it without storing or listing it.
 */
package gov.rentedex.rongyun.message;

import io.rong.imlib.model.MessageContent;

/**
 * Tells this user's other devices that a chat was read; its extra (JSON) names the chat and time.
 */
public class CMPReadedMessage extends MessageContent {

    /**
     * Sets the extra as given, without checking that it is JSON.
     */
    public static CMPReadedMessage obtain(String extra) {
        CMPReadedMessage message = new CMPReadedMessage();
        message.setExtra(extra);
        return message;
    }
}
