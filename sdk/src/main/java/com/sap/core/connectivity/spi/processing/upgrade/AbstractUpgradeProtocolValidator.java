/*
 * Decides whether a connection may switch to another protocol by requiring both the target host
 * and the host mapping to agree. Subclasses name the resource that is checked against the mapping.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.processing.TargetHost;
import com.sap.core.connectivity.spi.upgrade.UpgradeProtocolValidator;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

public abstract class AbstractUpgradeProtocolValidator extends UpgradeProtocolValidator {

	private final HostMapping hostMapping;
	private final TargetHost backendHost;

	public AbstractUpgradeProtocolValidator(final HostMapping hostMapping, final TargetHost backendHost) {
		this.hostMapping = hostMapping;
		this.backendHost = backendHost;
	}

	@Override
	protected final boolean isAllowed(final ConnectionProtocol connectionProtocol, final String protocol) {
		// Short-circuits: when the host cannot be upgraded to the protocol, neither resource() nor
		// the mapping is consulted.
		return backendHost.isUpgradeableTo(connectionProtocol) && hostMapping.isUpgradeAllowed(resource(), protocol);
	}

	protected abstract String resource();

}
