/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the compute service
 * (virtual machines, their security rules, access points and images) and the block storage service
 * (volumes and volume snapshots) of accounts.
 */
package com.sap.core.sdk.standin.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * {host}/infra/compute/v1/accounts/{account}/... and {host}/infra/blockstorage/v1/accounts/{account}/...
 * A new virtual machine gets a volume of its size (or the given volume, or one made from the given
 * snapshot) and is STARTING for a second, then STARTED; a new snapshot or image is CREATING or
 * SAVING for a second, then AVAILABLE or ACTIVE. Deleting a virtual machine deletes its volume
 * unless its metadata asks to preserve it. Errors answer JSON {code, description}.
 */
public final class VirtualMachineEndpoints implements EndpointGroup {

	private static final String COMPUTE = "/infra/compute/v1/accounts/{account}";
	private static final String BLOCK_STORAGE = "/infra/blockstorage/v1/accounts/{account}";
	private static final long READY_MILLIS = 1000;
	private static final String AVAILABLE = "AVAILABLE";
	private static final Map<String, Integer> SIZES_GB = Map.of("x-small", 20, "small", 40, "medium", 80, "large", 160, "x-large", 320);

	private static final class ServerState {
		String state = "STARTING";
		String loadBalancerState = "DISABLED";
		long updatedAt = System.currentTimeMillis();
	}

	private static final class PublicKey {
		String name;
		String value;
	}

	private static final class Server {
		String serverName;
		String serverId = UUID.randomUUID().toString();
		String accountName;
		String serverUnitSize;
		ServerState serverState = new ServerState();
		PublicKey publicKey;
		String ipAddress;
		String volumeId;
		String volumeSnapshotId;
		String volumeSnapshotName;
		Map<String, String> metadata = new HashMap<>();
		transient JsonArray rules = new JsonArray();
	}

	private static final class Volume {
		String id = UUID.randomUUID().toString();
		String name;
		String status = AVAILABLE;
		long size;
		long createdAt = System.currentTimeMillis();
		List<String> attachmentVmIds = new ArrayList<>();
	}

	/** A volume snapshot (with volumeId) or an image (with vmId). */
	private static final class Snapshot {
		String id = UUID.randomUUID().toString();
		String name;
		String status;
		long createdAt = System.currentTimeMillis();
		long size;
		String volumeId;
		String vmId;
	}

	private static final class Account {
		final Map<String, Server> servers = new TreeMap<>();
		final Map<String, Volume> volumes = new LinkedHashMap<>();
		final Map<String, Snapshot> snapshots = new LinkedHashMap<>();
		final Map<String, Snapshot> images = new LinkedHashMap<>();
		final Map<String, String> keys = new HashMap<>();
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private int lastAddress;

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		add(routes, "POST", COMPUTE + "/servers", this::createServer);
		add(routes, "GET", COMPUTE + "/servers", call -> {
			List<Server> servers = new ArrayList<>(account(call).servers.values());
			servers.forEach(VirtualMachineEndpoints::refresh);
			call.reply(200, servers);
		});
		add(routes, "GET", COMPUTE + "/servers/{name}", call -> call.reply(200, server(call)));
		add(routes, "DELETE", COMPUTE + "/servers/{name}", this::deleteServer);
		add(routes, "GET", COMPUTE + "/servers/{name}/secgroup", call -> call.reply(200, server(call).rules));
		add(routes, "PUT", COMPUTE + "/servers/{name}/secgroup", call -> {
			Server server = server(call);
			JsonArray rules = call.json(JsonArray.class);
			for (JsonElement rule : rules) {
				JsonArray lines = new JsonArray();
				String sourceId = rule.getAsJsonObject().get("sourceId").getAsString();
				if ("CIDR".equals(rule.getAsJsonObject().get("sourceType").getAsString())) {
					if (!sourceId.matches("\\d{1,3}(\\.\\d{1,3}){3}/\\d{1,2}")) {
						fail(400, "Source ID [" + sourceId + "] is not a CIDR range such as 10.0.0.0/24");
					}
					lines.add(sourceId);
				}
				rule.getAsJsonObject().add("serverSecGroupRuleLines", lines);
			}
			server.rules = rules;
			call.reply(200, rules);
		});
		add(routes, "POST", COMPUTE + "/servers/{name}/accesspoint", call -> {
			Server server = server(call);
			String state = call.json(JsonObject.class).get("accessPointState").getAsString();
			server.serverState.loadBalancerState = state;
			server.serverState.updatedAt = System.currentTimeMillis();
			if ("ENABLED".equals(state)) {
				String accessPoint = server.serverName + call.param("account") + "." + call.header("Host").replaceFirst(":\\d+$", "");
				server.metadata.put("server.url", accessPoint);
				call.reply(200, Map.of("accessPointState", state, "accessPoint", accessPoint, "updatedAt", server.serverState.updatedAt));
			} else if ("DISABLED".equals(state)) {
				server.metadata.remove("server.url");
				call.reply(204, null);
			} else {
				fail(400, "Unknown access point state " + state);
			}
		});
		add(routes, "POST", COMPUTE + "/servers/{id}/action", call -> {
			JsonObject action = call.json(JsonObject.class);
			Server server = account(call).servers.values().stream().filter(s -> s.serverId.equals(call.param("id"))).findFirst()
					.orElseThrow(() -> failure(404, "Virtual machine with id [" + call.param("id") + "] does not exist"));
			if (!"CREATE_IMAGE".equals(action.get("action").getAsString())) {
				fail(400, "Unknown action " + action.get("action"));
			}
			Snapshot image = new Snapshot();
			image.name = action.getAsJsonObject("metadata").get("name").getAsString();
			image.size = account(call).volumes.get(server.volumeId).size;
			image.vmId = server.serverId;
			account(call).images.put(image.id, image);
			call.reply(202, Map.of("imageId", image.id));
		});
		add(routes, "GET", COMPUTE + "/images", call -> call.reply(200, refreshed(account(call).images.values(), "ACTIVE", "SAVING")));
		add(routes, "GET", COMPUTE + "/images/{id}", call -> call.reply(200, refreshed(List.of(find(account(call).images, call.param("id"), "Image")), "ACTIVE", "SAVING").get(0)));
		add(routes, "DELETE", COMPUTE + "/images/{id}", call -> {
			account(call).images.remove(find(account(call).images, call.param("id"), "Image").id);
			call.reply(204, null);
		});

