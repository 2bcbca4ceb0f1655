/*
 * Stand-in for the cloud platform's REST services (not the platform's code): one group of
 * endpoints that the console's commands call.
 */
package com.sap.core.sdk.standin.platform;

/**
 * A group of the platform's endpoints, kept in its own class and listed once in
 * {@link EndpointGroups}. One instance serves one running stand-in, so the state the group keeps
 * in its fields lives as long as that stand-in; state that several groups share is had through
 * {@link PlatformStandIn#state(Class)}.
 */
public interface EndpointGroup {

	/**
	 * Adds the group's routes, e.g.
	 * {@code routes.add("api", "GET", "/api/v1/accounts/{account}/apps", call -> ...)}.
	 */
	void register(Routes routes, PlatformStandIn platform);
}
