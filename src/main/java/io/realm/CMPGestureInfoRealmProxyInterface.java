/*
 * Declares Realm-style getter and setter pairs for a gesture setting tied to server and user
 * strings. It holds a boolean showGesture flag, a long time interval, password and pKey strings,
 * and six spare ext text fields.
 */
package io.realm;

public interface CMPGestureInfoRealmProxyInterface {
    public String realmGet$serverID();
    public void realmSet$serverID(String value);
    public boolean realmGet$showGesture();
    public void realmSet$showGesture(boolean value);
    /**
     * timeInterval is a long, and the interface fixes no unit for it, so whatever writes it and
     * whatever reads it must use the same one.
     */
    public long realmGet$timeInterval();
    public void realmSet$timeInterval(long value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$userID();
    public void realmSet$userID(String value);
    public String realmGet$pKey();
    public void realmSet$pKey(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$ext1();
    public void realmSet$ext1(String value);
    public String realmGet$ext2();
    public void realmSet$ext2(String value);
    public String realmGet$ext3();
    public void realmSet$ext3(String value);
    public String realmGet$ext4();
    public void realmSet$ext4(String value);
    public String realmGet$ext5();
    public void realmSet$ext5(String value);
    public String realmGet$ext6();
    public void realmSet$ext6(String value);
}
