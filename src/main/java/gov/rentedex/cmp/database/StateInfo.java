/*
 * Realm-stored URL, headers and parameters for the two requests, each kept as plain text with no
 * format enforced here. The field names, including wakeupHaders as spelt, are the stored column
 * names. Renaming any of them needs a schema version change and a migration step.
 */
package gov.rentedex.cmp.database;

import io.realm.RealmObject;

/**
 * The requests sent when the app comes to the foreground (wakeup) and goes to the background (hide).
 */
public class StateInfo extends RealmObject {
    private String wakeupUrl;
    private String wakeupHaders;
    private String wakeupParams;
    private String hideUrl;
    private String hideHeaders;
    private String hideParams;

    public String getWakeupUrl() {
        return wakeupUrl;
    }

    public void setWakeupUrl(String wakeupUrl) {
        this.wakeupUrl = wakeupUrl;
    }

    public void setWakeupHaders(String wakeupHaders) {
        this.wakeupHaders = wakeupHaders;
    }

    public String getWakeupParams() {
        return wakeupParams;
    }

    public void setWakeupParams(String wakeupParams) {
        this.wakeupParams = wakeupParams;
    }

    public String getHideUrl() {
        return hideUrl;
    }

    public void setHideUrl(String hideUrl) {
        this.hideUrl = hideUrl;
    }

    public String getHideHeaders() {
        return hideHeaders;
    }

    public void setHideHeaders(String hideHeaders) {
        this.hideHeaders = hideHeaders;
    }

    public String getHideParams() {
        return hideParams;
    }

    public void setHideParams(String hideParams) {
        this.hideParams = hideParams;
    }
}
