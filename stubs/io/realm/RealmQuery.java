/*
 * Stand-in for Realm's RealmQuery (io.realm; see Realm.java in stubs/). Conditions are joined by AND;
 * or() starts another alternative (AND binds tighter), and beginGroup/endGroup nest them.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

    /** Alternatives, each a list of conditions that must all hold. */
    private static final class Group {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<>());
        }

        /** Realm refuses an or() with nothing after it. */
        Group closed() {
            if (alternatives.size() > 1 && alternatives.get(alternatives.size() - 1).isEmpty()) {
                throw new UnsupportedOperationException("Missing right-hand side of OR");
            }
            return this;
        }

        boolean test(Object o) {
            for (List<Condition> all : alternatives) {
                boolean ok = true;
                for (Condition c : all) {
                    ok &= c.test(o);
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }
    }

    private interface Condition {
        boolean test(Object o);
    }

    final Realm realm;
    final Class<E> clazz;
    /** The results this query narrows, or null for the whole class. */
    private final RealmResults<E> base;
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
        groups.push(new Group());
    }

    private RealmQuery<E> add(Condition c) {
        List<List<Condition>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(c);
        return this;
    }

    private RealmQuery<E> compare(String fieldName, final Object value) {
        final Field f = Realm.field(clazz, fieldName);
        return add(o -> same(Realm.read(f, o), value));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return compare(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return compare(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return compare(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return compare(fieldName, value);
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        final Field f = Realm.field(clazz, fieldName);
        return add(o -> {
            Object v = Realm.read(f, o);
            return v instanceof String && ((String) v).contains(value);
        });
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Subgroup is not open.");
        }
        final Group g = groups.pop().closed();
        return add(g::test);
    }

    /** The matching objects, in stored order (or the order of the results narrowed). */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Subgroup is not closed.");
        }
        // There is no thread check here, while Realm throws IllegalStateException when a query
        // runs on a thread other than its Realm's.
        List<Object> source = new ArrayList<>();
        if (base != null) {
            source.addAll(base.evaluate());
        } else {
            synchronized (realm.store) {
                source.addAll(realm.store.table(clazz));
            }
        }
        Group g = groups.peek().closed();
        List<E> out = new ArrayList<>();
        for (Object o : source) {
            if (g.test(o)) {
                out.add((E) o);
            }
        }
        return out;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null);
    }

    /** Realm loads these on a worker thread; here they are ready at once and listeners hear of it next. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = findAll();
        results.notifyWhenLoaded = true;
        return results;
    }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, order(fieldName, sortOrder));
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return new RealmResults<>(this, order(fieldName1, sortOrder1).thenComparing(order(fieldName2, sortOrder2)));
    }

    /** Nulls first in ascending order, as in Realm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<Object> order(String fieldName, Sort sort) {
        final Field f = Realm.field(clazz, fieldName);
        Comparator<Object> c = (a, b) -> {
            Comparable x = (Comparable) Realm.read(f, a), y = (Comparable) Realm.read(f, b);
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            return x.compareTo(y);
        };
        return sort == Sort.DESCENDING ? c.reversed() : c;
    }
}
