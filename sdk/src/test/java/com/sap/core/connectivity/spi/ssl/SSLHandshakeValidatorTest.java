/*
 * Puts a client-mode SslHandler first on an EmbeddedChannel whose last handler records exceptions,
 * and registers SSLHandshakeValidator on the handshake future. Plain-text HTTP fed in place of a
 * TLS record makes the handshake fail. The validator must then pass that failure down the
 * pipeline.
 */
package com.sap.core.connectivity.spi.ssl;

import static org.junit.Assert.assertTrue;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.ssl.SslHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.junit.Test;

/**
 * The listener that checks the server certificate once a client's TLS handshake completes.
 */
public class SSLHandshakeValidatorTest {

	@Test
	public void aFailedHandshakeIsFiredDownThePipeline() throws Exception {
		List<Throwable> caught = new ArrayList<>();
		EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter() {
			@Override
			public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
				caught.add(cause);
			}
		});
		SSLEngine engine = SSLContext.getDefault().createSSLEngine("backend.localhost", 443);
		engine.setUseClientMode(true);
		SslHandler sslHandler = new SslHandler(engine);
		// addFirst puts the SslHandler ahead of the recording handler, so it decodes the inbound
		// bytes first.
		channel.pipeline().addFirst(sslHandler);
		sslHandler.handshakeFuture().addListener(new SSLHandshakeValidator(channel.pipeline(), sslHandler, "backend.localhost"));

		// the server answers in plain text instead of TLS
		channel.writeInbound(Unpooled.copiedBuffer("HTTP/1.1 400 Bad Request\r\n\r\n", StandardCharsets.US_ASCII));

		Throwable failure = sslHandler.handshakeFuture().cause();
		// Throwable does not override equals, so contains finds only the very exception object
		// that failed the handshake.
		assertTrue(caught.toString(), failure != null && caught.contains(failure));
	}
}
