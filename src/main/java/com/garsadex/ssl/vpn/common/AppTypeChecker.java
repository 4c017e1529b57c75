/*
 * Matches on package names only: each test is an exact name or a prefix ending in a dot. A name
 * may pass more than one test; com.tencent.mobileqq passes both isTbsApp and isQqPluginApp. A null
 * name throws NullPointerException.
 */
package com.garsadex.ssl.vpn.common;

/**
 * Apps whose own private folders the file crypto must leave alone: those with Alibaba's security
 * library, a Chromium engine, Tencent's X5 (TBS) engine, QQ plugins, or bundled fonts.
 */
public class AppTypeChecker {

    public static boolean isSgLibApp(String packageName) {
        // Two prefixes and one exact name.
        return packageName.startsWith("com.taobao.") || packageName.startsWith("com.alibaba.") || packageName.equals("com.eg.android.AlipayGphone");
    }

    public static boolean isChromiumApp(String packageName) {
        return packageName.equals("com.android.chrome") || packageName.startsWith("org.chromium.");
    }

    public static boolean isTbsApp(String packageName) {
        return packageName.equals("com.tencent.mm") || packageName.equals("com.tencent.mobileqq");
    }

    public static boolean isQqPluginApp(String packageName) {
        return packageName.equals("com.tencent.mobileqq");
    }

    public static boolean needsFontWhitelist(String packageName) {
        // Prefix tests, so any package under those two roots matches.
        return packageName.startsWith("cn.wps.") || packageName.startsWith("com.kingsoft.");
    }
}
