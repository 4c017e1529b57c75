/*
 * Realm record of one group notification. RongUtile.handlerUnUseMessage writes it into the
 * conversation Realm, and deleteGroupNotifacation clears it. Realm persists the private fields;
 * the accessors only copy values in and out, and copyToRealmOrUpdate matches records on id.
 */
package gov.rentedex.rongyun.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A group notification received through the chat service.
 */
public class GroupNotifacationRealm extends RealmObject {
    /**
     * Holds the message's sent time in milliseconds, not the moment it was stored.
     */
    private long receiveTime;
    /**
     * Built as messageId + "_" + sentTime. For example, message 42 sent at 1000 gives "42_1000",
     * so storing the same message twice leaves one record.
     */
    @PrimaryKey
    private String id;
    private String operation;
    /**
     * The message id written as a decimal string.
     */
    private String messageID;
    /**
     * The notification's data JSON exactly as received; operatorUserName is parsed from it.
     */
    private String data;
    private String content;
    private String operatorUserId;
    /**
     * The operator's nickname taken from data; null when data does not parse.
     */
    private String operatorUserName;
    private String lconUrl;
    private boolean hide;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public void setOperatorUserId(String operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public String getOperatorUserName() {
        return operatorUserName;
    }

    public void setOperatorUserName(String operatorUserName) {
        this.operatorUserName = operatorUserName;
    }

    public String getLconUrl() {
        return lconUrl;
    }
}
