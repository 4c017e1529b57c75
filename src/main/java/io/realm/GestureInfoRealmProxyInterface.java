/*
 * Declares Realm-style accessor pairs for username, password, a boolean showGesture flag and a
 * long timeInterval. It is a smaller set than the server- and user-keyed gesture record.
 */
package io.realm;

public interface GestureInfoRealmProxyInterface {
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public boolean realmGet$showGesture();
    public void realmSet$showGesture(boolean value);
    public long realmGet$timeInterval();
    public void realmSet$timeInterval(long value);
}
