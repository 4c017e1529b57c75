/*
 * A Realm row for one downloaded contact. OffContactService fills every field from a server member
 * entry plus the current server and user ids, and it deletes rows by serverID and userID before
 * inserting the new list.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.db.entity;

import io.realm.RealmObject;

/**
 * An offline contact of one server and user.
 */
public class OffUserRealmObj extends RealmObject {
    private String id;
    /**
     * serverID and userID together select one user's contacts: each download replaces every row
     * that matches both.
     */
    private String serverID;
    private String userID;
    private String name;
    /**
     * Lower-case pinyin of name without tones or spaces, made by ChineseToPinyinHelper.
     */
    private String nameSpell;
    /**
     * The upper-case first letter of nameSpell when that letter is A to Z. Anything else, an empty
     * spelling included, becomes "ZZ", which as text compares after any single letter.
     */
    private String nameFpell;
    /**
     * tel, mobilePhone, email, depName and postName are copied from the member's fields of the
     * same names, or set to an empty string when a field is absent.
     */
    private String tel;
    private String mobilePhone;
    private String email;
    private String depName;
    private String postName;
    /**
     * Taken from the member's sortId; 0 when that field is absent or not a number.
     */
    private int sortID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameSpell() {
        return nameSpell;
    }

    public void setNameSpell(String nameSpell) {
        this.nameSpell = nameSpell;
    }

    public String getNameFpell() {
        return nameFpell;
    }

    public void setNameFpell(String nameFpell) {
        this.nameFpell = nameFpell;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getSortID() {
        return sortID;
    }

    public void setSortID(int sortID) {
        this.sortID = sortID;
    }
}
