/*
 * Collects the option names, help texts, JSON property names, group names and shared values used
 * by the HANA XS destination and certificate commands. The PARAM_LONG_ and PARAM_SHORT_ values are
 * command line switches, and the PARAM_PROP_ values are keys in request JSON bodies. The two group
 * names sort commands into destination editing and certificate handling.
 */
package com.sap.core.persistence.commands.hanaxs;

public interface HanaXsDevelopmentCommandConsts {

	public static final String HANAXS_DEVELOPMENT_GROUP = "hanaxs-development";
	public static final String betaCommandDescriptionPrefix = "BETA: ";

	/**
	 * The --package value is stored in EditHanaXsDestination.id and sent under
	 * PARAM_PROP_SCHEMA_ID.
	 */
	public static final String PARAM_LONG_PACKAGE = "--package";
	public static final String PARAM_ID_DESCRIPTION = "HANA XS development package. Starts with a letter and contains 'a' - 'z' and '0' - '9'";

	public static final String PARAM_PROP_SCHEMA_ID = "schemaId";

	public static final String PARAM_LONG_DESTINATION = "--destination";
	public static final String PARAM_DESC_DESTINATION = "HANA XS destination. The relative path to the destination within the package. Example: --destination subpackage/my_destination";
	public static final String PARAM_PROP_DESTINATION = "httpDestination";

	public static final String PARAM_LONG_TRUST_STORE = "--truststore";
	public static final String PARAM_DESC_TRUST_STORE = "Name of trust store. Possible values: default.";
	/**
	 * Also the initial value of the trust store field, so the option may be omitted.
	 */
	public static final String PARAM_DEFAULT_TRUST_STORE = "default";
	public static final String PARAM_PROP_TRUST_STORE = "trustStore";

	public static final String HANAXS_SAML2_GROUP = "hanaxs-certificates";

	public static final String PARAM_SHORT_LOCAL_FILE_PATH = "-l";
	public static final String PARAM_LONG_LOCAL_FILE_PATH = "--localpath";
	public static final String PARAM_PROP_LOCAL_FILE_PATH = "localFilePath";
	public static final String PARAM_LONG_LOCAL_FILE_PATH_DESCRIPTION = "Path to a X.509 certificate or a directory containing certificates on a local file system. If the local path is a directory all files in it shall be uploaded. Restart of the HANA instances is required to activate the certificates. ";

	/**
	 * Shared by the delete and list commands: delete marks it required, while list leaves it
	 * optional.
	 */
	public static final String PARAM_SHORT_CONTAINED_STRING = "-cn-string";
	public static final String PARAM_LONG_CONTAINED_STRING = "--contained-string";
	public static final String PARAM_LONG_CONTAINED_STRING_DELETE_DESCRIPTION = "A part of the certificate CN. All certificates that contain this string shall be deleted.";
	public static final String PARAM_LONG_CONTAINED_STRING_LIST_DESCRIPTION = "A part of the certificate CN. If more than one certificates contain this string all shall be listed.";

	/**
	 * Starts every ParameterException message raised while checking a local certificate path.
	 */
	public static final String ERROR_MESSAGE_PREFIX = "(!) ERROR: ";

	/**
	 * Passed to executeRequest by the delete, list and reconcile commands. The destination edit
	 * command calls executeRequest() without it.
	 */
	public static final int DEFAULT_SOCKET_TIMEOUT = 75_000;
}
