/*
 * Describes one server: its base URL, ID and version, plus records for preset apps, the UC server,
 * push message handling, desktop app handling and updates. Every field starts null and is set one
 * by one through setters.
 */
package gov.rentedex.cmp.entity;

import gov.rentedex.cmp.database.DesktopAppInfo;
import gov.rentedex.cmp.database.PresetAppsInfo;
import gov.rentedex.cmp.database.PushMsgAppInfo;
import gov.rentedex.cmp.database.UCServerInfo;
import gov.rentedex.cmp.database.UpdateServer;

public class ServerInfo {

    private String serverurl;
    private String serverurlForRentedex;
    private String serverID;
    private PresetAppsInfo preSetAppsInfo;
    private UCServerInfo ucServerInfo;
    private PushMsgAppInfo handlePushMsgAppInfo;
    private DesktopAppInfo handleDesktopAppInfo;
    private UpdateServer updateServer;
    private String serverVersion;

    /**
     * Built from serverurl on each call; the serverurlForRentedex field is not used. A base of X
     * gives X/rentedex, and a null base gives the text null/rentedex.
     */
    public String getServerurlForRentedex() {
        return serverurl + "/rentedex";
    }

    public String getServerurl() {
        return serverurl;
    }

    /**
     * A trailing slash here leaves a double slash in getServerurlForRentedex.
     */
    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public PresetAppsInfo getPreSetAppsInfo() {
        return preSetAppsInfo;
    }

    public void setPreSetAppsInfo(PresetAppsInfo preSetAppsInfo) {
        this.preSetAppsInfo = preSetAppsInfo;
    }

    public UCServerInfo getUcServerInfo() {
        return ucServerInfo;
    }

    public void setUcServerInfo(UCServerInfo ucServerInfo) {
        this.ucServerInfo = ucServerInfo;
    }

    public PushMsgAppInfo getHandlePushMsgAppInfo() {
        return handlePushMsgAppInfo;
    }

    public void setHandlePushMsgAppInfo(PushMsgAppInfo handlePushMsgAppInfo) {
        this.handlePushMsgAppInfo = handlePushMsgAppInfo;
    }

    public DesktopAppInfo getHandleDesktopAppInfo() {
        return handleDesktopAppInfo;
    }

    public void setHandleDesktopAppInfo(DesktopAppInfo handleDesktopAppInfo) {
        this.handleDesktopAppInfo = handleDesktopAppInfo;
    }

    public UpdateServer getUpdateServer() {
        return updateServer;
    }

    public void setUpdateServer(UpdateServer updateServer) {
        this.updateServer = updateServer;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }
}
