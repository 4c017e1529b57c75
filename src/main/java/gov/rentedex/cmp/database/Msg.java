/*
 * Realm-stored row for one conversation's latest message, with a getter and setter per column. Its
 * field names are the stored column names. Renaming or adding one changes the Realm schema, so
 * SpeechApp's schema version must be raised and CMPRealmMigration updated. Setters on an object
 * Realm already manages only work inside a write transaction.
 */
package gov.rentedex.cmp.database;

import io.realm.RealmObject;

/**
 * The newest message of a conversation, as a message list row shows it.
 */
public class Msg extends RealmObject {
    private String fromId;
    private String appName;
    /**
     * appType and status are free strings; no values are checked or limited here.
     */
    private String appType;
    private String content;
    private String iconUrl;
    private String senderName;
    private String showText;
    private String status;
    private String jsonText;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
