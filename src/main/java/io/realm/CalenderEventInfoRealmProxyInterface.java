/*
 * Declares Realm-style accessor pairs for a calendar event entry: an auto-sync flag, apps and
 * syncTime strings, a text timeCalEventID and a numeric long eventId.
 */
package io.realm;

public interface CalenderEventInfoRealmProxyInterface {
    public boolean realmGet$isAutoSync();
    public void realmSet$isAutoSync(boolean value);
    public String realmGet$apps();
    public void realmSet$apps(String value);
    public String realmGet$timeCalEventID();
    public void realmSet$timeCalEventID(String value);
    public long realmGet$eventId();
    public void realmSet$eventId(long value);
    public String realmGet$syncTime();
    public void realmSet$syncTime(String value);
}
