/* Stand-in for Realm's Sort (io.realm; see Realm.java in stubs/). */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
