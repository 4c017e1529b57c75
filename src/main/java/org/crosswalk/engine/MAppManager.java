/*
 * Keeps an in-memory copy of all installed AppInfo rows and answers lookups from it. Apps are
 * found by name, team and version, or by app id, and fall back to the newest installed version
 * through compareVersion. copyFromRealm detaches the copy, so it can be read after its Realm is
 * closed. saveAppInfo writes through Realm and then drops the copy, so the next lookup reloads it.
 * UrlInterceptParserUtil maps addresses through find, and baseUrl builds addresses in the form
 * that parser accepts.
 */
package org.crosswalk.engine;

import gov.rentedex.cmp.entity.AppBean;
import gov.rentedex.cmp.plugins.apps.entity.AppInfo;
import gov.rentedex.cmp.plugins.manifest.ManifestUtile;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONObject;

/**
 * The web apps installed on this device (AppInfo in Realm, kept here until resetStaticApps), and
 * their addresses: an app named name of team team at version v is served at
 * http://name.team.cmp/vv/ from the folder in its path.
 */
public class MAppManager {
    /**
     * Null until first loaded. All callers share it, and the two synchronized methods guard it
     * with the class lock.
     */
    private static List<AppInfo> apps;

    /**
     * Forgets the apps read so far; the next call reads them again.
     */
    public static synchronized void resetStaticApps() {
        apps = null;
    }

    public static synchronized List<AppInfo> getAppsList() {
        if (apps == null) {
            // The Realm is closed in finally even when the query throws. apps then stays null, and
            // the next call tries again.
            Realm realm = Realm.getDefaultInstance();
            try {
                RealmResults<AppInfo> all = realm.where(AppInfo.class).findAll();
                apps = realm.copyFromRealm(all);
            } finally {
                realm.close();
            }
        }
        return apps;
    }

    /**
     * Saves an app; an app saved before with the same name, team and version is replaced.
     */
    public static void saveAppInfo(AppInfo appInfo) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // Only an exact name, domain and version match is removed, so other versions of the
            // same app stay installed side by side. The delete and the insert share one
            // transaction.
            realm.where(AppInfo.class).equalTo("name", appInfo.getName()).equalTo("domain", appInfo.getDomain())
                    .equalTo("version", appInfo.getVersion()).findAll().deleteAllFromRealm();
            realm.copyToRealm(appInfo);
            realm.commitTransaction();
        } finally {
            // A transaction is still open here only when a step above threw. Cancelling it also
            // rolls back the delete.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
        // Runs after the Realm is closed. A save that threw never gets here, so the cache stays as
        // it was.
        resetStaticApps();
    }

    /**
     * Compares dotted versions number by number: "1.10.0" is newer than "1.9.2".
     */
    public static int compareVersion(String a, String b) {
        // split takes a regular expression, hence the escaped dot. Missing parts count as 0, and
        // so do parts that are not numbers: "1.2" equals "1.2.0", and "1.x" equals "1.0".
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                // The result is always -1, 0 or 1, decided by the first part that differs.
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Scans the cached list for the highest version. It matches by appId when one is given, and
     * otherwise by name and team, which must then be non-null. Among equal versions the first in
     * list order wins; null means nothing matched.
     */
    private static AppInfo latest(String appId, String name, String team) {
        AppInfo best = null;
        for (AppInfo app : getAppsList()) {
            boolean match = appId != null ? appId.equals(app.getAppId())
                    : name.equals(app.getName()) && team.equals(app.getDomain());
            if (match && (best == null || compareVersion(app.getVersion(), best.getVersion()) > 0)) {
                best = app;
            }
        }
        return best;
    }

    /**
     * The app of that name and team at that version, or at its newest installed one.
     */
    static AppInfo find(String name, String team, String version) {
        for (AppInfo app : getAppsList()) {
            if (name.equals(app.getName()) && team.equals(app.getDomain()) && version.equals(app.getVersion())) {
                return app;
            }
        }
        // An exact version wins even when newer ones exist. With 1.0 and 2.0 installed, asking for
        // 1.0 gives 1.0, while asking for 1.5 gives 2.0.
        return latest(null, name, team);
    }

    /**
     * The folder ("file://...") of that app, or null when it is not installed.
     */
    public static String getAppPath(String name, String team, String version) {
        AppInfo app = find(name, team, version);
        return app == null ? null : app.getPath();
    }

    /**
     * The app with that id at that version, or at its newest installed one; an AppInfo without a
     * path when none is.
     */
    public static AppInfo getAppPath(String appId, String version) {
        for (AppInfo app : getAppsList()) {
            if (appId.equals(app.getAppId()) && app.getVersion().equals(version)) {
                return app;
            }
        }
        AppInfo app = latest(appId, null, null);
        // An empty AppInfo comes back instead of null, so callers must check its path, not the
        // reference.
        return app == null ? new AppInfo() : app;
    }

    /**
     * The newest installed version of the app with that id, or null.
     */
    public static AppBean getAppInfo(String appId) {
        AppInfo app = latest(appId, null, null);
        if (app == null) {
            return null;
        }
        // Copies the newest match into an AppBean, mapping domain to appDomain and the zip MD5 to
        // md5.
        AppBean bean = new AppBean();
        bean.setAppId(app.getAppId());
        bean.setAppName(app.getName());
        bean.setAppDomain(app.getDomain());
        bean.setVersion(app.getVersion());
        bean.setAppPath(app.getPath());
        bean.setServerID(app.getServerID());
        bean.setMd5(app.getAppZipMd5());
        return bean;
    }

    /**
     * "http://name.team.cmp/vversion" of the newest installed version of that app.
     */
    public static String getLatestVersion(String name, String team) {
        AppInfo app = latest(null, name, team);
        return app == null ? null : baseUrl(app);
    }

    private static String baseUrl(AppInfo app) {
        return "http://" + app.getName() + "." + app.getDomain() + ".cmp/v" + app.getVersion();
    }

    /**
     * The address of the entry page (manifest entry.phone) of the app with that id, or null.
     */
    public static String getAppUrl(String appId) {
        AppInfo app = latest(appId, null, null);
        if (app == null) {
            return null;
        }
        try {
            JSONObject manifest = ManifestUtile.getManifest(app.getPath().substring(7));
            JSONObject entry = manifest.optJSONObject("entry");
            // With no entry object, or no phone key, the page is index.html, e.g.
            // ".../v1.2.0/index.html".
            return baseUrl(app) + "/" + (entry == null ? "index.html" : entry.optString("phone", "index.html"));
        } catch (Exception e) {
            return null;
        }
    }
}
