/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the persistence
 * service (schemas, databases, bindings, grants, HANA XS certificates) and the opening of database
 * tunnels, whose data path is the tunnel stand-in.
 */
package com.sap.core.sdk.standin.platform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.google.gson.JsonObject;
import com.sap.core.sdk.standin.tunnel.TunnelStandIn;

/**
 * services.&lt;host&gt;/services/v1/instances/{account}/persistence/{v1|v3}/...: the persistence
 * service of each account, kept in memory. Schemas are made up with {@code PUT schemas/{id}}
 * (body: dbType, dbVersion, dbSystemName); databases come from create-db-hana and create-db-ase,
 * whose database systems then appear in list-dbms. A binding names a schema or a database of the
 * account, or of another account ("account:id") through an access token or a BINDING permission,
 * and must carry the credentials of one of its database's users. Opening a tunnel
 * ({@code PUT v3 dbtunnel/...}) issues a client certificate and routing for the tunnel stand-in,
 * which forwards the tunnel to the database of this machine named by the libpq settings PGHOST,
 * PGPORT, PGUSER, PGPASSWORD and PGDATABASE (default localhost:5432, user postgres).
 */
public final class PersistenceEndpoints implements EndpointGroup, AutoCloseable {

	private static final String V1 = "/services/v1/instances/{account}/persistence/v1/";
	private static final String V3 = "/services/v1/instances/{account}/persistence/v3/";
	private static final Set<String> SCHEMA_TYPES = Set.of("hana", "hanaxs", "hanamdc", "sybasease", "ase", "maxdb");
	private static final String DEFAULT_DATA_SOURCE = "<DEFAULT>";
	private static final String HANA_SYSTEM_USER = "SYSTEM";
	private static final int NOT_APPLIED_ON_ALL_HANA_SYSTEMS = 527;

	static final class Schema {
		String schemaId;
		String dbType;
		String dbVersion;
		String dbSystemName;
	}

	static final class Database {
		String databaseId;
		String dbType;
		String dbVersion;
		String dbSystemName;
		String dbState;
		int dbSizeInMB;
		final Map<String, String> parameters = new TreeMap<>();
		final Map<String, String> users = new TreeMap<>();
	}

	static final class Binding {
		String ownerAccount;
		String id;
		String bindingType;
		String databaseType;
		String dbUserName;
		String keystoreName;
		String accessToken;
	}

	static final class Grant {
		String token;
		String ownerAccount;
		String id;
		String toAccount;
		String toApplication;
	}

	static final class Account {
		final Map<String, Schema> schemas = new TreeMap<>();
		final Map<String, Database> databases = new TreeMap<>();
		/** Key "application/component/data source". */
		final Map<String, Binding> bindings = new TreeMap<>();
		/** Database id to target account to permissions. */
		final Map<String, Map<String, Set<String>>> permissions = new TreeMap<>();
		final List<byte[]> hanaXsCertificates = new ArrayList<>();
		final Map<String, String> hanaXsDestinations = new TreeMap<>();
		/** "schemaId/{id}" or "accesstoken/{token}" to the ids of the tunnels opened on it. */
		final Map<String, List<String>> tunnels = new TreeMap<>();
	}

	/** A schema or database that a binding or a tunnel leads to. */
	private static final class Target {
		final String ownerAccount;
		final String id;
		final String dbType;
		final Database database;

		Target(String ownerAccount, String id, String dbType, Database database) {
			this.ownerAccount = ownerAccount;
			this.id = id;
			this.dbType = dbType;
			this.database = database;
		}
	}

