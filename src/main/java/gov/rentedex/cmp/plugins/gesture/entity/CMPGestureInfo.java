/*
 * Realm model for one stored gesture record: the owning user and server, the gesture password,
 * whether the gesture is shown, and a time value, plus six spare text fields. Each row is found by
 * its primary key, and the getters and setters only read and write the fields.
 */
package gov.rentedex.cmp.plugins.gesture.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CMPGestureInfo extends RealmObject {
    /**
     * Realm requires this key to be unique across stored rows, and rows are looked up by it.
     */
    @PrimaryKey
    private String pKey;
    private String serverID;

    private String userID;

    private String userName;
    private String password;
    private boolean showGesture;

    //手势锁定起始时间
    private long timeInterval;

    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;


    /**
     * Realm needs this public no-argument constructor; the time starts at 0, the same value the
     * plugin stores to turn relock off.
     */
    public CMPGestureInfo() {
        setTimeInterval(0);
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }
}
