/*
 * A Realm record holding one string pair. Both key and value may be null, since the setters do no
 * checks.
 */
package gov.rentedex.cmp.plugins.apps.entity;

import io.realm.RealmObject;

/**
 * A key and its value, stored by CMPLocalDataPlugin.
 */
public class KeyValueInfo extends RealmObject {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