		add(routes, "GET", BLOCK_STORAGE + "/volumes", call -> {
			List<Volume> volumes = new ArrayList<>(account(call).volumes.values());
			if ("true".equals(call.query("isNotAttached"))) {
				volumes.removeIf(volume -> !volume.attachmentVmIds.isEmpty());
			}
			call.reply(200, volumes);
		});
		add(routes, "DELETE", BLOCK_STORAGE + "/volumes/{id}", call -> {
			Volume volume = find(account(call).volumes, call.param("id"), "Volume");
			if (!volume.attachmentVmIds.isEmpty()) {
				fail(409, "Currently volume '" + volume.id + "' is '" + volume.status + "'; volume status must be '" + AVAILABLE + "'");
			}
			account(call).volumes.remove(volume.id);
			call.reply(202, null);
		});
		add(routes, "POST", BLOCK_STORAGE + "/snapshots", call -> {
			JsonObject request = call.json(JsonObject.class);
			Snapshot snapshot = new Snapshot();
			snapshot.volumeId = request.get("volumeId").getAsString();
			snapshot.name = request.get("name").getAsString();
			snapshot.size = find(account(call).volumes, snapshot.volumeId, "Volume").size;
			account(call).snapshots.put(snapshot.id, snapshot);
			call.reply(202, refreshed(List.of(snapshot), AVAILABLE, "CREATING").get(0));
		});
		add(routes, "GET", BLOCK_STORAGE + "/snapshots", call -> {
			String volumeId = call.query("volumeId");
			List<Snapshot> snapshots = refreshed(account(call).snapshots.values(), AVAILABLE, "CREATING");
			if (volumeId != null) {
				find(account(call).volumes, volumeId, "Volume");
				snapshots.removeIf(snapshot -> !volumeId.equals(snapshot.volumeId));
			}
			call.reply(200, snapshots);
		});
		add(routes, "GET", BLOCK_STORAGE + "/snapshots/{id}", call -> call.reply(200,
				refreshed(List.of(find(account(call).snapshots, call.param("id"), "Volume snapshot")), AVAILABLE, "CREATING").get(0)));
		add(routes, "DELETE", BLOCK_STORAGE + "/snapshots/{id}", call -> {
			account(call).snapshots.remove(find(account(call).snapshots, call.param("id"), "Volume snapshot").id);
			call.reply(202, null);
		});
	}

