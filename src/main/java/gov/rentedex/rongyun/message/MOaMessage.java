package gov.rentedex.rongyun.message;

import io.rong.imlib.model.MessageContent;

/**
 * An office (OA) notice pushed through the chat service; it only raises a notification.
 */
public class MOaMessage extends MessageContent {
}
