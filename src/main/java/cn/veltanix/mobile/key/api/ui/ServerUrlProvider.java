/*
 * Supplies the key server's address as plain text, through one method.
 */
package cn.veltanix.mobile.key.api.ui;

/** The key server the key dialog tells when a key is locked or unlocked. */
public interface ServerUrlProvider {
    String getServerUrl();
}
