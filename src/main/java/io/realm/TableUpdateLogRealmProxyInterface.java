package io.realm;

/**
 * Declares accessors for a log entry made of three strings: a type, an m value and an update date.
 */
public interface TableUpdateLogRealmProxyInterface {
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$m();
    public void realmSet$m(String value);
    public String realmGet$update_date();
    public void realmSet$update_date(String value);
}
