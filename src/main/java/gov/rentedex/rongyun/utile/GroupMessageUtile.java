/*
 * Forwards each incoming Rong message whose content is a GroupNotificationMessage to every
 * listener held in one static list; messages with other content are ignored.
 */
package gov.rentedex.rongyun.utile;

import gov.rentedex.rongyun.listener.GroupNotifacationListener;
import gov.rentedex.uc.utils.CMPLog;

import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageUtile {
    /**
     * Created on the first add and shared process-wide; null until then, which both remove and
     * onReceived check.
     */
    private static List<GroupNotifacationListener> listeners;
    
    public static void addGroupNotifacationListener(GroupNotifacationListener listener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        // No duplicate check, so a listener added twice is called twice per message and must be
        // removed twice.
        listeners.add(listener);
    }
    
    public static void removeGroupNotifacationListener(GroupNotifacationListener listener){
        if(listeners != null){
            listeners.remove(listener);
        }
    }
    
    public static void onReceived(Message message){
        if (message.getContent() instanceof GroupNotificationMessage) {
            GroupNotificationMessage gMessage = (GroupNotificationMessage) message.getContent();
            CMPLog.e("扩张消息：" + gMessage.getExtra());
            if(listeners != null){
                // Listeners run in registration order on the caller's thread; a listener must not
                // add or remove listeners inside its callback, since the ArrayList iterator then
                // throws ConcurrentModificationException.
                for (GroupNotifacationListener groupNotifacationListener : listeners) {
                    groupNotifacationListener.onReceived(message);
                }
            }
        }
    }
}
