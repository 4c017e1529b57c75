/*
 * A callback interface with one method, called with each Smack packet received.
 */
package gov.rentedex.cmp.plugins.uc.listener;

import org.jivesoftware.smack.packet.Packet;

/**
 * Hears every packet the UC server sends (MyPacketListener hands them on).
 */
public interface CMPPacketListener {
    void processPacket(Packet packet);
}
