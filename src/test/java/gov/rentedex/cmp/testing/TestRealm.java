/*
 * Deletes the default Realm's files so a test starts with no stored objects.
 */
package gov.rentedex.cmp.testing;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** The Realm stand-in keeps its stores for the whole process: tests start from an empty default one. */
public final class TestRealm {
    public static void emptyDefaultRealm() {
        Realm realm = Realm.getDefaultInstance();
        RealmConfiguration configuration = realm.getConfiguration();
        // Closed before deleting, since Realm refuses to delete a store that still has open
        // instances.
        realm.close();
        Realm.deleteRealm(configuration);
    }
}
