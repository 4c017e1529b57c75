/*
 * Turns a Rong group notification message into the one-line summary text shown for it. It reads
 * the operation name from the message, the operator's nickname from the message's JSON data and
 * the group name from its JSON extra. Each known operation picks a string resource filled with the
 * group name and, for Create and Quit, also the operator's nickname; Rename shows the message's
 * own text instead.
 */
package gov.rentedex.rongyun.utile;

import android.text.Spannable;
import android.text.SpannableString;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.utiles.GsonUtils;
import gov.rentedex.rongyun.message.GroupNotificationMessageExtra;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.message.GroupNotificationMessage;

/**
 * 融云相关工具类
 *
 */
public class GNMessagepParseUtile {


    /**
     * 解析GroupNotificationMessage 获取其总结内容
     */
    public static Spannable getContentSummary(GroupNotificationMessage groupNotificationMessage) {
        // Stays null on the two early returns, so callers get null for a missing message, missing
        // data, or extra/data that fail to parse.
        Spannable spannable = null;
        RongContext context = RongContext.getInstance();

        try {
            // 对必要元素判空处理
            if (groupNotificationMessage == null || groupNotificationMessage.getData() == null) {
                return spannable;
            }

            GroupNotificationMessageExtra gnExtra;
            GroupNotificationMessageData gnData;

            // Parse failures return null from here rather than reaching the outer catch, so they
            // do not get the generic summary text.
            try{
                gnExtra = GsonUtils.jsonStringToPojo(groupNotificationMessage.getExtra(),GroupNotificationMessageExtra.class);
                gnData =  RongUtile.jsonToBean(groupNotificationMessage.getData());
            }catch(Exception e){
                e.printStackTrace();
                return spannable;
            }

            // operation 字段，对应群组操作名字
            String operation = groupNotificationMessage.getOperation();
            // 操作者的名字
            String operatorName = gnData.getOperatorNickname();
            // 操作者的id
            String operatorId = groupNotificationMessage.getOperatorUserId();
            // 群组的名字
            String groupName = gnExtra.getGroupName();

            // Operations not matched below leave this empty string, so an unknown operation name
            // yields "" rather than null.
            spannable = new SpannableString("");

            // The operation string is the receiver of equals, so a null operation throws here and
            // ends in the outer catch.
            if (operation.equals("Add")) {
                // 加入群组，不显示被邀请人
                spannable = new SpannableString(context.getString(R.string.rong_msg_joinGroup, groupName));
            } else if (operation.equals("Kicked")) {
                // 被踢出群组
                spannable = new SpannableString(context.getString(R.string.rong_msg_kickedGroup, groupName));
            } else if (operation.equals("Create")) {
                // 创建群组，显示创建人名字
                spannable = new SpannableString(context.getString(R.string.rong_msg_createGroup, operatorName, groupName));
            } else if (operation.equals("Dismiss")) {
                // 群组解散，不显示解散人
                spannable = new SpannableString(context.getString(R.string.rong_msg_dismissGroup, groupName));
            } else if (operation.equals("Quit")) {
                // 群成员自行退出群，显示退群人名字
                spannable = new SpannableString(context.getString(R.string.rong_msg_quitGroup, operatorName, groupName));
            } else if (operation.equals("Rename")) {
                // Rename shows the notification's message text as sent, not a formatted resource.
                spannable = new SpannableString(groupNotificationMessage.getMessage());
            } else if (operation.equals("Replacement")) {
                spannable = new SpannableString(context.getString(R.string.rong_msg_changeGroupManager, groupName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure after parsing, such as a null operation or a failing getString, falls
            // back to the generic group-notification summary resource.
            spannable = new SpannableString(context.getString(R.string.rc_item_group_notification_summary));
        }

        return spannable;
    }

}
