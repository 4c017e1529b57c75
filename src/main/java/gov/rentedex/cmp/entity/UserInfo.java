/*
 * Holds a user's password, IDs, names and login details, plus two password state flags. The
 * organisation IDs cover account, department, level and post. Values go in and out only through
 * getters and setters, with no checks.
 */
package gov.rentedex.cmp.entity;

public class UserInfo {

    private String userPassword;
    private String userID;
    private String userName;
    private String jessionId;
    private String loginUrl;
    private String loginName;
    private String accountID;
    private String departmentID;
    private String levelID;
    private String postID;
    /**
     * passwordStrong starts true, so a password counts as strong until a setter says otherwise.
     */
    private boolean passwordStrong = true;
    /**
     * passwordOvertime starts false, so a password is not treated as expired unless set.
     */
    private boolean passwordOvertime = false;


    public boolean isPasswordStrong() {
        return passwordStrong;
    }

    public boolean isPasswordOvertime() {
        return passwordOvertime;
    }

    public void setPasswordOvertime(boolean passwordOvertime) {
        this.passwordOvertime = passwordOvertime;
    }

    public void setPasswordStrong(boolean passwordStrong) {
        this.passwordStrong = passwordStrong;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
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

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * The getter and setter keep the field's spelling, jessionId.
     */
    public String getJessionId() {
        return jessionId;
    }

    public void setJessionId(String jessionId) {
        this.jessionId = jessionId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.departmentID = departmentID;
    }

    public String getLevelID() {
        return levelID;
    }

    public void setLevelID(String levelID) {
        this.levelID = levelID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }
}
