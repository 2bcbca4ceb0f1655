package com.sap.core.connectivity.tunnel.core.protocol.http.upgrade;

import com.sap.core.connectivity.spi.upgrade.UpgradeProtocolValidator;
import com.sap.core.connectivity.spi.upgrade.UpgradeRequestHandler;

import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpRequest;

public abstract class RequestHandler extends UpgradeRequestHandler<HttpRequest> {

	/**
	 * Splits on commas plus the whitespace around them. For example, "keep-alive , Upgrade"
	 * becomes ["keep-alive", "Upgrade"].
	 */
	private final static String HEADER_MULTIPLE_VALUE_DELIMITER_REGEX = "\\s*,\\s*";
	/**
	 * Creates the handler with the given protocol validator.
	 */
	protected RequestHandler(UpgradeProtocolValidator protocolValidator) {
		super(protocolValidator);
	}

	/**
	 * True only if Connection lists "upgrade", ignoring case, and the Upgrade header is non-blank.
	 * The requested protocols are not checked here.
	 */
	public final boolean isUpgradeRequest(HttpRequest request) {
		
		// check whether contains Connection header
		final String connectionHeaderValue = request.headers().get(
				HttpHeaderNames.CONNECTION);
		if (connectionHeaderValue == null || connectionHeaderValue.isEmpty()) {
			return false;
		}

		/*
		 * we assume that the Connection header value can be composed of comma
		 * separated values according to the HTTP 1.1 RFC
		 */
		final String[] connectionHeaders = connectionHeaderValue
				.split(HEADER_MULTIPLE_VALUE_DELIMITER_REGEX);

		// check if contains the Upgrade value
		boolean containsUpgradeKeyword = false;
		for (String header : connectionHeaders) {
			// Matches whole list entries only, so "upgrade-foo" does not count.
			if (HttpHeaderValues.UPGRADE.contentEqualsIgnoreCase(header)) {
				containsUpgradeKeyword = true;
				break;
			}
		}
		
		if (containsUpgradeKeyword == false) {
			return false;
		}
		
		// get Upgrade header value
		final String upgradeHeaderValue = request.headers().get(HttpHeaderNames.UPGRADE);
		if (upgradeHeaderValue == null || upgradeHeaderValue.trim().isEmpty()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Parses the requested protocols from the Upgrade header of the {@link HttpRequest} object.
	 * 
	 * @param upgradeRequest HTTP request
	 * @return {@link String} array of parsed protocols or {@code null} if none supported
	 */
	@Override
	protected final String[] retrieveUpgradeProtocols(HttpRequest upgradeRequest) {
		final String upgradeHeaderValue = upgradeRequest.headers().get(HttpHeaderNames.UPGRADE);
		if (upgradeHeaderValue == null || upgradeHeaderValue.trim().isEmpty()) {
			// Returns null rather than an empty array when the header is absent or blank.
			return null;
		}
		
		// For example, "websocket, h2c" yields ["websocket", "h2c"].
		return upgradeHeaderValue.split(HEADER_MULTIPLE_VALUE_DELIMITER_REGEX);
	}
}
