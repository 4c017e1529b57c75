package io.realm;

/**
 * Declares accessors for a stored session: a base URL, a session id string and an integer id.
 */
public interface SessionInfoRealmObjectRealmProxyInterface {
    public String realmGet$baseUrl();
    public void realmSet$baseUrl(String value);
    public String realmGet$jsessionId();
    public void realmSet$jsessionId(String value);
    public int realmGet$pId();
    public void realmSet$pId(int value);
}
