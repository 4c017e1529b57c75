/* Stand-in for RongCloud IMKit (io.rong.imkit): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import java.util.List;

/** The chat screen's fragment: sends what the input bar's plugins give it, and opens the messages touched. */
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

    /**
     * The user opens a message: the app's behaviour listener may take it; otherwise a file message's
     * file is downloaded into this app's files (a failure is shown with its code).
     */
    public void onMessageClick(View view, Message message) {
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if ((listener != null && listener.onMessageClick(getActivity(), view, message)) || !(message.getContent() instanceof FileMessage)) {
            return;
        }
        final Context context = getActivity();
        RongIMClient.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Toast.makeText(context, "下载失败(" + errorCode.getValue() + ")", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Sends each picked picture as an image message. */
    public void onImageResult(List<Uri> selectedMedias, boolean origin) {
        if (selectedMedias == null) {
            return;
        }
        for (Uri uri : selectedMedias) {
            // This stub ignores origin and passes the same Uri as both thumbnail and full image;
            // in IMKit, origin true sends the full-size picture.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, ImageMessage.obtain(uri, uri)),
                    null, null, null);
        }
    }
}
