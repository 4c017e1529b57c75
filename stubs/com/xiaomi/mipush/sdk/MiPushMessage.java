/* Stand-in for Xiaomi push's MiPushMessage (com.xiaomi.mipush.sdk, not served): one pushed message. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds only title, description and content; Xiaomi's class also has a message id, extras and
 * setters.
 */
public class MiPushMessage implements Serializable {
    private final String title;
    private final String description;
    private final String content;

    public MiPushMessage(String title, String description, String content) {
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
