/*
 * Renders the chat service's group notification messages; ProviderTag binds this class to
 * GroupNotificationMessage. Each item is a bare TextView. The bubble text and the conversation
 * summary both come from GNMessagepParseUtile.getContentSummary, so any wording change belongs
 * there.
 */
package gov.rentedex.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.rentedex.rongyun.utile.GNMessagepParseUtile;

import io.rong.message.GroupNotificationMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Shows a group notification in a chat as a line of text: what happened to the group.
 */
@ProviderTag(messageContent = GroupNotificationMessage.class)
public class CMPRongGroupNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // bindView relies on this view being a TextView.
        return new TextView(context);
    }

    /**
     * Shows the same summary the conversation list uses.
     */
    @Override
    public void bindView(View v, int position, GroupNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public Spannable getContentSummary(GroupNotificationMessage content) {
        return GNMessagepParseUtile.getContentSummary(content);
    }

    /**
     * Tapping a notice does nothing.
     */
    @Override
    public void onItemClick(View view, int position, GroupNotificationMessage content, UIMessage message) {
    }
}
