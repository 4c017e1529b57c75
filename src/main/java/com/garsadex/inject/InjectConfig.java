/*
 * Turns the XML configuration text into a fixed set of typed settings, read once through
 * ConfigMapReader in the constructor with a default for each key. Some fields are derived rather
 * than copied: the WebView SSO flag also depends on the package filter, the VPN flag inverts a
 * disable key, and clipboard isolation combines a hook flag with a mode. After every field is set,
 * the constructor serializes the sharing, screenshot, clipboard, file and watermark settings into
 * the JSON string in dynamicInjectJson. dump prints the settings with the password masked.
 */
package com.garsadex.inject;

import android.content.Context;
import android.text.TextUtils;
import android.util.Printer;

import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.ssl.vpn.common.PackageFilter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InjectConfig {
    public final String appId;
    public final int packType;
    public final boolean ssoEnabled;
    public final boolean webViewSsoEnabled;
    public final boolean vpnEnabled;
    public final String vpnAddress;
    public final int vpnLoginType;
    public final boolean shareLoginEnabled;
    public final String vpnUsername;
    public final String vpnPassword;
    public final boolean savePasswordEnabled;
    public final boolean autoLoginEnabled;
    public final boolean patternLockEnabled;
    public final boolean lancheckEnabled;
    public final String lancheckHost;
    public final int lancheckPort;
    public final int backgroundColor;
    public final int borderColor;
    public final int frontColor;
    public final String vpnPadBackground;
    public final String vpnPhoneBackground;
    public final int fileCryptoMode;
    public final String fileCryptoRules;
    public final String fileDocRules;
    /**
     * These two flags are not final, unlike the settings around them, so they can be reassigned
     * after construction.
     */
    public boolean fileCryptoEnabled;
    public boolean fileSeparateEnabled;
    public final boolean hideIconEnabled;
    public final boolean clipboardIsolateHook;
    public final int clipboardIsolateMode;
    public final boolean clipboardIsolateEnabled;
    public final boolean disallowCaptureScreen;
    public final boolean shareIsolateEnabled;
    public final int shareIsolateMode;
    /**
     * Package names split from the semicolon-separated "allow_share_to_packages" value; the set is
     * empty when the key is absent or empty.
     */
    public final Set allowSharePackages;
    /**
     * Holds the JSON built by buildDynamicInjectConfig and stays null if building it throws
     * JSONException.
     */
    public String dynamicInjectJson;

    private static boolean isPackageUnrestricted(Context context) {
        return !PackageFilter.isExcluded(context.getPackageName());
    }

    public InjectConfig(Context context, String xml) {
        ConfigMapReader configMapReader = new ConfigMapReader(xml);
        this.appId = configMapReader.getString("appid", "");
        this.packType = configMapReader.getInt("pack_type", 0);
        this.ssoEnabled = configMapReader.getBoolean("sso_enable", false);
        // A missing key counts as enabled here, since the default is true: missing or "1" gives
        // true, "0" gives false, but only when PackageFilter does not exclude the current package
        // name.
        this.webViewSsoEnabled = isPackageUnrestricted(context) && configMapReader.getBoolean("sso_webview_enable", true);
        // Inverts the disable key: a missing value or "0" leaves the VPN enabled, and "1" turns it
        // off.
        this.vpnEnabled = !configMapReader.getBoolean("disable_sslvpn_link", false);
        this.vpnAddress = configMapReader.getString("vpn_addr", "");
        this.vpnLoginType = configMapReader.getInt("vpn_logintype", 0);
        this.shareLoginEnabled = configMapReader.getBoolean("share_login", true);
        this.vpnUsername = configMapReader.getString("vpn_username", "");
        this.vpnPassword = configMapReader.getString("vpn_password", "");
        this.savePasswordEnabled = configMapReader.getBoolean("save_pwd_flag", false);
        this.autoLoginEnabled = configMapReader.getBoolean("auto_login_flag", false);
        this.patternLockEnabled = configMapReader.getBoolean("pattern_lock", false);
        this.lancheckEnabled = configMapReader.getBoolean("lancheck", false);
        // Unlike the string settings above, this one defaults to null, as do the background paths
        // and the rule strings, so their readers must handle null.
        this.lancheckHost = configMapReader.getString("lancheckaddr", null);
        this.lancheckPort = configMapReader.getInt("lancheckport", 0);
        this.backgroundColor = configMapReader.getInt("background_color", -1);
        this.borderColor = configMapReader.getInt("border_color", -16776961);
        this.frontColor = configMapReader.getInt("front_color", -16777216);
        this.vpnPadBackground = configMapReader.getString("vpn_pad_bg", null);
        this.vpnPhoneBackground = configMapReader.getString("vpn_phone_bg", null);
        this.fileCryptoEnabled = configMapReader.getBoolean("file_crypto_enable", false);
        this.fileCryptoMode = configMapReader.getInt("file_crypto_mode", 0);
        this.fileCryptoRules = configMapReader.getString("file_crypto_rules", null);
        this.fileDocRules = configMapReader.getString("file_doc_rules", null);
        this.fileSeparateEnabled = configMapReader.getBoolean("file_separate_enable", false);
        this.hideIconEnabled = configMapReader.getBoolean("icon_hide", false);
        this.clipboardIsolateHook = configMapReader.getBoolean("clipboard_isolate_enabled", true);
        this.clipboardIsolateMode = configMapReader.getInt("clipboard_isolate_mode", 12);
        // With the defaults (hook true, mode 12) this is true; mode 15 or a disabled hook makes it
        // false. The JSON built later reports the hook flag, not this value.
        this.clipboardIsolateEnabled = this.clipboardIsolateHook ? this.clipboardIsolateMode != 15 : false;
        this.disallowCaptureScreen = configMapReader.getBoolean("disallow_capture_screen", true);
        this.shareIsolateEnabled = configMapReader.getBoolean("share_isolate_enabled", true);
        this.shareIsolateMode = configMapReader.getInt("share_isolate_mode", 12);
        this.allowSharePackages = splitToSet(configMapReader.getString("allow_share_to_packages", ""), ";");
        // Must stay last, because the JSON reads the share, clipboard and screenshot fields
        // assigned above.
        buildDynamicInjectConfig();
    }

    /**
     * With the defaults this yields shareIsolation {enable 1, mode 12}, screenShot {enable 1},
     * clipboardIsolation {enable 1, mode 12, allowCopySize 0}, fileIsolation {settings {domainFile
     * 0}} and waterMark {enable 0}. The copy size, domain file and watermark values are written as
     * constant zeros.
     */
    private void buildDynamicInjectConfig() {
        JSONObject json = new JSONObject();
        JSONObject shareIso = new JSONObject();
        JSONObject whiteList = new JSONObject();
        JSONObject clipIso = new JSONObject();
        JSONObject screenShot = new JSONObject();
        JSONObject fileIso = new JSONObject();
        JSONObject fileIsoSetting = new JSONObject();
        JSONObject watermark = new JSONObject();
        try {
            shareIso.put("enable", this.shareIsolateEnabled ? 1 : 0);
            shareIso.put("mode", shareIsolateMode);
            // The whiteList object, keyed by "android", is added only when at least one package is
            // allowed, so an empty set leaves shareIsolation with just enable and mode.
            if (!allowSharePackages.isEmpty()) {
                whiteList.put("android", new JSONArray(allowSharePackages));
                shareIso.put("whiteList", whiteList);
            }
            clipIso.put("enable", clipboardIsolateHook ? 1 : 0);
            clipIso.put("mode", clipboardIsolateMode);
            clipIso.put("allowCopySize", 0);
            screenShot.put("enable", disallowCaptureScreen ? 1 : 0);
            fileIsoSetting.put("domainFile", 0);
            fileIso.put("settings", fileIsoSetting);
            watermark.put("enable", 0);

            json.put("shareIsolation", shareIso);
            json.put("screenShot", screenShot);
            json.put("clipboardIsolation", clipIso);
            json.put("fileIsolation", fileIso);
            json.put("waterMark", watermark);
            this.dynamicInjectJson = json.toString();
        } catch (JSONException e) {
            Log.error("InjectConfig", "saveDynamicInjectConfig failed", e);
        }
    }

    private static Set splitToSet(String str, String delimiter) {
        // TextUtils.split returns an empty array for an empty string and treats the delimiter as a
        // regular expression. The HashSet drops duplicates and order, so "a;b;a" becomes {a, b}.
        return new HashSet(Arrays.asList(TextUtils.split(str, delimiter)));
    }

    /**
     * Writes one line per group of related settings, each starting with prefix; the username is
     * printed as is, while the password is replaced by asterisks.
     */
    public void dump(Printer pw, String prefix) {
        pw.println(prefix + "appId=" + this.appId + " packType=" + this.packType + " ssoEnabled=" + this.ssoEnabled + " webViewSsoEnabled=" + this.webViewSsoEnabled);
        pw.println(prefix + "vpnAddress=" + this.vpnAddress);
        pw.println(prefix + "vpnEnabled=" + this.vpnEnabled + " vpnLoginType=" + this.vpnLoginType + " shareLoginEnabled=" + this.shareLoginEnabled + " vpnUsername=" + this.vpnUsername + " vpnPassword=******");
        pw.println(prefix + "savePasswordAvailable=" + this.savePasswordEnabled + " autoLoginAvailable=" + this.autoLoginEnabled);
        pw.println(prefix + "patternLockEnabled=" + this.patternLockEnabled);
        pw.println(prefix + "lancheckEnabled=" + this.lancheckEnabled + " lancheckHost=" + this.lancheckHost + " lancheckPort=" + this.lancheckPort);
        pw.println(prefix + "fileCryptoEnabled=" + this.fileCryptoEnabled + " fileCryptoMode=" + this.fileCryptoMode + " fileCryptoRules=" + this.fileCryptoRules + " fileCryptoDocRules=" + this.fileDocRules);
        pw.println(prefix + "fileSeparateEnable=" + this.fileSeparateEnabled);
        pw.println(prefix + " hideIconEnabled=" + this.hideIconEnabled);
        pw.println(prefix + "clipboardIsolateHook=" + this.clipboardIsolateHook + " clipboardIsolateMode=" + this.clipboardIsolateMode + " clipboardIsolateEnabled=" + this.clipboardIsolateEnabled);
        pw.println(prefix + "disallowCaptureScreen=" + this.disallowCaptureScreen);
        pw.println(prefix + "shareIsolateEnabled=" + this.shareIsolateEnabled + " shareIsolateMode=" + this.shareIsolateMode);
        pw.println(prefix + "allowShareToPackages=[" + TextUtils.join(",", this.allowSharePackages) + "]");
    }
}
