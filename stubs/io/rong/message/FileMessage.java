/* Stand-in for RongCloud IM (io.rong.message): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.message;

import android.net.Uri;

/** A file sent in a chat. */
public class FileMessage extends MediaMessageContent {

    /**
     * This only sets the path; RongCloud's obtain also reads the file's name and size.
     */
    public static FileMessage obtain(Uri localUrl) {
        FileMessage m = new FileMessage();
        m.setLocalPath(localUrl);
        return m;
    }
}
