/* Stand-in for RongCloud IM (io.rong): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.message;

import android.net.Uri;

/** A picture: its file on this device and, once uploaded, its address. */
public class ImageMessage extends MediaMessageContent {
    private Uri localUri;
    private Uri remoteUri;

    /**
     * thumbUri is ignored and remoteUri is never set here, unlike RongCloud.
     */
    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.localUri = localUri;
        return m;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
