package com.sap.core.connectivity.tunnel.core.handlers;

import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.core.impl.context.PayloadTracerEvent;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Traces the bytes sent through the channel in chunks of 32 bytes.
 *
 */
public class PayloadTracer extends ChannelDuplexHandler {

	/*
	 * 6 offset digits, separators, 32 hex bytes in groups of 4, a bar, 32 characters and the closing bar.
	 */
	private static final int LINE_BUF_SIZE = 115;

	/**
	 * ISO-8859-1 maps every byte 0-255 to exactly one char, so the dump survives the
	 * byte-to-String conversion in flush unchanged.
	 */
	private static final Charset cs = Charset.forName("ISO-8859-1"); //$NON-NLS-1$

	private static final byte[] NL = System.getProperty("line.separator").getBytes(cs); //$NON-NLS-1$

	private Logger trace;

	private final SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS Z"); //$NON-NLS-1$

	private boolean isPayloadTraceEnabled = false;

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (isPayloadTraceEnabled) {
			dumpBuffer(msg, "Request data"); //$NON-NLS-1$
		}
		super.channelRead(ctx, msg);
	}

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		if (isPayloadTraceEnabled) {
			dumpBuffer(msg, "Response data"); //$NON-NLS-1$
		}
		// Every outbound message is flushed here.
		ctx.writeAndFlush(msg, promise);
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		// Tracer events are consumed here and not passed on.
		if (evt instanceof PayloadTracerEvent) {
			handlePayloadTraceEvent((PayloadTracerEvent) evt);
		} else {
			super.userEventTriggered(ctx, evt);
		}
	}

	private void handlePayloadTraceEvent(PayloadTracerEvent event) {
		PayloadTracerEvent.Action operation = event.getOperation();
		// Any action other than ENABLE turns tracing off; the logger is only replaced on ENABLE.
		isPayloadTraceEnabled = operation == PayloadTracerEvent.Action.ENABLE;
		if (isPayloadTraceEnabled) {
			trace = Logger.getLogger("tracing.payload." + event.getAccount());
		}
	}

	/**
	 * Writes a hex dump of the payload to the trace log. The reader index is restored afterwards.
	 *
	 * @param message
	 */
	private void dumpBuffer(Object message, String type) {

		// Only payload packets are dumped; other messages pass through untraced.
		if (!(message instanceof PayloadMessagePacket)) {
			return;
		}
		PayloadMessagePacket packet = (PayloadMessagePacket) message;
		ByteBuf payload = packet.getPayload();
		int dataLen = payload.readableBytes();

		Dumpbuffer buffer = new Dumpbuffer(ChannelUtil.formatConnectionId(packet.getConnectionId()), type);

		int data;
		int value;
		int index;
		int mark;

		// remember the reader index so it can be restored after dumping
		payload.markReaderIndex();

		// line buf is re-used between iterations
		byte[] lineBuf = new byte[LINE_BUF_SIZE];
		// Fixed layout, reused for every line: offset at 0-5, " | " at 6-8, eight groups of 4 hex
		// bytes from 9 with a space after each group (17, 26, ... 80), '|' at 81, 32 characters at
		// 82-113, '|' at 114.
		lineBuf[80] = ' '; // the end of the hex part of the content
		lineBuf[71] = ' ';
		lineBuf[62] = ' ';
		lineBuf[53] = ' ';
		lineBuf[44] = ' ';
		lineBuf[35] = ' ';
		lineBuf[26] = ' ';
		lineBuf[17] = ' '; // between first 4 and second 4 bytes
		lineBuf[8] = ' ';
		lineBuf[6] = ' ';
		lineBuf[114] = '|';
		lineBuf[81] = '|';
		lineBuf[7] = '|';

		for (data = 0; data < dataLen; data += 32) { // iterate over
			// each
			// chunk of 32
			// bytes

			// start with positions
			convertToChar(data, lineBuf, 0, 6);

			index = 9; // initial index inside the line buffer

			for (int j = 0; j < 32; j++) {

				// print the content of the buffer
				if (data + j < dataLen) {
					// copy 1 byte to tmp
					value = payload.readByte();

					if (value < 0) {
						// readByte is signed; adding 256 gives 0..255, so -1 prints as "FF" and
						// maps to the matching ISO-8859-1 character.
						value += 256; // unsigned byte value
					}

					convertToChar(value, lineBuf, index, 2);
					// mask control characters
					lineBuf[82 + j] = Character.isISOControl(value) ? (byte) '.' : (byte) value;
				} else {
					// fill in blanks
					lineBuf[82 + j] = ' ';
					// The last chunk may be shorter than 32 bytes; blanks overwrite what the
					// reused buffer still holds from the previous line.
					lineBuf[index] = ' ';
					lineBuf[index + 1] = ' ';
				}
				mark = j + 1;
				// Each byte takes two hex digits, and after every fourth byte one extra column is
				// skipped for the group space, e.g. byte 4 starts at 9 + 4*2 + 1 = 18.
				index += (mark % 4 == 0) ? 3 : 2;
			}

			// A dump beyond the 28000-byte threshold is split into several log entries, each with
			// its own header.
			buffer.trace(lineBuf);
			buffer.trace(NL);
		}

		// Writes the remaining lines; an empty payload still logs the header and footer.
		buffer.flush();

		// reset content.
		payload.resetReaderIndex();

	}

	/**
	 * Converts a value to its character representation. <br>
	 * The output is written to result.
	 *
	 * @param value
	 *            the value to convert, e.g. an int
	 * @param result
	 *            a byte array containing character data, e.g. for building strings
	 * @param offset
	 *            the offset for the result array
	 * @param digits
	 *            the number of digits for the conversion, leading '0's are written.
	 *
	 */
	private static void convertToChar(int value, byte[] result, int offset, int digits) {

		int tmp = value;
		int i = offset + digits - 1;
		int m = 16;

		while (i >= offset) {
			// tmp mod m divided by m/16 is the hex digit at this position, written right to left;
			// higher digits are dropped, so 6-digit offsets wrap at 0x1000000.
			result[i] = (byte) (((tmp - (tmp / m) * m)) / (m / 16) + '0');
			if (result[i] > '9') {
				// Moves digits 10-15 from the characters after '9' to 'A'-'F', e.g. 11 gives ';'
				// and adding 7 gives 'B'.
				result[i] += 0x07;
			}
			i--;
			m <<= 4; // in hex
		}
	}

	/**
	 * Dumper class for data traces.
	 *
	 */
	private class Dumpbuffer {
		private ByteArrayOutputStream buffer;
		private String connectionID;
		private String requestType;

		private Dumpbuffer(String connID, String type) {
			connectionID = connID;
			requestType = type;
			// The buffer never needs to grow: it is flushed once it holds 28000 bytes, and one
			// append adds at most a 115-byte line.
			buffer = new ByteArrayOutputStream(30000); // for a start this
			// should be good
		}

		/**
		 * Appends the data to the internal buffer of this instance.
		 *
		 * @param data
		 *            the "formatted" byte array to be traced
		 */
		private void trace(byte[] data) {
			try {
				buffer.write(data);
				if (buffer.size() >= 28000) {
					flush();
				}
			} catch (IOException io) {
				Logger.getLogger(TunnelErrorHandler.class).error("IO Error while tracing payload", io);
			}
		}

		private void flush() {
			// The extra 1000 chars leave room for the header and footer.
			StringBuilder temp = new StringBuilder(buffer.size() + 1000);
			temp.append(">>> "); //$NON-NLS-1$
			temp.append(myFormatter.format(new Date()));
			temp.append("  >>> ").append(requestType).append(" for connection ").append(connectionID) //$NON-NLS-1$ //$NON-NLS-2$
			        .append(" in thread ").append(Thread.currentThread().getName()).append('\n'); //$NON-NLS-1$

			final byte[] dataToTrace;
			dataToTrace = buffer.toByteArray(); // unfortunately
			// we need to
			// copy the
			// whole array

			temp.append(new String(dataToTrace, cs));

			temp.append('\n').append("<<< ").append(requestType); //$NON-NLS-1$
			// trace is set whenever tracing is enabled, which is the only path into dumpBuffer.
			trace.trace(temp.toString());
			buffer.reset();
		}
	}

}
