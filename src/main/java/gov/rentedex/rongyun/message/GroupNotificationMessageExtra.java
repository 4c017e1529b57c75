/*
 * Plain holder filled from a group notification's extra JSON, exposing only the group name.
 */
package gov.rentedex.rongyun.message;

/**
 * The extra (JSON) of a group notification: the group's name after the change.
 */
public class GroupNotificationMessageExtra {
    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
