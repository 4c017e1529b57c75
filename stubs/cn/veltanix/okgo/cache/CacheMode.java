/* Stand-in (OkGo, see cn.veltanix.okgo.OkGo): cache modes. */
package cn.veltanix.okgo.cache;

/**
 * Only NO_CACHE exists in this stub; OkGo also has DEFAULT and other cache modes.
 */
public enum CacheMode {
    NO_CACHE
}
