/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the extensions
 * service's asynchronous operations on the connections, application access, home page tiles and
 * roles of accounts linked to a SuccessFactors system.
 */
package com.sap.core.sdk.standin.platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * extensions.&lt;host&gt;/rest/api/v1/accounts/{account}/operations/{operation}: a POST of the
 * operation's JSON parameters creates an operation (201, its URL in Location); the tiles and roles
 * operations then take their file as a multipart POST to .../{id}/tiles or .../{id}/roles (204).
 * An operation runs on the stand-in's state once it has all its input. A GET of .../{id} answers
 * PROCESSING on the first read, then SUCCESS with the result or ERROR with the error code (and
 * parameters). Every account counts as linked to a SuccessFactors system; applications are not
 * looked up. A tile's roles must have been imported into the account; the role provider needs the
 * application's OData connection (and changes nothing the commands show).
 */
public final class ExtensionsEndpoints implements EndpointGroup {

	private static final String BASE = "/rest/api/v1/accounts/{account}/operations/{operation}";
	private static final String DEFAULT_CONNECTION = "sap_hcmcloud_core_odata";
	private static final String DEFAULT_TECHNICAL_USER_CONNECTION = "sap_hcmcloud_core_odata_technical_user";
	private static final String HOME_PAGE = "NEW_HOME_PAGE";

	private static final int MISSING_PARAMETER = 1001;
	private static final int INVALID_PARAMETER = 1004;
	private static final int CONNECTION_NAMING_CONFLICT = 2100;
	private static final int MISSING_CONNECTION = 2101;
	private static final int ACS_ALREADY_CONFIGURED = 2203;
	private static final int INVALID_TILE_DEFINITION = 2302;
	private static final int ROLE_NOT_FOUND = 2305;
	private static final int NO_TILES_IN_RESOURCE = 2306;
	private static final int TILES_CONFLICT = 2309;
	private static final int INVALID_RESOURCE_FILE = 2403;
	private static final int NO_ROLES_IN_RESOURCE = 2405;
	private static final int DUPLICATE_ROLES_IN_RESOURCE = 2409;
	private static final int MISSING_ODATA_CONNECTION = 2501;

	/** An operation's outcome: ERROR with a code, or SUCCESS with a result. */
	private static final class Failed extends Exception {
		private static final long serialVersionUID = 1L;
		final int errorCode;
		final Map<String, String> errorParameters;

		Failed(int errorCode, Map<String, String> errorParameters) {
			this.errorCode = errorCode;
			this.errorParameters = errorParameters;
		}
	}

	private static final class Operation {
		final String account;
		final String name;
		final JsonObject parameters;
		final String host;
		boolean ran;
		boolean read;
		Map<String, Object> outcome;

		Operation(String account, String name, JsonObject parameters, String host) {
			this.account = account;
			this.name = name;
			this.parameters = parameters;
			this.host = host;
		}
	}

	private static final class Connection {
		final String user;
		final String oauthClient;

		Connection(String user, String oauthClient) {
			this.user = user;
			this.oauthClient = oauthClient;
		}
	}

