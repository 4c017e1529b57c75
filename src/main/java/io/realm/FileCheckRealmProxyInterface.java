/*
 * Declares Realm-style accessor pairs for a file-check record with name, await and updataLog
 * strings and an int updataState.
 */
package io.realm;

public interface FileCheckRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$await();
    public void realmSet$await(String value);
    public int realmGet$updataState();
    public void realmSet$updataState(int value);
    public String realmGet$updataLog();
    public void realmSet$updataLog(String value);
}
