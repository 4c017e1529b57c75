/*
 * Holds the request URL prefix and the login session ID for one user; both are null until set.
 */
package gov.rentedex.cmp.entity;

public class SessionInfo {

    private String baseUrl; //请求地址前缀
    private String jsessionId;//用户登录Session id

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getJsessionId() {
        return jsessionId;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }
}
