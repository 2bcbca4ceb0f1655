/*
 * Holds the shared text for the persistence and database tunnel console commands: flag names, help
 * descriptions, group labels and one ID pattern. Command classes implement this interface so they
 * can use the names unqualified. Flag names go into JCommander @Parameter names and descriptions,
 * and group labels are returned from getGroup. Because the strings are constant expressions, they
 * can appear inside annotation attributes. The Pattern is not a constant expression, so it can
 * only be used from ordinary code.
 */
package com.sap.core.persistence.commands;

import java.util.regex.Pattern;

/**
 * Every field here is implicitly public, static and final, so any implementing class inherits the
 * values and cannot change them; several descriptions exist in per-command variants, so each
 * command picks the wording that fits its own argument.
 */
public interface PersistenceCommandConsts {

	/**
	 * Holds the literal "v1"; no code here reads it.
	 */
	String PSADMIN_URL_VERSION_1 = "v1";
	/**
	 * Two constants share one declaration; the two revoke commands return PERSISTENCE_GROUP from
	 * getGroup, and DB_TUNNEL_GROUP is the label for tunnel commands.
	 */
	String PERSISTENCE_GROUP = "persistence", DB_TUNNEL_GROUP = "database tunnel";

	/**
	 * Despite its lower-case name this is a compile-time constant like the rest, so it can be
	 * concatenated with a description literal and the result still works as an annotation
	 * attribute.
	 */
	String betaCommandDescriptionPrefix = "BETA: ";

	// Parameters //
	String PARAM_LONG_PERSISTENCE_SERVICE = "--service",
			PARAM_PERSISTENCE_SERVICE_DESCRIPTION = "Name of the service",
			PARAM_LONG_VERBOSE = "--verbose",
			PARAM_VERBOSE_DESCRIPTION = "verbose", 
			PARAM_SHORT_FORCE = "-f",
			PARAM_LONG_FORCE = "--force", 
			PARAM_FORCE_DELETE_SCHEMA_DESCRIPTION = "(optional) Forcefully deletes the schema, including all application bindings",
			PARAM_FORCE_DELETE_DATABASE_HANA_DESCRIPTION = "(optional) Forcefully deletes the HANA database, including all application bindings.", 
			PARAM_FORCE_DELETE_DATABASE_ASE_DESCRIPTION = "(optional) Forcefully deletes the ASE database, including all application bindings.",
			PARAM_SHORT_ID = "-i",
			PARAM_LONG_ID = "--id",
			PARAM_ID_DESCRIPTION = "Database or schema ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'. For schema IDs, 'A' - 'Z', '.' and '-' are also allowed.",
			PARAM_ID_DESCRIPTION_FOR_DATABASE = "Database ID",
			PARAM_ID_DESCRIPTION_FOR_DATABASE_OR_SCHEMA = "Database or schema ID.", 
			PARAM_ID_DESCRIPTION_HANA = "HANA database ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'.",
			PARAM_ID_DESCRIPTION_FOR_CREATE_SCHEMA = "Schema ID. Starts with a letter and contains 'a' - 'z', 'A' - 'Z', '0' - '9', '.' and '-'.", 
			PARAM_ID_DESCRIPTION_FOR_DELETE_SCHEMA = "Schema ID.",
			PARAM_ID_DESCRIPTION_FOR_RESTART_HANA = "HANA instance ID",
			PARAM_ID_DESCRIPTION_FOR_BIND_SCHEMA = "ID of the schema that will be bound.",
			PARAM_ID_DESCRIPTION_FOR_BIND_HANA_DBMS = "ID of the productive HANA instance that will be bound. If the database is owned by another subaccount, its ID must be supplied as 'accountName:databaseID'.",
			PARAM_ID_DESCRIPTION_FOR_BIND_DATABASE = "Database ID. If the database ID is owned by another subaccount, it must be supplied as 'accountName:databaseID'.", 
			PARAM_ID_DESCRIPTION_FOR_CREATE_DATABASE_HANA = "HANA database ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'.", 
			PARAM_ID_DESCRIPTION_FOR_CREATE_DATABASE_USER = "Database ID.",
			PARAM_ID_DESCRIPTION_FOR_DELETE_DATABASE_HANA = "HANA database ID.",
			PARAM_ID_DESCRIPTION_FOR_DELETE_DATABASE_USER = "User ID",
			PARAM_ID_DESCRIPTION_FOR_GRANT_DB_TUNNEL_ACCESS = "Database ID",
			PARAM_ID_DESCRIPTION_FOR_LIST_DB_TUNNEL_ACCESS_GRANTS = "(Optional) Database ID",
			PARAM_ID_DESCRIPTION_FOR_GRANT_DB_ACCESS_PERMISSIONS = "ID of the database to which access will be granted.",
			PARAM_ID_DESCRIPTION_FOR_LIST_DB_ACCESS_PERMISSIONS = "(Optional) Specify a database to view the permissions only to that database.",
			PARAM_ID_DESCRIPTION_FOR_REVOKE_DB_ACCESS_PERMISSIONS = "ID of the database to which access will be revoked.",
			PARAM_ID_DESCRIPTION_FOR_OPEN_DB_TUNNEL = "Database or schema ID. If the database is owned by another subaccount, its ID must be supplied as 'accountName:databaseID'.";

