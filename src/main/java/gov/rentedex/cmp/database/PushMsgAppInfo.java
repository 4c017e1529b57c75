/*
 * Mutable bean with an app id and a version, both null until set and never checked; it has the
 * same shape as DesktopAppInfo.
 */
package gov.rentedex.cmp.database;

/**
 * The app that handles a push notification.
 */
public class PushMsgAppInfo {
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
