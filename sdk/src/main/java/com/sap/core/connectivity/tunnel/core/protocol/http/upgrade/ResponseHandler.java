package com.sap.core.connectivity.tunnel.core.protocol.http.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.upgrade.UpgradeProtocolValidator;
import com.sap.core.connectivity.spi.upgrade.UpgradeResponseHandler;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;

/**
 * Represents a {@link FullHttpResponse} based upgrade response handler which is used to add
 * the required handlers upon confirming the protocol upgrade.
 */
public abstract class ResponseHandler extends UpgradeResponseHandler<FullHttpResponse> {	

	protected ResponseHandler(ChannelPipeline pipeline, UpgradeProtocolValidator protcolValidator) {
		super(pipeline, protcolValidator);
	}
	
	/**
	 * Only status 101 counts as an upgrade. The Upgrade header is not looked at here.
	 */
	public final boolean isUpgradeResponse(HttpResponse response) {
		return HttpResponseStatus.SWITCHING_PROTOCOLS.equals(response.status());
	}

	/**
	 * {@inheritDoc}. Uses the {@link FullHttpResponse}
	 * headers to parse the final confirmed protocol.
	 * 
	 * @param response  HTTP response
	 * @return value of the Upgrade header
	 */
	@Override
	protected final String retrieveUpgradeProtocol(FullHttpResponse response) {
		// The whole header value is treated as one protocol and is never split on commas. A list
		// like "a, b" stays a single string.
		String upgradeHeaderValue = response.headers().get(HttpHeaderNames.UPGRADE);
		if (upgradeHeaderValue == null || upgradeHeaderValue.trim().isEmpty()) {
			return null;
		}
		// Trimmed so surrounding spaces do not spoil the later enum lookup.
		return upgradeHeaderValue.trim();
	}
	
	/**
	 * Parses the given value to {@link ConnectionProtocol} enumeration.
	 * @param protocol -	used to parse the {@link ConnectionProtocol}
	 * @return	a value from the {@link ConnectionProtocol} enumeration
	 */
	protected final ConnectionProtocol parseConnectionProtocol(String protocol) {
		// Falls back to TCP for any unrecognised protocol name.
		return HttpUpgradeUtil.parseConnectionProtocol(protocol);
	}
}
