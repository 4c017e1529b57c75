/*
 * Holds one app's identity, package location, checksum, domain and merge settings, and copies them
 * into an AppInfo through getAppInfo. Each field has a plain getter and setter with no checks.
 */
package gov.rentedex.cmp.entity;

import gov.rentedex.cmp.plugins.apps.entity.AppInfo;

public class AppBean {
    private String appId;
    private String md5;
    private String serverID;
    private String appPath;
    private String appName;
    private String version;
    private String appDomain;
    /**
     * Auto merge is off unless set, and mergePath starts empty rather than null.
     */
    private boolean isAutoMerge = false;
    private String mergePath = "";


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppDomain() {
        return appDomain;
    }

    public void setAppDomain(String appDomain) {
        this.appDomain = appDomain;
    }

    public boolean isAutoMerge() {
        return isAutoMerge;
    }

    public void setAutoMerge(boolean autoMerge) {
        isAutoMerge = autoMerge;
    }

    public String getMergePath() {
        return mergePath;
    }

    public void setMergePath(String mergePath) {
        this.mergePath = mergePath;
    }

    /**
     * Builds a new AppInfo on each call. md5 goes into the zip md5 field, the merge flag into
     * extend1 as the text true or false, and the merge path into extend2.
     */
    public AppInfo getAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(getAppId());
        appInfo.setDomain(getAppDomain());
        appInfo.setName(getAppName());
        appInfo.setPath(getAppPath());
        appInfo.setVersion(getVersion());
        appInfo.setServerID(getServerID());
        appInfo.setAppZipMd5(getMd5());
        appInfo.setExtend1(isAutoMerge() + "");
        appInfo.setExtend2(getMergePath());
        return appInfo;
    }
}
