/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the custom checks of
 * the monitoring service and the alert recipients of the alerting service.
 */
package com.sap.core.sdk.standin.platform;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * monitoring.&lt;host&gt;/monitoring/service/{space}/{appliance}/{component}/...: custom checks
 * (JSON objects with serviceTemplate, serviceName and their custom variables in definition),
 * known by their place and serviceName. PUT .../{space}/{appliance}/{component}/ adds one (201, 409
 * when it exists), POST there replaces it (200, 404 when missing); GET
 * .../{space}/{appliance}/{component}/{template}/{name}/ lists the checks at and below the place,
 * DELETE there removes those at the place (200, 404 when none). An availability check (one with
 * _HTTPURI or _HTTPURL) gets the thresholds 50 and 60 s where it was sent none.
 * <p>
 * alerting.&lt;host&gt;/alerting/contact/{space}/{appliance}/{component}/...: the alert recipients
 * of a place (contactGroup, comma-separated e-mail addresses). PUT adds addresses (201), POST
 * replaces them (200), GET lists the places at and below, DELETE .../{contact}/ removes the given
 * addresses, or all (200, 404 when none were set).
 * <p>
 * Path elements are form-encoded; "_null" stands for an element not given, which in a GET takes
 * every value, and in a DELETE of checks every template or name. Errors carry the header
 * errorMessage. Both services hand out the CSRF token on HEAD.
 */
public final class MonitoringEndpoints implements EndpointGroup {

	private static final String CHECKS = "/monitoring/service";
	private static final String CONTACTS = "/alerting/contact";
	private static final String PLACE = "/{space}/{appliance}/{component}";
	private static final String NULL = "_null";

