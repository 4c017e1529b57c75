/*
 * Stand-in for Realm's generated-proxy interface (io.realm.internal; see Realm.java in stubs/). The
 * stand-in stores the model objects themselves, so no object is ever a proxy.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
