/* Stand-in for RongCloud IMKit (io.rong.imkit.model): the data (JSON) of a group notification. */
package io.rong.imkit.model;

public class GroupNotificationMessageData {
    private String operatorNickname;

    public String getOperatorNickname() {
        // Always null in this stub, since nothing sets the field; the real class carries the
        // nickname parsed from the notification's data.
        return operatorNickname;
    }
}
