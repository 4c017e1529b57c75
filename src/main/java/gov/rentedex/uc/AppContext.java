/*
 * Application class that publishes a static instance in onCreate and holds state the whole client
 * shares: a string cache, the XMPP connection with its manager, and the packet listener.
 * Connection access is synchronized on the instance, so setConnection and the readers always see
 * one consistent value. connection(true) may start a connect, while connection2 requires a live,
 * authenticated connection.
 */
package gov.rentedex.uc;

import android.app.Application;

import gov.rentedex.uc.connection.UcXmppManager;
import gov.rentedex.uc.ui.MyPacketListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The Application base of the chat (UC) client: the process-wide context that chat and the screens
 * reach through getInstance(). It keeps the UC login (memCacheRegion), the connection to the UC
 * server and the listener of its packets.
 */
public class AppContext extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static AppContext instance;
    /**
     * The user's full JID on the UC server (jid/mobile).
     */
    public static String JID;
    public static String CHAT_ACTION = "";
    /**
     * Static and concurrent, so it is shared by every thread and keeps no null values.
     */
    public static final Map<String, String> memCacheRegion = new ConcurrentHashMap<>();
    public MyPacketListener packetListener;
    private XMPPConnection connection;
    private UcXmppManager ucXmppManager;

    public static AppContext getInstance() {
        return instance;
    }

    public void setMemCache(String key, String value) {
        if (value == null) {
            // ConcurrentHashMap rejects null values, so null clears the key instead.
            memCacheRegion.remove(key);
        } else {
            memCacheRegion.put(key, value);
        }
    }

    public String getMemCache(String key) {
        return memCacheRegion.get(key);
    }

    public synchronized UcXmppManager getUcXmppManager() {
        if (ucXmppManager == null) {
            // Created lazily, once, and bound to this application.
            ucXmppManager = new UcXmppManager(this);
        }
        return ucXmppManager;
    }

    public synchronized void setConnection(XMPPConnection connection) {
        this.connection = connection;
    }

    /**
     * The connection to the UC server; with create, a connection attempt starts when there is none.
     */
    public synchronized XMPPConnection connection(boolean create) {
        if (connection == null && create) {
            // The field is read after the manager's connect returns, so the result is whatever
            // setConnection stored by then.
            getUcXmppManager().connect();
        }
        return connection;
    }

    /**
     * The connection to the UC server, connected and logged in; throws when there is none.
     */
    public synchronized XMPPConnection connection2() {
        // No connection, a dropped socket or a missing login all throw, so callers get a usable
        // connection or an exception.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            throw new IllegalStateException("not connected to the UC server");
        }
        return connection;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the packet listener is made; getInstance works from this point on.
        instance = this;
        // Made with the application, so the chat plugin, started before any UC login, can listen.
        packetListener = new MyPacketListener(this, this);
    }
}
