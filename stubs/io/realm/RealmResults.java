/*
 * Stand-in for Realm's RealmResults (io.realm; see Realm.java in stubs/): a live view of a query, so
 * every read sees the writes made since; iterating walks a snapshot.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final Comparator<Object> order;
    boolean notifyWhenLoaded;

    RealmResults(RealmQuery<E> query, Comparator<Object> order) {
        this.query = query;
        this.order = order;
    }

    List<E> evaluate() {
        List<E> list = query.evaluate();
        if (order != null) {
            list.sort(order);
        }
        return list;
    }

    @Override
    public E get(int location) {
        return evaluate().get(location);
    }

    @Override
    public int size() {
        return evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(evaluate()).iterator();
    }

    @Override
    public int indexOf(Object o) {
        return evaluate().indexOf(o);
    }

    public E first() {
        List<E> list = evaluate();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(0);
    }

    public E last() {
        List<E> list = evaluate();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(list.size() - 1);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.realm, query.clazz, this);
    }

    public boolean deleteAllFromRealm() {
        List<E> list = evaluate();
        for (E e : list) {
            ((RealmObject) e).deleteFromRealm();
        }
        return !list.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is accepted and no Looper thread is needed here, while Realm throws
        // IllegalArgumentException or IllegalStateException for these.
        Realm.Notifier n = new Realm.Notifier(this, listener);
        query.realm.addNotifier(n);
        if (notifyWhenLoaded) {
            n.fire();
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.removeNotifier(listener);
    }
}
