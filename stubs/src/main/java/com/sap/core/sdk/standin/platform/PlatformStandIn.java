/*
 * Stand-in for the cloud platform's REST services (not the platform's code, which commands other
 * machines and cannot be had): one HTTPS server on loopback that answers the console's calls from
 * what it was sent and keeps in memory.
 */
package com.sap.core.sdk.standin.platform;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The platform stand-in. At start it makes a key pair and a certificate for localhost and the
 * service hosts below, and writes to its state folder a trust store for that certificate, a hosts
 * file mapping the service hosts to loopback, and the JVM settings that point the console at both
 * (see {@link #getJavaOptions()}).
 * <p>
 * Every request but those to open routes needs Basic logon as one of the users the stand-in was
 * started with; a wrong user or password is answered with 401 and the header
 * {@code X-message-code: PWD_WRONG}. A logon opens a session, named by the cookie
 * {@value #SESSION_COOKIE} of the answer, that logs on the requests which send the cookie back, as
 * a web server's session does; so a request whose body can be sent only once is not challenged. A
 * logged-on request with {@code X-CSRF-Token: Fetch} gets the user's CSRF token in the same header.
 * <p>
 * Start: {@code PlatformStandIn --port 0 --user name:password [--user ...] [--state-dir dir]}.
 */
public class PlatformStandIn {

	/** The first labels of the hosts the console's clients call, "<service>.localhost". */
	static final String[] SERVICES = {
			"account",
			"alerting",
			"api",
			"authn",
			"certmanager",
			"configapi",
			"connectivitytunnel",
			"deployment",
			"extensions",
			"logapi",
			"logconfig",
			"monitoring",
			"orchestrator",
			"services",
			"tools",
	};

	static final String HOST = "localhost";
	static final String CSRF_TOKEN_HEADER = "X-CSRF-Token";
	static final String MESSAGE_CODE_HEADER = "X-message-code";
	static final String PWD_WRONG = "PWD_WRONG";
	static final String SESSION_COOKIE = "JSESSIONID";

	private static final Logger LOGGER = Logger.getLogger(PlatformStandIn.class.getName());

	private final File stateDir;
	private final Map<String, String> users;
	private final List<EndpointGroup> groups;
	private final Routes routes = new Routes();
	private final Map<String, String> csrfTokens = new ConcurrentHashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<Class<?>, Object> state = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;
	private String javaOptions;
	private StandInCertificate certificate;

	public PlatformStandIn(File stateDir, Map<String, String> users) {
		this(stateDir, users, EndpointGroups.all());
	}

	public PlatformStandIn(File stateDir, Map<String, String> users, List<EndpointGroup> groups) {
		this.stateDir = stateDir;
		this.users = users;
		this.groups = groups;
	}

	/** Starts on the given loopback port, 0 for any free one. */
	public void start(int port) throws IOException, GeneralSecurityException {
		List<String> hostNames = new ArrayList<>();
		hostNames.add(HOST);
		for (String service : SERVICES) {
			hostNames.add(service + "." + HOST);
		}
		certificate = new StandInCertificate(withWildcard(hostNames));

		stateDir.mkdirs();
		File trustStore = new File(stateDir, "truststore.p12").getAbsoluteFile();
		certificate.writeTrustStore(trustStore);
		File hosts = new File(stateDir, "hosts").getAbsoluteFile();
		Files.writeString(hosts.toPath(), InetAddress.getLoopbackAddress().getHostAddress() + " " + String.join(" ", hostNames) + "\n");
		javaOptions = "-Djavax.net.ssl.trustStore=" + trustStore + " -Djavax.net.ssl.trustStorePassword="
				+ StandInCertificate.TRUST_STORE_PASSWORD + " -Djdk.net.hosts.file=" + hosts;
		Files.writeString(new File(stateDir, "neo-java-opts").toPath(), javaOptions);

		for (EndpointGroup group : groups) {
			group.register(routes, this);
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(certificate.serverContext()));
		server.createContext("/", this::dispatch);
		server.start();
	}

	private static List<String> withWildcard(List<String> hostNames) {
		List<String> names = new ArrayList<>(hostNames);
		names.add("*." + HOST);
		return names;
	}

	/** Stops the server, and the groups that hold resources of their own. */
	public void stop() {
		server.stop(0);
		for (EndpointGroup group : groups) {
			if (group instanceof AutoCloseable) {
				try {
					((AutoCloseable) group).close();
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Stopping " + group + " failed", e);
				}
			}
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The URL to give the console as --host. */
	public String getUrl() {
		return "https://" + HOST + ":" + getPort();
	}

	/** The JVM settings for the console, also written to the file neo-java-opts in the state folder. */
	public String getJavaOptions() {
		return javaOptions;
	}

	/** The server's key and certificate, for groups that serve more than this HTTPS server. */
	StandInCertificate certificate() {
		return certificate;
	}

	/**
	 * The state folder, where groups write what a user needs to reach what they serve, and find
	 * the files they serve.
	 */
	public File stateDir() {
		return stateDir;
	}

	/** State that several endpoint groups share: one instance of the type per stand-in. */
	public <T> T state(Class<T> type) {
		return type.cast(state.computeIfAbsent(type, key -> {
			try {
				return key.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("No state of type " + key, e);
			}
		}));
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String service = host.contains(".") ? host.substring(0, host.indexOf('.')) : "";
			String method = exchange.getRequestMethod();
			Routes.Match match = routes.find(service, method, exchange.getRequestURI().getRawPath());
			Call call = new Call(exchange, match == null ? Map.of() : match.params);
			try {
				if (match == null || !match.route.open) {
					String user = logon(call, match == null ? null : match.route.refusal);
					if (user == null) {
						return;
					}
					call.setUser(user);
					if ("Fetch".equalsIgnoreCase(call.header(CSRF_TOKEN_HEADER))) {
						call.setHeader(CSRF_TOKEN_HEADER, csrfToken(user));
					}
				}
				if (match == null) {
					call.replyText(404, "No endpoint " + method + " " + exchange.getRequestURI() + " on " + host);
				} else if (match.route.csrf && isModifying(method)
						&& !csrfToken(call.user()).equals(call.header(CSRF_TOKEN_HEADER))) {
					call.setHeader(CSRF_TOKEN_HEADER, "Required");
					call.replyText(403, "CSRF token validation failed");
				} else {
					match.route.handler.handle(call);
				}
			} catch (Call.Failure e) {
				call.replyText(e.status, e.getMessage());
			} catch (RuntimeException | IOException e) {
				LOGGER.log(Level.WARNING, "Endpoint failed: " + method + " " + exchange.getRequestURI(), e);
				if (!call.replied) {
					call.replyText(500, String.valueOf(e));
				}
			}
		} finally {
			exchange.close();
		}
	}

	/** Returns the logged-on user, or answers 401 (through the route's refusal, if it has one) and returns null. */
	private String logon(Call call, Routes.Handler refusal) throws IOException {
		String cookies = call.header("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] nameValue = cookie.trim().split("=", 2);
				if (nameValue.length == 2 && nameValue[0].equals(SESSION_COOKIE) && sessions.containsKey(nameValue[1])) {
					return sessions.get(nameValue[1]);
				}
			}
		}
		String authorization = call.header("Authorization");
		if (authorization != null) {
			if (authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
				String credentials = decodeBase64(authorization.substring(6).trim());
				int colon = credentials.indexOf(':');
				if (colon > 0) {
					String user = credentials.substring(0, colon);
					if (credentials.substring(colon + 1).equals(users.get(user))) {
						String session = newToken();
						sessions.put(session, user);
						call.setHeader("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; Secure; HttpOnly");
						return user;
					}
				}
			}
			call.setHeader(MESSAGE_CODE_HEADER, PWD_WRONG);
		}
		call.setHeader("WWW-Authenticate", "Basic realm=\"platform\"");
		// read before the answer, so that the client sends its retry only once the body is in:
		// else the server, reading the rest of the body, may take in the retry and leave it unanswered
		call.body();
		if (refusal != null) {
			refusal.handle(call);
		} else {
			call.replyText(401, "Unauthorized");
		}
		return null;
	}

	private static String decodeBase64(String value) {
		try {
			return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private String csrfToken(String user) {
		return csrfTokens.computeIfAbsent(user, key -> newToken());
	}

	private String newToken() {
		byte[] token = new byte[16];
		random.nextBytes(token);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
	}

	private static boolean isModifying(String method) {
		return !"GET".equals(method) && !"HEAD".equals(method) && !"OPTIONS".equals(method);
	}

	public static void main(String[] args) throws Exception {
		int port = 0;
		File stateDir = null;
		Map<String, String> users = new LinkedHashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			String value = args[i + 1];
			switch (args[i]) {
			case "--port":
				port = Integer.parseInt(value);
				break;
			case "--state-dir":
				stateDir = new File(value);
				break;
			case "--user":
				int colon = value.indexOf(':');
				if (colon < 1) {
					throw new IllegalArgumentException("--user takes name:password, not " + value);
				}
				users.put(value.substring(0, colon), value.substring(colon + 1));
				break;
			default:
				throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		if (users.isEmpty() || args.length % 2 != 0) {
			System.err.println("Usage: PlatformStandIn [--port N] --user name:password [--user ...] [--state-dir dir]");
			System.exit(2);
		}
		if (stateDir == null) {
			stateDir = Files.createTempDirectory("platform-standin").toFile();
		}
		PlatformStandIn standIn = new PlatformStandIn(stateDir, users);
		standIn.start(port);
		System.out.println("Platform stand-in at " + standIn.getUrl() + " for users " + String.join(", ", users.keySet()));
		System.out.println("export NEO_JAVA_OPTS=\"" + standIn.getJavaOptions() + "\"");
	}
}
