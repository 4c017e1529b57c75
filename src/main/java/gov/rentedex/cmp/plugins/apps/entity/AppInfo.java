/*
 * A Realm-stored record for one installed web app bundle. ManagerAppUtile fills it from a preset
 * app's manifest.json and saves it through MAppManager, and later compares its path, version and
 * presetVersion to decide whether to install again. Only the fields with accessors are read or
 * written here; Realm stores each field as a column of the record.
 */
package gov.rentedex.cmp.plugins.apps.entity;

import io.realm.RealmObject;

/**
 * A web app bundle known to the app: its id, owner and server, versions and where it is unpacked.
 */
public class AppInfo extends RealmObject {
    private String appId;
    /**
     * Has no accessor, so nothing here reads or writes it.
     */
    private String owerID;
    private String type;
    private String serverID;
    private String name;
    /**
     * Holds the manifest's team; installPreset also uses it to name the app's folder.
     */
    private String domain;
    /**
     * Holds the value of CMPCheckUpdateManager.C_sCmpVersion when the bundle was copied. If the
     * app's own version changes, every preset app is copied again, even if its bundle version
     * stayed the same.
     */
    private String presetVersion;
    private String version;
    /**
     * Write-only here: it holds the manifest's urlSchemes text as read.
     */
    private String urlSchemes;
    private String appZipMd5;
    private String downloadTime;
    private String extend1;
    private String extend2;
    private String extend3;
    private String extend4;
    private String extend5;
    private String extend6;
    private String extend7;
    private String extend8;
    private String extend9;
    private String extend10;
    private String extend11;
    private String extend12;
    private String extend13;
    private String extend14;
    private String extend15;
    private String path;
    private String desc;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPresetVersion() {
        return presetVersion;
    }

    public void setPresetVersion(String presetVersion) {
        this.presetVersion = presetVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrlSchemes(String urlSchemes) {
        this.urlSchemes = urlSchemes;
    }

    public String getAppZipMd5() {
        return appZipMd5;
    }

    public void setAppZipMd5(String appZipMd5) {
        this.appZipMd5 = appZipMd5;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
