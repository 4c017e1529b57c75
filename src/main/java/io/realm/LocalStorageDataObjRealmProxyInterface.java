/*
 * Declares the getter and setter pairs through which Realm's proxy reads and writes the key and
 * value fields.
 */
package io.realm;

/**
 * Realm proxy accessors of LocalStorageDataObj.
 */
public interface LocalStorageDataObjRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
