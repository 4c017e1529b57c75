/*
 * Subclass of the IM kit's conversation fragment that adds no behaviour of its own.
 */
package gov.rentedex.rongyun.fragment;

import io.rong.imkit.fragment.ConversationFragment;

public class RongConversationFragment extends ConversationFragment {
}
