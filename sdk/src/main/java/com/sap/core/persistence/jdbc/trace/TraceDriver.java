package com.sap.core.persistence.jdbc.trace;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver that connects through the real driver named in its URL and returns traced
 * connections.
 */
public class TraceDriver implements Driver {

  TraceableJDBCObjectFactory factory = new TraceableJDBCObjectFactory();
  Driver trueDriver = null;

  // A Driver implementation should contain a static
  // block that registers itself with the DriverManager
  static {
    // A failed registration becomes an unchecked exception, which makes this class fail to load.
    TraceDriver instance = new TraceDriver();
    try {
      DriverManager.registerDriver(instance);
    } catch (SQLException exception) {
      throw new RuntimeException(exception);
    }
  }

  // Only URLs with the wrapper prefix are accepted
  public boolean acceptsURL(String url) throws SQLException {
    return (url.startsWith("jdbc:sapneowrapper:"));
  }

  /**
   * Expects a URL such as "jdbc:sapneowrapper:class=a.B;url=jdbc:x:y", which yields class "a.B"
   * and URL "jdbc:x:y"; any other URL is left to the other drivers (null).
   */
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    String trueUrl = extractTrueUrl(url);
    String classname = extractClassname(url);
    try {
      // Loads the named class so that it can register itself before DriverManager looks up a
      // driver for the real URL.
      Class.forName(classname);
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
    // Keeps the driver from the latest connect; the metadata methods below delegate to it.
    trueDriver = DriverManager.getDriver(trueUrl);
    Connection trueConnection = trueDriver.connect(trueUrl, info);
    return factory.createTraceableConnection(trueConnection, false);
  }

  public int getMajorVersion() {
    // Before the first connect these methods return 0, null or false.
    if (trueDriver != null)
      return trueDriver.getMajorVersion();
    else
      return 0;
  }

  public int getMinorVersion() {
    if (trueDriver != null)
      return trueDriver.getMinorVersion();
    else
      return 0;
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
      throws SQLException {
    if (trueDriver != null)
      return trueDriver.getPropertyInfo(url, info);
    else
      return null;
  }

  public boolean jdbcCompliant() {
    if (trueDriver != null)
      return trueDriver.jdbcCompliant();
    else
      return false;
  }

  // The wrapped JDBC URL follows the "url=" marker in the wrapper URL
  String extractTrueUrl(String url) {
    int i = url.indexOf("url=jdbc:");
    // Adding 4 skips "url=" and keeps the "jdbc:" prefix of the real URL.
    return url.substring(i + 4);
  }

  // Extract the driver class name from the URL
  String extractClassname(String url) {
    int i = url.indexOf("class=");
    String s = url.substring(i + 6);
    // Drop anything after the class name
    s = s.substring(0, s.indexOf(";"));
    return s;
  }

  
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Always throws, so no parent logger is ever exposed.
		throw new SQLFeatureNotSupportedException();
	}

}
