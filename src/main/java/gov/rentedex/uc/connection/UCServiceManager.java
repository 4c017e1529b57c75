/*
 * Thin entry point for the chat service. Starting hands off to the app-wide UcXmppManager, which
 * connects on its own thread; stopping only drops AppContext's reference to the connection.
 */
package gov.rentedex.uc.connection;

import android.content.Context;

import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.entity.common.MUcLoginInfo;

/**
 * Starts and stops the UC chat for a login (its values are in AppContext's cache).
 */
public class UCServiceManager {
    private final MUcLoginInfo loginInfo;

    public UCServiceManager(Context context, MUcLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void startService() {
        // Returns at once. The outcome comes later as the UC_CONNECTION broadcast.
        AppContext.getInstance().getUcXmppManager().connect();
    }

    /**
     * Forgets the connection; UCJumpUtils.closeUCConnection closes it.
     */
    public static void stopService(Context context) {
        AppContext.getInstance().setConnection(null);
    }
}
