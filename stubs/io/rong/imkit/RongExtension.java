/* Stand-in for RongCloud IMKit (io.rong.imkit): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The chat input bar: one button per plugin of the registered extension modules. A plugin's screen
 * is started for a result that comes back to that plugin.
 */
public class RongExtension extends LinearLayout {
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IPluginModule waiting;
    private int waitingRequestCode = -1;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConversation(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        waiting = plugin;
        waitingRequestCode = requestCode;
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Hands a result to the plugin that asked for it. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (waiting != null && requestCode == waitingRequestCode) {
            IPluginModule plugin = waiting;
            waiting = null;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
