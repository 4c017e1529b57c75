/* Stand-in for Realm's RealmMigration (io.realm; see Realm.java in stubs/). */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
