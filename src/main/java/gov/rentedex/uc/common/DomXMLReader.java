/*
 * Turns an incoming Smack Message packet into a ChatMessage. A packet without a body gives null,
 * so callers must skip it.
 */
package gov.rentedex.uc.common;

import gov.rentedex.uc.bean.ChatMessage;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Reads the UC server's XMPP packets.
 */
public class DomXMLReader {

    /**
     * The chat message a packet carries: the sender's user name (the part of the JID before '@'),
     * its body, and the time it was read; null when it has no body.
     */
    public static ChatMessage readNewOneMessage(Message message) {
        if (message.getBody() == null) {
            return null;
        }
        // parseName keeps only the user part of the JID, so "u123@host/mobile" gives "u123". That
        // one value fills both the sender id and the display name.
        String from = StringUtils.parseName(message.getFrom());
        return new ChatMessage(from, from, message.getBody(), System.currentTimeMillis());
    }
}
