/*
 * A Realm record kept for every event that SchduleManager added to the system calendar, holding
 * the server's event id and the calendar row it became.
 */
package gov.rentedex.cmp.plugins.apps.entity;

import io.realm.RealmObject;

/**
 * A schedule item written to the system calendar, with the calendar event it became.
 */
public class CalenderEventInfo extends RealmObject {
    private boolean isAutoSync;
    private String apps;
    private String timeCalEventID;
    /**
     * The calendar row id, parsed from the Uri that the provider's insert returned.
     */
    private long eventId;
    /**
     * Holds the syncTime of the server answer that added the event. SchduleManager sends the last
     * record's value back as preSyncTime.
     */
    private String syncTime;

    public boolean isAutoSync() {
        return isAutoSync;
    }

    public void setAutoSync(boolean isAutoSync) {
        this.isAutoSync = isAutoSync;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    public void setTimeCalEventID(String timeCalEventID) {
        this.timeCalEventID = timeCalEventID;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }
}
