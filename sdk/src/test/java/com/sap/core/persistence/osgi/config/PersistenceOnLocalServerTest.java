package com.sap.core.persistence.osgi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The persistence service on the local server stand-in, started as a user starts it (in its folder,
 * where the configuration agent reads config_master/): persistence.properties for the local database
 * (the one that PGHOST and PGPORT name; .ci/run starts it) gives the pooled data source "default",
 * whose pool MBean shows the pool size of the file.
 */
public class PersistenceOnLocalServerTest {

	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void persistencePropertiesGiveTheDefaultDataSource() throws Exception {
		Assume.assumeTrue("No database named by PGHOST and PGPORT", System.getenv("PGHOST") != null && System.getenv("PGPORT") != null);
		File folder = temp.getRoot();
		int jmxPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			jmxPort = socket.getLocalPort();
		}
		write(folder, "props.ini", "-Dcom.sap.management.jmxremote.port=" + jmxPort + "\n-console none\n");
		try (InputStream in = getClass().getResourceAsStream("/com/sap/core/sdk/standin/localserver/default-server.xml")) {
			write(folder, "config_master/org.eclipse.gemini.web.tomcat/default-server.xml", new String(in.readAllBytes(),
					StandardCharsets.UTF_8).replace("@HTTP_PORT@", "0").replace("@AJP_PORT@", "0"));
		}
		write(folder, "config_master/com.sap.core.persistence/persistence.properties", "javax.persistence.jdbc.driver=org.postgresql.Driver\n"
				+ "javax.persistence.jdbc.url=jdbc:postgresql://" + System.getenv("PGHOST") + ":" + System.getenv("PGPORT") + "/"
				+ System.getenv().getOrDefault("PGDATABASE", "postgres") + "\njavax.persistence.jdbc.user=" + System.getenv("PGUSER")
				+ "\njavax.persistence.jdbc.password=" + System.getenv("PGPASSWORD")
				+ "\ncom.sap.persistence.jdbc.connection.pool.max_active=3\n");

		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"com.sap.core.sdk.standin.localserver.LocalServer", ".").directory(folder)
				.redirectErrorStream(true).redirectOutput(Redirect.to(new File(folder, "server.out"))).start();
		try {
			ObjectName pool = new ObjectName("com.sap.cloud.jmx:type=Persistence-ConnectionPools,name=default");
			Object maxConnections = null;
			long end = System.currentTimeMillis() + 90000;
			while (maxConnections == null && System.currentTimeMillis() < end && server.isAlive()) {
				Thread.sleep(500);
				try (JMXConnector jmx = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + jmxPort + "/jmxrmi"))) {
					MBeanServerConnection beans = jmx.getMBeanServerConnection();
					if (beans.isRegistered(pool)) {
						maxConnections = beans.getAttribute(pool, "MaxConnections");
					}
				} catch (java.io.IOException notYet) {
					// the server is starting
				}
			}
			assertTrue(new String(Files.readAllBytes(new File(folder, "server.out").toPath()), StandardCharsets.UTF_8), maxConnections != null);
			assertEquals(3, maxConnections);
		} finally {
			server.destroy();
			if (!server.waitFor(30, TimeUnit.SECONDS)) {
				server.destroyForcibly();
			}
		}
	}

	private static void write(File folder, String path, String text) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
