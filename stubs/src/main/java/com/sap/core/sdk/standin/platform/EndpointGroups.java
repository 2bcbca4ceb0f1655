/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the list of the
 * endpoint groups it serves.
 */
package com.sap.core.sdk.standin.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * The endpoint groups of the stand-in, each added with one line under the heading of its command
 * group.
 */
public final class EndpointGroups {

	private EndpointGroups() {
	}

	public static List<EndpointGroup> all() {
		List<EndpointGroup> groups = new ArrayList<>();
		// deploy and application lifecycle
		groups.add(new DeployEndpoints());

		// subscriptions, password storage, virtual machines
		groups.add(new PasswordStorageEndpoints());
		groups.add(new SubscriptionEndpoints());
		groups.add(new VirtualMachineEndpoints());

		// custom SSL, application domains, reverse proxy
		groups.add(new CustomDomainsEndpoints());
		groups.add(new ReverseProxyEndpoints());

		// destinations, extensions
		groups.add(new ConfigurationEndpoints());
		groups.add(new ExtensionsEndpoints());

		// logging, monitoring
		groups.add(new LoggingEndpoints());
		groups.add(new MonitoringEndpoints());

		// persistence, database tunnel
		groups.add(new PersistenceEndpoints());

		return groups;
	}
}
