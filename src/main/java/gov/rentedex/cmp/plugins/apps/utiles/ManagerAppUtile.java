/*
 * Copies the bundled web apps into app folders and records each one. loginAppInit runs on a
 * background thread: it lists assets/presetApps, and for each app installPreset reads its
 * manifest, builds the folder name, and skips the app if a matching record exists. Otherwise it
 * wipes the folder, copies the assets in, and saves an AppInfo. The listener is told the start on
 * the caller's thread and each app on the worker thread. The final address, or an error, is posted
 * to the UI thread.
 */
package gov.rentedex.cmp.plugins.apps.utiles;

import android.app.Activity;
import android.content.res.AssetManager;

import gov.rentedex.cmp.manager.updateapp.CMPCheckUpdateManager;
import gov.rentedex.cmp.plugins.apps.entity.AppInfo;
import gov.rentedex.cmp.plugins.file.ui.Md5Utility;
import gov.rentedex.cmp.plugins.manifest.ManifestUtile;
import gov.rentedex.cmp.utiles.FilePathUtils;
import gov.rentedex.cmp.utiles.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.crosswalk.engine.MAppManager;
import org.json.JSONObject;

/**
 * Installs the web apps that ship with the app (assets/presetApps, one folder each with its
 * manifest.json) and names the folders of installed apps.
 */
public class ManagerAppUtile {
    public static final String C_sPresetAppsDir = "presetApps";
    /**
     * The preset app whose entry page is the app's index page.
     */
    public static final String C_sIndexAppId = "login";

    /**
     * Returns the hex MD5 of the two strings joined with no separator, so ("ab", "c") and ("a",
     * "bc") give the same name.
     */
    public static String getAppFileNameMD5(String appName, String domain)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return Md5Utility.getStringMD5(appName + domain);
    }

    /**
     * Same as above, with serverID appended last before hashing.
     */
    public static String getAppFileNameMD5(String appName, String domain, String serverID)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return Md5Utility.getStringMD5(appName + domain + serverID);
    }

    /**
     * On a worker thread, installs each preset app not yet installed by this version of the app,
     * then hands the index page's address to onSucess, or an error's text to onError.
     */
    public static void loginAppInit(final Activity activity, final CMPTaskListener<String> listener) {
        // Called on the caller's thread, before the worker starts.
        listener.onStart(C_sPresetAppsDir);
        new Thread(() -> {
            try {
                AssetManager assets = activity.getAssets();
                // Some asset managers list nested files as paths ("login/manifest.json"): each app is
                // the first part of an entry.
                Set<String> names = new LinkedHashSet<>();
                for (String entry : assets.list(C_sPresetAppsDir)) {
                    // Keeps only the first path segment, and the LinkedHashSet drops repeats in
                    // listing order. For example, "login/manifest.json" and "login/index.html"
                    // give one name, "login".
                    names.add(entry.split("/")[0]);
                }
                for (String name : names) {
                    // Called on the worker thread, not the UI thread.
                    listener.onProgrss(name);
                    installPreset(activity, assets, C_sPresetAppsDir + "/" + name);
                }
                // Runs only after every preset app has been handled, before the index address is
                // looked up.
                MAppManager.resetStaticApps();
                String indexUrl = MAppManager.getAppUrl(C_sIndexAppId);
                activity.runOnUiThread(() -> {
                    // A null address means no app answers to the login id, and that is reported as
                    // an error.
                    if (indexUrl == null) {
                        listener.onError("no preset app " + C_sIndexAppId);
                    } else {
                        listener.onSucess(indexUrl);
                    }
                });
            } catch (Exception e) {
                // Any failure in listing, reading, copying or saving ends the loop, so the apps
                // after the failing one are not installed on this run.
                activity.runOnUiThread(() -> listener.onError(e.toString()));
            }
        }, "preset-apps").start();
    }

    private static void installPreset(Activity activity, AssetManager assets, String assetDir) throws Exception {
        JSONObject manifest;
        // The manifest is read whole as UTF-8 text. A missing key comes back from optString as "",
        // so the names below can be empty.
        try (InputStream in = assets.open(assetDir + "/" + ManifestUtile.C_sManifestName)) {
            manifest = new JSONObject(new String(readAll(in), "UTF-8"));
        }
        String team = manifest.optString("team");
        String bundleName = manifest.optString("bundleName");
        String version = manifest.optString("version");
        // The folder name is MD5(bundleName + team) + "_" + team + "_" + bundleName; team "t" and
        // bundle "b" give md5("bt")_t_b.
        String moudleName = getAppFileNameMD5(bundleName, team) + "_" + team + "_" + bundleName;
        File moudle = FilePathUtils.getMoudle(activity, moudleName);
        String path = "file://" + moudle.getPath();
        for (AppInfo app : MAppManager.getAppsList()) {
            // All three values must match to skip the copy. A new bundle version, or a new
            // C_sCmpVersion, causes a fresh copy.
            if (path.equals(app.getPath()) && version.equals(app.getVersion())
                    && CMPCheckUpdateManager.C_sCmpVersion.equals(app.getPresetVersion())) {
                return;
            }
        }
        // The old folder is emptied first, so files dropped from the new bundle do not remain.
        FileUtils.deleteFile(moudle.getPath());
        copyAssets(assets, assetDir, moudle);
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(manifest.optString("appId"));
        appInfo.setName(bundleName);
        appInfo.setDomain(team);
        appInfo.setVersion(version);
        appInfo.setUrlSchemes(manifest.optString("urlSchemes"));
        appInfo.setPath(path);
        appInfo.setPresetVersion(CMPCheckUpdateManager.C_sCmpVersion);
        // The record is saved only after the copy succeeds. A failed copy leaves no matching
        // record, so the next run tries again.
        MAppManager.saveAppInfo(appInfo);
    }

    private static void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        // A path with no listed children is treated as a file and opened; anything else is walked
        // as a folder.
        if (children == null || children.length == 0) {
            try (InputStream in = assets.open(assetPath)) {
                FilePathUtils.copy(in, target);
            }
            return;
        }
        for (String child : children) {
            // Each child is copied into the same relative place under target, so the tree shape is
            // kept.
            copyAssets(assets, assetPath + "/" + child, new File(target, child));
        }
    }

    /**
     * Reads until the end of the stream in 8 KB chunks. The stream is left open; the caller's
     * try-with-resources closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
