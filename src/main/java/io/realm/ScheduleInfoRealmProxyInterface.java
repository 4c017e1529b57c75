/*
 * Declares the get and set pair for a record holding one string of data.
 */
package io.realm;

public interface ScheduleInfoRealmProxyInterface {
    public String realmGet$data();
    public void realmSet$data(String value);
}
