/*
 * Chat input-bar plugin that sends one file. A click records the current chat's type and target,
 * then opens the system content picker through the extension. The picker's answer returns to
 * onActivityResult, which wraps the chosen URI in a file message for the remembered chat and sends
 * it. The two fields carry state between those calls, so onClick must run before a result can be
 * sent.
 */
package gov.rentedex.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import gov.rentedex.cmp.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

/**
 * The input bar's file button: picks a file with the system's picker and sends it.
 */
public class FilePlugin implements IPluginModule {
    /**
     * Passed to the extension so the picker's result is routed back here and told apart from other
     * requests.
     */
    private static final int REQUEST_CODE = 202;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_file);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_file);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // Accepts any MIME type, but only items that can be opened as a stream.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        extension.startActivityForPluginResult(pick, REQUEST_CODE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other requests, cancelled picks and results without a URI send nothing.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri file = data.getData();
            // Sends with no push content, push data or callback, so a send failure is not reported
            // here.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, FileMessage.obtain(file)), null, null, null);
        }
    }
}
