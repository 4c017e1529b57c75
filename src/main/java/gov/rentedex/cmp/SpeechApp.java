/*
 * The process's Application object. onCreate records itself as the shared instance, opens Realm
 * with the app's schema version and migration, then passes the app to ExceptionHandler and
 * CMPActivityManager. Static helpers let other code reach the instance, the preferences and the
 * process name without holding a Context. Android runs onCreate once in every process of the app,
 * so this setup happens per process.
 */
package gov.rentedex.cmp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import gov.rentedex.cmp.cmpex.ExceptionHandler;
import gov.rentedex.cmp.database.realm.CMPRealmMigration;
import gov.rentedex.cmp.manager.activity.CMPActivityManager;
import gov.rentedex.uc.AppContext;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The app's Application: sets up what every screen and plugin relies on before any of them runs.
 */
public class SpeechApp extends AppContext {
    /**
     * Version 3 is the one CMPRealmMigration upgrades to.
     */
    public static final long C_lRealmSchemaVersion = 3;
    private static SpeechApp instance;
    /**
     * How many of the app's screens are in front (resumed and not yet paused).
     */
    private static int resumedActivities;

    public static SpeechApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so getInstance is non-null for everything started below;
        // it stays null if read before onCreate.
        instance = this;
        Realm.init(this);
        // Realm.init must come before setDefaultConfiguration. Any change to a RealmObject class
        // needs this version raised and CMPRealmMigration extended to match.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(C_lRealmSchemaVersion)
                .migration(new CMPRealmMigration())
                .build());
        ExceptionHandler.init(this);
        CMPActivityManager.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized void activityResumed() {
        resumedActivities++;
    }

    public static synchronized void activityPaused() {
        // Clamped at zero, so a pause without a matching resume cannot make the count negative.
        resumedActivities = Math.max(0, resumedActivities - 1);
    }

    /**
     * The app's own preferences.
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The name of the process this code runs in.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Null when the service or its process list is unavailable, or when no entry has this pid.
        return null;
    }
}
