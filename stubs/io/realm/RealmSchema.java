/*
 * Stand-in for Realm's RealmSchema (io.realm; see Realm.java in stubs/): the classes of one store, each
 * registered from its model when first used, or created by a migration.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    synchronized void register(Class<?> clazz) {
        if (!classes.containsKey(clazz.getSimpleName())) {
            RealmObjectSchema schema = new RealmObjectSchema(clazz.getSimpleName());
            Field pk = Realm.primaryKey(clazz);
            for (Field f : Realm.fields(clazz)) {
                schema.addField(f.getName(), f.getType(), f == pk ? new FieldAttribute[] {FieldAttribute.PRIMARY_KEY}
                        : new FieldAttribute[0]);
            }
            classes.put(clazz.getSimpleName(), schema);
        }
    }

    synchronized void clear() {
        classes.clear();
    }

    public synchronized boolean contains(String className) {
        return classes.containsKey(className);
    }

    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public synchronized RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        // A null or empty name is accepted here, while Realm's schema throws
        // IllegalArgumentException for it.
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }
}
