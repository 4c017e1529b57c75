package com.garsadex.ssl.vpn.common;

/**
 * The EMM runtime's texts.
 */
public class VpnResources {
    public static class Strings {
        /**
         * A mutable static string used as displayed text.
         */
        public static String aworkLoginUnavailable = "无法打开A-Work登录界面";
    }
}
