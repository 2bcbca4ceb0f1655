/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the reverse proxy
 * mappings of application hosts to on-premise proxy hosts, which the console's reverse-proxy
 * commands call on certmanager.<host>.
 */
package com.sap.core.sdk.standin.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The mappings of each subaccount, in memory, each with the GUID it gets when it is made.
 */
public final class ReverseProxyEndpoints implements EndpointGroup {

	private static final String MAPPINGS = "/proxy/v1/accounts/{account}/mappings";

	static final class ProxyHostMapping {
		String guid;
		String proxy;
		String applicationHost;
		String accountName;
	}

	private final Map<String, List<ProxyHostMapping>> accounts = new HashMap<>();

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		routes.add(CustomDomainsEndpoints.SERVICE, "POST", MAPPINGS, this::map);
		routes.add(CustomDomainsEndpoints.SERVICE, "GET", MAPPINGS, this::list);
		routes.add(CustomDomainsEndpoints.SERVICE, "DELETE", MAPPINGS + "/{guid}", this::unmap);
	}

	private synchronized List<ProxyHostMapping> mappings(Call call) {
		return accounts.computeIfAbsent(call.param("account"), account -> new ArrayList<>());
	}

	private void map(Call call) throws IOException {
		ProxyHostMapping mapping = call.json(ProxyHostMapping.class);
		if (mapping == null || mapping.proxy == null || mapping.applicationHost == null) {
			throw new Call.Failure(400, "Give the application host and the proxy");
		}
		List<ProxyHostMapping> mappings = mappings(call);
		synchronized (mappings) {
			if (mappings.stream().anyMatch(other -> other.applicationHost.equals(mapping.applicationHost) && other.proxy.equals(mapping.proxy))) {
				throw new Call.Failure(409, "Mapping of '" + mapping.applicationHost + "' to '" + mapping.proxy + "' exists");
			}
			mapping.guid = UUID.randomUUID().toString();
			mapping.accountName = call.param("account");
			mappings.add(mapping);
		}
		call.reply(204, null);
	}

	/** All mappings, or those of ?applicationUrl=, or that of ?applicationUrl= and ?proxyUrl=. */
	private void list(Call call) throws IOException {
		List<ProxyHostMapping> mappings = mappings(call);
		synchronized (mappings) {
			call.reply(200, mappings.stream()
					.filter(mapping -> call.query("applicationUrl") == null || mapping.applicationHost.equals(call.query("applicationUrl")))
					.filter(mapping -> call.query("proxyUrl") == null || mapping.proxy.equals(call.query("proxyUrl")))
					.collect(Collectors.toList()));
		}
	}

	private void unmap(Call call) throws IOException {
		List<ProxyHostMapping> mappings = mappings(call);
		synchronized (mappings) {
			if (!mappings.removeIf(mapping -> mapping.guid.equals(call.param("guid")))) {
				throw new Call.Failure(404, "No mapping " + call.param("guid"));
			}
		}
		call.reply(204, null);
	}
}
