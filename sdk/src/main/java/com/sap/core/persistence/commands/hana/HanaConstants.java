package com.sap.core.persistence.commands.hana;

/**
 * This is a class for the HANA internal names
 * 
 */
public class HanaConstants {
	/**
	 * JSON property names used in request bodies. Changing one changes the key that the server
	 * receives.
	 */
	public static final String DATABASE_ID = "databaseId";
	public static final String DB_SYSTEM = "dbSystem";
	public static final String DB_PASSWORD = "dbPassword";
	public static final String WEB_ACCESS_MODE = "webAccessMode";
	public static final String DP_SERVER_MODE = "dpServerMode";
	public static final String SCRIPT_SERVER_MODE = "scriptServerMode";
	public static final String XS_ENGINE_MODE = "xsEngineMode";
	public static final String DATABASE_RUN_MODE = "dbRunMode";
	public static final String TRIAL_INSTANCE = "trialInstance";

	/** XS engine modes. */
	public enum ServiceMode {
		ENABLED, DISABLED
	}

	public enum XsEngineMode {
		EMBEDDED, STANDALONE
	}

	/** Web access modes. */
	public enum WebAccessMode {
		ENABLED, DISABLED
	}

	/** Data Processing Server modes. */
	public enum DpServerMode {
		ENABLED, DISABLED
	}

	/** Script Server modes. */
	public enum ScriptServerMode {
		ENABLED, DISABLED
	}

	public enum DatabaseRunMode {
		STARTED, STOPPED
	}
}
