package com.sap.core.connectivity.spi.upgrade;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Exception thrown in case of invalid upgrade protocols.
 */
public class InvalidUpgradeProtocolsException extends IllegalArgumentException {

	private static final String MESSAGE_INVALID_UPGRADE_PROTOCOLS = "Invalid upgrade protocols {0}";

	private final String[] protocols;

	/**
	 * Creates the exception.
	 *
	 * @param protocol the invalid protocol.
	 */
	InvalidUpgradeProtocolsException(String protocol) {
		this(new String[] { protocol });
	}

	/**
	 * Creates the exception.
	 * 
	 * @param protocols the invalid protocols.
	 */
	InvalidUpgradeProtocolsException(String[] protocols) {
		// The message lists every protocol, e.g. protocols a and b give "Invalid upgrade protocols
		// [a, b]".
		super(MessageFormat.format(MESSAGE_INVALID_UPGRADE_PROTOCOLS, Arrays.toString(protocols)));
		this.protocols = protocols;
	}

	/**
	 * @return the invalid protocols.
	 */
	public String[] protocols() {
		// Returns a copy, so changes by the caller never reach the array held here.
		return Arrays.copyOf(protocols, protocols.length);
	}

}
