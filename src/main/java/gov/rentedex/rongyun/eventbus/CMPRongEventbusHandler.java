/*
 * Reacts to message recall events by loading the recalled message from the Rong IM client by its
 * id, replacing its content with the event's recall notification, and passing the result to
 * MsgDataManager.addRongMessage. Both handlers follow the same steps and differ only in the second
 * argument they pass on: -1 for a MessageRecallEvent and 0 for a RemoteMessageRecallEvent.
 */
package gov.rentedex.rongyun.eventbus;

import gov.rentedex.cmp.ui.fragment.main.manager.MsgDataManager;

import io.rong.common.RLog;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class CMPRongEventbusHandler {

    public final void onEventMainThread(Event.MessageRecallEvent event) {
        RLog.d("ConversationFragment", "MessageRecallEvent");
        // The lookup is asynchronous, so MsgDataManager is updated later in the callback, not
        // before this method returns.
        RongIMClient.getInstance().getMessage(event.getMessageId(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                message.setContent(event.getRecallNotificationMessage());
                MsgDataManager.addRongMessage(message, -1);
            }

            // If the lookup fails, nothing reaches MsgDataManager.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public final void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        RLog.d("ConversationFragment", "RemoteMessageRecallEvent");
        RongIMClient.getInstance().getMessage(event.getMessageId(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                message.setContent(event.getRecallNotificationMessage());
                MsgDataManager.addRongMessage(message, 0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
