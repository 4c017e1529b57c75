/*
 * Builds a custom IQ set packet that carries the user's offline-message settings and sends it to
 * the UC server over the connection held by AppContext.
 */
package gov.rentedex.uc.common;

import android.content.Context;

import gov.rentedex.uc.AppContext;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Requests of the UC client to its server.
 */
public class SendPacket {

    /**
     * Asks the server whether to keep this user's messages while offline (offline) and whether to
     * push them (push), each "on" or "off". Does nothing without a connection.
     */
    public static void setOffLinemsgstatus(AppContext app, Context context, final String offline, final String push) {
        XMPPConnection connection = app.connection(false);
        // The method returns quietly when there is no connection or it has dropped, so the setting
        // is never sent and the caller is not told.
        if (connection == null || !connection.isConnected()) {
            return;
        }
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                // offline and push go into the element as given, so "on" and "off" give
                // status="on" push="off".
                return "<offlinemsg xmlns=\"rentedex:uc:offlinemsg\" status=\"" + offline + "\" push=\"" + push + "\"/>";
            }
        };
        // SET marks the IQ as a request to change state on the server; sendPacket sends it without
        // waiting for a reply.
        iq.setType(IQ.Type.SET);
        connection.sendPacket(iq);
    }
}
