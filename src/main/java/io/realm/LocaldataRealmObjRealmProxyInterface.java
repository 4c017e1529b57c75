/*
 * Declares the getter and setter pairs for the string fields data, identifier and
 * keyUserIDServerID, which Realm's proxy implements to reach stored values.
 */
package io.realm;

/**
 * Realm proxy accessors of LocaldataRealmObj.
 */
public interface LocaldataRealmObjRealmProxyInterface {
    public String realmGet$data();
    public void realmSet$data(String value);
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$keyUserIDServerID();
    public void realmSet$keyUserIDServerID(String value);
}
