/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the subscriptions of
 * accounts to applications of other (provider) accounts.
 */
package com.sap.core.sdk.standin.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * services.&lt;host&gt;/services/v1/instances/{account}/subscriptions/v1/...: lists the
 * applications an account is subscribed to and the accounts subscribed to an application of the
 * account; subscribes (201, 409 when subscribed already) and unsubscribes (204, 404 when not
 * subscribed) a consumer account to provider:application.
 */
public final class SubscriptionEndpoints implements EndpointGroup {

	private static final String BASE = "/services/v1/instances/{account}/subscriptions/v1";

	/** Consumer account to its subscriptions, each "provider:application". */
	private final Map<String, SortedSet<String>> subscriptions = new TreeMap<>();

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		routes.add("services", "GET", BASE, call -> {
			List<Map<String, String>> result = new ArrayList<>();
			for (String subscription : subscriptionsOf(call.param("account"))) {
				String[] providerApplication = subscription.split(":", 2);
				result.add(Map.of("provider", providerApplication[0], "application", providerApplication[1]));
			}
			call.reply(200, Map.of("subscriptions", result));
		});
		routes.add("services", "GET", BASE + "/application/{application}", call -> {
			String subscription = call.param("account") + ":" + call.param("application");
			List<Map<String, String>> result = new ArrayList<>();
			subscriptions.forEach((consumer, subscribed) -> {
				if (subscribed.contains(subscription)) {
					result.add(Map.of("consumer", consumer));
				}
			});
			call.reply(200, Map.of("subscribers", result));
		});
		routes.add("services", "PUT", BASE + "/provider/{provider}/application/{application}", call -> {
			boolean added = subscriptionsOf(call.param("account")).add(call.param("provider") + ":" + call.param("application"));
			call.reply(added ? 201 : 409, null);
		});
		routes.add("services", "DELETE", BASE + "/provider/{provider}/application/{application}", call -> {
			boolean removed = subscriptionsOf(call.param("account")).remove(call.param("provider") + ":" + call.param("application"));
			call.reply(removed ? 204 : 404, null);
		});
	}

	private SortedSet<String> subscriptionsOf(String account) {
		return subscriptions.computeIfAbsent(account, key -> new TreeSet<>());
	}
}
