/*
 * Parses an XML string into a map and gives typed lookups on its nested "vpn_info" map. Every
 * getter falls back to the caller's default when that map is absent, the key is missing or empty,
 * or a number does not parse.
 */
package com.garsadex.inject;

import android.text.TextUtils;

import com.garsadex.ssl.vpn.common.XmlMapParser;

import java.util.Map;

class ConfigMapReader {
    private final Map vpnInfo;

    public ConfigMapReader(String str) {
        Object obj = null;
        Map map = XmlMapParser.parse(str);
        if (map != null) {
            obj = map.get("vpn_info");
        }
        // vpnInfo stays null unless the entry is itself a map, and each getter checks for that
        // null first.
        if (obj == null || !(obj instanceof Map)) {
            this.vpnInfo = null;
        } else {
            this.vpnInfo = (Map) obj;
        }
    }

    public int getInt(String key, int def) {
        if (this.vpnInfo == null) {
            return def;
        }
        String str = (String) this.vpnInfo.get(key);
        if (TextUtils.isEmpty(str)) {
            return def;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getString(String key, String def) {
        if (this.vpnInfo == null) {
            return def;
        }
        String str = (String) this.vpnInfo.get(key);
        if (TextUtils.isEmpty(str)) {
            return def;
        }
        return str;
    }

    public boolean getBoolean(String key, boolean def) {
        if (this.vpnInfo == null) {
            return def;
        }
        String str = (String) this.vpnInfo.get(key);
        if (TextUtils.isEmpty(str)) {
            return def;
        }
        try {
            // Only a value that parses to exactly 1 is true: "0" or "2" give false, while "true"
            // fails to parse and yields def.
            return Integer.parseInt(str) == 1;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
