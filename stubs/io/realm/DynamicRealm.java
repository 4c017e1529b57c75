/* Stand-in for Realm's DynamicRealm (io.realm; see Realm.java in stubs/): the schema a migration changes. */
package io.realm;

public class DynamicRealm {
    private final Realm.Store store;

    DynamicRealm(Realm.Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
