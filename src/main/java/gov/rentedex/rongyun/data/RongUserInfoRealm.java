/*
 * Realm record of one chat user under one server. RongUtile.getUserInfo reads it, and
 * RongGroupInfoRealm lists it as a group member. Its key joins server and user id, so users of
 * different servers never collide.
 */
package gov.rentedex.rongyun.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A chat user of one server, keyed by keyId.
 */
public class RongUserInfoRealm extends RealmObject {
    private String userId;
    private String sId;
    /**
     * Built as sId + "_" + userId, for example "s1_u3"; getUserInfo looks users up by this key.
     */
    @PrimaryKey
    private String keyId;
    private String name;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private long updateTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
