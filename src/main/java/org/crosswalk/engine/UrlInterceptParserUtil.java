/*
 * Recognises and rewrites web-app addresses through a shared step, appOf. shouldRepalceLoadUrl
 * decides whether an address maps to an installed app, and ReplaceLoadUrl builds its file address,
 * doing the lookup again.
 */
package org.crosswalk.engine;

import android.net.Uri;

import gov.rentedex.cmp.plugins.apps.entity.AppInfo;

/**
 * Maps the web apps' addresses, http://name.team.cmp/vversion/path, to the installed files.
 */
public class UrlInterceptParserUtil {
    private static final String C_sHostSuffix = ".cmp";

    /**
     * The installed app an address belongs to, or null when it is not such an address.
     */
    private static AppInfo appOf(Uri uri) {
        String host = uri.getHost();
        if (host == null || !host.endsWith(C_sHostSuffix) || uri.getPathSegments().isEmpty()) {
            return null;
        }
        String[] parts = host.substring(0, host.length() - C_sHostSuffix.length()).split("\\.");
        // The first path segment carries the version, e.g. "v1.2.0". find falls back to the newest
        // install when that version is missing.
        String version = uri.getPathSegments().get(0);
        if (parts.length != 2 || !version.startsWith("v")) {
            return null;
        }
        return MAppManager.find(parts[0], parts[1], version.substring(1));
    }

    public static boolean shouldRepalceLoadUrl(String url) {
        return url != null && appOf(Uri.parse(url)) != null;
    }

    /**
     * The file:// address of the same page in the installed app, with its query and fragment.
     */
    public static String ReplaceLoadUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        AppInfo app = appOf(uri);
        if (app == null) {
            throw new Exception("no installed app for " + url);
        }
        String path = uri.getEncodedPath();
        // Drops the version segment: "/v1.2.0/pages/a.html" gives "/pages/a.html". A bare
        // "/v1.2.0" gives "", which returns the app folder itself.
        String rest = path.substring(path.indexOf('/', 1) < 0 ? path.length() : path.indexOf('/', 1));
        return app.getPath() + rest
                + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery())
                + (uri.getEncodedFragment() == null ? "" : "#" + uri.getEncodedFragment());
    }
}
