/*
 * Realm record of one chat group as one server listed it. RongUtile.upGroupInfo writes it;
 * getGroupInfo and getGroupMemberByGID read it back. Its key joins server and group, so one group
 * id under two servers gives two records.
 */
package gov.rentedex.rongyun.data;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A chat group of one server and its members, keyed by keyId.
 */
public class RongGroupInfoRealm extends RealmObject {
    private String gId;
    private String sId;
    /**
     * Built as sId + "_" + gId; for example, server "s1" and group "g7" give "s1_g7".
     */
    @PrimaryKey
    private String keyId;
    private String name;
    /**
     * The members read by getGroupMemberByGID; upGroupInfo does not set this field.
     */
    private RealmList<RongUserInfoRealm> member;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    /**
     * Milliseconds of the last save made by upGroupInfo.
     */
    private long updateTime;

    public void setGId(String gId) {
        this.gId = gId;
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

    public RealmList<RongUserInfoRealm> getMember() {
        return member;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
