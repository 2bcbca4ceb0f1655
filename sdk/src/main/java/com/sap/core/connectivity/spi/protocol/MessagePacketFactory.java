package com.sap.core.connectivity.spi.protocol;

import io.netty.buffer.ByteBuf;

/**
 * Factory for messaging packets for connectivity protocol.
 */
public interface MessagePacketFactory {

    /**
     * Creates a message packet with the specified type for the specified
     * connection.
     * 
     * @param type message packet type id
     * @param connectionId id of connection to which this packet ought to be
     *            assigned
     * @return empty message control packet for the specified connection
     * @throws IllegalArgumentException if there is no point in setting
     *             owner.<br>
     */
    MessagePacket createMessagePacket(String type, int connectionId);

    /**
     * Creates a message packet with the specified type for the specified
     * connection.
     * 
     * @param owner id of entity that will receive this packet and act upon it.
     * @param type message packet type id
     * @param connectionId id of connection to which this packet ought to be
     *            assigned
     * @return empty message control packet for the specified connection
     * @throws IllegalArgumentException if some argument is null.</br>
     *             if there is no point in setting owner.<br>
     */
    MessagePacket createMessagePacket(String owner, int type, int connectionId);

    /**
     * Creates an open connection response message packet for the specified
     * connection with id conid
     * 
     * @param conid id of connection to which this packet ought to be assigned
     * @return empty open connection response message packet for the specified
     *         connection
     */
    MessagePacket createOpenConnectionResponseMessagePacket(int conid);

    /**
     * Creates a message packet with the specified connectionId and payload.
     * 
     * @param connectionId id of connection to which this packet ought to be
     *            assigned
     * @param message payload of message packet
     * @return message packet with payload for the specified connection and
     *         destination
     * @throws IllegalArgumentException if message is null.
     */
    PayloadMessagePacket createPayloadPacket(int connectionId, ByteBuf message);

    /**
     * Creates a message packet with the specified owner, connectionId and
     * payload.
     * 
     * @param owner id of entity that will receive this packet and act upon it.
     * @param connectionId id of connection to which this packet ought to be
     *            assigned
     * @param message payload of message packet
     * @return message packet with payload for the specified connection and
     *         destination
     * @throws IllegalArgumentException if some argement is null.
     */
    PayloadMessagePacket createPayloadPacket(String owner, int connectionId, ByteBuf message);

    /**
     * Creates a message packet with the specified owner, connectionId and
     * payload.
     * 
     * @param owner id of entity that will receive this packet and act upon it.
     * @param connectionId id of connection to which this packet ought to be
     *            assigned
     * @param bytes length of data to follow
     * @param message payload of message packet
     * @return message packet with payload for the specified connection and
     *         destination
     * @throws IllegalArgumentException if some argument is null.
     */
    PayloadMessagePacket createPayloadPacket(String owner, int connectionId, int bytes, ByteBuf message);

    /**
     * Creates an error message packet
     * 
     * @param errorType error type
     * @param conid id of connection to which this packet ought to be assigned
     * @param msg message describing the error
     * @return error message packet
     */
    MessagePacket createErrorPacket(int errorType, int conid, String msg);

    /**
     * Creates an error message packet
     * 
     * @param t error that occurred
     * @param conid id of connection to which this packet ought to be assigned
     * @return error message packet
     */
    MessagePacket createErrorPacket(Throwable t, int conid);
}
