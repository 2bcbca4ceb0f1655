package com.sap.core.js.dsi.db;

/**
 * The database of the session index, from the system properties dsi.db.driver, dsi.db.url,
 * dsi.db.user and dsi.db.password. The index uses no database while dsi.db.url is unset.
 */
public final class DBConnectionParams {

	private DBConnectionParams() {
	}

	public static boolean isParamSet() {
		return getUrl() != null && getUrl().length() > 0;
	}

	public static String getDriverClassName() {
		return System.getProperty("dsi.db.driver");
	}

	public static String getUrl() {
		return System.getProperty("dsi.db.url");
	}

	public static String getUsername() {
		return System.getProperty("dsi.db.user");
	}

	public static String getPassword() {
		return System.getProperty("dsi.db.password");
	}
}
