/*
 * Stand-in for Realm's Realm (io.realm; Realm's runtime is a native library that does not load on a JVM).
 * An object store in this process, one per RealmConfiguration name: objects survive close and reopen,
 * primary keys behave as Realm's do, writes need a transaction, a cancelled transaction is rolled back,
 * change listeners are called after each commit, and a configuration with a higher schema version runs
 * its migration when it opens.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The objects of one configuration name. */
    static final class Store {
        long version = -1;
        final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        final RealmSchema schema = new RealmSchema();
        final ReentrantLock writeLock = new ReentrantLock();
        final List<Notifier> notifiers = new CopyOnWriteArrayList<>();

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> t = tables.get(clazz);
            if (t == null) {
                t = new ArrayList<>();
                tables.put(clazz, t);
                schema.register(clazz);
            }
            return t;
        }

        void checkWrite() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }
    }

    /** A change listener with the looper it was added on. */
    static final class Notifier {
        final Object owner;
        final RealmChangeListener listener;
        final Handler handler;

        Notifier(Object owner, RealmChangeListener listener) {
            this.owner = owner;
            this.listener = listener;
            // Without a looper the listener is later called on the committing thread; Realm
            // instead throws IllegalStateException when a listener is added on a thread with no
            // looper.
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
        }

        @SuppressWarnings("unchecked")
        void fire() {
            Runnable call = () -> listener.onChange(owner);
            if (handler == null) call.run(); else handler.post(call);
        }
    }

    private static final Map<String, Store> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final RealmConfiguration configuration;
    private final List<Notifier> ownNotifiers = new ArrayList<>();
    private Map<Class<?>, List<RealmObject>> snapshotTables;
    private Map<RealmObject, Object[]> snapshotValues;
    private boolean closed;

    private Realm(Store store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = stores.get(configuration.getRealmFileName());
        if (store == null) {
            store = new Store();
            stores.put(configuration.getRealmFileName(), store);
        }
        long wanted = configuration.getSchemaVersion();
        // Only the version number decides a migration: a model class whose fields changed at the
        // same version passes here, while Realm throws RealmMigrationNeededException for it.
        if (store.version < 0) {
            store.version = wanted;
        } else if (wanted < store.version) {
            throw new IllegalArgumentException("Provided schema version " + wanted
                    + " is less than last set version " + store.version + ".");
        } else if (wanted > store.version) {
            if (configuration.getMigration() != null) {
                store.writeLock.lock();
                try {
                    configuration.getMigration().migrate(new DynamicRealm(store), store.version, wanted);
                } finally {
                    store.writeLock.unlock();
                }
            } else if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                store.tables.clear();
                store.schema.clear();
            } else {
                throw new RealmMigrationNeededException(configuration.getRealmFileName(),
                        "Schema version " + store.version + " needs a migration to " + wanted + ".");
            }
            store.version = wanted;
        }
        // A new Realm comes every call, unlike Realm, whose instances are cached per thread and
        // reference-counted; here each close ends only its own listeners.
        return new Realm(store, configuration);
    }

    /** Deletes every object and the schema kept under this configuration's name. */
    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        // Removes the objects even while Realms of this name are open, and those keep the old
        // store; Realm throws IllegalStateException while an instance is open.
        return stores.remove(configuration.getRealmFileName()) != null;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        synchronized (store) {
            store.table(clazz);
        }
        return new RealmQuery<>(this, clazz, null);
    }

    /**
     * A closed Realm or a call from a thread other than the opening one is not refused here,
     * unlike Realm, which throws IllegalStateException for both.
     */
    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        synchronized (store) {
            snapshotTables = new LinkedHashMap<>();
            snapshotValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : store.tables.entrySet()) {
                snapshotTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject o : e.getValue()) {
                    snapshotValues.put(o, values(o));
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshotTables = null;
        snapshotValues = null;
        store.writeLock.unlock();
        for (Notifier n : store.notifiers) {
            n.fire();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.tables.clear();
            store.tables.putAll(snapshotTables);
            for (Map.Entry<RealmObject, Object[]> e : snapshotValues.entrySet()) {
                restore(e.getKey(), e.getValue());
            }
            for (List<RealmObject> t : store.tables.values()) {
                for (RealmObject o : t) {
                    o.store = store;
                }
            }
        }
        snapshotTables = null;
        snapshotValues = null;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return snapshotTables != null;
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Not in a write transaction.");
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Starts a plain thread per call and returns nothing to cancel it by, unlike Realm, which
     * returns a RealmAsyncTask.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        new Thread(() -> {
            Realm background = getInstance(configuration);
            try {
                background.executeTransaction(transaction);
            } finally {
                background.close();
            }
        }, "realm-async").start();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object, boolean update, Map<Object, Object> done) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        store.checkWrite();
        RealmObject source = (RealmObject) object;
        if (source.store == store) {
            return object;
        }
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        synchronized (store) {
            List<RealmObject> table = store.table(object.getClass());
            Field pk = primaryKey(object.getClass());
            RealmObject target = null;
            // A class without @PrimaryKey is always added as a new row, even by
            // copyToRealmOrUpdate, where Realm throws IllegalArgumentException.
            if (pk != null) {
                Object key = read(pk, source);
                for (RealmObject row : table) {
                    if (Objects.equals(read(pk, row), key)) {
                        if (!update) {
                            throw new IllegalArgumentException("Primary key value already exists: " + key);
                        }
                        target = row;
                        break;
                    }
                }
            }
            boolean added = target == null;
            if (added) {
                try {
                    target = (RealmObject) object.getClass().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            done.put(object, target);
            for (Field f : fields(object.getClass())) {
                write(f, target, copyValue(read(f, source), update, done));
            }
            if (added) {
                target.store = store;
                table.add(target);
            }
            return (E) target;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object copyValue(Object value, boolean update, Map<Object, Object> done) {
        if (value instanceof RealmObject) {
            return copy(value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList list = new RealmList();
            for (Object item : (RealmList) value) {
                list.add(item instanceof RealmObject ? copy(item, update, done) : item);
            }
            return list;
        }
        return value;
    }

    /** Unmanaged copies of the objects, as they are now; a change to a copy changes no row. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            try {
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                for (Field f : fields(object.getClass())) {
                    // Values are copied by reference, so a linked object or RealmList in the copy
                    // is still the managed one; Realm copies them deeply and rejects unmanaged
                    // objects.
                    write(f, copy, read(f, object));
                }
                copies.add(copy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return copies;
    }

    public boolean isClosed() {
        return closed;
    }

    void removeNotifier(RealmChangeListener<?> listener) {
        for (Notifier n : new ArrayList<>(ownNotifiers)) {
            if (n.listener == listener) {
                ownNotifiers.remove(n);
                store.notifiers.remove(n);
            }
        }
    }

    public void close() {
        if (!closed) {
            closed = true;
            store.notifiers.removeAll(ownNotifiers);
            ownNotifiers.clear();
        }
    }

    void addNotifier(Notifier n) {
        ownNotifiers.add(n);
        store.notifiers.add(n);
    }

    // --- reflection over the model classes ---

    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = fieldCache.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Fields annotated @Ignore are kept and copied too, though Realm leaves them
                    // out.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            fieldCache.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName() + ".");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] values(RealmObject o) {
        List<Field> fs = fields(o.getClass());
        Object[] v = new Object[fs.size()];
        for (int i = 0; i < v.length; i++) {
            Object value = read(fs.get(i), o);
            v[i] = value instanceof RealmList ? new ArrayList<>((RealmList<?>) value) : value;
        }
        return v;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restore(RealmObject o, Object[] v) {
        List<Field> fs = fields(o.getClass());
        for (int i = 0; i < v.length; i++) {
            Object value = v[i];
            if (value instanceof ArrayList && !(value instanceof RealmList)) {
                RealmList list = new RealmList();
                list.addAll((List) value);
                value = list;
            }
            write(fs.get(i), o, value);
        }
    }
}
