/*
 * Starts one LocalServer in a temporary folder with two web applications: ROOT serves index.html,
 * and s2s is guarded by CertValidatorFilter. It then opens a JMX connection that all tests share.
 * The tests send HTTP requests with a tenant_alias header, call MBeans for threading, logging and
 * bundle state, and build a client certificate signed with the runtime's sscert key. They also run
 * ljsc as a separate JVM in the server folder. Static state (server, folder, connection) is set
 * once before the class and released after it.
 */
package com.sap.core.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.communication.server.CertValidatorFilter;
import com.sap.core.sdk.standin.localserver.LocalServer;
import com.sap.core.tenant.common.TenantAdministrationException;
import com.sap.core.tenant.common.TenantData;
import com.sap.core.tenant.registry.runtime.api.Registry;
import com.sap.core.tenant.service.impl.TenantServiceImpl;
import com.sap.core.tenant.valve.helper.TenantValveHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server pieces on the local server stand-in, joined through the registrations the kit
 * ships: the tenant valve, the request tracing valve and monitoring beans, the logging bundle and
 * its MBean and console commands, the bundle state MBean, and ljsc; the server-to-server certificate
 * filter of an application, over the runtime's key store.
 */
public class RuntimeOnLocalServerTest {

	/**
	 * A class rule, so the folder lives for all tests and is deleted after the last one.
	 */
	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	private static LocalServer server;
	private static File folder;
	private static JMXConnector jmx;

	/** The two tenants of the test, by alias. */
	private static final Registry TWO_TENANTS = new Registry() {
		// Delegates with a null URL prefix, so both lookups share one rule.
		public TenantData getTenantData(String alias) {
			return getTenantData(alias, null);
		}

		public TenantData getTenantData(String alias, String urlPrefix) {
			// Only tenant1 and tenant2 are known, for example tenant1 gives ID tenant1Id and
			// account account-tenant1; any other alias gives null.
			return "tenant1".equals(alias) || "tenant2".equals(alias)
					? new TenantData(alias + "Id", alias, "Name: " + alias, alias, "account-" + alias) : null;
		}

		public TenantData getDefaultTenant() {
			return null;
		}

		public TenantData getDefaultTenant(String accountName) {
			return null;
		}

		// Lookups by ID are not expected in this test.
		public TenantData getTenantDataById(String tenantId) throws TenantAdministrationException {
			throw new TenantAdministrationException("not in this test");
		}

		public List<TenantData> getSubscribedTenants() {
			return new ArrayList<TenantData>();
		}

		public Map<String, String> getAccountAttributes(String accountName) {
			return null;
		}

		public Map<String, String> getAccountAttributes(String accountName, String attributeName) {
			return null;
		}

		public String getAccountDisplayName(String tenantId) {
			return null;
		}
	};

