package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessor;

/**
 * Source side of an upgrade. After a successful call, the returned processor handles the
 * connection.
 */
public interface UpgradeableFromProtocolProcessor extends OutboundProtocolProcessor {
	
	/**
	 * Upgrades the given connection to the given protocol and returns the processor handling it afterwards.
	 */
	public UpgradeableToProtocolProcessor upgradeConnection(final int connectionId,
			final ConnectionProtocol connectionProtocol);	

}
