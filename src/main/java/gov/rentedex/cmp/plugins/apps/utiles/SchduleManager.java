/*
 * checkScheduleSync first reads two values from Realm and then closes it: the last stored schedule
 * config, and the syncTime of the last event added. If a server is known and the config asks for
 * autoSync, it posts the config's apps and the previous sync time to the server. Every item in the
 * answer flagged addedEvent goes to addEvent. addEvent inserts a calendar event and an alert
 * reminder, then records a CalenderEventInfo carrying the answer's syncTime, which becomes
 * preSyncTime on the next run.
 */
package gov.rentedex.cmp.plugins.apps.utiles;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.plugins.apps.entity.CalenderEventInfo;
import gov.rentedex.cmp.plugins.apps.entity.ScheduleInfo;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the system calendar in step with the server's schedule when the page turned auto sync on
 * (CMPSchedulePlugin's writeConfig): at start, the events added since the last sync are written
 * to the calendar with their reminders.
 */
public class SchduleManager {

    public static void checkScheduleSync(final Context context) {
        final ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        final JSONObject config;
        String lastSync = null;
        // Realm is closed in the finally block before the request goes out, so only plain copies
        // (the JSONObject and the String) cross into the async callback.
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<ScheduleInfo> configs = realm.where(ScheduleInfo.class).findAll();
            // Only the last ScheduleInfo counts. A data text that is not JSON ends the method
            // silently through the catch below.
            config = configs.isEmpty() ? null : new JSONObject(configs.last().getData());
            RealmResults<CalenderEventInfo> events = realm.where(CalenderEventInfo.class).findAll();
            if (!events.isEmpty()) {
                // With no recorded events, lastSync stays null and the first sync sends no
                // preSyncTime.
                lastSync = events.last().getSyncTime();
            }
        } catch (Exception e) {
            return;
        } finally {
            realm.close();
        }
        // Nothing is sent unless a server is known, a config exists, and its autoSync is true.
        if (serverInfo == null || config == null || !config.optBoolean("autoSync")) {
            return;
        }
        // Null when the config has no apps array. It is then put into the request as null and
        // stored as null on each event.
        final JSONArray apps = config.optJSONArray("apps");
        JSONObject param = new JSONObject();
        try {
            param.put("apps", apps);
            if (lastSync != null) {
                param.put("preSyncTime", lastSync);
            }
        } catch (Exception e) {
            return;
        }
        OkHttpRequestUtil.postAsync(serverInfo.getServerurl() + "/rentedex/rest/events/sync/arrangetimes", param.toString(),
                new CMPStringHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject answer = new JSONObject(result);
                            JSONArray datas = answer.optJSONArray("datas");
                            // A missing datas array gives an empty loop.
                            for (int i = 0; datas != null && i < datas.length(); i++) {
                                JSONObject d = datas.getJSONObject(i);
                                // Only items flagged addedEvent are written; no existing calendar
                                // event is changed or removed here.
                                if (d.optBoolean("addedEvent")) {
                                    // Every event from one answer gets the same syncTime, taken
                                    // from the answer and not from the item.
                                    addEvent(context, d, apps, answer.optString("syncTime"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(JSONObject error) {
                    }
                });
    }

    private static void addEvent(Context context, JSONObject d, JSONArray apps, String syncTime) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, d.optString("subject"));
        event.put(CalendarContract.Events.DESCRIPTION, d.optString("type") + d.optString("status"));
        // Always written to calendar id 1.
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.ORIGINAL_ID, d.optString("timeCalEventID"));
        // CalendarContract reads DTSTART and DTEND as milliseconds since the epoch. A missing
        // beginDate or endDate gives 0.
        event.put(CalendarContract.Events.DTSTART, d.optLong("beginDate"));
        event.put(CalendarContract.Events.DTEND, d.optLong("endDate"));
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        Uri added = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // If the provider refuses the insert, no reminder and no Realm record are written.
        if (added == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(added));
        // CalendarContract reads MINUTES as minutes before the start; alarmDate is used for that,
        // and 0 when it is missing.
        reminder.put(CalendarContract.Reminders.MINUTES, d.optLong("alarmDate"));
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        CalenderEventInfo info = new CalenderEventInfo();
        info.setEventId(ContentUris.parseId(added));
        info.setTimeCalEventID(d.optString("timeCalEventID"));
        info.setAutoSync(true);
        info.setApps(apps == null ? null : apps.toString());
        info.setSyncTime(syncTime);
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealm(info);
            realm.commitTransaction();
        } finally {
            // This is reached only when copyToRealm or commitTransaction threw, and it rolls back
            // the open transaction before closing.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
