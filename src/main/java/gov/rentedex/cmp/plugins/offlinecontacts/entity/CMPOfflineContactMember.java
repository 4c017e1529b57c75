/*
 * A mutable holder of one contact's values, all kept as strings and written through setters; name
 * is the only field with a getter.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.entity;

/**
 * An offline contact as the pages get it (as JSON).
 */
public class CMPOfflineContactMember {
    private String orgID;
    /**
     * sort is a string here, while the stored row keeps an int sortID.
     */
    private String sort;
    private String name;
    private String nameSpell;
    private String tel;
    private String mobilePhone;
    /**
     * Spelled mail here, where the stored row uses email; deptName likewise matches the row's
     * depName.
     */
    private String mail;
    private String deptName;
    private String postName;
    /**
     * Only set from outside; nothing in this class derives it from name or nameSpell.
     */
    private String firstLetter;

    public String getName() {
        return name;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameSpell(String nameSpell) {
        this.nameSpell = nameSpell;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
