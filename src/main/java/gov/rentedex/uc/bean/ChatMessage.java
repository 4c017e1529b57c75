/*
 * Holds one chat message that cannot change after it is built: sender id, sender display name,
 * body text and a time in milliseconds. Every field is set once in the constructor and is only
 * read afterwards.
 */
package gov.rentedex.uc.bean;

/**
 * A UC chat message: who sent it, its text and when.
 */
public class ChatMessage {
    private final String from;
    private final String fromName;
    private final String content;
    /**
     * DomXMLReader fills this with the moment the packet was read on the device, not with a time
     * that the server sent.
     */
    private final long time;

    public ChatMessage(String from, String fromName, String content, long time) {
        this.from = from;
        this.fromName = fromName;
        this.content = content;
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
