/*
 * Registered through ProviderTag as the renderer of MOaMessage in a chat. Each item is a bare
 * TextView, and the shown text and the list summary are both the message's extra string.
 */
package gov.rentedex.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.rentedex.rongyun.message.MOaMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Shows an office notice in a chat as a line of text.
 */
@ProviderTag(messageContent = MOaMessage.class)
public class CMPMOaMessageProvider extends IContainerItemProvider.MessageProvider<MOaMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // A plain TextView with no layout file; bindView casts back to it.
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, MOaMessage content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public Spannable getContentSummary(MOaMessage content) {
        // A null extra shows as an empty line.
        return new SpannableString(content.getExtra() == null ? "" : content.getExtra());
    }

    /**
     * Tapping an office notice does nothing.
     */
    @Override
    public void onItemClick(View view, int position, MOaMessage content, UIMessage message) {
    }
}
