/* Stand-in for Realm's RealmMigrationNeededException (io.realm.exceptions; see Realm.java in stubs/). */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        // Realm keeps the path for getPath(), while here it only prefixes the message.
        super(canonicalRealmPath + ": " + detailMessage);
    }
}
