package com.garsadex.ssl.vpn.common;

/**
 * How long an app may stay hidden before its pattern lock is asked again, in ms.
 */
public class TimeoutConfig {
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes; the field is public static and can be changed at
     * run time.
     */
    public static long hiddenLockTimeout = 5 * 60 * 1000;
}
