/*
 * Stand-in for Realm's RealmObject (io.realm; see Realm.java in stubs/). A managed object is the one
 * kept in its store: changing it changes the stored row.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store store;
    private transient List<Realm.Notifier> notifiers;

    public final boolean isManaged() {
        return store != null;
    }

    public final boolean isValid() {
        if (store == null) {
            return true;
        }
        synchronized (store) {
            List<RealmObject> table = store.tables.get(getClass());
            return table != null && table.contains(this);
        }
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("This object is not managed by Realm.");
        }
        store.checkWrite();
        synchronized (store) {
            List<RealmObject> table = store.tables.get(getClass());
            if (table == null || !table.remove(this)) {
                throw new IllegalStateException("Object is no longer valid to operate on.");
            }
        }
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (store == null) {
            throw new IllegalArgumentException("Only managed objects can have change listeners.");
        }
        if (notifiers == null) {
            notifiers = new ArrayList<>();
        }
        // A null listener is stored here, while Realm throws IllegalArgumentException for it.
        Realm.Notifier n = new Realm.Notifier(this, listener);
        notifiers.add(n);
        store.notifiers.add(n);
    }

    public final void removeAllChangeListeners() {
        if (notifiers != null && store != null) {
            store.notifiers.removeAll(notifiers);
            notifiers.clear();
        }
    }
}
