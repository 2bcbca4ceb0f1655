/*
 * Adapts a subclass's three-argument packet handler to the promise-taking MessagePacketProcessor
 * call, reporting its outcome through the optional promise when one is supplied and through
 * handleError otherwise.
 */
package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.core.util.Optional;

import io.netty.channel.Channel;
import io.netty.util.concurrent.Promise;

public abstract class AbstractMessagePacketProcessor implements MessagePacketProcessor {

	@Override
	public final boolean processPacket(MessagePacket packet, Channel channel, ProcessingContext processingContext,
			Optional<Promise<Void>> promise) {
		boolean continueProcessing = false;
		try {
			continueProcessing = processPacket(packet, channel, processingContext);
			// The promise succeeds only when processing stops here; a true result leaves it
			// pending.
			if (!continueProcessing && promise.isPresent()) {
				promise.get().setSuccess(null);
			}
		} catch (Exception e) {
			// With a promise, any exception fails it and false is returned; without one,
			// handleError decides.
			if (promise.isPresent()) {
				promise.get().setFailure(e);
			} else {
				handleError(e, packet, channel, processingContext);
			}
		}

		return continueProcessing;
	}

	protected abstract boolean processPacket(MessagePacket packet, Channel channel, ProcessingContext processingContext)
			throws Exception;

	/**
	 * Default rethrows runtime exceptions and ignores checked ones, so the caller then gets false.
	 */
	protected void handleError(Exception error, MessagePacket packet, Channel channel,
			ProcessingContext processingContext) {
		if (error instanceof RuntimeException) {
			throw (RuntimeException) error;
		}

	}

}
