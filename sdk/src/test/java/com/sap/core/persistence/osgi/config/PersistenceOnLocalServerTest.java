package com.sap.core.persistence.osgi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The persistence service on the local server stand-in, started as a user starts it (in its folder,
 * where the configuration agent reads config_master/): persistence.properties for the local database
 * (the one that PGHOST and PGPORT name; .ci/run starts it) gives the pooled data source "default", or
 * in its prefixed form one data source each by name, whose pool MBeans show the pool sizes of the
 * file, and which a web application looks up by the URL unmanageddatasource:NAME.
 */
public class PersistenceOnLocalServerTest {

	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	private File folder;
	private Process server;
	private int jmxPort;
	private int httpPort;

	@Test
	public void persistencePropertiesGiveTheDefaultDataSource() throws Exception {
		start(connection("") + "com.sap.persistence.jdbc.connection.pool.max_active=3\n");
		assertEquals(Map.of("default", 3), poolSizes(1));
		assertEquals("42", lookUp("lookup", "unmanageddatasource:default", "42"));
	}

	@Test
	public void prefixedPropertiesGiveOneDataSourceEachByName() throws Exception {
		start(connection("db1.") + "db1.com.sap.cloud.persistence.dsname=orders\ndb1.com.sap.persistence.jdbc.connection.pool.max_active=2\n"
				+ connection("db2.") + "db2.com.sap.cloud.persistence.dsname=stock\ndb2.com.sap.persistence.jdbc.connection.pool.max_active=4\n");
		// the server's runtime (javaweb 1.0.0, which the configuration agent sets) counts as Java EE:
		// a named data source and its pool are made at its first lookup
		assertEquals("42", lookUp("lookup", "unmanageddatasource:stock", "42"));
		assertEquals(Map.of("stock", 4), poolSizes(1));
		// a name that persistence.properties does not hold gives a data source without connections
		assertTrue(lookUp("lookup", "unmanageddatasource:other", "no connection properties were available at startup for datasource 'other'")
				.startsWith("java.sql.SQLNonTransientException"));
	}

	@Test
	public void managedDataSourceTakesPartInTheUserTransaction() throws Exception {
		start(connection(""));
		// of two inserts through the managed data source, the one whose user transaction is rolled back is gone
		assertEquals("kept", lookUp("transaction", "manageddatasource:default", "kept"));
	}

