/*
 * A Realm record whose data is a JSON text. SchduleManager reads only the last record, expecting
 * autoSync and apps.
 */
package gov.rentedex.cmp.plugins.apps.entity;

import io.realm.RealmObject;

/**
 * The schedule data a page stored for calendar sync.
 */
public class ScheduleInfo extends RealmObject {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