	@BeforeClass
	public static void start() throws Exception {
		folder = TEMP.newFolder("server");
		// Set before the server starts; the threading test reads the dump from the path that the
		// bean returns.
		System.setProperty("thread.dump.path", new File(TEMP.getRoot(), "thread_dump.txt").getPath());
		// a web application for the requests to reach
		File root = new File(folder, "webapps/ROOT");
		root.mkdirs();
		Files.write(new File(root, "index.html").toPath(), "ok".getBytes(StandardCharsets.UTF_8));
		// one that only other servers call, with the certificate filter
		File s2s = new File(folder, "webapps/s2s/WEB-INF");
		s2s.mkdirs();
		// The filter is mapped to every URL of s2s, so each request to it passes the certificate
		// check.
		Files.write(new File(s2s, "web.xml").toPath(), ("<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
				+ "<filter><filter-name>s2s</filter-name><filter-class>" + CertValidatorFilter.class.getName() + "</filter-class></filter>"
				+ "<filter-mapping><filter-name>s2s</filter-name><url-pattern>/*</url-pattern></filter-mapping></web-app>")
				.getBytes(StandardCharsets.UTF_8));
		// WEB-INF/../index.html resolves to webapps/s2s/index.html, the page that status requests.
		Files.write(new File(s2s, "../index.html").toPath(), "ok".getBytes(StandardCharsets.UTF_8));
		// The ports actually used are read back through getHttpPort, getHttpsPort and getJmxPort.
		server = new LocalServer(folder, 0, 0, 0, 0);
		server.start();
		jmx = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + server.getJmxPort() + "/jmxrmi"));
	}

	@AfterClass
	public static void stop() throws Exception {
		// The connector is closed before the server stops, while its JMX endpoint still answers.
		jmx.close();
		server.stop();
	}

	/**
	 * Returns the status of GET / with the given tenant alias header; the connection is released
	 * even if reading the status throws.
	 */
	private static int get(String tenantAlias) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getHttpPort() + "/").openConnection();
		connection.setRequestProperty("tenant_alias", tenantAlias);
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	@Test
	public void unknownTenantGets503() throws Exception {
		// the local registry (found through META-INF/services) gives way to the test's two tenants
		TenantServiceImpl.getInstance();
		TenantValveHelper.setRegistry0(TWO_TENANTS);
		assertNotEquals(503, get("tenant1"));
		assertNotEquals(503, get("tenant2"));
		// tenant3 is not in TWO_TENANTS, so the registry gives null and the valve answers 503; the
		// two known tenants only need some other status.
		assertEquals(503, get("tenant3"));
	}

	@Test
	public void certificateFilterAcceptsACertificateThatSscertSigned() throws Exception {
		char[] password = "changeit".toCharArray();
		// The runtime's key store, password changeit, holds the sscert key and certificate used to
		// sign the caller's certificate.
		KeyStore keyStore = load("config_master/com.sap.jpaas.service.securestore/keystore.p12");
		// a calling server's key and the certificate that sscert signed for it
		KeyPair caller = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		long now = System.currentTimeMillis();
		// The issuer is taken from the sscert certificate and the serial from the current time.
		// Validity runs from a minute ago to an hour ahead, so a small clock difference does not
		// reject it.
		X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				(X509Certificate) keyStore.getCertificate("sscert"), BigInteger.valueOf(now), new Date(now - 60000),
				new Date(now + 3600000), new X500Name("CN=caller, O=tenant1"), caller.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build((PrivateKey) keyStore.getKey("sscert", password))));
		KeyStore callerStore = KeyStore.getInstance("PKCS12");
		callerStore.load(null, null);
		// The chain holds only the caller's own certificate.
		callerStore.setKeyEntry("caller", caller.getPrivate(), password, new Certificate[] { certificate });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(callerStore, password);

		// over the stand-in's own HTTPS connector, whose certificate is in conf/https.p12
		KeyStore connector = load("conf/https.p12");
		// Without key managers no caller key is given and the filter answers 401; with the
		// sscert-signed certificate it answers 200.
		assertEquals(401, status(connector, null));
		assertEquals(200, status(connector, keyManagers.getKeyManagers()));
	}

	/**
	 * Every store read here uses the password changeit.
	 */
	private static KeyStore load(String path) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(folder, path))) {
			keyStore.load(in, "changeit".toCharArray());
		}
		return keyStore;
	}

	/** The status of a request over HTTPS to the application with the filter, with the client's keys given. */
	private static int status(KeyStore trusted, KeyManager[] keyManagers) throws Exception {
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Only the given store is trusted, so the handshake succeeds only if the connector's
		// certificate is in it.
		trustManagers.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers, trustManagers.getTrustManagers(), null);
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + server.getHttpsPort() + "/s2s/index.html").openConnection();
		// Set on this connection only, so the JVM's default socket factory is left unchanged.
		connection.setSSLSocketFactory(context.getSocketFactory());
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	@Test
	public void threadingBeanWritesAThreadDump() throws Exception {
		String path = (String) jmx.getMBeanServerConnection().invoke(
				new ObjectName("com.sap.js:name=Threading,type=Threading"), "dumpStacktrace", null, null);
		String dump = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		// The dump text is the failure message, so a failing run shows what the file held.
		assertTrue(dump, dump.startsWith("Thread dump triggered at: ") && dump.contains("\"main\""));
	}

	@Test
	public void twoLogLevelsChangeThroughTheLoggingBean() throws Exception {
		MBeanServerConnection connection = jmx.getMBeanServerConnection();
		ObjectName logging = new ObjectName("com.sap.js:name=Logging,type=Logging");
		String[] signature = { String.class.getName(), String.class.getName() };
		connection.invoke(logging, "setLoggerLevel", new Object[] { "com.example.one", "DEBUG" }, signature);
		// DEBUG is expected back unchanged, while FATAL is expected to read back as ERROR.
		connection.invoke(logging, "setLoggerLevel", new Object[] { "com.example.two", "FATAL" }, signature);
		@SuppressWarnings("unchecked")
		Map<String, String> levels = (Map<String, String>) connection.invoke(logging, "listLoggerNamesAndLevels", null, null);
		assertEquals("DEBUG", levels.get("com.example.one"));
		assertEquals("ERROR", levels.get("com.example.two"));
	}

	@Test
	public void bundleStateListsTheLoggingBundle() throws Exception {
		TabularData table = (TabularData) jmx.getMBeanServerConnection().invoke(
				new ObjectName("osgi.framework:name=SimpleBundleState,type=SimpleBundleState"), "listBundles",
				new Object[] { 0x4 | 0x20 }, new String[] { int.class.getName() });
		String state = null;
		// state stays null if no row has the logging bundle's symbolic name, which fails the
		// assertion.
		for (Object row : table.values()) {
			if ("com.sap.core.js.logging".equals(((CompositeData) row).get("SymbolicName"))) {
				state = (String) ((CompositeData) row).get("State");
			}
		}
		assertEquals("ACTIVE", state);
	}

	@Test
	public void ljscRunsAConsoleCommand() throws Exception {
		String out = ljsc("change_log_level", "com.example.three", "WARN");
		// The output may be empty; it only must not report the command as unknown.
		assertTrue(out, out.isEmpty() || !out.contains("Unknown"));
		@SuppressWarnings("unchecked")
		Map<String, String> levels = (Map<String, String>) jmx.getMBeanServerConnection().invoke(
				new ObjectName("com.sap.js:name=Logging,type=Logging"), "listLoggerNamesAndLevels", null, null);
		assertEquals(out, "WARN", levels.get("com.example.three"));
		// list_loggers prints one "name : LEVEL" entry per logger.
		assertTrue(ljsc("list_loggers").contains("com.example.three : WARN"));
	}

	/** Runs ljsc in the server folder, where it finds props.ini. */
	static String ljsc(String... arguments) throws Exception {
		List<String> command = new ArrayList<String>();
		// Same java binary and class path as the test JVM, so the client class resolves.
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("com.sap.core.js.command.client.TelnetCommandClient");
		for (String argument : arguments) {
			command.add(argument);
		}
		File output = new File(TEMP.getRoot(), "ljsc.out");
		// stderr is merged into the same file, and each run overwrites ljsc.out.
		Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(output).start();
		// Waits at most 60 seconds and fails if the process is still running.
		assertTrue("ljsc did not end", process.waitFor(60, TimeUnit.SECONDS));
		return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
	}
}
