/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the deploy and
 * application lifecycle services that the console's deploy group calls, the lifecycle REST API on
 * api.<host> and the older deploy and domain API on deployment.<host>.
 */
package com.sap.core.sdk.standin.platform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Applications by account, as they were deployed and started. An application is created with the
 * names of its archives; each archive is then uploaded, and the application is deployed once all
 * are there. Starting it runs its minimum number of processes (each with a new id), stopping it
 * ends them; its load balancer state, maintenance and downtime applications, properties and
 * environment variables are kept as they were set.
 */
public class DeployEndpoints implements EndpointGroup {

	/**
	 * The runtimes offered: id and display name, then each version and the day it expires, newest
	 * first; the newest is the recommended one.
	 */
	static final String[][] RUNTIMES = { { "neo-java-web", "Java Web", "1.4.2", "2028-06-30", "1.3.7", "2027-06-30" },
			{ "neo-javaee6-wp", "Java EE 6 Web Profile", "2.2.8", "2028-06-30", "2.1.3", "2027-06-30" } };

	private static final String LIFECYCLE = "/lifecycle/v1";
	private static final String APP = LIFECYCLE + "/accounts/{account}/apps/{app}";
	private static final String DOMAIN_APP = "/domain_basic/spaces/{account}/appliances/{app}";
	private static final String DEPLOY_HEADER = "X-DeployService";
	private static final String DOMAIN_HEADER = "X-DomainController";
	private static final String STARTING = "STARTING";
	private static final String STARTED = "STARTED";
	private static final String STOPPED = "STOPPED";
	private static final String ENABLED = "ENABLED";
	private static final String IN_MAINTENANCE = "IN_MAINTENANCE";

	/** A request the service refuses, answered with a JSON error as the clients read it. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Refused(int status, String description) {
			super(description);
			this.status = status;
		}
	}

	static final class Process {
		final String id;
		String lbState;
		final long lastChange = System.currentTimeMillis();

		Process(String id, String lbState) {
			this.id = id;
			this.lbState = lbState;
		}
	}

	static final class App {
		final String account;
		final String name;
		/** The application's properties as its requests set them, e.g. runtimeName, minProcesses. */
		final JsonObject properties = new JsonObject();
		final Map<String, String> runtimeArguments = new TreeMap<>();
		final Map<String, String> environment = new TreeMap<>();
		/** The archives by path, each with its uploaded size and hash, null until uploaded. */
		final Map<String, String[]> files = new LinkedHashMap<>();
		final List<Process> processes = new ArrayList<>();
		/** The processes that a hot update restarts once its archives are deployed. */
		final List<Process> restarting = new ArrayList<>();
		String lbState = ENABLED;
		String maintenanceApplication;
		String downtimeApplication;

		App(String account, String name) {
			this.account = account;
			this.name = name;
		}

		boolean isDeployed() {
			return !files.containsValue(null);
		}

		String state() {
			return processes.isEmpty() ? STOPPED : processes.stream().anyMatch(this::restarting) ? STARTING : STARTED;
		}

		boolean restarting(Process process) {
			return isDeployed() && restarting.contains(process);
		}

		String property(String name, String fallback) {
			JsonElement value = properties.get(name);
			return value == null || value.isJsonNull() ? fallback : value.getAsString();
		}

		int minProcesses() {
			return Math.max(1, Integer.parseInt(property("minProcesses", "1")));
		}

