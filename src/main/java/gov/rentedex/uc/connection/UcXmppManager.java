/*
 * Makes one connection attempt per connect call and publishes the result both as AppContext's
 * current connection and as a broadcast. connectNow reads every setting from AppContext's memory
 * cache, so those entries must be filled before connect. A missing or non-numeric port throws in
 * parseInt and fails the attempt through the catch.
 */
package gov.rentedex.uc.connection;

import android.content.Intent;

import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.utils.CMPLog;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * Connects to the UC (XMPP) server with the login kept in AppContext's cache (ip, port, token,
 * jid), on a worker thread: logs in as resource "mobile", hears every packet through
 * MyPacketListener, and tells the screens ("gov.rentedex.mobile.android.UC_CONNECTION", type 1
 * connected, 0 not).
 */
public class UcXmppManager {
    public static final String C_sConnectionAction = "gov.rentedex.mobile.android.UC_CONNECTION";
    private final AppContext app;

    public UcXmppManager(AppContext app) {
        this.app = app;
    }

    public void connect() {
        // Each call starts a new thread. Two calls make two separate attempts, and the one that
        // succeeds last is the connection AppContext keeps.
        new Thread(this::connectNow, "uc-connect").start();
    }

    private void connectNow() {
        int state = 0;
        XMPPConnection connection = null;
        try {
            String jid = app.getMemCache("jid");
            ConnectionConfiguration config = new ConnectionConfiguration(app.getMemCache("ip"),
                    Integer.parseInt(app.getMemCache("port")), app.getMemCache("serviceName"));
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            config.setRosterLoadedAtLogin(false);
            // Automatic presence is off. The available presence is sent by hand only after the
            // packet listener is added, so packets the server sends in answer reach the listener.
            config.setSendPresence(false);
            connection = new XMPPConnection(config);
            connection.connect();
            connection.login(app.getMemCache("loginName"), app.getMemCache("token"), "mobile");
            // A null filter passes every packet to app.packetListener.
            connection.addPacketListener(app.packetListener, null);
            connection.sendPacket(new Presence(Presence.Type.available));
            // The connection is published only after login and presence succeed, so AppContext
            // never holds one that is half set up.
            app.setConnection(connection);
            state = 1;
            CMPLog.i("im", "uc connected as " + jid);
        } catch (Exception e) {
            CMPLog.e("uc connect failed: " + e);
            // A connection that opened but then failed at login or later is closed here. state is
            // still 0, so the broadcast below reports failure.
            if (connection != null && state == 0) {
                connection.disconnect();
            }
        }
        // Sent on success and failure alike, with type 1 or 0. setPackage limits delivery to this
        // app.
        app.sendBroadcast(new Intent(C_sConnectionAction).putExtra("type", state).setPackage(app.getPackageName()));
    }
}
