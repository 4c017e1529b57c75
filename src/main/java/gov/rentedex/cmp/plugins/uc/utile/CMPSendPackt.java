package gov.rentedex.cmp.plugins.uc.utile;

import gov.rentedex.uc.AppContext;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;

/**
 * Sends a page's packet (its XML as written) to the UC server.
 */
public class CMPSendPackt {

    /**
     * Throws when there is no connection to the UC server. The xmlns is the page's note of the
     * packet's namespace, which the XML itself carries.
     */
    public static void sendMessage(final String xml, String xmlns) throws Exception {
        XMPPConnection connection = AppContext.getInstance().connection2();
        connection.sendPacket(new Packet() {
            @Override
            public String toXML() {
                return xml;
            }
        });
    }
}