	private final List<JsonObject> checks = new ArrayList<>();
	/** space/appliance/component (with "_null" for none) to the addresses set there. */
	private final Map<String, Set<String>> contacts = new LinkedHashMap<>();

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		routes.add("monitoring", "HEAD", CHECKS, call -> call.reply(200, null));
		routes.add("monitoring", "PUT", CHECKS + PLACE, call -> {
			JsonObject check = checkAt(call);
			if (find(check) != null) {
				error(call, 409, "Check " + name(check) + " exists");
			} else {
				checks.add(check);
				call.reply(201, null);
			}
		}).csrf();
		routes.add("monitoring", "POST", CHECKS + PLACE, call -> {
			JsonObject check = checkAt(call);
			JsonObject old = find(check);
			if (old == null) {
				error(call, 404, "Check " + name(check) + " not found");
			} else {
				checks.set(checks.indexOf(old), check);
				call.reply(200, null);
			}
		}).csrf();
		routes.add("monitoring", "GET", CHECKS + PLACE + "/{template}/{name}", call -> {
			String[] path = path(call);
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject check : checks) {
				if (matches(path, check, "serviceTemplate", "serviceName")) {
					result.add(check);
				}
			}
			call.reply(200, result);
		});
		routes.add("monitoring", "DELETE", CHECKS + PLACE + "/{template}/{name}", call -> {
			String[] path = path(call);
			boolean removed = checks.removeIf(check -> Objects.equals(path[0], string(check, "space"))
					&& Objects.equals(path[1], string(check, "appliance")) && Objects.equals(path[2], string(check, "component"))
					&& (path[3] == null || path[3].equals(string(check, "serviceTemplate")))
					&& (path[4] == null || path[4].equals(string(check, "serviceName"))));
			if (removed) {
				call.reply(200, null);
			} else {
				error(call, 404, "No such check");
			}
		}).csrf();

		routes.add("alerting", "HEAD", CONTACTS, call -> call.reply(200, null));
		routes.add("alerting", "PUT", CONTACTS + PLACE, call -> {
			contactsAt(call).addAll(addresses(call.json(JsonObject.class)));
			call.reply(201, null);
		}).csrf();
		routes.add("alerting", "POST", CONTACTS + PLACE, call -> {
			Set<String> addresses = contactsAt(call);
			addresses.clear();
			addresses.addAll(addresses(call.json(JsonObject.class)));
			call.reply(200, null);
		}).csrf();
		routes.add("alerting", "GET", CONTACTS + PLACE, call -> {
			String[] path = path(call);
			List<JsonObject> result = new ArrayList<>();
			contacts.forEach((place, addresses) -> {
				JsonObject group = new JsonObject();
				String[] names = place.split("/");
				group.addProperty("space", element(names[0]));
				group.addProperty("appliance", element(names[1]));
				group.addProperty("component", element(names[2]));
				group.addProperty("contactGroup", String.join(",", addresses));
				if (!addresses.isEmpty() && matches(path, group)) {
					result.add(group);
				}
			});
			call.reply(200, result);
		});
		routes.add("alerting", "DELETE", CONTACTS + PLACE + "/{contact}", call -> {
			Set<String> addresses = contactsAt(call);
			String contact = path(call)[3];
			boolean removed = contact == null ? !addresses.isEmpty() : addresses.removeAll(split(contact));
			if (contact == null) {
				addresses.clear();
			}
			if (removed) {
				call.reply(200, null);
			} else {
				error(call, 404, "No such recipients");
			}
		}).csrf();
	}

	/** The sent check, placed where the path says. */
	private static JsonObject checkAt(Call call) throws IOException {
		String[] path = path(call);
		JsonObject check = call.json(JsonObject.class);
		check.addProperty("space", path[0]);
		check.addProperty("appliance", path[1]);
		check.addProperty("component", path[2]);
		// an availability check sent without thresholds gets the service's defaults, 50 s and 60 s
		JsonObject definition = check.getAsJsonObject("definition");
		if (definition != null && (definition.has("_HTTPURI") || definition.has("_HTTPURL"))) {
			if (!definition.has("_HTTPWARNING")) {
				definition.addProperty("_HTTPWARNING", "50");
			}
			if (!definition.has("_HTTPCRITICAL")) {
				definition.addProperty("_HTTPCRITICAL", "60");
			}
		}
		return check;
	}

	private JsonObject find(JsonObject check) {
		for (JsonObject known : checks) {
			if (Objects.equals(string(known, "space"), string(check, "space"))
					&& Objects.equals(string(known, "appliance"), string(check, "appliance"))
					&& Objects.equals(string(known, "component"), string(check, "component"))
					&& Objects.equals(name(known), name(check))) {
				return known;
			}
		}
		return null;
	}

	/** Whether the entry lies at or below the place of the path, and has its further elements. */
	private static boolean matches(String[] path, JsonObject entry, String... more) {
		String[] keys = new String[3 + more.length];
		keys[0] = "space";
		keys[1] = "appliance";
		keys[2] = "component";
		System.arraycopy(more, 0, keys, 3, more.length);
		for (int i = 0; i < keys.length; i++) {
			if (path[i] != null && !path[i].equals(string(entry, keys[i]))) {
				return false;
			}
		}
		return true;
	}

	private Set<String> contactsAt(Call call) {
		String[] path = path(call);
		String place = Arrays.stream(path, 0, 3).map(e -> e == null ? NULL : e).collect(Collectors.joining("/"));
		return contacts.computeIfAbsent(place, key -> new LinkedHashSet<>());
	}

	private static Set<String> addresses(JsonObject group) {
		String contactGroup = string(group, "contactGroup");
		if (contactGroup == null) {
			throw new Call.Failure(400, "No contactGroup");
		}
		return split(contactGroup);
	}

	private static Set<String> split(String addresses) {
		Set<String> result = new LinkedHashSet<>();
		for (String address : addresses.split(",")) {
			if (!address.trim().isEmpty()) {
				result.add(address.trim());
			}
		}
		return result;
	}

	/**
	 * The path's elements after the service's base, form-decoded as the client encodes them, with
	 * null for "_null".
	 */
	private static String[] path(Call call) {
		String[] segments = call.exchange().getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
		String[] elements = new String[segments.length - 2];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = element(URLDecoder.decode(segments[i + 2], StandardCharsets.UTF_8));
		}
		return elements;
	}

	private static String element(String value) {
		return NULL.equals(value) ? null : value;
	}

	private static String name(JsonObject check) {
		return string(check, "serviceName");
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static void error(Call call, int status, String message) throws IOException {
		call.setHeader("errorMessage", message);
		call.reply(status, null);
	}
}
