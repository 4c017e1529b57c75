/*
 * Declares the accessors for a stored user record: a user id, two more string identifiers, a name,
 * seven free-form string slots and an update time. Each field is reached through a realmGet$ and
 * realmSet$ pair.
 */
package io.realm;

public interface RongUserInfoRealmRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$sId();
    public void realmSet$sId(String value);
    public String realmGet$keyId();
    public void realmSet$keyId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$extra1();
    public void realmSet$extra1(String value);
    public String realmGet$extra2();
    public void realmSet$extra2(String value);
    public String realmGet$extra3();
    public void realmSet$extra3(String value);
    public String realmGet$extra4();
    public void realmSet$extra4(String value);
    public String realmGet$extra5();
    public void realmSet$extra5(String value);
    public String realmGet$extra6();
    public void realmSet$extra6(String value);
    public String realmGet$extra7();
    public void realmSet$extra7(String value);
    /**
     * A primitive long, so it reads as 0 rather than null when unset.
     */
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
}
