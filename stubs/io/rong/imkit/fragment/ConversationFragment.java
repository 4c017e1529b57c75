/* Stand-in for RongCloud IMKit (io.rong.imkit): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

/** The chat screen's fragment: sends what the input bar's plugins give it. */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;

    /** The conversation to show: rong://<package>/conversation/<type>?targetId=... */
    public void setUri(Uri uri) {
        this.conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        this.targetId = uri.getQueryParameter("targetId");
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Sends each picked picture as an image message. */
    public void onImageResult(List<Uri> selectedMedias, boolean origin) {
        if (selectedMedias == null) {
            return;
        }
        for (Uri uri : selectedMedias) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, ImageMessage.obtain(uri, uri)),
                    null, null, null);
        }
    }
}
