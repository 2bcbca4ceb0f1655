/*
 * Turns each binary WebSocket frame into a message packet by reading, in order, a length-prefixed
 * UTF-8 owner, a one-byte type, an int connection id, an optional length-prefixed serialized
 * Properties block and an optional payload. The properties are read through a stream limited to
 * the whitelisted class names and copied onto the packet, followed by the id of the receiving
 * tunnel channel. Packets are built by the factory of the context given at construction.
 */
package com.sap.core.connectivity.tunnel.core.handlers;

import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;
import com.sap.core.connectivity.tunnel.core.util.WhitelistedObjectInputStream;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Decodes incoming BinaryFrames (messages) using the tunnel protocol. E.g.,
 * transforms the binary ByteBuf to {@link MessagePacket}.
 *
 */
public class TunnelProtocolDecoder extends MessageToMessageDecoder<BinaryWebSocketFrame> {

	private final ConnectivityContext context;

	/**
	 * Class names deserializeProperties may read; Properties extends Hashtable, so its serialized
	 * class data also names Hashtable.
	 */
	private static Set<String> DESERIALIZATION_WHITELIST = new HashSet<String>();
	static {
		DESERIALIZATION_WHITELIST.add(Properties.class.getName());
		DESERIALIZATION_WHITELIST.add(Hashtable.class.getName());
	}

	/**
	 * Creates a new instance for context.
	 *
	 * @param context
	 */
	public TunnelProtocolDecoder(ConnectivityContext context) {
		this.context = context;
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, BinaryWebSocketFrame msg, List<Object> out) throws Exception {
		MessagePacket msgPacket = deserialize(msg.content(), ctx.channel());
		out.add(msgPacket);
	}

	private MessagePacket deserialize(ByteBuf binaryData, Channel channel) throws Exception {
		MessagePacket messagePacket = null;
		String owner = null;

		// an owner length of 0 marks a system message
		int ownerLength = binaryData.readByte();
		if (ownerLength == 0) {
			owner = "system";
		} else {
			byte[] ownerBuffer = new byte[ownerLength];
			binaryData.readBytes(ownerBuffer);
			owner = new String(ownerBuffer, Charset.forName("UTF-8"));
		}

		int type = binaryData.readByte();

		int connectionId = binaryData.readInt();

		Properties properties = new Properties();
		// A negative length means no properties, and the empty Properties above is kept; the check
		// rejects lengths beyond the frame before the array is allocated.
		int propertiesLength = binaryData.readInt();
		if (propertiesLength > -1) {
			if (propertiesLength > binaryData.readableBytes()) {
				throw new CorruptedFrameException("Properties length " + propertiesLength
				        + " exceeds the remaining frame size " + binaryData.readableBytes());
			}
			byte[] propertiesBuffer = new byte[propertiesLength];
			binaryData.readBytes(propertiesBuffer);
			properties = deserializeProperties(propertiesBuffer);
		}

		int payloadLength = binaryData.readInt();
		if (payloadLength > -1) {
			// The slice covers every byte still readable, so payloadLength only chooses the packet
			// kind; retain is needed because MessageToMessageDecoder releases the frame after
			// decode returns.
			ByteBuf payload = binaryData.slice().retain();
			messagePacket = context.getMessagePacketFactory().createPayloadPacket(owner, type, connectionId, payload);
		} else {
			messagePacket = context.getMessagePacketFactory().createMessagePacket(owner, type, connectionId);
		}

		// Keys and values are cast to String, so the deserialized table must hold only strings.
		for (Map.Entry<Object, Object> propertyEntry : properties.entrySet()) {
			messagePacket.setProperty((String) propertyEntry.getKey(), (String) propertyEntry.getValue());
		}

		// add the corresponding channel id of the tunnel that receives the message
		Integer channelId = ConnectionId.get(channel);
		// Added last, after all frame properties have been copied.
		messagePacket.setProperty("tunnelChannelId", Integer.toString(channelId));
		return messagePacket;
	}

	private Properties deserializeProperties(byte[] propertiesBuffer) throws Exception {
		Properties properties = null;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(propertiesBuffer);

		try {
			ObjectInputStream objectInputStream = new WhitelistedObjectInputStream(byteArrayInputStream,
			        DESERIALIZATION_WHITELIST);
			// A Hashtable that is not a Properties passes the whitelist but fails this cast with
			// ClassCastException.
			properties = (Properties) objectInputStream.readObject();

		} finally {
			// A close failure is printed and, only when assertions are enabled, handed to
			// AssertionUtil.
			try {
				byteArrayInputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				assert AssertionUtil.propagateException(ex);
			}
		}
		return properties;
	}

}
