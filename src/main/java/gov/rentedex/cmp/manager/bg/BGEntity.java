/*
 * Plain data holder with getter and setter pairs for a background image and colour, a logo flag, a
 * login path, and two text values each paired with its own show flag; no method does more than
 * read or assign its field.
 */
package gov.rentedex.cmp.manager.bg;

public class BGEntity {


    /**
     * Key under which CMPBackgroundRequestsManager stores the raw start-page response.
     */
    public static final String C_sBGEntity_Key = "bg_key";
    /**
     * Fields are package-private, so classes in this package can also assign them directly without
     * the setters.
     */
    String  backgroundImage;
    String  backgroundColor;
    boolean showLogo;
    String loginPath;
    boolean showAccountName;
    String accountName;
    boolean showKnowSay;
    String knowSay;

    /**
     * The only field with a non-default initial value: a new instance reports isDeft() as true
     * until setDeft(false) is called.
     */
    boolean deft = true;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public String getLoginPath() {
        return loginPath;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public boolean isShowAccountName() {
        return showAccountName;
    }

    public void setShowAccountName(boolean showAccountName) {
        this.showAccountName = showAccountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean isShowKnowSay() {
        return showKnowSay;
    }

    public void setShowKnowSay(boolean showKnowSay) {
        this.showKnowSay = showKnowSay;
    }

    public String getKnowSay() {
        return knowSay;
    }

    public void setKnowSay(String knowSay) {
        this.knowSay = knowSay;
    }

    public boolean isDeft() {
        return deft;
    }

    public void setDeft(boolean deft) {
        this.deft = deft;
    }
}
