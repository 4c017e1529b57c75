/*
 * Keeps no state, so callers can call clear freely; it does nothing.
 */
package com.almetix.iapppdf.common.cache;

/** The viewer's page cache; pages are rendered when drawn, so there is nothing kept to clear. */
public class CacheManager {
    public static void clear() {
    }
}
