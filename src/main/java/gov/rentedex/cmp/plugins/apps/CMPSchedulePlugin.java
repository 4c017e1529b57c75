/*
 * Bridges the web layer to the device calendar, but only after calendar read and write permission
 * is granted. A read returns the last stored configuration. A write stores a new configuration and
 * then pulls schedule entries from the server into calendar events. The write saves the
 * configuration in Realm, answers JavaScript at once, then posts the chosen apps and the previous
 * sync time to the server. Each returned entry either becomes a new event with a reminder or
 * updates an event found through a Realm record that maps the server's event ID to the local event
 * ID. The static sync time carries one write's response into the next write's request.
 */
package gov.rentedex.cmp.plugins.apps;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;

import com.permission.AndPermission;
import com.permission.PermissionListener;
import com.permission.Rationale;
import com.permission.RationaleListener;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.plugins.apps.entity.CalenderEventInfo;
import gov.rentedex.cmp.plugins.apps.entity.ScheduleInfo;
import gov.rentedex.cmp.utiles.http.handler.CMPStringHttpResponseHandler;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPSchedulePlugin extends CordovaPlugin {

    private static final String ACTION_READ = "readConfig";
    private static final String ACTION_WRITE = "writeConfig";
    /**
     * Content URI where reminder rows are inserted; each row points at a calendar event ID.
     */
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
    private static String calanderEventURL = "content://com.android.calendar/events";
    /**
     * Sync time from the most recent server response, sent back as preSyncTime on the next write.
     * It is static, so all instances share it, and it stays null until the first response.
     * optString stores an empty string when the response lacks the field, so the next request then
     * carries an empty preSyncTime.
     */
    private static String syncTime;

    @Override
    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        // Every action waits on this permission request, and the real work runs only from the
        // granted callback. Because of that, execute returns before any result is sent and always
        // reports the action as handled.
        AndPermission.with(cordova.getActivity())
                .requestCode(112).permission("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR").rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                // Shows the library's rationale dialog when it asks for one, before the system
                // prompt is repeated.
                AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
            }
        })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Only results for the request code passed above are acted on, and any
                        // action other than the two known ones gets no reply.
                        if (requestCode == 112) {
                            if (action.equals(ACTION_READ)) {
                                readConfig(args.optJSONObject(0), callbackContext);
                            } else if (action.equals(ACTION_WRITE)) {
                                writeConfig(args.optJSONObject(0), callbackContext);

                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // An error reaches JavaScript only when a denial is permanent, and then
                        // the system settings dialog is also shown; for a denial that is not
                        // permanent, no result is sent.
                        if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                            AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(58002,
                                    cordova.getActivity().getString(R.string.schedule_permission_denied), ""));
                        }
                    }
                })
                .start();

        return true;
    }

    private void writeConfig(JSONObject params, CallbackContext callbackContext) {
        // A missing first argument or a missing data object throws NullPointerException here or
        // when data is serialized below.
        final JSONObject data = params.optJSONObject("data");
        Realm realm = Realm.getDefaultInstance();
        // Each write adds a new ScheduleInfo row holding the raw data JSON instead of replacing
        // the old row; readConfig picks the last one.
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setData(data.toString());
        realm.beginTransaction();
        realm.copyToRealm(scheduleInfo);
        realm.commitTransaction();
        // These are final so the asynchronous response handler can read them; immediateSync alone
        // decides whether anything reaches the calendar.
        final boolean autoSync = data.optBoolean("autoSync");
        final long interval = data.optLong("interval");
        final boolean immediateSync = data.optBoolean("immediateSync");
        final JSONArray apps = data.optJSONArray("apps");
        final ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // The request URL is the stored server base URL followed by a fixed REST path, so a stored
        // server record must exist.
        String url = serverInfo.getServerurl() + "/rentedex/rest/events/sync/arrangetimes";
        JSONObject param = new JSONObject();
        try {
            param.put("apps", apps);
            // preSyncTime is included only after some earlier response has set syncTime.
            if (syncTime != null) {
                param.put("preSyncTime", syncTime);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JavaScript is answered as soon as the configuration is saved, before the network call;
        // all calendar changes happen later in the response handler.
        callbackContext.success();
        OkHttpRequestUtil.postAsync(url, param.toString(), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonResult = new JSONObject(result);
                    syncTime = jsonResult.optString("syncTime");
                    boolean success = jsonResult.optBoolean("success");
                    JSONArray datas = jsonResult.optJSONArray("datas");
                    // A missing datas array is treated as empty, so nothing is written.
                    for (int i = 0; datas != null && i < datas.length(); i++) {

                        JSONObject data = datas.optJSONObject(i);
                        String subject = data.optString("subject");
                        String timeCalEventID = data.optString("timeCalEventID");
                        long beginDate = data.optLong("beginDate");
                        long endDate = data.optLong("endDate");
                        String type = data.optString("type");
                        String status = data.optString("status");
                        long alarmDate = data.optLong("alarmDate");
                        boolean hasAttachments = data.optBoolean("hasAttachments");
                        int signifyType = data.optInt("signifyType");
                        String senderName = data.optString("senderName");
                        boolean addedEvent = data.optBoolean("addedEvent");

                        ContentValues event = new ContentValues();
                        event.put(CalendarContract.Events.TITLE, subject);
                        // Type and status are joined with no separator, e.g. type "meeting" and
                        // status "2" give the description "meeting2".
                        event.put(CalendarContract.Events.DESCRIPTION, type + status);
                        // Events always go into the calendar with ID 1, and the server's event ID
                        // is kept in ORIGINAL_ID.
                        event.put(CalendarContract.Events.CALENDAR_ID, 1);
                        event.put(CalendarContract.Events.ORIGINAL_ID, timeCalEventID);

                        // Passing the values through Calendar returns them unchanged, so start
                        // equals beginDate and end equals endDate; e.g. 1700000000000 stays
                        // 1700000000000.
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTimeInMillis(beginDate);

                        java.util.Date dateTest = mCalendar.getTime();
                        long start = dateTest.getTime();
                        mCalendar.setTimeInMillis(endDate);
                        dateTest = mCalendar.getTime();
                        long end = dateTest.getTime();
                        event.put(CalendarContract.Events.DTSTART, start);
                        event.put(CalendarContract.Events.DTEND, end);
                        event.put(CalendarContract.Events.HAS_ALARM, 1);
                        // Every event is stamped with the fixed Asia/Shanghai time zone, whatever
                        // the device's zone is.
                        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

                        // When immediateSync is false, the entries are parsed but neither events
                        // nor reminders are written.
                        if (immediateSync) {

                            // addedEvent chooses between creating a new event and updating one
                            // this plugin created earlier.
                            if (addedEvent) {
                                try {
                                    Uri newEvent = cordova.getActivity().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
                                    if (newEvent == null) {
                                        // A null insert result returns from onSuccess entirely, so
                                        // the remaining entries in datas are not processed; the
                                        // same holds for both reminder inserts below.
                                        return;
                                    }
                                    //通过URI获取id
                                    //添加相关联的闹铃提醒
                                    ContentValues values = new ContentValues();
                                    // The reminder is tied to the new event by the ID parsed from
                                    // the returned URI. alarmDate is stored as the number of
                                    // minutes before the event.
                                    values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                                    values.put(CalendarContract.Reminders.MINUTES, alarmDate);
                                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                    Uri name = cordova.getActivity().getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);
                                    if (name == null) {
                                        return;
                                    }
                                    // The mapping from server ID to local event ID is saved only
                                    // after both inserts succeed, and the update branch needs it
                                    // to find the event again.
                                    CalenderEventInfo calenderEventInfo = new CalenderEventInfo();
                                    calenderEventInfo.setEventId(ContentUris.parseId(newEvent));
                                    calenderEventInfo.setTimeCalEventID(timeCalEventID);
                                    calenderEventInfo.setAutoSync(autoSync);
                                    calenderEventInfo.setApps(apps.toString());
                                    calenderEventInfo.setSyncTime(syncTime);

                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();
                                    realm.copyToRealm(calenderEventInfo);
                                    realm.commitTransaction();


                                } catch (SecurityException e) {
                                    // Only SecurityException is caught, e.g. when calendar
                                    // permission was revoked after the grant; other runtime
                                    // exceptions leave the handler.
                                    e.printStackTrace();
                                }
                            } else {

                                Realm realm = Realm.getDefaultInstance();
                                // All mappings for this server ID are fetched and the last one is
                                // used, so the same ID inserted twice resolves to the most recent
                                // local event.
                                RealmResults<CalenderEventInfo> events = realm.where(CalenderEventInfo.class).equalTo("timeCalEventID", timeCalEventID).findAll();

                                // An entry with no stored mapping is skipped without touching the
                                // calendar.
                                if (events != null && events.size() > 0) {
                                    long eventId = events.last().getEventId();
                                    Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                                    // The event fields are rewritten in place, while the reminder
                                    // below is inserted as a further row next to the event's
                                    // existing reminders.
                                    cordova.getActivity().getContentResolver().update(eventUri, event, null, null);
                                    //添加相关联的闹铃提醒
                                    ContentValues values = new ContentValues();
                                    values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                                    values.put(CalendarContract.Reminders.MINUTES, alarmDate);
                                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                    try {
                                        Uri name = cordova.getActivity().getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);
                                        if (name == null) {
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Malformed response JSON stops processing; entries already handled keep their
                    // calendar changes.
                    e.printStackTrace();
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(JSONObject result) {
                // A network failure reports error code 58001 with a localized message on the same
                // callback.
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(58001,
                        cordova.getActivity().getString(R.string.read_schedule_fail), ""));
            }
        });


    }

    /**
     * The params argument is not read. The result is the data JSON string of the most recent
     * ScheduleInfo row, or an empty string when no configuration has been written yet.
     */
    private void readConfig(JSONObject params, CallbackContext callbackContext) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ScheduleInfo> scheduleInfos = realm.where(ScheduleInfo.class).findAll();
        if (scheduleInfos != null && scheduleInfos.size() > 0) {
            ScheduleInfo scheduleInfo = scheduleInfos.last();
            //已同步过
            callbackContext.success(scheduleInfo.getData());
        } else {
            //还没有同步
            callbackContext.success("");
        }

    }


}
