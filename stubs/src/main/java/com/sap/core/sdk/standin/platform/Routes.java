/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the route table that
 * maps a request's service host and path to an endpoint.
 */
package com.sap.core.sdk.standin.platform;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by service and path. The service is the first label of the host the client called, e.g.
 * "api" for api.localhost, and "" for the bare host. A path pattern is matched segment by
 * segment; a segment "{name}" takes any one segment, handed to the endpoint as
 * {@code call.param("name")}.
 */
public final class Routes {

	/** An endpoint: it answers the call, or throws {@link Call.Failure}. */
	public interface Handler {
		void handle(Call call) throws IOException;
	}

	public static final class Route {
		private final String service;
		private final String method;
		private final String[] pattern;
		final Handler handler;
		boolean open;
		boolean csrf;
		Handler refusal;

		private Route(String service, String method, String path, Handler handler) {
			this.service = service;
			this.method = method;
			this.pattern = segments(path);
			this.handler = handler;
		}

		/** The endpoint answers without logon. */
		public Route open() {
			open = true;
			return this;
		}

		/** A modifying request must carry the CSRF token its user fetched. */
		public Route csrf() {
			csrf = true;
			return this;
		}

		/** A refused logon is answered by this handler, not with the text "Unauthorized". */
		public Route refused(Handler handler) {
			refusal = handler;
			return this;
		}

		private Map<String, String> match(String[] path) {
			if (path.length != pattern.length) {
				return null;
			}
			Map<String, String> params = new HashMap<>();
			for (int i = 0; i < path.length; i++) {
				if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
					params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
				} else if (!pattern[i].equals(path[i])) {
					return null;
				}
			}
			return params;
		}
	}

	/** A route found for a request, with the values of its path parameters. */
	static final class Match {
		final Route route;
		final Map<String, String> params;

		private Match(Route route, Map<String, String> params) {
			this.route = route;
			this.params = params;
		}
	}

	private final List<Route> routes = new ArrayList<>();

	public Route add(String service, String method, String path, Handler handler) {
		Route route = new Route(service, method, path, handler);
		routes.add(route);
		return route;
	}

	Match find(String service, String method, String rawPath) {
		String[] path = segments(rawPath);
		for (int i = 0; i < path.length; i++) {
			try {
				path[i] = URLDecoder.decode(path[i].replace("+", "%2B"), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		for (Route route : routes) {
			if (route.service.equals(service) && route.method.equals(method)) {
				Map<String, String> params = route.match(path);
				if (params != null) {
					return new Match(route, params);
				}
			}
		}
		return null;
	}

	private static String[] segments(String path) {
		String trimmed = path.replaceAll("^/+|/+$", "");
		return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
	}
}
