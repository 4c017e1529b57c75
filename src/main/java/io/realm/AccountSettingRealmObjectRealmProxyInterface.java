/*
 * Declares getter and setter pairs, using Realm's realmGet$ and realmSet$ naming, for four text
 * fields and two int fields of an account-setting record.
 */
package io.realm;

public interface AccountSettingRealmObjectRealmProxyInterface {
    public String realmGet$serviceId();
    public void realmSet$serviceId(String value);
    public String realmGet$setting();
    public void realmSet$setting(String value);
    public String realmGet$md5();
    public void realmSet$md5(String value);
    public String realmGet$accountId();
    public void realmSet$accountId(String value);
    public int realmGet$change();
    public void realmSet$change(int value);
    public int realmGet$accessable();
    public void realmSet$accessable(int value);
}
