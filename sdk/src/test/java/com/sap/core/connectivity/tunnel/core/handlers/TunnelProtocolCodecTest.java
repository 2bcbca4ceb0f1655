/*
 * Wires TunnelProtocolEncoder and TunnelProtocolDecoder into one EmbeddedChannel, so frames read
 * from the outbound side can be written back inbound. One test round-trips a payload packet and a
 * close packet built by MessagePacketFactoryImpl. The other hand-builds a frame whose properties
 * block serializes an ArrayList, and expects the decoder to refuse it.
 */
package com.sap.core.connectivity.tunnel.core.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.protocol.MessagePacketFactoryImpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The tunnel's packets in binary WebSocket frames: what the encoder writes the decoder reads back,
 * and the properties block holds Properties alone.
 */
public class TunnelProtocolCodecTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh channel.
	 */
	private final EmbeddedChannel channel = new EmbeddedChannel(new TunnelProtocolEncoder(),
			new TunnelProtocolDecoder(new DefaultConnectivityContext()));

	@Test
	public void aPacketComesBackAsItWasSent() {
		MessagePacketFactoryImpl packets = new MessagePacketFactoryImpl();
		PayloadMessagePacket sent = packets.createPayloadPacket("metering", 7, 41, Unpooled.copiedBuffer("data", StandardCharsets.UTF_8));
		sent.setProperty("host", "db.localhost");
		channel.writeOutbound(sent, packets.createCloseConnectionPacket(42));
		// readOutbound returns the encoded messages in write order, so the two packets are decoded
		// in the order they were sent.
		channel.writeInbound(channel.readOutbound(), channel.readOutbound());

		PayloadMessagePacket payload = channel.readInbound();
		assertEquals("metering", payload.getOwner());
		assertEquals(7, payload.getType());
		assertEquals(41, payload.getConnectionId());
		assertEquals("db.localhost", payload.getProperty("host"));
		assertEquals("data", payload.getPayload().toString(StandardCharsets.UTF_8));
		MessagePacket close = channel.readInbound();
		assertEquals("system", close.getOwner());
		assertEquals(2, close.getType());
		assertEquals(42, close.getConnectionId());
		// The close packet carries a tunnelChannelId property although none was set here, and it
		// decodes as a plain MessagePacket.
		assertTrue(close.getProperty("tunnelChannelId") != null && !(close instanceof PayloadMessagePacket));
	}

	@Test
	public void propertiesOfAnotherClassAreRefused() throws Exception {
		ByteArrayOutputStream serialized = new ByteArrayOutputStream();
		try (ObjectOutputStream objects = new ObjectOutputStream(serialized)) {
			objects.writeObject(new ArrayList<String>());
		}
		// The int before the serialized bytes is their count, taken from serialized.size(), so the
		// decoder reaches the ObjectOutputStream block.
		ByteBuf frame = Unpooled.buffer().writeByte(0).writeByte(1).writeInt(1).writeInt(serialized.size())
				.writeBytes(serialized.toByteArray()).writeInt(-1);
		try {
			channel.writeInbound(new BinaryWebSocketFrame(frame));
			fail("Only Properties may be deserialized");
		} catch (DecoderException e) {
			// The decoder's failure arrives wrapped in DecoderException, and the cause's message
			// names the refused class.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("java.util.ArrayList"));
		}
	}
}
