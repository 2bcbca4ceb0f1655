/*
 * Creates the tunnel's message packets: plain and payload packets, the "system" open, close, error
 * and open-response packets, and request/response pairs. Open-connection packets carry host, port
 * and extra settings as string properties, which OutboundPacketProcessor later reads back. Error
 * packets carry an error code and message. Request packets get an id from a shared counter, and
 * response packets copy that id into "responseId" so the two can be matched.
 */
package com.sap.core.connectivity.tunnel.core.impl.protocol;

import com.sap.core.connectivity.spi.ErrorCodes;
import com.sap.core.connectivity.spi.TunnelException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.tunnel.core.context.SystemMessagePacketFactory;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class MessagePacketFactoryImpl implements SystemMessagePacketFactory {

	/**
	 * Shared by all callers; incrementAndGet gives each request a distinct id, starting at 1,
	 * until the counter overflows past Integer.MAX_VALUE to negative values.
	 */
	private AtomicInteger requestId = new AtomicInteger(0);

	public MessagePacket createMessagePacket(final String owner, final int type) {
		return new MessagePacketImpl(owner, type);
	}

	@Override
	public MessagePacket createMessagePacket(String owner, final int type, final int connectionId) {
		return new MessagePacketImpl(owner, type, connectionId);
	}

	@Override
	public PayloadMessagePacket createPayloadPacket(int connectionId, ByteBuf payload) {
		return new PayloadMessagePacketImpl("system", SystemProcessingConstants.PAYLOAD_PACKET_TYPE, connectionId, payload);
	}

	public PayloadMessagePacket createPayloadPacket(final String owner, final int type, final ByteBuf payload) {
		return new PayloadMessagePacketImpl(owner, type, payload);
	}

	@Override
	public PayloadMessagePacket createPayloadPacket(final String owner, final int type, final int connectionId, final ByteBuf payload) {
		return new PayloadMessagePacketImpl(owner, type, connectionId, payload);
	}

	public MessagePacket createErrorPacket(int connectionId, int errorCode, String message) {
		if (message == null) {
			// A null message is rejected here rather than being stored as a property.
			throw new IllegalArgumentException("Need a non-null message for creating an error packet");
		}

		MessagePacket messagePacket = createMessagePacket("system", SystemProcessingConstants.ERROR_PACKET_TYPE, connectionId);
		messagePacket.setProperty("errorCode", Integer.toString(errorCode));
		messagePacket.setProperty("errorMessage", message);
		return messagePacket;
	}

	@Override
	public MessagePacket createErrorPacket(Throwable cause, int tag) {
		// Example: a TunnelException with code 42 and message "refused" gives code 42 and
		// "refused"; any other Throwable, or a null cause, gives INTERNAL_ERROR; a null message
		// keeps the default text.
		int errorCode = ErrorCodes.INTERNAL_ERROR;
		String message = "There is no error message";
		if (cause instanceof TunnelException) {
			errorCode = ((TunnelException) cause).getErrorCode();
		}
		if (cause != null && cause.getMessage() != null) {
			message = cause.getMessage();
		}
		return createErrorPacket(tag, errorCode, message);
	}

	@Override
	public MessagePacket createOpenConnectionPacket(int tag, String host, int port, Properties properties) {
		MessagePacket messagePacket = createMessagePacket("system", SystemProcessingConstants.OPEN_CONNECTION_PACKET_TYPE, tag);
		messagePacket.setProperty("host", host);
		messagePacket.setProperty("port", Integer.toString(port));
		// Extra properties are applied after host and port, so an entry named "host" or "port"
		// overwrites them; the protocol name the receiver needs under "connectionProtocol" must
		// come from here. Keys and values that are not Strings throw ClassCastException.
		for (Map.Entry<Object, Object> propertyEntry : properties.entrySet()) {
			messagePacket.setProperty((String) propertyEntry.getKey(), (String) propertyEntry.getValue());
		}
		return messagePacket;
	}

	@Override
	public MessagePacket createCloseConnectionPacket(int tag) {
		return createMessagePacket("system", SystemProcessingConstants.CLOSE_CONNECTION_PACKET_TYPE, tag);
	}

	@Override
	public MessagePacket createRequestPacket(String owner, int type) {
		MessagePacket messagePacket = createMessagePacket(owner, type);

		int requestId = this.requestId.incrementAndGet();
		// Stored as decimal text, e.g. the third request gets "3".
		messagePacket.setProperty("requestId", Integer.toString(requestId));

		return messagePacket;
	}

	@Override
	public MessagePacket createResponsePacket(MessagePacket request) {
		MessagePacket messagePacket = createMessagePacket(request.getOwner(), request.getType());
		// Copies whatever the request holds under "requestId"; the response packet has no
		// connection id.
		String responseId = request.getProperty("requestId");
		messagePacket.setProperty("responseId", responseId);
		return messagePacket;
	}
	
	@Override
	public PayloadMessagePacket createResponsePacket(MessagePacket request, ByteBuf payload) {
		PayloadMessagePacket messagePacket = createPayloadPacket(request.getOwner(), request.getType(), payload);
		String responseId = request.getProperty("requestId");
		messagePacket.setProperty("responseId", responseId);
		return messagePacket;
	}
	
	public MessagePacket createOpenConnectionResponseMessagePacket(int connectionId) {
		return createMessagePacket("system", SystemProcessingConstants.OPEN_CONNECTION_RESPONSE_PACKET_TYPE, connectionId);
	}

}
