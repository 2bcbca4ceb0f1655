package com.sap.core.persistence.jdbc.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Assume;
import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * The trace driver, named as the JDBC driver, connects through the real driver in its URL and traces
 * each statement with its parameters. The database is the one that PGHOST and PGPORT name (.ci/run
 * starts it).
 */
public class TraceDriverTest {

	@Test
	public void wrapperUrlGivesATracedConnection() throws Exception {
		Assume.assumeTrue("No database named by PGHOST and PGPORT", System.getenv("PGHOST") != null && System.getenv("PGPORT") != null);
		Logger trace = (Logger) LoggerFactory.getLogger("com.sap.core.persistence.sql.trace");
		ListAppender<ILoggingEvent> lines = new ListAppender<ILoggingEvent>();
		lines.start();
		trace.addAppender(lines);
		// the trace is on where its logger is at DEBUG (a local server of another test may have set the levels)
		Level level = trace.getLevel();
		trace.setLevel(Level.DEBUG);
		try {
			// as a pool or JPA provider loads the driver that javax.persistence.jdbc.driver names
			Class.forName(TraceDriver.class.getName());
			String database = "jdbc:postgresql://" + System.getenv("PGHOST") + ":" + System.getenv("PGPORT") + "/"
					+ System.getenv().getOrDefault("PGDATABASE", "postgres");
			String url = "jdbc:sapneowrapper:class=org.postgresql.Driver;url=" + database;
			try (Connection connection = DriverManager.getConnection(url, System.getenv("PGUSER"), System.getenv("PGPASSWORD"));
					PreparedStatement statement = connection.prepareStatement("SELECT ? * 2")) {
				assertTrue(connection instanceof TraceableConnection);
				statement.setInt(1, 21);
				try (ResultSet result = statement.executeQuery()) {
					assertTrue(result.next());
					assertEquals(42, result.getInt(1));
				}
			}
			// the real driver's own URLs stay with the real driver
			try (Connection plain = DriverManager.getConnection(database, System.getenv("PGUSER"), System.getenv("PGPASSWORD"))) {
				assertTrue(plain.isValid(5) && !(plain instanceof TraceableConnection));
			}
			assertTrue(lines.list.stream().anyMatch(line -> line.getFormattedMessage()
					.contains("java.sql.PreparedStatement.executeQuery() - begin") && line.getFormattedMessage().contains("SQL=\"SELECT ? * 2 parameters={1=21}\"")));
		} finally {
			trace.detachAppender(lines);
			trace.setLevel(level);
		}
	}
}