	private final Map<Long, Operation> operations = new HashMap<>();
	/** Per account: scope ("" for the account, else the application) to connection name to connection. */
	private final Map<String, Map<String, Map<String, Connection>>> connections = new HashMap<>();
	/** Per account: the applications ("type:application") whose access is enabled. */
	private final Map<String, Set<String>> accesses = new HashMap<>();
	/** Per account: application ("type:application") to its tiles' names. */
	private final Map<String, Map<String, Set<String>>> tiles = new HashMap<>();
	/** Per account: the imported roles' names. */
	private final Map<String, Set<String>> roles = new HashMap<>();
	private long lastId;

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		routes.add("extensions", "POST", BASE, this::create);
		routes.add("extensions", "POST", BASE + "/{id}/{resource}", this::upload);
		routes.add("extensions", "GET", BASE + "/{id}", this::read);
	}

	private synchronized void create(Call call) throws IOException {
		String name = call.param("operation");
		boolean withResource = name.equals("hcmcloud-register-home-page-tiles") || name.equals("hcmcloud-import-roles");
		if (!name.startsWith("hcmcloud-")) {
			throw new Call.Failure(404, "No operation " + name);
		}
		JsonObject parameters = call.text().isBlank() ? new JsonObject() : call.json(JsonObject.class);
		String host = String.valueOf(call.header("Host")).replaceFirst("^extensions\\.", "");
		Operation operation = new Operation(call.param("account"), name, parameters, host);
		long id = ++lastId;
		operations.put(id, operation);
		if (!withResource) {
			run(operation, null);
		}
		call.setHeader("Location", "https://" + call.header("Host") + call.exchange().getRequestURI().getRawPath() + "/" + id);
		call.reply(201, null);
	}

	private synchronized void upload(Call call) throws IOException {
		Operation operation = operation(call);
		if (operation.ran || !List.of("tiles", "roles").contains(call.param("resource"))) {
			throw new Call.Failure(400, "The operation takes no resource " + call.param("resource"));
		}
		byte[] resource = ConfigurationEndpoints.parts(call).values().iterator().next();
		run(operation, new String(resource, StandardCharsets.UTF_8));
		call.reply(204, null);
	}

	private synchronized void read(Call call) throws IOException {
		Operation operation = operation(call);
		if (!operation.ran || !operation.read) {
			operation.read = true;
			call.reply(200, Map.of("status", "PROCESSING"));
		} else {
			call.reply(200, operation.outcome);
		}
	}

	private Operation operation(Call call) {
		Operation operation;
		try {
			operation = operations.get(Long.parseLong(call.param("id")));
		} catch (NumberFormatException e) {
			operation = null;
		}
		if (operation == null || !operation.account.equals(call.param("account")) || !operation.name.equals(call.param("operation"))) {
			throw new Call.Failure(404, "No operation " + call.param("operation") + " " + call.param("id"));
		}
		return operation;
	}

	private void run(Operation operation, String resource) {
		Map<String, Object> outcome = new LinkedHashMap<>();
		try {
			Object result = execute(operation, resource);
			outcome.put("status", "SUCCESS");
			if (result != null) {
				outcome.put("result", result);
			}
		} catch (Failed e) {
			outcome.put("status", "ERROR");
			outcome.put("errorCode", e.errorCode);
			if (e.errorParameters != null) {
				outcome.put("errorParameters", e.errorParameters);
			}
		}
		operation.outcome = outcome;
		operation.ran = true;
	}

	private Object execute(Operation operation, String resource) throws Failed {
		String account = operation.account;
		JsonObject parameters = operation.parameters;
		String application = application(parameters);
		String typedApplication = string(parameters, "applicationType") == null ? "JAVA:" + application
				: string(parameters, "applicationType") + ":" + application;
		switch (operation.name) {
		case "hcmcloud-create-connection":
			return createConnection(account, application, parameters);
		case "hcmcloud-list-connections":
			List<Map<String, String>> list = new ArrayList<>();
			scope(account, application).forEach((name, connection) -> {
				Map<String, String> entry = new LinkedHashMap<>();
				entry.put("name", name);
				entry.put("user", connection.user);
				entry.put("state", "CONFIGURED");
				list.add(entry);
			});
			return list;
		case "hcmcloud-delete-connection":
			String name = string(parameters, "connectionName");
			Connection deleted = scope(account, application).remove(name);
			if (deleted == null) {
				throw new Failed(MISSING_CONNECTION, null);
			}
			Map<String, Object> artifacts = new LinkedHashMap<>();
			artifacts.put("destinationName", name);
			artifacts.put("destinationDeleted", true);
			if (deleted.oauthClient != null) {
				artifacts.put("oauthClient", deleted.oauthClient);
				artifacts.put("oauthClientDeleted", true);
			}
			return artifacts;
		case "hcmcloud-display-application-access-status":
			boolean enabled = of(accesses, account).contains(typedApplication);
			return List.of(access(operation, enabled ? "CONFIGURED" : "MISSING"));
		case "hcmcloud-enable-application-access":
			if (!of(accesses, account).add(typedApplication)) {
				throw new Failed(ACS_ALREADY_CONFIGURED, null);
			}
			return access(operation, "CONFIGURED");
		case "hcmcloud-disable-application-access":
			if (!of(accesses, account).remove(typedApplication)) {
				throw new Failed(INVALID_PARAMETER, null);
			}
			return List.of(access(operation, "MISSING"));
		case "hcmcloud-register-home-page-tiles":
			return registerTiles(account, typedApplication, resource);
		case "hcmcloud-get-registered-home-page-tiles":
			List<Map<String, String>> registered = new ArrayList<>();
			for (String tile : tiles.computeIfAbsent(account, key -> new TreeMap<>()).getOrDefault(typedApplication, Set.of())) {
				registered.add(Map.of("tileName", tile, "tileStatus", "CONFIGURED"));
			}
			return Map.of("homePageVersion", HOME_PAGE, "tilesInfo", registered);
		case "hcmcloud-unregister-home-page-tiles":
			Set<String> removed = tiles.computeIfAbsent(account, key -> new TreeMap<>()).remove(typedApplication);
			List<Map<String, Object>> groups = new ArrayList<>();
			if (removed != null) {
				List<Map<String, String>> infos = new ArrayList<>();
				removed.forEach(tile -> infos.add(Map.of("tileName", tile)));
				groups.add(Map.of("homePageVersion", HOME_PAGE, "tilesInfo", infos));
			}
			return Map.of("deletedTiles", groups);
		case "hcmcloud-enable-role-provider":
			String odata = string(parameters, "connectionName") == null ? DEFAULT_CONNECTION : string(parameters, "connectionName");
			if (!scope(account, application).containsKey(odata)) {
				throw new Failed(MISSING_ODATA_CONNECTION, null);
			}
			return null;
		default:
			return importRoles(account, resource);
		}
	}

	private Object createConnection(String account, String application, JsonObject parameters) throws Failed {
		String user = string(parameters, "technicalUser");
		String name = string(parameters, "connectionName");
		if (name == null && application != null) {
			name = user == null ? DEFAULT_CONNECTION : DEFAULT_TECHNICAL_USER_CONNECTION;
		}
		if (name == null) {
			throw new Failed(MISSING_PARAMETER, null);
		}
		Map<String, Connection> scope = scope(account, application);
		boolean overwrite = parameters.has("overwrite") && parameters.get("overwrite").getAsBoolean();
		if (scope.containsKey(name) && !overwrite) {
			throw new Failed(CONNECTION_NAMING_CONFLICT, null);
		}
		String oauthClient = application == null ? null : application.replace(':', '_') + "_" + name;
		scope.put(name, new Connection(user, oauthClient));
		Map<String, String> destination = new LinkedHashMap<>();
		destination.put("oauthClientName", oauthClient);
		destination.put("destinationName", name);
		return destination;
	}

	/** The application's access point: its URL, and the account's service provider URLs. */
	private static Map<String, Object> access(Operation operation, String status) {
		String provider = string(operation.parameters, "providerAccount") == null ? operation.account
				: string(operation.parameters, "providerAccount");
		String application = string(operation.parameters, "application");
		String applicationHost = "HTML5".equals(string(operation.parameters, "applicationType")) ? application + "-" + provider
				: application + provider;
		Map<String, Object> access = new LinkedHashMap<>();
		access.put("assertionConsumerService", "https://" + applicationHost + "." + operation.host + "/");
		access.put("logoutUrl", "https://authn." + operation.host + "/saml2/sp/slo/" + operation.account);
		access.put("audienceUrl", "https://authn." + operation.host + "/saml2/sp/" + operation.account);
		access.put("status", status);
		return access;
	}

	private Object registerTiles(String account, String typedApplication, String resource) throws Failed {
		JsonArray definitions = array(resource, INVALID_TILE_DEFINITION);
		if (definitions.size() == 0) {
			throw new Failed(NO_TILES_IN_RESOURCE, null);
		}
		Map<String, Set<String>> accountTiles = tiles.computeIfAbsent(account, key -> new TreeMap<>());
		Set<String> names = new TreeSet<>();
		Set<String> conflicting = new TreeSet<>();
		for (JsonElement definition : definitions) {
			String name = definition.isJsonObject() ? string(definition.getAsJsonObject(), "name") : null;
			if (name == null) {
				throw new Failed(INVALID_TILE_DEFINITION, null);
			}
			JsonElement tileRoles = definition.getAsJsonObject().get("roles");
			if (tileRoles != null && tileRoles.isJsonArray()) {
				for (JsonElement role : tileRoles.getAsJsonArray()) {
					if (!of(roles, account).contains(role.getAsString())) {
						throw new Failed(ROLE_NOT_FOUND, null);
					}
				}
			}
			names.add(name);
			accountTiles.forEach((other, otherTiles) -> {
				if (!other.equals(typedApplication) && otherTiles.contains(name)) {
					conflicting.add(name);
				}
			});
		}
		if (!conflicting.isEmpty()) {
			throw new Failed(TILES_CONFLICT, Map.of("conflictingTiles", Call.GSON.toJson(conflicting)));
		}
		Set<String> previous = accountTiles.getOrDefault(typedApplication, Set.of());
		List<Map<String, Object>> infos = new ArrayList<>();
		for (String name : names) {
			infos.add(Map.of("name", name, "status", previous.contains(name) ? "UPDATED" : "CREATED"));
		}
		for (String name : previous) {
			if (!names.contains(name)) {
				infos.add(Map.of("name", name, "status", "DELETED"));
			}
		}
		accountTiles.put(typedApplication, names);
		return Map.of("homePageVersion", HOME_PAGE, "tilesInfo", infos);
	}

	private Object importRoles(String account, String resource) throws Failed {
		JsonArray definitions = array(resource, INVALID_RESOURCE_FILE);
		if (definitions.size() == 0) {
			throw new Failed(NO_ROLES_IN_RESOURCE, null);
		}
		Set<String> names = new TreeSet<>();
		for (JsonElement definition : definitions) {
			String name = definition.isJsonObject() ? string(definition.getAsJsonObject(), "roleName") : null;
			if (name == null) {
				throw new Failed(INVALID_RESOURCE_FILE, null);
			}
			if (!names.add(name)) {
				throw new Failed(DUPLICATE_ROLES_IN_RESOURCE, null);
			}
		}
		Set<String> existing = new TreeSet<>(names);
		existing.retainAll(of(roles, account));
		of(roles, account).addAll(names);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("existingRoles", existing);
		result.put("allRolesCount", names.size());
		result.put("importedCount", names.size() - existing.size());
		return result;
	}

	private static JsonArray array(String json, int errorCode) throws Failed {
		try {
			JsonElement element = JsonParser.parseString(json);
			if (element.isJsonArray()) {
				return element.getAsJsonArray();
			}
		} catch (JsonSyntaxException e) {
			// not JSON: answered below
		}
		throw new Failed(errorCode, null);
	}

	/** The application, "provider:application" for one consumed through a subscription, or null. */
	private static String application(JsonObject parameters) {
		String application = string(parameters, "application");
		String provider = string(parameters, "providerAccount");
		return application == null || provider == null ? application : provider + ":" + application;
	}

	private static String string(JsonObject object, String member) {
		JsonElement value = object.get(member);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private Map<String, Connection> scope(String account, String application) {
		return connections.computeIfAbsent(account, key -> new HashMap<>()).computeIfAbsent(application == null ? "" : application,
				key -> new TreeMap<>());
	}

	private static Set<String> of(Map<String, Set<String>> sets, String account) {
		return sets.computeIfAbsent(account, key -> new TreeSet<>());
	}
}
