/*
 * An Android service that, each time it is started, fetches the current user's offline contact
 * list on a worker thread and rewrites that user's Realm rows in one transaction. The public
 * static flags are shared state: isUploading lets only one download run at a time, and isError
 * records whether the last one failed. Whatever the outcome, the worker clears isUploading, sends
 * the completion broadcast and stops the start request it served.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.offlinecontacts.db.entity.OffUserRealmObj;
import gov.rentedex.cmp.plugins.offlinecontacts.entity.ChineseToPinyinHelper;
import gov.rentedex.cmp.plugins.xunfei.broadcastReceiver.SpeechRobotBReceiver;
import gov.rentedex.cmp.utiles.http.utile.OkHttpRequestUtil;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started after login: downloads the logged-in user's offline contacts from the server
 * (/rentedex/rest/m3/contacts/offline/members: data = [{id, name, tel, mobilePhone, email, depName,
 * postName, sortId}]) into Realm, replacing that user's old ones, then tells the screens.
 */
public class OffContactService extends Service {
    /**
     * True while a download runs; it is taken with compareAndSet, so two starts cannot both begin
     * one.
     */
    public static final AtomicBoolean isUploading = new AtomicBoolean(false);
    /**
     * Cleared when a download begins and set when fetching, parsing or saving throws.
     */
    public static final AtomicBoolean isError = new AtomicBoolean(false);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        final UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // A start is dropped at once when there is no server, no logged-in user, or a download
        // already running. compareAndSet is evaluated last, so the flag is only taken when there
        // is something to fetch.
        if (serverInfo == null || userInfo == null || !isUploading.compareAndSet(false, true)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        isError.set(false);
        // The network and database work run off the main thread, which is where onStartCommand is
        // called.
        new Thread(() -> {
            try {
                // A blocking request. The body must be a JSON object with a data array, or the
                // parse throws into the catch below.
                String body = OkHttpRequestUtil.getSyncString(serverInfo.getServerurl() + "/rentedex/rest/m3/contacts/offline/members", 30000);
                save(serverInfo.getServerID(), userInfo.getUserID(), new JSONObject(body).getJSONArray("data"));
            } catch (Exception e) {
                isError.set(true);
            } finally {
                // finally runs on both success and failure, so the flag is freed and the broadcast
                // is sent either way. The flag is cleared before the broadcast, so a receiver can
                // start a new download.
                isUploading.set(false);
                SpeechRobotBReceiver.sendOffContactsCompSpeechRobotBroadcast(this);
                // stopSelf with this startId stops the service only if no later start has arrived
                // in the meantime.
                stopSelf(startId);
            }
        }, "offline-contacts").start();
        // Not sticky: if the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    private static void save(String serverID, String userID, JSONArray members) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // The old rows are deleted in the same transaction as the inserts, so readers see
            // either the whole old list or the whole new one.
            realm.where(OffUserRealmObj.class).equalTo("serverID", serverID).equalTo("userID", userID).findAll().deleteAllFromRealm();
            for (int i = 0; i < members.length(); i++) {
                JSONObject m = members.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so one bad entry does not fail
                // the whole list.
                if (m == null) {
                    continue;
                }
                String spell = ChineseToPinyinHelper.getInstance().getPinyin(m.optString("name"));
                // '#' stands for an empty spelling and ends up as "ZZ" below, like any first
                // character outside A to Z: "lisi" gives "L" and "3com" gives "ZZ".
                char first = spell.isEmpty() ? '#' : Character.toUpperCase(spell.charAt(0));
                OffUserRealmObj u = new OffUserRealmObj();
                u.setId(m.optString("id"));
                u.setServerID(serverID);
                u.setUserID(userID);
                u.setName(m.optString("name"));
                u.setNameSpell(spell);
                u.setNameFpell(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "ZZ");
                u.setTel(m.optString("tel"));
                u.setMobilePhone(m.optString("mobilePhone"));
                u.setEmail(m.optString("email"));
                u.setDepName(m.optString("depName"));
                u.setPostName(m.optString("postName"));
                u.setSortID(m.optInt("sortId"));
                // copyToRealm stores a managed copy, and u itself stays unmanaged.
                realm.copyToRealm(u);
            }
            realm.commitTransaction();
        } finally {
            // If anything threw before the commit, the open transaction is rolled back so no
            // partial list is kept and the instance can be closed. The exception still reaches the
            // worker's catch.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