	/**
	 * When matched against a whole string, the pattern requires a lower-case letter first, then
	 * any number of lower-case letters or digits, each of which may be preceded by one dot. For
	 * example, "ab.c1" matches, while "a..b" (two dots in a row), "a." (trailing dot, because a
	 * dot must be followed by a character), "1ab" (leading digit) and "Ab" (upper case) do not. An
	 * empty string also fails, because the first letter is mandatory.
	 */
	Pattern ASE_DATABASE_ID_PATTERN = Pattern.compile("[a-z](\\.?[a-z0-9])*");

	/**
	 * Multi-line descriptions put "\n" plus a fixed run of spaces before each continuation line,
	 * so the extra lines come out indented in plain-text help.
	 * PARAM_LONG_DB_TUNNEL_GRANTS_TO_ACCOUNT_NAME and PARAM_LONG_TO_ACCOUNT both hold
	 * "--to-account" under different names. The generic and per-command to-account and permissions
	 * descriptions partly repeat the same text, so a wording change must be made in each copy.
	 */
	String PARAM_SHORT_DBTYPE = "-d",
			PARAM_LONG_DBTYPE = "--dbtype",
			PARAM_DBTYPE_DESCRIPTION = "Creates the schema on a shared database system.\n"
				+ "                      Syntax: 'type:version'. Version is optional.\n"
				+ "                      Acceptable type values: 'MaxDB', 'HANA', 'HANAXS' (case-insensitive).\n"
					+ "                      To see the acceptable version values, execute 'list-dbms'.",
			PARAM_LONG_DBSYSTEM = "--dbsystem",
			PARAM_DBSYSTEM_DESCRIPTION_FOR_CREATE_SCHEMA = "Creates the schema on a dedicated database system.\n"
					+ "                      To see the available dedicated systems, execute 'list-dbms'.", 
			
			PARAM_DBSYSTEM_DESCRIPTION_FOR_CREATE_DATABASE_HANA = "ID of a productive HANA database system or -trial-.",
			PARAM_DBSYSTEM_DESCRIPTION_FOR_CREATE_DATABASE_ASE = "ID of a productive ASE database system",
			
