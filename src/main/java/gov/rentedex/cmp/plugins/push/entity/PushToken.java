/*
 * Holds one token field per known push service; set routes a token to the field named by its
 * service.
 */
package gov.rentedex.cmp.plugins.push.entity;

/**
 * This device's tokens from the push services that gave one.
 */
public class PushToken {
    private String baidu;
    private String huawei;
    private String xiaomi;

    public String getBaidu() {
        return baidu;
    }

    public String getHuawei() {
        return huawei;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    /**
     * Names are matched exactly and case-sensitively. An unknown or null name changes nothing, and
     * a null token clears that service's field.
     */
    public void set(String service, String token) {
        if ("baidu".equals(service)) {
            baidu = token;
        } else if ("huawei".equals(service)) {
            huawei = token;
        } else if ("xiaomi".equals(service)) {
            xiaomi = token;
        }
    }
}
