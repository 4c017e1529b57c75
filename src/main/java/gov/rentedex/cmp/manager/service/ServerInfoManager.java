/*
 * setServerInfo stores servers as rows in the default Realm, leaving only the newly saved one
 * marked currUse. getServerInfo reads that row back and parses its JSON into a ServerInfo. Each
 * call opens and closes its own Realm instance.
 */
package gov.rentedex.cmp.manager.service;

import gov.rentedex.cmp.database.ServerInfoRealmObject;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.utiles.GsonUtils;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The server in use: saved as the JSON the page sent (ServerInfoRealmObject with currUse), read back
 * as a ServerInfo.
 */
public class ServerInfoManager {

    /**
     * Returns the server in use, or null when none is saved.
     */
    public static ServerInfo getServerInfo() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The JSON is read and parsed before close because a managed object's fields cannot be
            // read once its Realm is closed. If several rows were marked, only the first found is
            // returned.
            ServerInfoRealmObject current = realm.where(ServerInfoRealmObject.class).equalTo("currUse", true).findFirst();
            return current == null ? null : GsonUtils.jsonStringToPojo(current.getJsonString(), ServerInfo.class);
        } finally {
            realm.close();
        }
    }

    /**
     * Saves the server and makes it the one in use; a server saved before under the same serverID
     * is replaced, the others are kept but no longer in use.
     */
    public static void setServerInfo(ServerInfoRealmObject serverInfo) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            RealmResults<ServerInfoRealmObject> all = realm.where(ServerInfoRealmObject.class).findAll();
            for (ServerInfoRealmObject saved : all) {
                // Example: with A (in use) and B saved, saving a new B deletes the old B, clears
                // A's flag and inserts the new B marked in use. A null serverID on either side
                // never matches, so nothing is deleted.
                if (saved.getServerID() != null && saved.getServerID().equals(serverInfo.getServerID())) {
                    saved.deleteFromRealm();
                } else {
                    saved.setCurrUse(false);
                }
            }
            serverInfo.setCurrUse(true);
            realm.copyToRealm(serverInfo);
            realm.commitTransaction();
        } finally {
            // A transaction is still open here only when something above threw, so the partial
            // changes are rolled back before closing.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
