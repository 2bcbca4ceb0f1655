package com.sap.core.js.dsi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.core.js.dsi.impl.DistributedSecurityIndexImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.catalina.Context;
import org.apache.catalina.Session;
import org.apache.catalina.startup.Tomcat;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A security index linked to two sessions of the server: its rows in the local database (the one
 * that PGHOST and PGPORT name; .ci/run starts it), and a global logout that ends both sessions.
 */
public class DistributedSecurityIndexTest {

	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void globalLogoutEndsTheIndexSessions() throws Exception {
		Assume.assumeTrue("No database named by PGHOST and PGPORT", System.getenv("PGHOST") != null && System.getenv("PGPORT") != null);
		String url = "jdbc:postgresql://" + System.getenv("PGHOST") + ":" + System.getenv("PGPORT") + "/"
				+ System.getenv().getOrDefault("PGDATABASE", "postgres");
		System.setProperty("dsi.db.driver", "org.postgresql.Driver");
		System.setProperty("dsi.db.url", url);
		System.setProperty("dsi.db.user", System.getenv("PGUSER"));
		System.setProperty("dsi.db.password", System.getenv("PGPASSWORD"));

		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(temp.getRoot().getPath());
		tomcat.setPort(0);
		// the service's name in the server's server.xml
		tomcat.getService().setName("Catalina");
		Context app = tomcat.addContext("/app", temp.newFolder("app").getPath());
		tomcat.start();
		try {
			DistributedSecurityIndexInternal dsi = DistributedSecurityIndexFactory.getInstance();
			dsi.setServer(tomcat.getServer());
			Session first = app.getManager().createSession(null);
			Session second = app.getManager().createSession(null);
			Session other = app.getManager().createSession(null);
			dsi.associate("index-1", first.getId(), "localhost", "/app");
			dsi.associate("index-1", second.getId(), "localhost", "/app");
			dsi.associate("index-2", other.getId(), "localhost", "/app");
			assertFalse(dsi.isLogout("index-1"));
			assertTrue(rowExists(url, "index-1"));

			new DistributedSecurityIndexImpl().globalLogout("index-1");

			assertNull(app.getManager().findSession(first.getId()));
			assertNull(app.getManager().findSession(second.getId()));
			assertTrue(other.isValid());
			assertTrue(dsi.isLogout("index-1"));
			assertFalse(rowExists(url, "index-1"));
			assertTrue(rowExists(url, "index-2"));
			dsi.logout("index-2");
		} finally {
			tomcat.stop();
			tomcat.destroy();
			for (String key : new String[] { "driver", "url", "user", "password" }) {
				System.clearProperty("dsi.db." + key);
			}
		}
	}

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
