/*
 * Declares the accessors for a stored group record: three string identifiers, a name, a list of
 * member user records, seven free-form string slots and an update time. Each field is read and
 * written only through its realmGet$ and realmSet$ pair.
 */
package io.realm;

import gov.rentedex.rongyun.data.RongUserInfoRealm;

public interface RongGroupInfoRealmRealmProxyInterface {
    public String realmGet$gId();
    public void realmSet$gId(String value);
    public String realmGet$sId();
    public void realmSet$sId(String value);
    public String realmGet$keyId();
    public void realmSet$keyId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<RongUserInfoRealm> realmGet$member();
    public void realmSet$member(RealmList<RongUserInfoRealm> value);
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
     * Held as a primitive long, so unlike the other fields it can never be null.
     */
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
}
