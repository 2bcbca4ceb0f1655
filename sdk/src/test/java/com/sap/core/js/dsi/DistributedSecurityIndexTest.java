/*
 * Links session ids to security index keys through the index, then calls globalLogout on a new
 * DistributedSecurityIndexImpl and checks that only the sessions of that key end. The first test
 * runs an embedded Tomcat against the PostgreSQL database named by environment variables. The
 * connection settings reach the index through dsi.db.* system properties, and the test reads
 * SessionIndexTable directly to check the rows. The second test puts the session in a second
 * Tomcat service with its own engine and host, so the index must look up the host by name across
 * services. The third test starts LocalServer with a servlet that makes the association from a
 * live request, and watches through cookies whether a session id survives.
 */
package com.sap.core.js.dsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.core.js.dsi.impl.DistributedSecurityIndexImpl;
import com.sap.core.sdk.standin.localserver.LocalServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Session;
import org.apache.catalina.core.StandardEngine;
import org.apache.catalina.core.StandardHost;
import org.apache.catalina.core.StandardService;
import org.apache.catalina.startup.Tomcat;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A security index linked to two sessions of the server: its rows in the local database (the one
 * that PGHOST and PGPORT name; .ci/run starts it), and a global logout that ends both sessions; on
 * the local server stand-in, where the listener hands the index the running server and the
 * valve joins the sessions that an application associates through the contract.
 */
public class DistributedSecurityIndexTest {

	/**
	 * Holds Tomcat's base directory, the application folders and the local server's home. The rule
	 * removes them after each test.
	 */
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void globalLogoutEndsTheIndexSessions() throws Exception {
		// Assume skips the test, rather than failing it, when PGHOST or PGPORT is unset.
		// PGDATABASE falls back to postgres.
		Assume.assumeTrue("No database named by PGHOST and PGPORT", System.getenv("PGHOST") != null && System.getenv("PGPORT") != null);
		String url = "jdbc:postgresql://" + System.getenv("PGHOST") + ":" + System.getenv("PGPORT") + "/"
				+ System.getenv().getOrDefault("PGDATABASE", "postgres");
		// The index reads these properties when it uses the database. The finally block clears all
		// four, so later tests in the same JVM do not see them.
		System.setProperty("dsi.db.driver", "org.postgresql.Driver");
		System.setProperty("dsi.db.url", url);
		System.setProperty("dsi.db.user", System.getenv("PGUSER"));
		System.setProperty("dsi.db.password", System.getenv("PGPASSWORD"));

		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(temp.getRoot().getPath());
		// Port 0 makes Tomcat bind a free port.
		tomcat.setPort(0);
		// the service's name in the server's server.xml
		tomcat.getService().setName("Catalina");
		// createSession(null) below makes sessions with generated ids in this context without any
		// request.
		Context app = tomcat.addContext("/app", temp.newFolder("app").getPath());
		tomcat.start();
		try {
			DistributedSecurityIndexInternal dsi = DistributedSecurityIndexFactory.getInstance();
			// Hands the index the running server so associate and globalLogout can find the
			// context by host name, "localhost" being Tomcat's default host, and by path "/app".
			dsi.setServer(tomcat.getServer());
			Session first = app.getManager().createSession(null);
			Session second = app.getManager().createSession(null);
			Session other = app.getManager().createSession(null);
			// Two sessions share index-1, and index-2 has one session that must survive the logout
			// of index-1.
			dsi.associate("index-1", first.getId(), "localhost", "/app");
			dsi.associate("index-1", second.getId(), "localhost", "/app");
			dsi.associate("index-2", other.getId(), "localhost", "/app");
			assertFalse(dsi.isLogout("index-1"));
			try (Connection database = DriverManager.getConnection(url, System.getenv("PGUSER"), System.getenv("PGPASSWORD"))) {
				// Counts other backends before and after five isLogout calls. If the count grew,
				// each call would have left a database connection open.
				int connections = otherConnections(database);
				for (int i = 0; i < 5; i++) {
					assertFalse(dsi.isLogout("index-1"));
				}
				assertTrue(connections + " connections before, more after", otherConnections(database) <= connections);
			}
			// associate wrote a row for the key, which globalLogout must delete later.
			assertTrue(rowExists(url, "index-1"));

			// Called on a fresh DistributedSecurityIndexImpl rather than on dsi.
			new DistributedSecurityIndexImpl().globalLogout("index-1");

			// Both index-1 sessions are gone from the manager, and the index-2 session is still
			// valid. index-1 now reports logout and its row is gone, while index-2's row remains.
			assertNull(app.getManager().findSession(first.getId()));
			assertNull(app.getManager().findSession(second.getId()));
			assertTrue(other.isValid());
			assertTrue(dsi.isLogout("index-1"));
			assertFalse(rowExists(url, "index-1"));
			assertTrue(rowExists(url, "index-2"));
			// Also ends the remaining index-2 association before the server stops.
			dsi.logout("index-2");
		} finally {
			tomcat.stop();
			tomcat.destroy();
			// Clears exactly the four keys set at the start of the test.
			for (String key : new String[] { "driver", "url", "user", "password" }) {
				System.clearProperty("dsi.db." + key);
			}
		}
	}

