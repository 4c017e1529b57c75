package io.realm;

/**
 * Declares accessors for stored speech settings: three on/off flags, a start and end time, and a
 * combined service and user key.
 */
public interface SpeechSettingRealmBeanRealmProxyInterface {
    public boolean realmGet$isAutoAwake();
    public void realmSet$isAutoAwake(boolean value);
    public boolean realmGet$isOnShow();
    public void realmSet$isOnShow(boolean value);
    public boolean realmGet$isOnOff();
    public void realmSet$isOnOff(boolean value);
    /**
     * Start and end times are plain strings, so no time format is checked at this level.
     */
    public String realmGet$startTime();
    public void realmSet$startTime(String value);
    public String realmGet$endTime();
    public void realmSet$endTime(String value);
    public String realmGet$servieId_userID();
    public void realmSet$servieId_userID(String value);
}