	@Test
	public void persistenceUnitOfABundleGetsAnEntityManagerFactoryOnTheDefaultDataSource() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", "shop");
		manifest.getMainAttributes().putValue("Bundle-Version", "1.2.0");
		manifest.getMainAttributes().putValue("Bundle-Activator", ShopActivator.class.getName());
		manifest.getMainAttributes().putValue("Meta-Persistence", "META-INF/persistence.xml");
		manifest.getMainAttributes().putValue("Import-Package", "javax.persistence,org.osgi.framework,org.osgi.util.tracker");
		folder = temp.newFolder();
		new File(folder, "plugins").mkdirs();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "plugins/shop.jar")), manifest)) {
			for (Class<?> type : new Class<?>[] { PersistenceOnLocalServerTest.class, Item.class, ShopActivator.class }) {
				String file = type.getName().replace('.', '/') + ".class";
				jar.putNextEntry(new JarEntry(file));
				try (InputStream in = type.getResourceAsStream("/" + file)) {
					in.transferTo(jar);
				}
			}
			jar.putNextEntry(new JarEntry("META-INF/persistence.xml"));
			jar.write(("<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"2.0\"><persistence-unit name=\"shop\">"
					+ "<class>" + Item.class.getName() + "</class><exclude-unlisted-classes>true</exclude-unlisted-classes><properties>"
					+ "<property name=\"eclipselink.ddl-generation\" value=\"drop-and-create-tables\"/></properties></persistence-unit>"
					+ "</persistence>").getBytes(StandardCharsets.UTF_8));
		}
		start(connection(""));
		// the bundle persists an item through the factory that the persistence service registers, then reads it back
		assertEquals("shop items: [a book]", awaitLine("shop items: "));
		try (Connection connection = DriverManager.getConnection(url(),
				System.getenv("PGUSER"), System.getenv("PGPASSWORD"));
				Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery("SELECT name FROM shop_item")) {
			assertTrue(result.next());
			assertEquals("a book", result.getString(1));
		}
	}

	private static String connection(String prefix) {
		return prefix + "javax.persistence.jdbc.driver=org.postgresql.Driver\n" + prefix + "javax.persistence.jdbc.url=" + url() + "\n" + prefix + "javax.persistence.jdbc.user=" + System.getenv("PGUSER") + "\n" + prefix
				+ "javax.persistence.jdbc.password=" + System.getenv("PGPASSWORD") + "\n";
	}

	private static String url() {
		return "jdbc:postgresql://" + System.getenv("PGHOST") + ":" + System.getenv("PGPORT") + "/"
				+ System.getenv().getOrDefault("PGDATABASE", "postgres");
	}

	/** Starts the server in a folder of its own with this persistence.properties and a web application. */
	private void start(String persistenceProperties) throws Exception {
		Assume.assumeTrue("No database named by PGHOST and PGPORT", System.getenv("PGHOST") != null && System.getenv("PGPORT") != null);
		folder = folder == null ? temp.newFolder() : folder;
		jmxPort = freePort();
		httpPort = freePort();
		write("props.ini", "-Dcom.sap.management.jmxremote.port=" + jmxPort + "\n-console none\n");
		try (InputStream in = getClass().getResourceAsStream("/com/sap/core/sdk/standin/localserver/default-server.xml")) {
			write("config_master/org.eclipse.gemini.web.tomcat/default-server.xml", new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("@HTTP_PORT@", String.valueOf(httpPort)).replace("@AJP_PORT@", "0").replace("@HTTPS_PORT@", "0")
					.replace("@HOME@", folder.getPath()));
		}
		write("config_master/com.sap.core.persistence/persistence.properties", persistenceProperties);
		write("webapps/shop/WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
				+ "<servlet><servlet-name>lookup</servlet-name><servlet-class>" + LookupServlet.class.getName() + "</servlet-class></servlet>"
				+ "<servlet-mapping><servlet-name>lookup</servlet-name><url-pattern>/lookup</url-pattern></servlet-mapping>"
				+ "<servlet><servlet-name>transaction</servlet-name><servlet-class>" + TransactionServlet.class.getName() + "</servlet-class></servlet>"
				+ "<servlet-mapping><servlet-name>transaction</servlet-name><url-pattern>/transaction</url-pattern></servlet-mapping></web-app>");
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"com.sap.core.sdk.standin.localserver.LocalServer", ".").directory(folder)
				.redirectErrorStream(true).redirectOutput(Redirect.to(new File(folder, "server.out"))).start();
	}

	@After
	public void stop() throws Exception {
		if (server != null) {
			server.destroy();
			if (!server.waitFor(30, TimeUnit.SECONDS)) {
				server.destroyForcibly();
			}
		}
	}

	/** The sizes of the pools by data source name, once there are as many as expected. */
	private Map<String, Object> poolSizes(int pools) throws Exception {
		Map<String, Object> sizes = new TreeMap<String, Object>();
		long end = System.currentTimeMillis() + 90000;
		while (sizes.size() < pools && System.currentTimeMillis() < end && server.isAlive()) {
			Thread.sleep(500);
			try (JMXConnector jmx = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + jmxPort + "/jmxrmi"))) {
				MBeanServerConnection beans = jmx.getMBeanServerConnection();
				sizes.clear();
				for (ObjectName pool : beans.queryNames(new ObjectName("com.sap.cloud.jmx:type=Persistence-ConnectionPools,*"), null)) {
					sizes.put(pool.getKeyProperty("name"), beans.getAttribute(pool, "MaxConnections"));
				}
			} catch (IOException notYet) {
				// the server is starting
			}
		}
		assertFalse(new String(Files.readAllBytes(new File(folder, "server.out").toPath()), StandardCharsets.UTF_8), sizes.size() < pools);
		return sizes;
	}

	/** The web application's answer to a lookup, once it holds the text expected (the server starts). */
	private String lookUp(String servlet, String name, String expected) throws Exception {
		String answer = null;
		long end = System.currentTimeMillis() + 30000;
		while ((answer == null || !answer.contains(expected)) && System.currentTimeMillis() < end && server.isAlive()) {
			Thread.sleep(500);
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + httpPort + "/shop/" + servlet + "?name="
					+ URLEncoder.encode(name, "UTF-8")).openConnection();
			try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream()) {
				answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException notYet) {
				// the server is starting
			}
		}
		return answer;
	}

	/** The server's first output line that starts so, once it is there. */
	private String awaitLine(String start) throws Exception {
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end && server.isAlive()) {
			for (String line : Files.readAllLines(new File(folder, "server.out").toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith(start)) {
					return line;
				}
			}
			Thread.sleep(500);
		}
		return new String(Files.readAllBytes(new File(folder, "server.out").toPath()), StandardCharsets.UTF_8);
	}

	private void write(String path, String text) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Looks up the data source that the parameter name names and asks its database for 6 * 7. */
	public static class LookupServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				DataSource dataSource = (DataSource) new InitialContext().lookup(request.getParameter("name"));
				try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement();
						ResultSet result = statement.executeQuery("SELECT 6 * 7")) {
					result.next();
					response.getWriter().print(result.getInt(1));
				}
			} catch (NamingException | SQLException e) {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				response.getWriter().print(e + (e instanceof NamingException ? ": " + ((NamingException) e).getRootCause() : ""));
			}
		}
	}

	/** Inserts two rows through the data source that the parameter name names, each in a user transaction of its own. */
	public static class TransactionServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				InitialContext context = new InitialContext();
				DataSource dataSource = (DataSource) context.lookup(request.getParameter("name"));
				UserTransaction transaction = (UserTransaction) context.lookup("java:comp/UserTransaction");
				update(dataSource, "CREATE TABLE IF NOT EXISTS tx_item (name VARCHAR(20))");
				update(dataSource, "DELETE FROM tx_item");
				transaction.begin();
				update(dataSource, "INSERT INTO tx_item VALUES ('kept')");
				transaction.commit();
				transaction.begin();
				update(dataSource, "INSERT INTO tx_item VALUES ('dropped')");
				transaction.rollback();
				try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement();
						ResultSet result = statement.executeQuery("SELECT string_agg(name, ',') FROM tx_item")) {
					result.next();
					response.getWriter().print(result.getString(1));
				}
			} catch (Exception e) {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				response.getWriter().print(e + (e instanceof NamingException ? ": " + ((NamingException) e).getRootCause() : ""));
			}
		}

		private static void update(DataSource dataSource, String sql) throws SQLException {
			try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
				statement.executeUpdate(sql);
			}
		}
	}

	@Entity(name = "Item")
	@Table(name = "shop_item")
	public static class Item {

		@Id
		private long id;

		private String name;

		public Item() {
		}

		Item(long id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** The shop bundle: once its unit's factory is there, persists an item and prints the names it reads. */
	public static class ShopActivator implements BundleActivator, ServiceTrackerCustomizer<EntityManagerFactory, EntityManagerFactory> {

		private BundleContext context;

		private ServiceTracker<EntityManagerFactory, EntityManagerFactory> tracker;

		@Override
		public void start(BundleContext context) throws Exception {
			this.context = context;
			tracker = new ServiceTracker<EntityManagerFactory, EntityManagerFactory>(context,
					context.createFilter("(&(objectClass=javax.persistence.EntityManagerFactory)(osgi.unit.name=shop))"), this);
			tracker.open();
		}

		@Override
		public void stop(BundleContext context) {
			tracker.close();
		}

		@Override
		public EntityManagerFactory addingService(ServiceReference<EntityManagerFactory> reference) {
			EntityManagerFactory factory = context.getService(reference);
			EntityManager manager = factory.createEntityManager();
			manager.getTransaction().begin();
			manager.persist(new Item(1, "a book"));
			manager.getTransaction().commit();
			System.out.println("shop items: " + manager.createQuery("SELECT i.name FROM Item i", String.class).getResultList());
			manager.close();
			return factory;
		}

		@Override
		public void modifiedService(ServiceReference<EntityManagerFactory> reference, EntityManagerFactory factory) {
		}

		@Override
		public void removedService(ServiceReference<EntityManagerFactory> reference, EntityManagerFactory factory) {
			context.ungetService(reference);
		}
	}
}
