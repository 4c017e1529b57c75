package io.realm;

/**
 * Declares accessors for two stored request descriptions, one for wakeup and one for hide, each
 * kept as three strings: a URL, headers and parameters.
 */
public interface StateInfoRealmProxyInterface {
    public String realmGet$wakeupUrl();
    public void realmSet$wakeupUrl(String value);
    public String realmGet$wakeupHaders();
    public void realmSet$wakeupHaders(String value);
    public String realmGet$wakeupParams();
    public void realmSet$wakeupParams(String value);
    public String realmGet$hideUrl();
    public void realmSet$hideUrl(String value);
    public String realmGet$hideHeaders();
    public void realmSet$hideHeaders(String value);
    public String realmGet$hideParams();
    public void realmSet$hideParams(String value);
}
