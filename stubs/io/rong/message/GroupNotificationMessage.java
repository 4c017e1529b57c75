/* Stand-in for RongCloud IM (io.rong): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A group's notice (someone joined, left, renamed it ...), sent by the group's operator. */
public class GroupNotificationMessage extends MessageContent {
    private final String operatorUserId;
    private final String operation;
    private final String data;
    private final String message;

    public GroupNotificationMessage(String operatorUserId, String operation, String data, String message) {
        this.operatorUserId = operatorUserId;
        this.operation = operation;
        this.data = data;
        this.message = message;
    }

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data, String message) {
        return new GroupNotificationMessage(operatorUserId, operation, data, message);
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
