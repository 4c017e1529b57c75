package io.realm;

/**
 * Declares accessors for a stored server entry: an id, its details kept as one JSON string, and a
 * flag for the entry in current use.
 */
public interface ServerInfoRealmObjectRealmProxyInterface {
    public String realmGet$serverID();
    public void realmSet$serverID(String value);
    public String realmGet$jsonString();
    public void realmSet$jsonString(String value);
    public boolean realmGet$currUse();
    public void realmSet$currUse(boolean value);
}
