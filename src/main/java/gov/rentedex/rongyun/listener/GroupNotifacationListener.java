/*
 * Callback contract that receives one incoming Rong IM message at a time.
 */
package gov.rentedex.rongyun.listener;

import io.rong.imlib.model.Message;

public interface GroupNotifacationListener {
    void onReceived(Message receivedMessage);
}
