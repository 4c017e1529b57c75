/*
 * Excludes every package under com.garsadex.
 */
package com.garsadex.ssl.vpn.common;

/**
 * Packages the EMM runtime keeps its web view features away from: the A-Work host apps themselves.
 */
public class PackageFilter {

    public static boolean isExcluded(String packageName) {
        return packageName.startsWith("com.garsadex.");
    }
}
