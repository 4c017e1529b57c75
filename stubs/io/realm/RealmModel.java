/* Stand-in for Realm's RealmModel (io.realm; see Realm.java in stubs/). */
package io.realm;

public interface RealmModel {
}
