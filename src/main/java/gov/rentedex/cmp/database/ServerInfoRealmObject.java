/*
 * Realm row holding one server's settings as raw JSON under its serverID.
 */
package gov.rentedex.cmp.database;

import io.realm.RealmObject;

/**
 * A server setting as the page sent it (JSON); currUse marks the server in use.
 */
public class ServerInfoRealmObject extends RealmObject {
    private String serverID;
    private String jsonString;
    /**
     * ServerInfoManager queries this field by the literal name "currUse", so renaming it breaks
     * finding the server in use.
     */
    private boolean currUse;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setCurrUse(boolean currUse) {
        this.currUse = currUse;
    }
}
