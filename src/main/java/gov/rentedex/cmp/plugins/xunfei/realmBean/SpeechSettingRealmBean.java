/*
 * Realm-persisted row holding one user's speech robot settings, with the same fields and defaults
 * as SpeechRobotSettingEntity. Realm creates instances through the public no-argument constructor,
 * so the defaults set there are what a fresh row carries before any setter runs.
 */
package gov.rentedex.cmp.plugins.xunfei.realmBean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SpeechSettingRealmBean extends RealmObject {
    /**
     * Primary key, so Realm keeps at most one row per serverID_userID string;
     * SpeechRobotSettingUtile finds rows by this field's name.
     */
    @PrimaryKey
    private String servieId_userID;
    private boolean isOnOff;
    private boolean isOnShow;
    private boolean isAutoAwake;
    private String startTime;
    private String endTime;

    /**
     * Times are "HH:mm" strings, the same defaults the entity uses.
     */
    public SpeechSettingRealmBean(){
        isOnOff = false;
        isOnShow = false;
        isAutoAwake = false;
        startTime = "00:00";
        endTime = "23:59";
    }

    public String getServieId_userID() {
        return servieId_userID;
    }

    public void setServieId_userID(String servieId_userID) {
        this.servieId_userID = servieId_userID;
    }

    public boolean isOnOff() {
        return isOnOff;
    }

    public void setOnOff(boolean onOff) {
        isOnOff = onOff;
    }

    public boolean isOnShow() {
        return isOnShow;
    }

    public void setOnShow(boolean onShow) {
        isOnShow = onShow;
    }

    public boolean isAutoAwake() {
        return isAutoAwake;
    }

    public void setAutoAwake(boolean autoAwake) {
        isAutoAwake = autoAwake;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
