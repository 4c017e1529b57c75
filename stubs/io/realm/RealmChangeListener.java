/* Stand-in for Realm's RealmChangeListener (io.realm; see Realm.java in stubs/). */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
