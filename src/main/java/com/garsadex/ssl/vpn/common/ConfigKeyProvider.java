/*
 * getKey ignores the context and always returns a new zero-length array.
 */
package com.garsadex.ssl.vpn.common;

import android.content.Context;

/**
 * The key of the injected app's configuration; the maker's key is not in the tree, so there is none.
 */
public class ConfigKeyProvider {

    public static byte[] getKey(Context context) {
        return new byte[0];
    }
}
