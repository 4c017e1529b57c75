/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, a social-network sharing service, not
 * served): show hands the title, text, address and image address to Android's share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        url = titleUrl;
    }

    /**
     * Ignored in this stub, unlike OnekeyShare, which uses the site name (and setSiteUrl's
     * address) for Qzone shares.
     */
    public void setSite(String site) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url == null || url.isEmpty() ? text : text + "\n" + url);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        }
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
