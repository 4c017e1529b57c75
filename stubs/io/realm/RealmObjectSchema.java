/* Stand-in for Realm's RealmObjectSchema (io.realm; see Realm.java in stubs/): one class's fields. */
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {
    /** A field's type, and whether it may hold null and is the primary key. */
    static final class FieldInfo {
        final Object type;
        boolean nullable;
        final boolean primaryKey;

        FieldInfo(Object type, boolean nullable, boolean primaryKey) {
            this.type = type;
            this.nullable = nullable;
            this.primaryKey = primaryKey;
        }
    }

    private final String className;
    final Map<String, FieldInfo> fields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public boolean isNullable(String fieldName) {
        return info(fieldName).nullable;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNew(fieldName);
        List<FieldAttribute> a = Arrays.asList(attributes);
        boolean pk = a.contains(FieldAttribute.PRIMARY_KEY);
        boolean nullable = !fieldType.isPrimitive() && !a.contains(FieldAttribute.REQUIRED) && !pk;
        // Any field type is accepted here, while Realm's schema throws IllegalArgumentException
        // for a class it cannot store.
        fields.put(fieldName, new FieldInfo(fieldType, nullable, pk));
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        fields.put(fieldName, new FieldInfo(objectSchema, false, false));
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        info(fieldName).nullable = nullable;
        return this;
    }

    private void checkNew(String fieldName) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    private FieldInfo info(String fieldName) {
        FieldInfo f = fields.get(fieldName);
        if (f == null) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return f;
    }
}
