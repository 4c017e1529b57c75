/*
 * Declares Realm-style realmGet$ and realmSet$ accessor pairs for an app record, and every one of
 * its fields is read and written as a String, with no numeric or boolean accessors.
 */
package io.realm;

/**
 * An implementing class must supply each getter together with its setter. Realm's proxies override
 * both, so access on a managed object goes to the stored row instead of a Java field.
 */
public interface AppInfoRealmProxyInterface {
    public String realmGet$appId();
    public void realmSet$appId(String value);
    public String realmGet$owerID();
    public void realmSet$owerID(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$serverID();
    public void realmSet$serverID(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$domain();
    public void realmSet$domain(String value);
    /**
     * presetVersion and version are both plain strings, so comparing them is textual unless a
     * caller parses them first: "10".compareTo("9") is negative, which puts "10" before "9".
     */
    public String realmGet$presetVersion();
    public void realmSet$presetVersion(String value);
    public String realmGet$version();
    public void realmSet$version(String value);
    public String realmGet$urlSchemes();
    public void realmSet$urlSchemes(String value);
    public String realmGet$appZipMd5();
    public void realmSet$appZipMd5(String value);
    /**
     * downloadTime is held as a String rather than a long, so callers format and parse the time
     * themselves.
     */
    public String realmGet$downloadTime();
    public void realmSet$downloadTime(String value);
    /**
     * extend1 through extend15 are fifteen String slots with identical signatures, and nothing
     * here ties any of them to a meaning.
     */
    public String realmGet$extend1();
    public void realmSet$extend1(String value);
    public String realmGet$extend2();
    public void realmSet$extend2(String value);
    public String realmGet$extend3();
    public void realmSet$extend3(String value);
    public String realmGet$extend4();
    public void realmSet$extend4(String value);
    public String realmGet$extend5();
    public void realmSet$extend5(String value);
    public String realmGet$extend6();
    public void realmSet$extend6(String value);
    public String realmGet$extend7();
    public void realmSet$extend7(String value);
    public String realmGet$extend8();
    public void realmSet$extend8(String value);
    public String realmGet$extend9();
    public void realmSet$extend9(String value);
    public String realmGet$extend10();
    public void realmSet$extend10(String value);
    public String realmGet$extend11();
    public void realmSet$extend11(String value);
    public String realmGet$extend12();
    public void realmSet$extend12(String value);
    public String realmGet$extend13();
    public void realmSet$extend13(String value);
    public String realmGet$extend14();
    public void realmSet$extend14(String value);
    public String realmGet$extend15();
    public void realmSet$extend15(String value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
}
