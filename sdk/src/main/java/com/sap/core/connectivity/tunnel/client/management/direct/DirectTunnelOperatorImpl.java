/*
 * Direct tunnel operator whose connect attributes carry routing information parsed from an XML
 * string given at construction, using a context built from the service registry.
 */
package com.sap.core.connectivity.tunnel.client.management.direct;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;
import com.sap.core.connectivity.tunnel.client.direct.DirectClientConnectAttributes;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;
import com.sap.core.connectivity.tunnel.core.util.XMLUtils;

public class DirectTunnelOperatorImpl extends AbstractDirectTunnelOperator<DirectClientConnectAttributes> {

	private final String routingInfo;

	public DirectTunnelOperatorImpl(DirectTunnelEndpoint endpoint, String clientId, ServiceRegistry serviceRegistry, String routingInfo) {
		super(endpoint, clientId, new DefaultConnectivityContext(serviceRegistry));
		this.routingInfo = routingInfo;
	}

	@Override
	protected DirectClientConnectAttributes connectionAttributes() {
		// The XML is parsed again on each connectionAttributes call. A RuntimeException from
		// parsing is not thrown here. It is captured and rethrown only when routingInformation is
		// called on the returned attributes, so building the attributes succeeds and the failure
		// appears when routing data is first read.
		try {
			final RoutingInformation routingInformation = 
					XMLUtils.deserializeFromXml(RoutingInformation.class, routingInfo);
			return new DirectClientConnectAttributesImpl() {
				@Override
				public RoutingInformation routingInformation() {
					return routingInformation;
				}
			};
		} catch (final RuntimeException error) {
			return new DirectClientConnectAttributesImpl() {
				@Override
				public RoutingInformation routingInformation() {
					throw error;
				}
			};
		}
	}

}