		Map<String, String> runtime() {
			String id = property("runtimeName", RUNTIMES[0][0]);
			String[] versions = offered(id);
			String version = resolve(versions, property("runtimeVersion", versions[2]));
			Map<String, String> runtime = new LinkedHashMap<>();
			runtime.put("id", id);
			runtime.put("displayName", versions[1]);
			runtime.put("version", version);
			runtime.put("state", version.equals(versions[2]) ? "recommended" : "deprecated");
			for (int i = 2; i + 1 < versions.length; i += 2) {
				if (versions[i].equals(version)) {
					runtime.put("expDate", String.valueOf(expiry(versions[i + 1])));
				}
			}
			return runtime;
		}
	}

	/** The versions offered of a runtime, those of the first runtime for an unknown one. */
	static String[] offered(String id) {
		String[] versions = RUNTIMES[0];
		for (String[] runtime : RUNTIMES) {
			versions = runtime[0].equals(id) ? runtime : versions;
		}
		return versions;
	}

	/**
	 * The newest offered version that a version names, e.g. 1.4.2 for "1" and 1.3.7 for "1.3";
	 * null when none is offered.
	 */
	static String resolve(String[] versions, String version) {
		for (int i = 2; i < versions.length; i += 2) {
			if ((versions[i] + ".").startsWith(version + ".")) {
				return versions[i];
			}
		}
		return null;
	}

	static long expiry(String day) {
		return LocalDate.parse(day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
	}

	private final Map<String, Map<String, App>> accounts = new TreeMap<>();
	/** The deploy operations of the older API, by id: the application each deployed. */
	private final Map<String, App> operations = new TreeMap<>();
	private final SecureRandom random = new SecureRandom();
	/** The platform's host as the current call names it, e.g. localhost:8443 for api.localhost:8443. */
	private String host;

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		routes.add("api", "GET", LIFECYCLE + "/csrf", call -> call.reply(200, null));
		routes.add("api", "POST", LIFECYCLE + "/accounts/{account}/apps", lifecycle(this::createApp)).csrf();
		routes.add("api", "PUT", APP, lifecycle(this::updateApp)).csrf();
		routes.add("api", "GET", APP, lifecycle(call -> call.reply(200, response(null, application(app(call))))));
		routes.add("api", "PATCH", APP, lifecycle(this::patchApp)).csrf();
		routes.add("api", "DELETE", APP, lifecycle(this::deleteApp)).csrf();
		routes.add("api", "PUT", APP + "/binaries/{pathGuid}", lifecycle(this::upload)).csrf();
		routes.add("api", "PUT", APP + "/binaries", lifecycle(this::hotUpdate)).csrf();
		routes.add("api", "GET", APP + "/binaries", lifecycle(call -> call.reply(200, response(null, binaries(app(call))))));
		routes.add("api", "GET", APP + "/state", lifecycle(call -> call.reply(200, read(app(call), state(app(call))))));
		routes.add("api", "PUT", APP + "/state", lifecycle(this::updateState)).csrf();
		routes.add("api", "GET", APP + "/processes/{process}/state", lifecycle(this::processState));
		routes.add("api", "PUT", APP + "/processes/{process}/state", lifecycle(this::updateProcessState)).csrf();
		routes.add("api", "GET", LIFECYCLE + "/shortcuts/processes/{process}/state", lifecycle(this::processState));
		routes.add("api", "PUT", LIFECYCLE + "/shortcuts/processes/{process}/state", lifecycle(this::updateProcessState)).csrf();

		routes.add("deployment", "GET", "/deploy/{account}/appliances", legacy(DEPLOY_HEADER, this::listApps));
		routes.add("deployment", "GET", "/deploy/{account}/appliances/{app}/components", legacy(DEPLOY_HEADER, call -> {
			app(call);
			call.reply(200, Map.of("components", "web"));
		}));
		routes.add("deployment", "GET", "/deploy/{account}/appliances/{app}/components/{component}/status",
				legacy(DEPLOY_HEADER, call -> call.reply(200, legacyState(app(call)))));
		routes.add("deployment", "PUT", "/deploy/{account}/appliances/{app}/components/{component}",
				legacy(DEPLOY_HEADER, this::deployArchive));
		routes.add("deployment", "GET", "/deploy/operations/{operation}", legacy(DEPLOY_HEADER, this::deployOperation));
		routes.add("deployment", "POST", "/deploy/{account}/appliances/{app}/components/{component}/url/{prefix}",
				legacy(DEPLOY_HEADER, this::setUrlPrefix));
		routes.add("deployment", "GET", DOMAIN_APP, legacy(DOMAIN_HEADER, call -> call.reply(200, read(app(call), legacyState(app(call))))));
		routes.add("deployment", "GET", DOMAIN_APP + "/components/{component}",
				legacy(DOMAIN_HEADER, call -> call.reply(200, read(app(call), legacyState(app(call))))));
		routes.add("deployment", "PUT", DOMAIN_APP + "/components/{component}", legacy(DOMAIN_HEADER, this::action));
		routes.add("deployment", "GET", "/domain_basic/runtime_types", legacy(DOMAIN_HEADER, this::runtimeTypes));
		routes.add("deployment", "GET", "/domain_basic/runtime", legacy(DOMAIN_HEADER, this::runtimeVersions));
		routes.add("deployment", "GET", "/domain_basic/runtime/{runtime}", legacy(DOMAIN_HEADER, this::runtimeVersions));
	}

	/** A lifecycle API endpoint: refusals are answered as {code, description}. */
	private Routes.Handler lifecycle(Routes.Handler handler) {
		return call -> {
			synchronized (this) {
				String serviceHost = String.valueOf(call.header("Host"));
				host = serviceHost.substring(serviceHost.indexOf('.') + 1);
				try {
					handler.handle(call);
				} catch (Refused e) {
					call.reply(e.status, Map.of("code", String.valueOf(e.status), "description", e.getMessage()));
				}
			}
		};
	}

	/** An endpoint of the older API: every answer names the service in its header. */
	private Routes.Handler legacy(String serviceHeader, Routes.Handler handler) {
		Routes.Handler answering = lifecycle(handler);
		return call -> {
			call.setHeader(serviceHeader, "stand-in");
			answering.handle(call);
		};
	}

	private App app(Call call) {
		App app = accounts.getOrDefault(call.param("account"), Map.of()).get(call.param("app"));
		if (app == null) {
			throw new Refused(404, "Application " + call.param("account") + "/" + call.param("app") + " not found");
		}
		return app;
	}

	private void createApp(Call call) throws IOException {
		JsonObject request = call.json(JsonObject.class);
		String name = request.has("applicationName") ? request.get("applicationName").getAsString() : null;
		if (name == null || !name.matches("[a-z][a-z0-9]{0,29}")) {
			throw new Refused(400, "Invalid application name " + name);
		}
		Map<String, App> apps = accounts.computeIfAbsent(call.param("account"), key -> new TreeMap<>());
		if (apps.containsKey(name)) {
			throw new Refused(409, "Application " + call.param("account") + "/" + name + " already exists");
		}
		App app = new App(call.param("account"), name);
		setProperties(app, request);
		expectFiles(app, request);
		apps.put(name, app);
		call.reply(201, response(null, application(app)));
	}

	/** A redeploy: the archives named are uploaded anew. */
	private void updateApp(Call call) throws IOException {
		App app = app(call);
		JsonObject request = call.json(JsonObject.class);
		setProperties(app, request);
		expectFiles(app, request);
		call.reply(200, response(null, application(app)));
	}

	private void patchApp(Call call) throws IOException {
		App app = app(call);
		setProperties(app, call.json(JsonObject.class));
		call.reply(200, response(null, application(app)));
	}

	private void deleteApp(Call call) throws IOException {
		App app = app(call);
		if (!app.processes.isEmpty()) {
			throw new Refused(409, "Application " + app.account + "/" + app.name + " is not stopped");
		}
		accounts.get(app.account).remove(app.name);
		call.reply(204, null);
	}

	/**
	 * Sets what the request gives; a minimum number of processes above the maximum, and a runtime
	 * version not offered, are refused.
	 */
	private static void setProperties(App app, JsonObject request) {
		int min = Integer.parseInt(request.has("minProcesses") ? request.get("minProcesses").getAsString()
				: app.property("minProcesses", "1"));
		int max = Integer.parseInt(request.has("maxProcesses") ? request.get("maxProcesses").getAsString()
				: app.property("maxProcesses", "1"));
		if (min > max) {
			throw new Refused(400, "The minimum number of processes " + min + " is above the maximum " + max);
		}
		String runtime = request.has("runtimeName") ? request.get("runtimeName").getAsString() : app.property("runtimeName", RUNTIMES[0][0]);
		String version = request.has("runtimeVersion") ? request.get("runtimeVersion").getAsString() : app.property("runtimeVersion", null);
		if (version != null && resolve(offered(runtime), version) == null) {
			throw new Refused(400, "Runtime version " + version + " of " + runtime + " is not offered");
		}
		for (String name : new String[] { "runtimeName", "runtimeVersion", "applicationUrl", "minProcesses", "maxProcesses",
				"computeUnitSize", "permStorage" }) {
			if (request.has(name) && !request.get(name).isJsonNull()) {
				app.properties.add(name, request.get(name));
			}
		}
		if (request.has("runtimeArguments")) {
			for (JsonElement argument : request.getAsJsonArray("runtimeArguments")) {
				JsonObject pair = argument.getAsJsonObject();
				if (pair.has("value")) {
					app.runtimeArguments.put(pair.get("key").getAsString(), pair.get("value").getAsString());
				}
			}
		}
		if (request.has("metadata")) {
			for (Map.Entry<String, JsonElement> entry : request.getAsJsonObject("metadata").entrySet()) {
				app.environment.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
	}

	private static void expectFiles(App app, JsonObject request) {
		app.files.clear();
		if (request.has("binaries") && request.getAsJsonObject("binaries").has("files")) {
			for (JsonElement file : request.getAsJsonObject("binaries").getAsJsonArray("files")) {
				app.files.put(file.getAsJsonObject().get("path").getAsString(), null);
			}
		}
	}

	/**
	 * A hot update of a started application: its archives are uploaded anew; with a strategy other
	 * than replace-binaries its processes are restarted once they are deployed (see {@link #read}).
	 */
	private void hotUpdate(Call call) throws IOException {
		App app = app(call);
		if (app.processes.isEmpty()) {
			throw new Refused(409, "Application " + app.account + "/" + app.name + " is not started");
		}
		JsonObject request = call.json(JsonObject.class);
		app.files.clear();
		for (JsonElement file : request.getAsJsonArray("files")) {
			app.files.put(file.getAsJsonObject().get("path").getAsString(), null);
		}
		if (!"replace-binaries".equals(request.has("hotUpdateStrategy") ? request.get("hotUpdateStrategy").getAsString() : null)) {
			app.restarting.addAll(app.processes);
		}
		call.reply(200, response(null, binaries(app)));
	}

	private void upload(Call call) throws IOException {
		App app = app(call);
		String path = null;
		for (String file : app.files.keySet()) {
			path = pathGuid(file).equals(call.param("pathGuid")) ? file : path;
		}
		if (path == null) {
			throw new Refused(404, "Application " + app.account + "/" + app.name + " expects no archive " + call.param("pathGuid"));
		}
		byte[] content = call.body();
		app.files.put(path, new String[] { String.valueOf(content.length), sha512(content) });
		call.reply(200, null);
	}

	/** The name of an archive in the upload's path: the Base64 of its path. */
	private static String pathGuid(String path) {
		return Base64.getEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8));
	}

	private static String sha512(byte[] content) {
		try {
			return hex(MessageDigest.getInstance("SHA-512").digest(content));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private void updateState(Call call) throws IOException {
		App app = app(call);
		JsonObject target = call.json(JsonObject.class);
		String state = target.has("applicationState") ? target.get("applicationState").getAsString() : null;
		String lbState = target.has("loadBalancerState") ? target.get("loadBalancerState").getAsString() : null;
		if (STARTED.equals(state)) {
			if (!app.isDeployed() || app.files.isEmpty()) {
				throw new Refused(409, "Application " + app.account + "/" + app.name + " has no deployed binaries");
			}
			app.lbState = lbState == null ? ENABLED : lbState;
			boolean replace = target.has("replaceProcesses") && !target.get("replaceProcesses").getAsString().isEmpty();
			int count = Math.max(app.minProcesses(), target.has("minProcesses") ? target.get("minProcesses").getAsInt() : 0);
			do {
				app.processes.add(new Process(newProcessId(), app.lbState));
			} while (app.processes.size() < count && !replace);
		} else if (STOPPED.equals(state)) {
			app.processes.clear();
		} else if (lbState != null) {
			app.lbState = lbState;
			for (Process process : app.processes) {
				process.lbState = lbState;
			}
		}
		call.reply(200, state(app));
	}

	/**
	 * A state read: a restart shows in it as STARTING, and is done after it; the processes
	 * restarted run on under new ids.
	 */
	private Map<String, Object> read(App app, Map<String, Object> state) {
		if (app.isDeployed()) {
			for (int i = 0; i < app.processes.size(); i++) {
				if (app.restarting.contains(app.processes.get(i))) {
					app.processes.set(i, new Process(newProcessId(), app.lbState));
				}
			}
			app.restarting.clear();
		}
		return state;
	}

	private String newProcessId() {
		byte[] id = new byte[20];
		random.nextBytes(id);
		return hex(id);
	}

	/**
	 * The application of a process and the process, found by the id in the call or by the start
	 * of it, as the console shows it.
	 */
	private Object[] process(Call call) {
		List<Object[]> found = new ArrayList<>();
		for (Map<String, App> apps : accounts.values()) {
			for (App app : apps.values()) {
				for (Process process : app.processes) {
					if (process.id.startsWith(call.param("process").toLowerCase())) {
						found.add(new Object[] { app, process });
					}
				}
			}
		}
		if (found.size() != 1) {
			throw new Refused(found.isEmpty() ? 404 : 409, "Application process " + call.param("process")
					+ (found.isEmpty() ? " not found" : " is not unique"));
		}
		return found.get(0);
	}

	private void processState(Call call) throws IOException {
		Object[] found = process(call);
		call.reply(200, processState((App) found[0], (Process) found[1]));
	}

	private Map<String, Object> processState(App app, Process process) {
		Map<String, Object> metadata = new LinkedHashMap<>();
		metadata.put("processId", process.id);
		metadata.put("lastStatusChange", process.lastChange);
		metadata.put("runtime", app.runtime());
		Map<String, Object> processState = new LinkedHashMap<>();
		processState.put("processState", app.processes.contains(process) ? STARTED : STOPPED);
		processState.put("loadBalancerState", process.lbState);
		processState.put("computeUnitSize", app.property("computeUnitSize", null));
		return response(metadata, Map.of("processState", processState));
	}

	private void updateProcessState(Call call) throws IOException {
		Object[] found = process(call);
		App app = (App) found[0];
		Process process = (Process) found[1];
		JsonObject target = call.json(JsonObject.class);
		if (target.has("processState") && STOPPED.equals(target.get("processState").getAsString())) {
			app.processes.remove(process);
		} else if (target.has("loadBalancerState")) {
			process.lbState = target.get("loadBalancerState").getAsString();
		}
		call.reply(200, processState(app, process));
	}

	private Map<String, Object> response(Object metadata, Object entity) {
		Map<String, Object> response = new LinkedHashMap<>();
		response.put("metadata", metadata == null ? Map.of() : metadata);
		response.put("entity", entity);
		return response;
	}

	private Map<String, Object> application(App app) {
		Map<String, Object> application = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> property : app.properties.entrySet()) {
			application.put(property.getKey(), property.getValue());
		}
		application.put("accountName", app.account);
		application.put("applicationName", app.name);
		application.put("runtimeName", app.runtime().get("id"));
		application.put("runtimeVersion", app.runtime().get("version"));
		application.put("minProcesses", app.minProcesses());
		List<Map<String, String>> arguments = new ArrayList<>();
		app.runtimeArguments.forEach((key, value) -> arguments.add(Map.of("key", key, "value", value)));
		application.put("runtimeArguments", arguments);
		application.put("metadata", app.environment);
		application.put("maintenanceApplication", app.maintenanceApplication);
		application.put("downtimeApplication", app.downtimeApplication);
		application.put("binaries", binaries(app));
		return application;
	}

	private static Map<String, Object> binaries(App app) {
		List<Map<String, Object>> files = new ArrayList<>();
		long totalSize = 0;
		for (Map.Entry<String, String[]> file : app.files.entrySet()) {
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("path", file.getKey());
			entry.put("pathGuid", pathGuid(file.getKey()));
			entry.put("status", file.getValue() == null ? "UNAVAILABLE" : "AVAILABLE");
			if (file.getValue() != null) {
				entry.put("size", Long.parseLong(file.getValue()[0]));
				entry.put("hash", file.getValue()[1]);
				totalSize += Long.parseLong(file.getValue()[0]);
			}
			files.add(entry);
		}
		Map<String, Object> binaries = new LinkedHashMap<>();
		binaries.put("status", app.isDeployed() ? "DEPLOYED" : "DEPLOYING");
		binaries.put("files", files);
		binaries.put("totalSize", totalSize);
		return binaries;
	}

	private List<String> urls(App app) {
		String prefix = app.property("applicationUrl", app.name + app.account);
		return app.processes.isEmpty() ? List.of() : List.of("https://" + prefix + "." + host);
	}

	private Map<String, Object> processes(App app) {
		List<Map<String, Object>> processes = new ArrayList<>();
		for (Process process : app.processes) {
			Map<String, Object> resource = new LinkedHashMap<>();
			resource.put("processId", process.id);
			resource.put("lastStatusChange", process.lastChange);
			resource.put("status", app.restarting(process) ? STARTING : STARTED);
			resource.put("lbStatus", process.lbState);
			resource.put("computeUnitSize", app.property("computeUnitSize", null));
			resource.put("runtime", app.runtime());
			processes.add(resource);
		}
		return Map.of("processes", processes);
	}

	/** The state as the lifecycle API answers it: {metadata, entity}. */
	private Map<String, Object> state(App app) {
		Map<String, Object> metadata = new LinkedHashMap<>();
		metadata.put("maintenanceApplication", app.maintenanceApplication);
		metadata.put("downtimeApplication", app.downtimeApplication);
		metadata.put("runtime", app.runtime());
		Map<String, Object> entity = new LinkedHashMap<>();
		entity.put("applicationState", app.state());
		entity.put("loadBalancerState", app.lbState);
		entity.put("urls", urls(app));
		entity.put("processes", processes(app).get("processes"));
		return response(metadata, entity);
	}

	/** The state as the domain API answers it: one flat object. */
	private Map<String, Object> legacyState(App app) {
		Map<String, Object> state = new LinkedHashMap<>();
		state.put("status", app.state());
		if (!app.processes.isEmpty()) {
			state.put("url", app.property("applicationUrl", app.name + app.account));
			state.put("domain", host);
		}
		state.put("lbStatus", app.lbState);
		state.put("maintenanceApplication", app.maintenanceApplication);
		state.put("downtimeApplication", app.downtimeApplication);
		state.put("runtime", app.runtime());
		state.put("applicationProcesses", processes(app).get("processes"));
		return state;
	}

	private void listApps(Call call) throws IOException {
		List<Map<String, Object>> sizes = new ArrayList<>();
		for (App app : accounts.getOrDefault(call.param("account"), Map.of()).values()) {
			sizes.add(Map.of("name", app.name, "size", binaries(app).get("totalSize")));
		}
		call.reply(200, Map.of("sizes", sizes));
	}

	/**
	 * A deploy through the older API: the body is a ZIP of the descriptor and the archives. It is
	 * taken in whole, and the operation the answer's Location names reports it done.
	 */
	private void deployArchive(Call call) throws IOException {
		App app = accounts.computeIfAbsent(call.param("account"), key -> new TreeMap<>()).computeIfAbsent(call.param("app"),
				name -> new App(call.param("account"), name));
		app.files.clear();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call.body()))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (entry.getName().endsWith(".war") || entry.getName().endsWith(".jar")) {
					byte[] content = zip.readAllBytes();
					app.files.put(entry.getName(), new String[] { String.valueOf(content.length), sha512(content) });
				}
			}
		}
		String operation = newProcessId();
		operations.put(operation, app);
		call.setHeader("Location", "https://deployment." + host + "/deploy/operations/" + operation);
		call.reply(202, null);
	}

	private void deployOperation(Call call) throws IOException {
		App app = operations.get(call.param("operation"));
		if (app == null) {
			throw new Refused(404, "No deploy operation " + call.param("operation"));
		}
		call.setHeader("X-DeployStatus", app.files.isEmpty() ? "FAILED" : "SUCCESSFUL");
		call.reply(200, Map.of("description", app.files.isEmpty() ? "The content holds no WAR or JAR file" : ""));
	}

	private void setUrlPrefix(Call call) throws IOException {
		App app = app(call);
		app.properties.addProperty("applicationUrl", call.param("prefix"));
		call.reply(200, Map.of("description", "URL prefix of " + app.account + "/" + app.name + " set to " + call.param("prefix")));
	}

	/** Maintenance, downtime application, enable and disable, by the action in the body. */
	private void action(Call call) throws IOException {
		App app = app(call);
		JsonObject body = call.json(JsonObject.class);
		JsonArray actions = body == null || !body.has("actions") ? new JsonArray() : body.getAsJsonArray("actions");
		for (JsonElement action : actions) {
			switch (action.getAsString()) {
			case "start_maintenance":
				String maintenance = body.get("maintenance_application").getAsString();
				app(call.param("account"), maintenance);
				app.maintenanceApplication = maintenance;
				app.lbState = IN_MAINTENANCE;
				break;
			case "stop_maintenance":
				app.maintenanceApplication = null;
				app.lbState = ENABLED;
				break;
			case "set_downtime_app":
				String downtime = body.get("downtime_application").getAsString();
				app(call.param("account"), downtime);
				app.downtimeApplication = downtime;
				break;
			case "clear_downtime_app":
				app.downtimeApplication = null;
				break;
			case "enable":
			case "disable":
				app.lbState = action.getAsString().toUpperCase() + "D";
				break;
			default:
				throw new Refused(400, "Unknown action " + action);
			}
		}
		Map<String, Object> state = legacyState(app);
		state.put("message", "Application " + app.account + "/" + app.name + " updated");
		call.reply(200, state);
	}

	private App app(String account, String name) {
		App app = accounts.getOrDefault(account, Map.of()).get(name);
		if (app == null) {
			throw new Refused(404, "Application " + account + "/" + name + " not found");
		}
		return app;
	}

	private void runtimeTypes(Call call) throws IOException {
		List<String> types = new ArrayList<>();
		for (String[] runtime : RUNTIMES) {
			types.add(runtime[0]);
		}
		call.reply(200, types);
	}

	/** All versions with ?all, else the recommended one of each runtime. */
	private void runtimeVersions(Call call) throws IOException {
		List<Map<String, Object>> runtimes = new ArrayList<>();
		for (String[] runtime : RUNTIMES) {
			if (call.param("runtime") != null && !call.param("runtime").equals(runtime[0])) {
				continue;
			}
			List<Map<String, Object>> versions = new ArrayList<>();
			for (int i = 2; i < (call.query("all") == null ? 4 : runtime.length); i += 2) {
				String[] parts = runtime[i].split("\\.");
				Map<String, Object> version = new LinkedHashMap<>();
				version.put("major", Integer.parseInt(parts[0]));
				version.put("minor", Integer.parseInt(parts[1]));
				version.put("micro", Integer.parseInt(parts[2]));
				version.put("hotfix", 0);
				version.put("default_", i == 2);
				version.put("deprecated", i > 2);
				version.put("expirationDate", expiry(runtime[i + 1]));
				versions.add(version);
			}
			runtimes.add(Map.of("runtimeId", runtime[0], "displayName", runtime[1], "versionResources", versions));
		}
		if (runtimes.isEmpty()) {
			throw new Refused(404, "No runtime " + call.param("runtime"));
		}
		call.reply(200, runtimes);
	}
}
