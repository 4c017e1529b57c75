/*
 * Holds one UC login as plain fields set one by one: server address, port as text, token and JID,
 * plus other addresses and session values. The login name and service name are not stored; they
 * are derived from jid on each call, so they always follow the last setJid.
 */
package gov.rentedex.uc.entity.common;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The UC (XMPP) server the user chats through and the user's login there, as the server's UC
 * configuration or the page gives them.
 */
public class MUcLoginInfo {
    private String userId;
    private String userName;
    private String ip;
    /**
     * Kept as text; whatever parses it into a number has to handle a value that is not numeric.
     */
    private String port;
    private String token;
    /**
     * The full JID, in the form user@domain with an optional resource; getLoginName and
     * getServiceName split it.
     */
    private String jid;
    private String extranetIp;
    private String intranetIp;
    private String jsessionValue;
    private String secretValue;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getExtranetIp() {
        return extranetIp;
    }

    public void setExtranetIp(String extranetIp) {
        this.extranetIp = extranetIp;
    }

    public String getIntranetIp() {
        return intranetIp;
    }

    public void setIntranetIp(String intranetIp) {
        this.intranetIp = intranetIp;
    }

    public String getJsessionValue() {
        return jsessionValue;
    }

    public void setJsessionValue(String jsessionValue) {
        this.jsessionValue = jsessionValue;
    }

    public String getSecretValue() {
        return secretValue;
    }

    public void setSecretValue(String secretValue) {
        this.secretValue = secretValue;
    }

    /**
     * The name the user logs in with: the user part of the JID.
     */
    public String getLoginName() {
        return StringUtils.parseName(jid);
    }

    /**
     * The XMPP service (domain) of the JID.
     */
    public String getServiceName() {
        return StringUtils.parseServer(jid);
    }
}