	@Test
	public void globalLogoutEndsASessionOfASecondService() throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(temp.getRoot().getPath());
		tomcat.setPort(0);
		// Uses the same service name as the first test, so the first service is "Catalina" and the
		// added one is "Other".
		tomcat.getService().setName("Catalina");
		// getHost creates the default engine and the localhost host for the first service before
		// the second service is added.
		tomcat.getHost();
		// a second service, with its own engine and host
		StandardService service = new StandardService();
		service.setName("Other");
		StandardEngine engine = new StandardEngine();
		engine.setName("Other");
		// The second engine's default host is "other", and it is the only host added to that
		// engine.
		engine.setDefaultHost("other");
		StandardHost host = new StandardHost();
		host.setName("other");
		host.setAppBase(temp.newFolder("other").getPath());
		engine.addChild(host);
		service.setContainer(engine);
		tomcat.getServer().addService(service);
		// The context is placed on the second service's host, so it does not exist under
		// localhost.
		Context app = tomcat.addContext(host, "/app", temp.newFolder("app2").getPath());
		tomcat.start();
		try {
			DistributedSecurityIndexInternal dsi = DistributedSecurityIndexFactory.getInstance();
			dsi.setServer(tomcat.getServer());
			Session session = app.getManager().createSession(null);
			// Names host "other", which the index has to find in the second service's engine
			// rather than in Catalina's.
			dsi.associate("index-5", session.getId(), "other", "/app");

			new DistributedSecurityIndexImpl().globalLogout("index-5");

			assertNull(app.getManager().findSession(session.getId()));
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	@Test
	public void globalLogoutEndsASessionOfTheLocalServer() throws Exception {
		File home = temp.newFolder("server");
		// The app's web.xml maps SessionServlet to /session, so it is reached at /app/session.
		File webXml = new File(home, "webapps/app/WEB-INF/web.xml");
		webXml.getParentFile().mkdirs();
		Files.write(webXml.toPath(), ("<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
				+ "<servlet><servlet-name>session</servlet-name><servlet-class>" + SessionServlet.class.getName() + "</servlet-class></servlet>"
				+ "<servlet-mapping><servlet-name>session</servlet-name><url-pattern>/session</url-pattern></servlet-mapping></web-app>")
				.getBytes(StandardCharsets.UTF_8));
		// Passes 0 for all four ports so that free ones are bound. getHttpPort then returns the
		// one actually used.
		LocalServer server = new LocalServer(home, 0, 0, 0, 0);
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getHttpPort() + "/app/session");
			// two users' sessions, each associated by the application with the user's index
			String first = session(new URL(url + "?index=index-3"), null);
			String second = session(new URL(url + "?index=index-4"), null);
			// Sending the id back as a cookie keeps the same session, so an id that changes later
			// shows that the session ended.
			assertEquals(first, session(url, first));

			new DistributedSecurityIndexImpl().globalLogout("index-3");

			// After the logout, the old id is not found, so the request gets a new session with a
			// different id. The index-4 session is untouched.
			assertNotEquals(first, session(url, first));
			assertEquals(second, session(url, second));
			DistributedSecurityIndexFactory.getInstance().logout("index-4");
		} finally {
			server.stop();
		}
	}

	/** The id of the session that the request with this session id gets. */
	private static String session(URL url, String id) throws IOException {
		// Sends the id as the JSESSIONID cookie when one is given. The body is the id of the
		// session the server used, as SessionServlet writes it.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (id != null) {
			connection.setRequestProperty("Cookie", "JSESSIONID=" + id);
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The application: answers with the id of the request's session, made if there is none, and
	 * associates the index that the parameter index names with it.
	 */
	public static class SessionServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// getSession makes a session if the request has none, so the id written is the one the
			// cookie refers to from then on.
			response.getWriter().write(request.getSession().getId());
			// Passes the key from the index parameter together with the request. Requests without
			// the parameter, such as the plain checks above, pass null.
			new DistributedSecurityIndexImpl().associate(request.getParameter("index"), request);
		}
	}

	/** The number of connections to the database other than the given one. */
	private static int otherConnections(Connection database) throws Exception {
		// pg_stat_activity lists every backend. The filter keeps the ones in this database and
		// leaves out this connection's own backend.
		try (ResultSet result = database.createStatement()
				.executeQuery("SELECT count(*) FROM pg_stat_activity WHERE datname = current_database() AND pid <> pg_backend_pid()")) {
			result.next();
			return result.getInt(1);
		}
	}

	/**
	 * Opens its own connection for each call and is true when at least one row exists for the key.
	 */
	private static boolean rowExists(String url, String index) throws Exception {
		try (Connection connection = DriverManager.getConnection(url, System.getenv("PGUSER"), System.getenv("PGPASSWORD"));
				PreparedStatement statement = connection.prepareStatement("SELECT JSessionId FROM SessionIndexTable WHERE SecuritySessionIndex = ?")) {
			statement.setString(1, index);
			try (ResultSet result = statement.executeQuery()) {
				return result.next();
			}
		}
	}
}
