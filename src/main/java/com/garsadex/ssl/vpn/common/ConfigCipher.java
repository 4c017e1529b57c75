/*
 * decrypt ignores both data and key and always returns null.
 */
package com.garsadex.ssl.vpn.common;

/**
 * The cipher of the injected app's vpn_info.xml. Its values are the EMM maker's hidden
 * configuration: no decoder for them is written here, so nothing is decrypted and the
 * configuration's defaults apply.
 */
public class ConfigCipher {

    /** Always null: the configuration is not decoded. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return null;
    }
}
