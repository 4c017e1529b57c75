/*
 * Stand-in for the A-Work host app's configuration provider (content://com.garsadex.vpn.client.authinfo;
 * A-Work, the device-management app, is a host program, not rebuilt). It answers each method with the
 * values a run sets in `answers`, keeps what callers send, and does the host's own bookkeeping for the
 * pattern lock: checking a password, counting wrong tries, the last hidden time.
 */
package com.garsadex.vpn.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthInfoProvider extends ContentProvider {
    /** The host's answer to each method, set by a run. */
    public static final Map<String, Bundle> answers = new HashMap<>();
    /** The extras each call brought, in order. */
    public static final List<Bundle> received = new ArrayList<>();

    private static Bundle answer(String method) {
        if (!answers.containsKey(method)) {
            answers.put(method, new Bundle());
        }
        return answers.get(method);
    }

    private static Bundle result(int code) {
        Bundle b = new Bundle();
        b.putInt("key.int.result", code);
        return b;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        received.add(extras);
        Bundle lock = answer("get_lock_info");
        switch (method) {
            case "try_unlock_pattern":
                return result(lock.getString("key.string.lock_password", "").equals(extras.getString("key.string.lock_password")) ? 0 : 1);
            case "inc_unlock_wrong_times":
                lock.putInt("key.int.unlock_wrong_times", lock.getInt("key.int.unlock_wrong_times") + 1);
                return result(0);
            case "reset_unlock_wrong_times":
                lock.putInt("key.int.unlock_wrong_times", 0);
                return result(0);
            case "clear_lock_password":
                lock.remove("key.string.lock_password");
                return result(0);
            case "update_last_hidden_time":
                answer("get_last_hidden_time").putLong("key.long.last_hidden_time", System.currentTimeMillis());
                return result(0);
            default:
                return answers.containsKey(method) ? new Bundle(answers.get(method)) : null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
