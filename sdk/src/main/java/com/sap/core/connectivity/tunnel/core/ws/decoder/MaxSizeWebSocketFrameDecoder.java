/*
 * Wraps Netty's WebSocket13FrameDecoder so that a frame over the payload limit is dropped instead
 * of ending the connection. When added to a pipeline it inserts an inner decoder right after
 * itself; while forwarding, each inbound ByteBuf is wrapped in LastSkippedBytesCachingByteBuf
 * before reaching that decoder. When the inner decoder reports MESSAGE_TOO_BIG, it works out how
 * many payload bytes are still to come and switches this handler to discarding. Once those bytes
 * are consumed, a fresh inner decoder replaces the old one and forwarding resumes. Other decode
 * errors send a PROTOCOL_ERROR close frame and close the channel.
 */
package com.sap.core.connectivity.tunnel.core.ws.decoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CorruptedWebSocketFrameException;
import io.netty.handler.codec.http.websocketx.WebSocket13FrameDecoder;
import io.netty.handler.codec.http.websocketx.WebSocketCloseStatus;
import io.netty.handler.codec.http.websocketx.WebSocketDecoderConfig;
import io.netty.handler.codec.http.websocketx.WebSocketFrameDecoder;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MaxSizeWebSocketFrameDecoder extends ChannelInboundHandlerAdapter
		implements WebSocketFrameDecoder {

	private static final Logger LOGGER = LogManager
			.getLogger(MaxSizeWebSocketFrameDecoder.class);

	/**
	 * Used when the system property read in createWebSocketDecoderConfig is absent or not an
	 * integer.
	 */
	private static final int DEFAULT_MAX_FRAME_PAYLOAD_LENGTH_IN_BYTES = 30 * 1000 * 1000;

	private static final String WS_DECODER_INTERNAL_HANDLER_NAME = "wsdecoder_internal";

	/**
	 * Built once per handler and shared by every inner decoder it creates, so a replacement
	 * decoder keeps the same limits.
	 */
	private final WebSocketDecoderConfig websocketDecoderConfig = createWebSocketDecoderConfig();
	/**
	 * Shared with the inner decoder's exceptionCaught: while false, channelRead drops bytes until
	 * payloadBytesToBeSkipped is used up.
	 */
	private boolean shouldForwardTrafficToPipeline = true;
	private long payloadBytesToBeSkipped;

	@Override
	public final void handlerAdded(ChannelHandlerContext ctx) throws Exception {
		// Placing the inner decoder directly behind this handler makes it receive the wrapped
		// buffers fired by channelRead.
		ctx.pipeline().addAfter(ctx.name(), WS_DECODER_INTERNAL_HANDLER_NAME,
				createWebSocketFrameDecoder());
	}

	@Override
	public final void handlerRemoved(ChannelHandlerContext ctx)
			throws Exception {
		// Netty's remove(String) throws NoSuchElementException for a missing name, so presence is
		// checked first.
		if (ctx.pipeline().get(WS_DECODER_INTERNAL_HANDLER_NAME) != null) {
			ctx.pipeline().remove(WS_DECODER_INTERNAL_HANDLER_NAME);
		}
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		if (shouldForwardTrafficToPipeline) {
			// Messages that are not ByteBufs pass through unchanged.
			ctx.fireChannelRead(msg instanceof ByteBuf
					? new LastSkippedBytesCachingByteBuf((ByteBuf) msg) : msg);
		} else {
			discard(ctx, msg);
		}
	}

	private void discard(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		ByteBuf in = (ByteBuf) msg;

		if (in.isReadable()) {
			int readableBytes = in.readableBytes();

			// Example: with 10,000 bytes left to skip and 4,096 readable, all 4,096 are dropped
			// and 5,904 remain; otherwise only the remainder is skipped and the bytes after it are
			// read as new frames.
			if (readableBytes < payloadBytesToBeSkipped) {
				in.skipBytes(readableBytes);
				payloadBytesToBeSkipped -= readableBytes;
				in.release();
			} else {
				// The cast cannot truncate here, since the count is at most readableBytes, an int.
				in.skipBytes((int) payloadBytesToBeSkipped);
				startForwardingTrafficToPipeline(ctx);

				// recursively call read since forwarding traffic state is
				// enabled now.
				channelRead(ctx, msg);
			}
		}
	}

	private void startForwardingTrafficToPipeline(ChannelHandlerContext ctx) {
		// The new decoder starts with empty state, so decoding restarts at a frame header.
		ctx.pipeline().replace(WS_DECODER_INTERNAL_HANDLER_NAME,
				WS_DECODER_INTERNAL_HANDLER_NAME,
				createWebSocketFrameDecoder());
		LOGGER.debug("Swiching to forwarding state for channel {}",
				ctx.pipeline().channel());
		shouldForwardTrafficToPipeline = true;
	}

	private WebSocket13FrameDecoder createWebSocketFrameDecoder() {
		WebSocket13FrameDecoder decoder = new WebSocket13FrameDecoderImpl(
				websocketDecoderConfig);
		// Merged buffers are wrapped too, so decode always sees the caching type.
		decoder.setCumulator(new ByteToMessageDecoder.Cumulator() {

			@Override
			public ByteBuf cumulate(ByteBufAllocator alloc, ByteBuf cumulation,
					ByteBuf in) {
				return new LastSkippedBytesCachingByteBuf(
						ByteToMessageDecoder.MERGE_CUMULATOR.cumulate(alloc, cumulation, in));
			}
		});
		return decoder;
	}

	private WebSocketDecoderConfig createWebSocketDecoderConfig() {
		int maxFramePayloadLengthInBytes = Integer.getInteger(
				"connectivity.notification.handshaker.maxFramePayloadLength",
				DEFAULT_MAX_FRAME_PAYLOAD_LENGTH_IN_BYTES);

		// closeOnProtocolViolation(false) stops Netty from closing on its own, which leaves the
		// reaction to exceptionCaught.
		return WebSocketDecoderConfig.newBuilder().expectMaskedFrames(false)
				.allowExtensions(true)
				.maxFramePayloadLength(maxFramePayloadLengthInBytes)
				.allowMaskMismatch(false).closeOnProtocolViolation(false)
				.build();
	}

	private final class WebSocket13FrameDecoderImpl
			extends WebSocket13FrameDecoder {

		private LastSkippedBytesCachingByteBuf lastReceivedByteBuf;

		private WebSocket13FrameDecoderImpl(WebSocketDecoderConfig decoderConfig) {
			super(decoderConfig);
		}

		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf in,
				List<Object> out) throws Exception {
			// Remembered so that exceptionCaught can read how many bytes were skipped for the
			// rejected frame.
			if (in instanceof LastSkippedBytesCachingByteBuf) {
				this.lastReceivedByteBuf = (LastSkippedBytesCachingByteBuf) in;
			}
			super.decode(ctx, in, out);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
				throws Exception {
			if (isMessageTooBigStatus(cause)) {
				LOGGER.warn(
						"Too big message has been sent over channel {}. Will discard the frame bytes.",
						ctx.pipeline().channel());

				// Reads the payload length parsed from the rejected frame's header, a field
				// declared two classes above this one.
				Field framePayloadLengthField = getClass().getSuperclass()
						.getSuperclass()
						.getDeclaredField("framePayloadLength");
				framePayloadLengthField.setAccessible(true);
				long framePayloadLength = framePayloadLengthField
						.getLong(this);

				// Example: a 40,000,000-byte frame with 1,000,000 bytes already skipped leaves
				// 39,000,000 for channelRead to discard.
				payloadBytesToBeSkipped = framePayloadLength
						- lastReceivedByteBuf.getLastSkippedBytes();
				shouldForwardTrafficToPipeline = false;
			} else {
				ctx.writeAndFlush(new CloseWebSocketFrame(
						WebSocketCloseStatus.PROTOCOL_ERROR, cause.getMessage()))
						.addListener(ChannelFutureListener.CLOSE);
			}
		}

		private boolean isMessageTooBigStatus(Throwable cause) {
			return cause instanceof CorruptedWebSocketFrameException && WebSocketCloseStatus.MESSAGE_TOO_BIG
					.equals(((CorruptedWebSocketFrameException) cause)
							.closeStatus());
		}
	}
}
