/*
 * Mutable bean with an app id and a version, both null until set and never checked.
 */
package gov.rentedex.cmp.database;

/**
 * The app a desktop shortcut opens.
 */
public class DesktopAppInfo {
    private String appId;
    private String version;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
