/*
 * Detached, plain copy of one user's speech robot settings, filled by SpeechRobotSettingUtile from
 * the stored Realm row so it stays usable after the Realm is closed. The field initializers give
 * the defaults a new user gets: every switch off and a time window from "00:00" to "23:59".
 */
package gov.rentedex.cmp.plugins.xunfei.entity;

public class SpeechRobotSettingEntity {
    /**
     * Key in the form serverID_userID, matching the primary key of the stored Realm row.
     */
    private String servieId_userID;
    private boolean isOnOff = false;
    private boolean isOnShow = false;
    private boolean isAutoAwake = false;
    private String startTime = "00:00";
    private String endTime = "23:59";

    public String getServieId_userID() {
        return servieId_userID;
    }

    public void setServieId_userID(String servieId_userID) {
        this.servieId_userID = servieId_userID;
    }

    public boolean isOnOff() {
        return false;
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
