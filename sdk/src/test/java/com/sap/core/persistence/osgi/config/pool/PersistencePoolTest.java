package com.sap.core.persistence.osgi.config.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.core.persistence.osgi.config.PersistenceServiceConfiguration;
import com.sap.core.persistence.osgi.config.PersistenceUtil;

import java.io.StringReader;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.sql.DataSource;

import org.junit.Assume;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * A persistence.properties for the local database gives a pooled DataSource; the pool keeps to its
 * settings, and its MBean shows it. The database is the one that PGHOST, PGPORT, PGUSER and PGPASSWORD name (.ci/run starts it).
 */
public class PersistencePoolTest {

	private static final String PERSISTENCE_PROPERTIES = "javax.persistence.jdbc.driver=org.postgresql.Driver\n"
			+ "com.sap.persistence.jdbc.connection.pool.max_active=1\n"
			+ "com.sap.persistence.jdbc.connection.pool.max_wait_millis=500\n";

	@Test
	public void persistencePropertiesGiveAPooledDataSource() throws Exception {
		Assume.assumeTrue("No database named by PGHOST and PGPORT", System.getenv("PGHOST") != null && System.getenv("PGPORT") != null);
		PGSimpleDataSource database = new PGSimpleDataSource();
		database.setServerNames(new String[] { System.getenv("PGHOST") });
		database.setPortNumbers(new int[] { Integer.parseInt(System.getenv("PGPORT")) });
		database.setUser(System.getenv("PGUSER"));
		database.setPassword(System.getenv("PGPASSWORD"));
		database.setDatabaseName(System.getenv().getOrDefault("PGDATABASE", "postgres"));

		Properties file = new Properties();
		file.load(new StringReader(PERSISTENCE_PROPERTIES));
		Map<String, Object> settings = new HashMap<String, Object>();
		for (String key : file.stringPropertyNames()) {
			settings.put(key, file.getProperty(key));
		}
		// the persistence service in its unnamed mode, as its component sets it up
		DataSourceCentral.getInstance().setPersistenceServiceConfiguration(new PersistenceServiceConfiguration());
		DataSource pooled = DBCPFactoryImpl.getInstance().createPooledDataSource(database,
				PersistenceUtil.extractConnectionPoolParameters(settings, false), "poolTest");

		MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
		ObjectName pool = new ObjectName("com.sap.cloud.jmx:type=Persistence-ConnectionPools,name=poolTest");
		try (Connection connection = pooled.getConnection()) {
			assertEquals(1, beans.getAttribute(pool, "BorrowedConnectionsCount"));
			assertEquals(1, beans.getAttribute(pool, "MaxConnections"));
			try (PreparedStatement statement = connection.prepareStatement("SELECT ? + 1")) {
				statement.setInt(1, 41);
				try (ResultSet result = statement.executeQuery()) {
					assertTrue(result.next());
					assertEquals(42, result.getInt(1));
				}
			}
			// max_active=1: a second connection waits max_wait_millis and fails
			long start = System.currentTimeMillis();
			try (Connection second = pooled.getConnection()) {
				fail("a second connection from a pool of one");
			} catch (SQLException expected) {
				assertTrue(System.currentTimeMillis() - start >= 400);
			}
		}
		// back in the pool, the connection is handed out again
		assertEquals(0, beans.getAttribute(pool, "BorrowedConnectionsCount"));
		try (Connection again = pooled.getConnection()) {
			assertTrue(again.isValid(5));
		}
	}
}
