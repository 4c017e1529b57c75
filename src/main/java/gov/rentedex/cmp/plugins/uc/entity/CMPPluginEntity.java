/*
 * Pairs a Cordova callback with the time its request was sent, so that a reply can be routed back
 * to the calling page.
 */
package gov.rentedex.cmp.plugins.uc.entity;

import org.apache.cordova.CallbackContext;

/**
 * A page's call waiting for the UC server's reply, and when it was sent.
 */
public class CMPPluginEntity {
    private CallbackContext callbackContext;
    /**
     * Set through setSendTime; this class has no getter for it.
     */
    private long sendTime;

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
