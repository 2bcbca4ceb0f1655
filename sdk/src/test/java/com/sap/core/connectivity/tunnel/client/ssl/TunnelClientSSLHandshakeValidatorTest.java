/*
 * Builds a tunnel client's TLS setup through DefaultTunnelClientSSLConfigurationService on an
 * EmbeddedChannel whose own handler records exceptions, then feeds in plain text in place of a TLS
 * record. The failed handshake must reach that recording handler as the very exception the
 * handshake future holds.
 */
package com.sap.core.connectivity.tunnel.client.ssl;

import static org.junit.Assert.assertTrue;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.ssl.SslHandler;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.junit.Test;

/**
 * The handshake validator that the tunnel client's SSL configuration puts on the TLS handshake.
 */
public class TunnelClientSSLHandshakeValidatorTest {

	@Test
	public void aFailedHandshakeIsFiredDownThePipeline() throws Exception {
		List<Throwable> caught = new ArrayList<>();
		EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter() {
			@Override
			public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
				caught.add(cause);
			}
		});
		// An unresolved address needs no DNS lookup; it supplies only host and port.
		InetSocketAddress server = InetSocketAddress.createUnresolved("tunnel.localhost", 443);
		DefaultTunnelClientSSLConfigurationService service = new DefaultTunnelClientSSLConfigurationService();
		service.addSSLHandler(channel.pipeline(), SSLContext.getDefault(), server);
		service.addSSLHandshakeValidator(channel.pipeline(), server);
		// The test fetches the SslHandler by type from the pipeline rather than from either
		// service call.
		SslHandler sslHandler = channel.pipeline().get(SslHandler.class);

		// the server answers in plain text instead of TLS
		channel.writeInbound(Unpooled.copiedBuffer("HTTP/1.1 400 Bad Request\r\n\r\n", StandardCharsets.US_ASCII));

		Throwable failure = sslHandler.handshakeFuture().cause();
		assertTrue(caught.toString(), failure != null && caught.contains(failure));
	}
}
