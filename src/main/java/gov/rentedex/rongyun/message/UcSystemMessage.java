package gov.rentedex.rongyun.message;

import io.rong.imlib.model.MessageContent;

/**
 * A system message of the chat service; its extra (JSON) names its messageType.
 */
public class UcSystemMessage extends MessageContent {
}