			PARAM_SHORT_DATA_SOURCE = "-s", PARAM_LONG_DATA_SOURCE = "--data-source",
			PARAM_DATA_SOURCE_DESCRIPTION = "(optional, default: <DEFAULT>)  Name of the data source", PARAM_LONG_SILENT = "--silent",
			PARAM_SILENT_DESCRIPTION = "(optional) Suppresses the command line confirmation prompt",
			PARAM_SHOW_COMPONENTS_DESCRIPTION = "(optional, default: false) Shows component names in the list of bindings",
			PARAM_LONG_SHOW_COMPONENTS = "--show-components",
			PARAM_GRANTED_TO_DESCRIPTION = "The application (specified in the format <account>:<application>) to which the schema can be bound using the created token.",
			PARAM_LONG_ACCESS_TOKEN = "--access-token", PARAM_ACCESS_TOKEN_DESCRIPTION = "Access token that identifies the grant",
			PARAM_ACCESS_TOKEN_DESCRIPTION_FOR_OPEN_DB_TUNNEL = "Token for opening a tunnel to a database in another subaccount. Contact the subaccount owner to request a token.",
			PARAM_LONG_TIMEOUT = "--timeout",
			PARAM_TIMEOUT_DESCRIPTION = "Timeout in hours (0 to deactivate, default: 24).\n"
					+ "                      For --background: Can't deactivate timeout, default: 1.",
			PARAM_LONG_BACKGROUND = "--background", PARAM_BACKGROUND_DESCRIPTION = "Open (or reuse) tunnel in a background process",
			PARAM_LONG_JMX_PORT = "--jmx-port", PARAM_JMX_PORT_DESCRIPTION = "JMX port for connecting to background process (default: 1919)",
			PARAM_LONG_CLOSE_ALL = "--all", PARAM_CLOSE_ALL_DESCRIPTION = "Close all tunnels in background process",
			PARAM_LONG_SESSION_ID = "--session-id", PARAM_SESSION_ID_DESCRIPTION = "Tunnel session to close. Cannot be used together with parameter '--all'", 
			PARAM_HANA_SERVICE_NAME = "--service-name", PARAM_PARAM_HANA_SERVICE_NAME_DESCRIPTION = "Service to be restarted.",
			PARAM_HANA_SYSTEM = "--system", PARAM_HANA_SYSTEM_DESCRIPTION = "Specifies if the whole system should be restarted.", 
			PARAM_LONG_DB_USER_NAME = "--db-user", PARAM_DB_USER_NAME_DESCRIPTION = "The name of the database user to access the database",
			PARAM_DB_USER_NAME_DESCRIPTION_FOR_BIND_HANA_DBMS = "The name of the database user used to access the instance",
			PARAM_LONG_DB_USER_PASSWORD = "--db-password",
			PARAM_DB_USER_PASSWORD_DESCRIPTION_FOR_BIND_HANA_DBMS = "The password of the database user used to access the instance",
			PARAM_DB_USER_PASSWORD_DESCRIPTION_FOR_BIND_DATABASE = "The password of the database user used to access the database",
			PARAM_DB_USER_PASSWORD_DESCRIPTION_FOR_CREATE_DATABASE_HANA = "The password of the SYSTEM user for the HANA database (optional, queried at the command prompt if omitted).",
			PARAM_DB_USER_PASSWORD_DESCRIPTION_FOR_ASE_DATABASE = "The password of the user for the ASE database (optional, queried at the command prompt if omitted).",
			PARAM_LONG_HANA_PROP_WEBACCESS = "--web-access",
			PARAM_HANA_PROP_WEBACCESS_DESCRIPTION = "Enables or disables access to the HANA database from the Internet: 'enabled' (default), 'disabled' (optional, current value unchanged if omitted)",
			PARAM_HANA_PROP_WEBACCESS_DESCRIPTION_FOR_CREATE_DATABASE_HANA = "Enables or disables access to the HANA database from the Internet: 'enabled' (default), 'disabled'.",
			PARAM_LONG_HANA_PROP_DPSERVERMODE = "--dp-server", 
			PARAM_HANA_PROP_DPSERVERMODE_DESCRIPTION_FOR_CREATE_DATABASE_HANA = "Enables or disables the data processing server of the HANA database: 'enabled', 'disabled' (default).",
			PARAM_LONG_HANA_PROP_SCRIPTSERVERMODE = "--script-server",
			PARAM_HANA_PROP_SCRIPTSERVERMODE_DESCRIPTION_FOR_CREATE_DATABASE_HANA = "Enables or disables the script server of the HANA database: 'enabled', 'disabled' (default).",
			PARAM_LONG_HANA_PROP_XSENGINEMODE = "--xsengine-mode",
			PARAM_HANA_PROP_XSENGINEMODE_DESCRIPTION = "Specifies how the XS engine should run: 'embedded' (default), 'standalone' (optional, current value unchanged if omitted)",
			PARAM_HANA_PROP_XSENGINEMODE_DESCRIPTION_FOR_CREATE_DATABASE_HANA = "Specifies how the XS engine should run: 'embedded' (default), 'standalone'.",
			PARAM_LONG_DB_TUNNEL_GRANTS_TO_ACCOUNT_NAME = "--to-account",
			PARAM_LONG_DB_TUNNEL_GRANTS_TO_ACCOUNT_DESCRIPTION = "The subaccount to be granted database tunnel access based on the access token.",
			PARAM_LONG_HANA_TRIAL_INSTANCE = "--trial",
			PARAM_HANA_TRIAL_INSTANCE_DESCRIPTION = "(optional) Creates a new HANA Trial instance",
			PARAM_LONG_DBSIZE = "--db-size", 
			PARAM_DBSIZE_DESCRIPTION = "Size of the database to be created in MB.",
			PARAM_DBSIZE_NEW_DESCRIPTION = "New size of the database in MB. New size must be greater than the actual size.",
			PARAM_LONG_TO_ACCOUNT = "--to-account", 
			PARAM_TO_ACCOUNT_DESCRIPTION = "The subaccount to receive access permissions. Must be in the same global account as the providing subaccount.",
			PARAM_TO_ACCOUNT_DESCRIPTION_FOR_GRANT_DB_ACCESS_PERMISSIONS = "The subaccount to receive access permissions. Must be in the same global account as the providing subaccount.",
			PARAM_TO_ACCOUNT_DESCRIPTION_FOR_LIST_DB_ACCESS_PERMISSIONS = "(Optional) Specify a subaccount to view the permissions only for that subaccount.",
			PARAM_TO_ACCOUNT_DESCRIPTION_FOR_REVOKE_DB_ACCESS_PERMISSIONS = "The subaccount from which access permissions will be revoked.",
			PARAM_LONG_PERMISSIONS = "--permissions",
			PARAM_PERMISSIONS_DESCRIPTION = "Comma-separated list of access permissions to the database. Acceptable values: 'TUNNEL', 'BINDING'.",
			PARAM_PERMISSIONS_DESCRIPTION_FOR_GRANT_DB_ACCESS_PERMISSIONS = "Comma-separated list of access permissions to the database. Acceptable values: 'TUNNEL', 'BINDING'.",
			PARAM_PERMISSIONS_DESCRIPTION_FOR_LIST_DB_ACCESS_PERMISSIONS = "(Optional) Filter the result by permission. Acceptable values: comma separated list of 'TUNNEL', 'BINDING'",
			PARAM_PERMISSIONS_DESCRIPTION_FOR_REVOKE_DB_ACCESS_PERMISSIONS = "Comma-separated list of the permissions to be revoked. Acceptable values: 'TUNNEL',  'BINDING'.";
}