	private final Map<String, Account> accounts = new TreeMap<>();
	private final Map<String, Grant> schemaGrants = new LinkedHashMap<>();
	private final Map<String, Grant> tunnelGrants = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private TunnelStandIn tunnelServer;

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		try {
			tunnelServer = new TunnelStandIn(platform.certificate().keyManagers());
			tunnelServer.start();
			Files.writeString(new File(platform.stateDir(), "tunnel-java-opts").toPath(), tunnelServer.getJavaOptions());
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("Cannot start the tunnel stand-in", e);
		}
		registerSchemas(routes);
		registerDatabases(routes);
		registerBindings(routes);
		registerGrants(routes);
		registerHanaXs(routes);
		registerTunnels(routes);
	}

	@Override
	public void close() {
		if (tunnelServer != null) {
			tunnelServer.stop();
		}
	}

	/** The JVM settings with which the console reaches the tunnel stand-in. */
	public String getTunnelJavaOptions() {
		return tunnelServer.getJavaOptions();
	}

	private void registerSchemas(Routes routes) {
		routes.add("services", "PUT", V1 + "schemas/{id}", call -> {
			Schema schema = call.json(Schema.class);
			if (schema == null || !SCHEMA_TYPES.contains(String.valueOf(schema.dbType).toLowerCase())) {
				throw new Call.Failure(400, "dbType must be one of " + new TreeSet<>(SCHEMA_TYPES));
			}
			schema.schemaId = call.param("id");
			schema.dbType = schema.dbType.toLowerCase();
			Account account = account(call);
			if (account.schemas.containsKey(schema.schemaId) || account.databases.containsKey(schema.schemaId)) {
				throw new Call.Failure(409, "Schema or database '" + schema.schemaId + "' exists already");
			}
			account.schemas.put(schema.schemaId, schema);
			call.reply(201, null);
		});
		routes.add("services", "GET", V1 + "schemas", call -> {
			List<Map<String, Object>> schemas = new ArrayList<>();
			for (Schema schema : account(call).schemas.values()) {
				schemas.add(schemaInfo(call.param("account"), schema));
			}
			call.reply(200, Map.of("schemas", schemas));
		});
		routes.add("services", "GET", V1 + "schema/{id}", call -> {
			Schema schema = account(call).schemas.get(call.param("id"));
			if (schema == null) {
				throw new Call.Failure(404, "Schema '" + call.param("id") + "' not found");
			}
			call.reply(200, schemaInfo(call.param("account"), schema));
		});
		routes.add("services", "GET", V1 + "dbms", call -> {
			Map<String, Map<String, Object>> systems = new TreeMap<>();
			for (Database database : account(call).databases.values()) {
				systems.put(database.dbSystemName, info("dbType", database.dbType, "dbVersion", database.dbVersion, "dbAliasName",
						database.dbSystemName, "dbServerNature", "DEDICATED_MANAGED", "rootURLs", new String[0]));
			}
			for (Schema schema : account(call).schemas.values()) {
				systems.putIfAbsent("<shared>:" + schema.dbType + ":" + schema.dbVersion,
						info("dbType", schema.dbType, "dbVersion", schema.dbVersion, "dbAliasName", "<shared>", "rootURLs", new String[0]));
			}
			call.reply(200, systems.values());
		});
	}

	private void registerDatabases(Routes routes) {
		routes.add("services", "GET", V1 + "common/databases", call -> {
			List<Map<String, Object>> databases = new ArrayList<>();
			for (Database database : account(call).databases.values()) {
				databases.add(databaseInfo(call.param("account"), database));
			}
			call.reply(200, databases);
		});
		routes.add("services", "GET", V1 + "common/databases/{id}",
				call -> call.reply(200, databaseInfo(call.param("account"), database(call, null))));
		routes.add("services", "GET", V1 + "hana/databases/{id}",
				call -> call.reply(200, databaseInfo(call.param("account"), database(call, "hanamdc"))));
		routes.add("services", "POST", V1 + "hana/databases", call -> {
			JsonObject request = call.json(JsonObject.class);
			String id = text(request, "databaseId");
			boolean trial = "true".equals(text(request, "trialInstance"));
			String system = trial ? "<trial>" : text(request, "dbSystem");
			if (id == null || system == null || text(request, "dbPassword") == null) {
				throw new Call.Failure(400, "databaseId, dbSystem and dbPassword are required");
			}
			// The database exists with the state STARTED as soon as this answers, and nothing is
			// provisioned. On the platform a new HANA database takes time to be created.
			Database database = newDatabase(call, id, "hanamdc", system, "2.00");
			database.users.put(HANA_SYSTEM_USER, text(request, "dbPassword"));
			database.dbState = "STARTED";
			database.parameters.put("webAccessMode", orDefault(text(request, "webAccessMode"), "ENABLED"));
			database.parameters.put("xsEngineMode", orDefault(text(request, "xsEngineMode"), "EMBEDDED"));
			database.parameters.put("dpServerMode", orDefault(text(request, "dpServerMode"), "DISABLED"));
			database.parameters.put("scriptServerMode", orDefault(text(request, "scriptServerMode"), "DISABLED"));
			call.reply(202, null);
		});
		routes.add("services", "PUT", V1 + "hana/databases/{id}", call -> {
			Database database = database(call, "hanamdc");
			JsonObject request = call.json(JsonObject.class);
			for (String name : request.keySet()) {
				if ("dbRunMode".equals(name)) {
					database.dbState = text(request, name);
				} else if (database.parameters.containsKey(name)) {
					database.parameters.put(name, text(request, name));
				} else {
					throw new Call.Failure(400, "Unknown property " + name);
				}
			}
			call.reply(202, databaseInfo(call.param("account"), database));
		});
		routes.add("services", "DELETE", V1 + "hana/databases/{id}", call -> {
			deleteDatabase(call, database(call, "hanamdc"));
			call.reply(202, null);
		});
		routes.add("services", "PUT", V1 + "hana/databases/{id}/copyCertificatesInDatabase", call -> {
			Database database = database(call, "hanamdc");
			JsonObject request = call.json(JsonObject.class);
			checkUser(database, text(request, "tenantDbUser"), text(request, "tenantDbPassword"));
			// Nothing is copied here: the only effect is this timestamp in the database's
			// parameters. On the platform, certificates are copied into the tenant database.
			database.parameters.put("certificatesCopied", Instant.now().toString());
			call.reply(202, null);
		});
		// Neither restart route restarts anything. restartHana only checks that a HANA database of
		// the named system exists and is not STOPPED, then replies with the message. The platform
		// restarts the service or system itself.
		routes.add("services", "POST", V1 + "restarthana/service/{service}/dbsystem/{system}",
				call -> restartHana(call, "Service '" + call.param("service") + "' of HANA system '" + call.param("system") + "' restarted"));
		routes.add("services", "POST", V1 + "restarthana/system/dbsystem/{system}",
				call -> restartHana(call, "HANA system '" + call.param("system") + "' restarted"));
		routes.add("services", "PUT", V1 + "ase/databases/{id}", call -> {
			JsonObject request = call.json(JsonObject.class);
			String user = text(request, "dbUser");
			String password = text(request, "dbPassword");
			int size = size(text(request, "dbSizeInMB"));
			if (text(request, "dbSystem") == null || user == null || password == null) {
				throw new Call.Failure(400, "dbSystem, dbUser and dbPassword are required");
			}
			Database database = newDatabase(call, call.param("id"), "ase", text(request, "dbSystem"), "16.0");
			database.users.put(user, password);
			database.dbSizeInMB = size;
			database.dbState = "STARTED";
			call.reply(201, null);
		});
		routes.add("services", "DELETE", V1 + "ase/databases/{id}", call -> {
			deleteDatabase(call, database(call, "ase"));
			call.reply(200, null);
		});
		routes.add("services", "PUT", V1 + "ase/databases/{id}/users/{user}", call -> {
			Database database = database(call, "ase");
			String password = text(call.json(JsonObject.class), "dbPassword");
			if (password == null) {
				throw new Call.Failure(400, "dbPassword is required");
			}
			if (database.users.putIfAbsent(call.param("user"), password) != null) {
				throw new Call.Failure(409, "User '" + call.param("user") + "' exists already");
			}
			call.reply(201, null);
		});
		routes.add("services", "DELETE", V1 + "ase/databases/{id}/users/{user}", call -> {
			if (database(call, "ase").users.remove(call.param("user")) == null) {
				throw new Call.Failure(404, "User '" + call.param("user") + "' not found");
			}
			call.reply(200, null);
		});
		routes.add("services", "PUT", V1 + "ase/databases/{id}/users/{user}/setpassword", call -> {
			Database database = database(call, "ase");
			String password = text(call.json(JsonObject.class), "dbPassword");
			if (!database.users.containsKey(call.param("user")) || password == null) {
				throw new Call.Failure(400, "User '" + call.param("user") + "' not found or no dbPassword given");
			}
			database.users.put(call.param("user"), password);
			call.reply(201, null);
		});
		routes.add("services", "PUT", V1 + "ase/databases/{id}/properties/databaseSize/{size}", call -> {
			Database database = database(call, "ase");
			int size = size(call.param("size"));
			if (size <= database.dbSizeInMB) {
				throw new Call.Failure(400, "The new size must be greater than the actual size of " + database.dbSizeInMB + " MB");
			}
			database.dbSizeInMB = size;
			call.reply(200, null);
		});
	}

	private void registerBindings(Routes routes) {
		String binding = V1 + "binding/{application}/{component}";
		for (String dataSource : new String[] { "", "/{d1}", "/{d1}/{d2}", "/{d1}/{d2}/{d3}" }) {
			routes.add("services", "PUT", binding + dataSource, this::bind);
			routes.add("services", "PATCH", binding + dataSource, call -> {
				Binding existing = account(call).bindings.get(bindingKey(call));
				if (existing == null) {
					throw new Call.Failure(404, "No binding for data source '" + dataSource(call) + "'");
				}
				setCredentials(call, existing, call.json(JsonObject.class), target(call, existing.ownerAccount + ":" + existing.id,
						null, existing.bindingType));
				call.reply(200, null);
			});
			routes.add("services", "DELETE", binding + dataSource, call -> {
				Binding removed = account(call).bindings.remove(bindingKey(call));
				if (removed == null) {
					throw new Call.Failure(404, "No binding for data source '" + dataSource(call) + "'");
				}
				call.reply(200, info("schemaID", removed.id, "dataSourceName", dataSource(call)));
			});
		}
		routes.add("services", "GET", V1 + "bindings/{application}/{component}", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			String prefix = call.param("application") + "/" + call.param("component") + "/";
			account(call).bindings.forEach((key, value) -> {
				if (key.startsWith(prefix)) {
					list.add(bindingInfo(call.param("account"), key, value));
				}
			});
			call.reply(200, Map.of("bindingInfoList", list));
		});
	}

	private void bind(Call call) throws IOException {
		JsonObject request = call.json(JsonObject.class);
		String token = text(request, "accessToken");
		String id = text(request, "schemaId");
		Binding binding = new Binding();
		binding.bindingType = text(request, "bindingType");
		Target target = target(call, id, token, binding.bindingType);
		binding.ownerAccount = target.ownerAccount;
		binding.id = target.id;
		binding.databaseType = target.dbType;
		binding.accessToken = token == null || token.isEmpty() ? null : token;
		setCredentials(call, binding, request, target);
		Map<String, Binding> bindings = account(call).bindings;
		if (bindings.containsKey(bindingKey(call))) {
			throw new Call.Failure(400, "The data source '" + dataSource(call) + "' is bound already");
		}
		bindings.put(bindingKey(call), binding);
		call.replyText(201, id == null || id.isEmpty() ? target.id : "");
	}

	/** A database binding must name one of the database's users, with its password or a key store. */
	private static void setCredentials(Call call, Binding binding, JsonObject request, Target target) {
		String keystore = text(request, "keystoreName");
		if (keystore != null) {
			if (text(request, "keystorePassword") == null) {
				throw new Call.Failure(400, "keystorePassword is required");
			}
			binding.keystoreName = keystore;
			binding.dbUserName = null;
		} else if (text(request, "dbUserName") != null) {
			if (target.database != null) {
				checkUser(target.database, text(request, "dbUserName"), text(request, "dbUserPassword"));
			}
			binding.dbUserName = text(request, "dbUserName");
			binding.keystoreName = null;
		} else if (target.database != null) {
			throw new Call.Failure(400, "A database user is required to bind a database");
		}
	}

	private void registerGrants(Routes routes) {
		routes.add("services", "PUT", V1 + "accesstoken", call -> {
			JsonObject request = call.json(JsonObject.class);
			String schemaId = text(request, "schemaid");
			if (!account(call).schemas.containsKey(schemaId)) {
				throw new Call.Failure(400, "Schema '" + schemaId + "' not found");
			}
			Grant grant = grant(call, schemaId, text(request, "toaccount"), text(request, "toapplication"));
			schemaGrants.put(grant.token, grant);
			call.replyText(201, grant.token);
		});
		routes.add("services", "DELETE", V1 + "accesstoken/{token}", call -> {
			Grant grant = ownGrant(call, schemaGrants);
			schemaGrants.remove(grant.token);
			call.reply(200, schemaGrantInfo(grant));
		});
		routes.add("services", "GET", V1 + "accesstokens", call -> call.reply(200, schemaGrants(call, null)));
		routes.add("services", "GET", V1 + "accesstokens/{id}", call -> call.reply(200, schemaGrants(call, call.param("id"))));
		routes.add("services", "PUT", V1 + "dbtunnelaccesstoken", call -> {
			JsonObject request = call.json(JsonObject.class);
			String databaseId = text(request, "databaseId");
			if (!account(call).databases.containsKey(databaseId)) {
				throw new Call.Failure(400, "Database '" + databaseId + "' not found");
			}
			Grant grant = grant(call, databaseId, text(request, "toAccount"), null);
			tunnelGrants.put(grant.token, grant);
			call.replyText(201, grant.token);
		});
		routes.add("services", "DELETE", V1 + "dbtunnelaccesstoken/{token}", call -> {
			Grant grant = ownGrant(call, tunnelGrants);
			tunnelGrants.remove(grant.token);
			call.reply(200, info("accessToken", grant.token, "databaseId", grant.id, "toAccount", grant.toAccount));
		});
		routes.add("services", "GET", V1 + "dbtunnelaccesstokens", call -> call.reply(200, tunnelGrants(call, null)));
		routes.add("services", "GET", V1 + "dbtunnelaccesstokens/{id}", call -> {
			database(call, null);
			call.reply(200, tunnelGrants(call, call.param("id")));
		});
		routes.add("services", "GET", V1 + "crossaccountdbpermissions", call -> call.reply(200, permissions(call, null)));
		routes.add("services", "GET", V1 + "crossaccountdbpermissions/{id}", call -> {
			database(call, null);
			call.reply(200, permissions(call, call.param("id")));
		});
		routes.add("services", "PUT", V1 + "crossaccountdbpermissions/{id}", call -> {
			database(call, null);
			JsonObject request = call.json(JsonObject.class);
			String target = text(request, "targetAccount");
			if (target == null || target.equals(call.param("account")) || !request.has("permissions")) {
				throw new Call.Failure(400, "A target account other than the database's and permissions are required");
			}
			Set<String> granted = account(call).permissions.computeIfAbsent(call.param("id"), key -> new TreeMap<>())
					.computeIfAbsent(target, key -> new TreeSet<>());
			boolean added = false;
			for (var permission : request.getAsJsonArray("permissions")) {
				added |= granted.add(permission.getAsString());
			}
			call.reply(added ? 202 : 304, null);
		});
		routes.add("services", "DELETE", V1 + "crossaccountdbpermissions/{id}", call -> {
			database(call, null);
			Set<String> granted = account(call).permissions.getOrDefault(call.param("id"), Map.of()).get(call.query("targetAccount"));
			boolean removed = false;
			if (granted != null && call.query("permissions") != null) {
				for (String permission : call.query("permissions").split(",")) {
					removed |= granted.remove(permission);
				}
			}
			call.reply(removed ? 202 : 304, null);
		});
	}

	private void registerHanaXs(Routes routes) {
		routes.add("services", "GET", V1 + "hanaidpcertificate", call -> call.reply(200, certificates(call, null)));
		routes.add("services", "GET", V1 + "hanaidpcertificate/{contained}",
				call -> call.reply(200, certificates(call, call.param("contained"))));
		routes.add("services", "PUT", V1 + "hanaidpcertificate", call -> {
			List<byte[]> uploaded = parseCertificates(call);
			List<byte[]> certificates = account(call).hanaXsCertificates;
			int added = 0;
			for (byte[] certificate : uploaded) {
				if (certificates.stream().noneMatch(known -> java.util.Arrays.equals(known, certificate))) {
					certificates.add(certificate);
					added++;
				}
			}
			replyToHanaSystems(call, added + " of " + uploaded.size() + " certificate(s) uploaded.");
		});
		routes.add("services", "DELETE", V1 + "hanaidpcertificate/{contained}", call -> {
			List<byte[]> certificates = account(call).hanaXsCertificates;
			int before = certificates.size();
			certificates.removeIf(certificate -> commonName(certificate).contains(call.param("contained")));
			replyToHanaSystems(call, (before - certificates.size()) + " certificate(s) deleted.");
		});
		routes.add("services", "PUT", V1 + "hanaidpcertificate/reconcile", call -> replyToHanaSystems(call,
				account(call).hanaXsCertificates.size() + " certificate(s) reconciled."));
		routes.add("services", "POST", V1 + "httpdestination", call -> {
			JsonObject request = call.json(JsonObject.class);
			Schema schema = account(call).schemas.get(text(request, "schemaId"));
			if (schema == null || !"hanaxs".equals(schema.dbType)) {
				throw new Call.Failure(400, "HANA XS package '" + text(request, "schemaId") + "' not found");
			}
			if (!"default".equals(text(request, "trustStore")) || text(request, "httpDestination") == null) {
				throw new Call.Failure(400, "A destination and the trust store 'default' are required");
			}
			account(call).hanaXsDestinations.put(schema.schemaId + "/" + text(request, "httpDestination"), text(request, "trustStore"));
			call.reply(200, null);
		});
	}

	private void registerTunnels(Routes routes) {
		routes.add("services", "PUT", V3 + "dbtunnel/schemaId/{id}",
				call -> openTunnel(call, "schemaId/" + call.param("id"), target(call, call.param("id"), null, "TUNNEL")));
		routes.add("services", "DELETE", V3 + "dbtunnel/schemaId/{id}", call -> closeTunnels(call, "schemaId/" + call.param("id")));
		routes.add("services", "PUT", V3 + "dbtunnel/accesstoken/{token}", call -> {
			Grant grant = tunnelGrants.get(call.param("token"));
			if (grant == null || !grant.toAccount.equals(call.param("account"))) {
				throw new Call.Failure(400, "Invalid access token");
			}
			openTunnel(call, "accesstoken/" + grant.token, new Target(grant.ownerAccount, grant.id,
					accounts.get(grant.ownerAccount).databases.get(grant.id).dbType, accounts.get(grant.ownerAccount).databases.get(grant.id)));
		});
		routes.add("services", "DELETE", V3 + "dbtunnel/accesstoken/{token}", call -> closeTunnels(call, "accesstoken/" + call.param("token")));
	}

	/**
	 * Issues a client certificate and routing for a new tunnel and hands the tunnel to the tunnel
	 * stand-in, which leads its virtual host to the database of this machine.
	 */
	private void openTunnel(Call call, String path, Target target) throws IOException {
		String tunnelId = UUID.randomUUID().toString();
		KeyPair keyPair;
		X509Certificate certificate;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keyPair = generator.generateKeyPair();
			Instant now = Instant.now();
			X500Name subject = new X500Name("CN=" + tunnelId + ", O=SAP platform stand-in");
			certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject,
					BigInteger.valueOf(now.toEpochMilli()), Date.from(now.minus(Duration.ofMinutes(5))),
					Date.from(now.plus(Duration.ofDays(1))), subject, keyPair.getPublic())
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		} catch (GeneralSecurityException | OperatorCreationException e) {
			throw new IOException("Cannot make the tunnel's certificate", e);
		}
		String pool = call.param("account");
		String hostId = "tunnel-standin-" + tunnelServer.getPort();
		String fingerprint;
		String pem;
		try {
			fingerprint = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()));
			pem = pem("CERTIFICATE", certificate.getEncoded()) + pem("RSA PRIVATE KEY", keyPair.getPrivate().getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot encode the tunnel's certificate", e);
		}
		boolean hana = target.dbType.startsWith("hana");
		String virtualHost = target.id.replace(':', '.') + ".db.localhost";
		String database = System.getenv().getOrDefault("PGDATABASE", "postgres");
		tunnelServer.open(new TunnelStandIn.Tunnel(tunnelId, certificate, pool, hostId, virtualHost,
				new InetSocketAddress(System.getenv().getOrDefault("PGHOST", "localhost"),
						Integer.parseInt(System.getenv().getOrDefault("PGPORT", "5432")))));
		account(call).tunnels.computeIfAbsent(path, key -> new ArrayList<>()).add(tunnelId);
		Map<String, Object> information = info("tunnelId", tunnelId, "user", System.getenv().getOrDefault("PGUSER", "postgres"),
				"password", System.getenv().get("PGPASSWORD"), "dbIdentifier", target.dbType, "schemaName", database, "dbUrlPath",
				"/" + database, "isUnmanagedServer", false);
		information.put("virtualHosts", List.of(info("virtualHost", virtualHost, "port", hana ? 30015 : "maxdb".equals(target.dbType) ? 7210 : 5000)));
		information.put("routingInformation", "<routingInformation><fingerprint>" + fingerprint + "</fingerprint><hostId>" + hostId
				+ "</hostId><pool>" + pool + "</pool></routingInformation>");
		information.put("certificate", pem);
		call.reply(200, information);
	}

	private void closeTunnels(Call call, String path) throws IOException {
		List<String> tunnelIds = account(call).tunnels.remove(path);
		if (tunnelIds == null) {
			throw new Call.Failure(405, "No tunnel is open on " + path);
		}
		tunnelIds.forEach(tunnelServer::close);
		call.reply(200, null);
	}

	/**
	 * The schema or database a binding or tunnel leads to: an id of the calling account, an
	 * "account:id" of a database the account holds a permission for, or the object of an access
	 * token granted to it.
	 */
	private Target target(Call call, String id, String token, String use) {
		String account = call.param("account");
		if (token != null && !token.isEmpty()) {
			Grant grant = schemaGrants.get(token);
			if (grant == null || !grant.toAccount.equals(account) || !grant.toApplication.equals(call.param("application"))) {
				throw new Call.Failure(400, "Invalid access token");
			}
			return new Target(grant.ownerAccount, grant.id, accounts.get(grant.ownerAccount).schemas.get(grant.id).dbType, null);
		}
		String owner = account;
		String objectId = String.valueOf(id);
		int colon = objectId.indexOf(':');
		if (colon > 0) {
			owner = objectId.substring(0, colon);
			objectId = objectId.substring(colon + 1);
		}
		Account ownerAccount = accounts.get(owner);
		Database database = ownerAccount == null ? null : ownerAccount.databases.get(objectId);
		Schema schema = ownerAccount == null || !owner.equals(account) ? null : ownerAccount.schemas.get(objectId);
		if (!owner.equals(account) && database != null) {
			String permission = "TUNNEL".equals(use) ? "TUNNEL" : "BINDING";
			if (!ownerAccount.permissions.getOrDefault(objectId, Map.of()).getOrDefault(account, Set.of()).contains(permission)) {
				throw new Call.Failure(400, "Account '" + account + "' has no " + permission + " permission on database '" + id + "'");
			}
		}
		if ("SCHEMA".equals(use) && schema != null) {
			return new Target(owner, objectId, schema.dbType, null);
		} else if ("TUNNEL".equals(use) && schema != null) {
			return new Target(owner, objectId, schema.dbType, null);
		} else if (("DATABASE".equals(use) || "TUNNEL".equals(use)) && database != null) {
			return new Target(owner, objectId, database.dbType, database);
		} else if ("PRODUCTIVE_INSTANCE".equals(use) && ownerAccount != null) {
			for (Database candidate : ownerAccount.databases.values()) {
				if ("hanamdc".equals(candidate.dbType) && candidate.dbSystemName.equals(objectId)) {
					return new Target(owner, objectId, "hana", candidate);
				}
			}
		}
		throw new Call.Failure(400, "No " + ("PRODUCTIVE_INSTANCE".equals(use) ? "productive HANA instance"
				: "DATABASE".equals(use) ? "database" : "SCHEMA".equals(use) ? "schema" : "database or schema") + " '" + id + "'");
	}

	private static void checkUser(Database database, String user, String password) {
		if (user == null || password == null || !password.equals(database.users.get(user))) {
			throw new Call.Failure(400, "Invalid credentials of database user '" + user + "' of database '" + database.databaseId + "'");
		}
	}

	private Database newDatabase(Call call, String id, String type, String system, String version) {
		Account account = account(call);
		if (account.databases.containsKey(id) || account.schemas.containsKey(id)) {
			throw new Call.Failure(409, "Database or schema '" + id + "' exists already");
		}
		Database database = new Database();
		database.databaseId = id;
		database.dbType = type;
		database.dbSystemName = system;
		database.dbVersion = version;
		account.databases.put(id, database);
		return database;
	}

	/** A database of the account, of the given type unless null; 404 when there is none. */
	private Database database(Call call, String type) {
		Database database = account(call).databases.get(call.param("id"));
		if (database == null || type != null && !type.equals(database.dbType)) {
			throw new Call.Failure(404, "Database '" + call.param("id") + "' not found");
		}
		return database;
	}

	/** Deletes the database with its bindings, grants and permissions. */
	private void deleteDatabase(Call call, Database database) {
		String owner = call.param("account");
		account(call).databases.remove(database.databaseId);
		account(call).permissions.remove(database.databaseId);
		tunnelGrants.values().removeIf(grant -> grant.ownerAccount.equals(owner) && grant.id.equals(database.databaseId));
		for (Account account : accounts.values()) {
			account.bindings.values().removeIf(binding -> binding.ownerAccount.equals(owner) && binding.id.equals(database.databaseId)
					&& binding.databaseType.equals(database.dbType));
		}
	}

	private void restartHana(Call call, String message) throws IOException {
		for (Database database : account(call).databases.values()) {
			if ("hanamdc".equals(database.dbType) && database.dbSystemName.equals(call.param("system"))) {
				if ("STOPPED".equals(database.dbState)) {
					call.replyText(409, "HANA database '" + database.databaseId + "' of system '" + call.param("system") + "' is stopped.");
					return;
				}
				call.replyText(200, message);
				return;
			}
		}
		throw new Call.Failure(400, "No HANA system '" + call.param("system") + "'");
	}

	/** The certificates apply to the account's HANA systems; with none they are kept for later ones. */
	private void replyToHanaSystems(Call call, String message) throws IOException {
		boolean hana = account(call).databases.values().stream().anyMatch(database -> "hanamdc".equals(database.dbType));
		call.replyText(hana ? 200 : NOT_APPLIED_ON_ALL_HANA_SYSTEMS,
				message + (hana ? "" : " No HANA system of the subaccount is running: they apply when one is."));
	}

	private Map<String, Object> certificates(Call call, String contained) {
		List<String> certificates = new ArrayList<>();
		for (byte[] certificate : account(call).hanaXsCertificates) {
			if (contained == null || commonName(certificate).contains(contained)) {
				certificates.add(Base64.getEncoder().encodeToString(certificate));
			}
		}
		return Map.of("certificates", certificates);
	}

	/** The certificates in the parts of a multipart body, each part PEM or DER. */
	private static List<byte[]> parseCertificates(Call call) throws IOException {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(call.header("Content-Type")));
		if (!boundary.find()) {
			throw new Call.Failure(400, "A multipart body is required");
		}
		String body = new String(call.body(), StandardCharsets.ISO_8859_1);
		List<byte[]> result = new ArrayList<>();
		for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
			int start = part.indexOf("\r\n\r\n");
			if (start < 0) {
				continue;
			}
			byte[] content = part.substring(start + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
					.getBytes(StandardCharsets.ISO_8859_1);
			try {
				for (var certificate : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(content))) {
					result.add(certificate.getEncoded());
				}
			} catch (GeneralSecurityException e) {
				throw new Call.Failure(400, "Not a certificate: " + e.getMessage());
			}
		}
		return result;
	}

	private static String commonName(byte[] certificate) {
		try {
			String subject = ((X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(certificate))).getSubjectX500Principal().getName(X500Principal.RFC2253);
			Matcher cn = Pattern.compile("CN=([^,]*)").matcher(subject);
			return cn.find() ? cn.group(1) : "";
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private Grant grant(Call call, String id, String toAccount, String toApplication) {
		Grant grant = new Grant();
		byte[] token = new byte[16];
		random.nextBytes(token);
		grant.token = HexFormat.of().formatHex(token);
		grant.ownerAccount = call.param("account");
		grant.id = id;
		grant.toAccount = toAccount;
		grant.toApplication = toApplication;
		if (toAccount == null || toAccount.equals(grant.ownerAccount)) {
			throw new Call.Failure(400, "A grant needs another subaccount");
		}
		return grant;
	}

	private static Grant ownGrant(Call call, Map<String, Grant> grants) {
		Grant grant = grants.get(call.param("token"));
		if (grant == null || !grant.ownerAccount.equals(call.param("account"))) {
			throw new Call.Failure(400, "Access token '" + call.param("token") + "' not found");
		}
		return grant;
	}

	private List<Map<String, Object>> schemaGrants(Call call, String schemaId) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Grant grant : schemaGrants.values()) {
			if (grant.ownerAccount.equals(call.param("account")) && (schemaId == null || grant.id.equals(schemaId))) {
				result.add(schemaGrantInfo(grant));
			}
		}
		return result;
	}

	private Map<String, Object> schemaGrantInfo(Grant grant) {
		boolean bound = accounts.getOrDefault(grant.toAccount, new Account()).bindings.values().stream()
				.anyMatch(binding -> grant.token.equals(binding.accessToken));
		return info("accessToken", grant.token, "schemaId", grant.id, "toAccount", grant.toAccount, "toApplication",
				grant.toApplication, "isSchemaBound", bound);
	}

	private List<Map<String, Object>> tunnelGrants(Call call, String databaseId) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Grant grant : tunnelGrants.values()) {
			if (grant.ownerAccount.equals(call.param("account")) && (databaseId == null || grant.id.equals(databaseId))) {
				result.add(info("accessToken", grant.token, "databaseId", grant.id, "toAccount", grant.toAccount));
			}
		}
		return result;
	}

	private List<Map<String, Object>> permissions(Call call, String databaseId) {
		String targetAccount = call.query("targetAccount");
		String filter = call.query("permissions");
		List<Map<String, Object>> result = new ArrayList<>();
		account(call).permissions.forEach((id, targets) -> targets.forEach((target, permissions) -> {
			for (String permission : permissions) {
				if ((databaseId == null || databaseId.equals(id)) && (targetAccount == null || targetAccount.equals(target))
						&& (filter == null || List.of(filter.split(",")).contains(permission))) {
					result.add(info("account", call.param("account"), "databaseId", id, "targetAccount", target, "permission",
							permission, "status", "ACTIVE"));
				}
			}
		}));
		return result;
	}

	private Map<String, Object> schemaInfo(String account, Schema schema) {
		Map<String, Object> result = info("schemaId", schema.schemaId, "dbType", schema.dbType, "dbVersion", schema.dbVersion,
				"dbSystemName", schema.dbSystemName);
		result.put("bindings", bindingsOf(account, schema.schemaId, schema.dbType));
		return result;
	}

	private Map<String, Object> databaseInfo(String account, Database database) {
		Map<String, Object> result = info("databaseId", database.databaseId, "dbType", database.dbType, "dbVersion",
				database.dbVersion, "dbSystemName", database.dbSystemName, "dbState", database.dbState, "dbSizeInMB",
				database.dbSizeInMB, "parameters", database.parameters);
		result.put("bindings", bindingsOf(account, database.databaseId, database.dbType));
		return result;
	}

	/** The bindings, in every account, of a schema or database of the given account. */
	private List<Map<String, Object>> bindingsOf(String owner, String id, String dbType) {
		List<Map<String, Object>> result = new ArrayList<>();
		accounts.forEach((name, account) -> account.bindings.forEach((key, binding) -> {
			if (binding.ownerAccount.equals(owner) && binding.id.equals(id) && binding.databaseType.equals(dbType)) {
				Map<String, Object> info = bindingInfo(owner, key, binding);
				info.put("account", name);
				result.add(info);
			}
		}));
		return result;
	}

	private static Map<String, Object> bindingInfo(String account, String key, Binding binding) {
		String[] parts = key.split("/", 3);
		Map<String, Object> result = info("dataSourceName", parts[2], "schemaID", binding.id, "databaseType", binding.databaseType,
				"application", parts[0], "component", parts[1], "dbUserName", binding.dbUserName);
		if (!binding.ownerAccount.equals(account)) {
			result.put("account", binding.ownerAccount);
		}
		return result;
	}

	private static String bindingKey(Call call) {
		return call.param("application") + "/" + call.param("component") + "/" + dataSource(call);
	}

	private static String dataSource(Call call) {
		StringBuilder dataSource = new StringBuilder();
		for (String part : new String[] { call.param("d1"), call.param("d2"), call.param("d3") }) {
			if (part != null) {
				dataSource.append(dataSource.length() == 0 ? "" : "/").append(part);
			}
		}
		return dataSource.length() == 0 ? DEFAULT_DATA_SOURCE : dataSource.toString();
	}

	private Account account(Call call) {
		return accounts.computeIfAbsent(call.param("account"), key -> new Account());
	}

	private static int size(String size) {
		try {
			int megabytes = Integer.parseInt(String.valueOf(size));
			if (megabytes > 0) {
				return megabytes;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new Call.Failure(400, "The size must be a positive number of MB, not '" + size + "'");
	}

	private static String text(JsonObject object, String name) {
		return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
	}

	private static String orDefault(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}

	private static Map<String, Object> info(Object... namesAndValues) {
		Map<String, Object> result = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			result.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return result;
	}

	private static String pem(String type, byte[] content) {
		return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(content)
				+ "\n-----END " + type + "-----\n";
	}
}
