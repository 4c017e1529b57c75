/* Stand-in for Realm's FieldAttribute (io.realm; see Realm.java in stubs/). */
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
