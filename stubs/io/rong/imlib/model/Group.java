/* Stand-in for RongCloud IM (io.rong; its cloud is not reachable here): a message hub in this process, see imlib/RongIMClient.java. */
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String id;
    private final String name;
    /**
     * Stored without the getter RongCloud offers.
     */
    private final Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
