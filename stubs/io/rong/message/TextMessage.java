/* Stand-in for RongCloud IM (io.rong.message): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A text message. */
public class TextMessage extends MessageContent {
    private String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
