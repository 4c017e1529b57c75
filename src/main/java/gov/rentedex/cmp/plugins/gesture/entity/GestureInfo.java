/*
 * Realm model holding a username, a gesture password, a show flag and a time interval. It declares
 * no primary key, so Realm does not keep usernames unique.
 */
package gov.rentedex.cmp.plugins.gesture.entity;

import io.realm.RealmObject;

public class GestureInfo extends RealmObject {
    private String username;
    private String password;
    private boolean showGesture;
    private long timeInterval;

    /**
     * The interval starts at 0 until a setter changes it.
     */
    public GestureInfo() {
        setTimeInterval(0);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isShowGesture() {
        return showGesture;
    }

    public void setShowGesture(boolean showGesture) {
        this.showGesture = showGesture;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }
}
