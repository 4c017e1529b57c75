/*
 * Holds one conversation as a Realm object keyed by cId. It stores the conversation's type, sort
 * order, unread count, timestamp, latest Msg and two visibility flags, all read and written
 * through plain getters and setters.
 */
package gov.rentedex.cmp.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

//会话信息,存会话类型，会话id，会话最后修改时间，会话最后一条消息实体，会话是否展示
public class ConversationInfo extends RealmObject {
    /**
     * Because cId is the primary key, Realm keeps at most one ConversationInfo for each id value.
     */
    @PrimaryKey
    private String cId;
    private int topSort;
    private int type;// 会话类型
    private int unreadCount;
    private long timestamp;
    private Msg lastestMsg;// 当前会话中最后一条消息
    /**
     * Both visibility flags start as true on a newly constructed object, so a conversation and its
     * messages are shown unless they are set to false.
     */
    private boolean isvisible = true;// 是否显示该会话
    private boolean msgIsVisible = true;// 该会话中的消息是否可见

    public static final String C_ConversationInfo_CID_UC = "uc";

    public ConversationInfo() {
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getTopSort() {
        return topSort;
    }

    public void setTopSort(int topSort) {
        this.topSort = topSort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Msg getLastestMsg() {
        return lastestMsg;
    }

    public void setLastestMsg(Msg lastestMsg) {
        this.lastestMsg = lastestMsg;
    }

    public boolean isvisible() {
        return isvisible;
    }

    public void setIsvisible(boolean isvisible) {
        this.isvisible = isvisible;
    }

    public boolean isMsgIsVisible() {
        return msgIsVisible;
    }

    public void setMsgIsVisible(boolean msgIsVisible) {
        this.msgIsVisible = msgIsVisible;
    }

}
