/*
 * Declares Realm-style accessor pairs for a conversation record. It holds an id, an int type,
 * unread and topSort counters, two visibility flags, a timestamp and a latest Msg.
 */
package io.realm;

import gov.rentedex.cmp.database.Msg;

public interface ConversationInfoRealmProxyInterface {
    public String realmGet$cId();
    public void realmSet$cId(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * This is the only accessor whose value is an object rather than a String or primitive, and it
     * hands back the Msg itself.
     */
    public Msg realmGet$lastestMsg();
    public void realmSet$lastestMsg(Msg value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public int realmGet$unreadCount();
    public void realmSet$unreadCount(int value);
    public boolean realmGet$isvisible();
    public void realmSet$isvisible(boolean value);
    public int realmGet$topSort();
    public void realmSet$topSort(int value);
    public boolean realmGet$msgIsVisible();
    public void realmSet$msgIsVisible(boolean value);
}
