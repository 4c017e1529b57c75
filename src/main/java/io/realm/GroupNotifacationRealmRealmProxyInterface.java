/*
 * Declares Realm-style accessor pairs for a group notification entry. It holds a long receiveTime,
 * id, operation, messageID, data and content strings, operator id and name, lconUrl, a hide flag
 * and five extra text slots.
 */
package io.realm;

public interface GroupNotifacationRealmRealmProxyInterface {
    /**
     * receiveTime is a long and the only numeric accessor here, so entries can be ordered by it
     * without parsing text.
     */
    public long realmGet$receiveTime();
    public void realmSet$receiveTime(long value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$operation();
    public void realmSet$operation(String value);
    public String realmGet$messageID();
    public void realmSet$messageID(String value);
    public String realmGet$data();
    public void realmSet$data(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$operatorUserId();
    public void realmSet$operatorUserId(String value);
    public String realmGet$operatorUserName();
    public void realmSet$operatorUserName(String value);
    public String realmGet$lconUrl();
    public void realmSet$lconUrl(String value);
    /**
     * hide is a primitive boolean, so it can never be null and always reads as true or false.
     */
    public boolean realmGet$hide();
    public void realmSet$hide(boolean value);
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
}