	/**
	 * 202 with the warnings; 400 for an unknown size or key name, or a volume in use; 404 for an
	 * unknown volume or snapshot; 409 for a name in use.
	 */
	private void createServer(Call call) throws IOException {
		Account account = account(call);
		Server server = call.json(Server.class);
		if (server.serverName == null || server.serverUnitSize == null || server.publicKey == null) {
			fail(400, "Virtual machine name, size and public key are required");
		}
		if (account.servers.containsKey(server.serverName)) {
			fail(409, "Virtual machine name: " + server.serverName + " already exists for subaccount: " + call.param("account") + "!");
		}
		Integer sizeGb = SIZES_GB.get(server.serverUnitSize);
		if (sizeGb == null) {
			fail(400, "Unknown virtual machine size " + server.serverUnitSize);
		}
		if (server.publicKey.value != null) {
			account.keys.put(server.publicKey.name, server.publicKey.value);
		} else if (!account.keys.containsKey(server.publicKey.name)) {
			fail(400, "The KeyPair [" + server.publicKey.name + "] does not exists!");
		}
		server.publicKey.value = null;
		Volume volume;
		if (server.volumeId != null) {
			volume = find(account.volumes, server.volumeId, "Volume");
			if (!volume.attachmentVmIds.isEmpty()) {
				fail(400, "Currently volume '" + volume.id + "' is '" + volume.status + "'; volume status must be '" + AVAILABLE + "'");
			}
		} else {
			volume = new Volume();
			volume.name = server.serverName + "-volume";
			volume.size = sizeGb;
			if (server.volumeSnapshotId != null) {
				Snapshot snapshot = find(account.snapshots, server.volumeSnapshotId, "Volume snapshot");
				volume.size = snapshot.size;
				server.volumeSnapshotName = snapshot.name;
			}
			account.volumes.put(volume.id, volume);
		}
		List<String> warnings = new ArrayList<>();
		if (volume.size > sizeGb) {
			warnings.add("Volume size " + volume.size + " GB is bigger than the requested virtual machine size '" + server.serverUnitSize + "' / " + sizeGb + " GB");
		}
		volume.attachmentVmIds.add(server.serverId);
		volume.status = "IN-USE";
		server.volumeId = volume.id;
		server.accountName = call.param("account");
		server.serverState = new ServerState();
		server.rules = new JsonArray();
		server.ipAddress = "192.0.2." + (lastAddress++ % 254 + 1);
		account.servers.put(server.serverName, server);
		call.reply(202, Map.of("warnings", warnings));
	}

	/**
	 * 204; the volume is deleted with the virtual machine, or kept (with a warning header) when its
	 * metadata has preserveVolumeOnVMTermination=true.
	 */
	private void deleteServer(Call call) throws IOException {
		Account account = account(call);
		Server server = server(call);
		account.servers.remove(server.serverName);
		Volume volume = account.volumes.get(server.volumeId);
		if ("true".equals(server.metadata.get("preserveVolumeOnVMTermination"))) {
			volume.attachmentVmIds.clear();
			volume.status = AVAILABLE;
			call.setHeader("x-warning-msg", "Volume '" + volume.id + "' of the virtual machine is preserved. Delete it with 'delete-volume' when it is no longer needed.");
		} else {
			account.volumes.remove(volume.id);
		}
		call.reply(204, null);
	}

	private Account account(Call call) {
		return accounts.computeIfAbsent(call.param("account"), key -> new Account());
	}

	private Server server(Call call) {
		Server server = account(call).servers.get(call.param("name"));
		if (server == null) {
			fail(404, "Virtual machine name: [" + call.param("name") + "] does not exist for subaccount [" + call.param("account") + "]");
		}
		return refresh(server);
	}

	private static Server refresh(Server server) {
		if (isReady(server.serverState.updatedAt) && "STARTING".equals(server.serverState.state)) {
			server.serverState.state = "STARTED";
		}
		return server;
	}

	private static List<Snapshot> refreshed(Iterable<Snapshot> snapshots, String readyStatus, String pendingStatus) {
		List<Snapshot> result = new ArrayList<>();
		for (Snapshot snapshot : snapshots) {
			snapshot.status = isReady(snapshot.createdAt) ? readyStatus : pendingStatus;
			result.add(snapshot);
		}
		return result;
	}

	/** A route of this group: a refused logon is answered in JSON too. */
	private static Routes.Route add(Routes routes, String method, String path, Routes.Handler handler) {
		return routes.add("", method, path, handler).refused(call -> fail(401, "Unauthorized"));
	}

	private static boolean isReady(long since) {
		return System.currentTimeMillis() - since >= READY_MILLIS;
	}

	private static <T> T find(Map<String, T> items, String id, String what) {
		T item = items.get(id);
		if (item == null) {
			fail(404, what + " " + id + " does not exist");
		}
		return item;
	}

	private static void fail(int status, String description) {
		throw failure(status, description);
	}

	/** Ends the call with a JSON error {code, description}, which the compute clients read. */
	private static Call.Failure failure(int status, String description) {
		return new Call.Failure(status, Call.GSON.toJson(Map.of("code", UUID.randomUUID().toString(), "description", description)));
	}
}
