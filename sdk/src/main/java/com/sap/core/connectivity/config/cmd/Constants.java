/*
 * Holds the shared strings of the destination commands: option names and help texts read by the
 * JCommander annotations, user-facing error messages, the host prefixes and path segments that
 * getPath joins into a REST address, and file extensions. The fields built from LINE_SEPARATOR
 * follow the platform's line.separator property, read when the class loads.
 */
package com.sap.core.connectivity.config.cmd;

public class Constants {

	/**
	 * The line separator to be used in the current system
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * getPath appends this to the normalized host when the host does not already end with it, and
	 * every request path is built under the result.
	 */
	protected static final String SUFFIX_CONFIGURATION_API_REST = "/configuration/api/rest";

	protected static final String PREFIX_HTTP = "http://";

	protected static final String PREFIX_HTTPS = "https://";

	protected static final String PREFIX_HTTPS_CONFIGAPI = "https://configapi";

	public static final String PARAM_SHORT_NAME = "-name";
	
	public static final String PARAM_LONG_NAME = "--name";

	public static final String PARAM_SHORT_LOCALPATH = "-localpath";
	
	public static final String PARAM_LONG_LOCALPATH = "--localpath";

	/**
	 * getPath joins these segments: account level gives {root}/SPACES/{account}/{service}/{name};
	 * application level puts appliances/{application}/components/{component}/base before the
	 * service; subscription level puts the provider application there and adds
	 * provideraccount/{provider account}/providerapplication/{provider application} before the
	 * name.
	 */
	public static final String CONST_SPACES = "SPACES";

	public static final String CONST_APPLIANCES = "appliances";

	protected static final String CONST_COMPONENTS = "components";

	public static final String CONST_ENCODING_BINARY = "application/octet-stream";

	public static final String CONST_ENCODING_TEXT = "text/plain";

	public static final String CONST_CONTENT_TYPE = "Content-Type";

	public static final String PROVIDER_ACCOUNT = "provideraccount";

	public static final String PROVIDER_APPLICATION = "providerapplication";

	public static final String PARAM_NAME_DELETE_DESC = "Name of destination or keystore file to be deleted";

	public static final String PARAM_NAME_GET_DESC = "Name of destination or keystore file to be downloaded;"
			+ "if not set, names of all destination and keystore files for the service will be listed.";

	public static final String PARAM_LOCALPATH_GET_DESC = "Path on a file system where a destination configuration file "
			+ "or a keystore file will be downloaded to;"
			+ "if not set, no files will be downloaded";

	public static final String PARAM_LOCALPATH_PUT_DESC = "Path to a destination configuration property file "
			+ "or a keystore file on a local file system";

	public static final String CONST_MISSING_PARAM_NAME = "The parameter --name is missing.";

	/**
	 * init checks the user against this message for every command, before any request is built.
	 */
	protected static final String CONST_MISSING_PARAM_USER = "The parameter --user is missing.";

	protected static final String CONST_MISSING_PARAM_LOCALPATH = "The parameter --localpath is missing.";

	public static final String CONST_INVALID_PARAM_LOCALPATH = "The parameter --localpath is invalid.";

	protected static final String CONST_INVALID_PARAM_HOST = "The parameter --host must start with 'https://'";

	public static final String CONST_MISSING_PARAM_ACCOUNT = "The parameter --account is missing.";

	public static final String CONST_MISSING_PARAM_APPLICATION = "The parameter --application is missing.";

	public static final String CONST_INCORRECT_PARAMS_GET = "Specify --name and --localpath parameters " + LINE_SEPARATOR
			+ " to download destination or keystore file, " + LINE_SEPARATOR
			+ "or neither of them to list names of " + LINE_SEPARATOR +
			" all destination and keystore files for the application.";

	protected static final String DEFAULT_HOST = "netweaver.ondemand.com";

	protected static final String DOUBLE_LINE_SEPARATOR =
			LINE_SEPARATOR + LINE_SEPARATOR;

	public static final String CONST_DIR_UPLOAD_NOT_ALLOWED = "Directory upload is not allowed.";

	public static final Integer FILE_SIZE_LIMIT = 1;


	public static final String NAME_PROPERTY = "Name";

	public static final String TYPE_PROPERTY = "Type";

    public static final String KEYSTORE_LOCATION_PROPERTY = "KeyStoreLocation";

	public static final String TRUSTSTORE_LOCATION_PROPERTY = "TrustStoreLocation";

	/**
	 * The space and appliance options are hidden older spellings: init validates them against
	 * --account and --application, then copies a given space into the account and a given
	 * appliance into the application.
	 */
	public static final String PARAM_SHORT_SPACE_DEPRECATED = "-space";

	public static final String PARAM_LONG_SPACE_DEPRECATED = "--space";

	public static final String PARAM_SPACE_DESCRIPTION = "Space";

	public static final String PARAM_SHORT_APPLIANCE_DEPRECATED = "-appliance";

	public static final String PARAM_LONG_APPLIANCE_DEPRECATED = "--appliance";

	public static final String PARAM_APPLIANCE_DESCRIPTION = "Appliance";

	public static final String PARAM_SHORT_SERVICE = "-service";

	public static final String PARAM_LONG_SERVICE = "--service";

	public static final String PARAM_SERVICE_DESC = "Name of service for which destination or keystore file will be deployed";

	public static final String CONNECTIVITY_COMMANDS_GROUP = "connectivity";

	/**
	 * Because the default service equals the command group, the service segment of every path is
	 * connectivity unless --service is given.
	 */
	public static final String DEFAULT_SERVICE_NAME = CONNECTIVITY_COMMANDS_GROUP;

	/**
	 * Both dash forms bind the same hidden field; init requires both provider values or neither. A
	 * compound --application value of provider_account:provider_app also fills them, unless its
	 * account part equals --account, in which case only the application part is kept.
	 */
	public static final String PARAM_COMPAT_PROVIDER_ACCOUNT = "-provider-account";

	public static final String PARAM_LONG_PROVIDER_ACCOUNT = "--provider-account";

	public static final String PARAM_PROVIDER_ACCOUNT_DESCRIPTION = "Refers to the account providing an application specified with the --provider-application parameter. Required if configuring a provider application.";

	public static final String PARAM_COMPAT_PROVIDER_APPLICATION = "-provider-application";

	public static final String PARAM_LONG_PROVIDER_APPLICATION = "--provider-application";

	public static final String PARAM_PROVIDER_APPLICATION_DESCRIPTION = "Refers to an application provided by the account specified with the --provider-account parameter. Required if provider account is specified.";

	public static final String CONST_MISSING_PARAM_PROVIDER_ACCOUNT = "Parameter --provider-account not specified. Add the name of the provider account in the --provider-account parameter";

	public static final String CONST_MISSING_PARAM_PROVIDER_APPLICATION = "Parameter --provider-application not specified. Add the name of the application in the --provider-application parameter";

	public static final String CONST_INVALID_PROVIDER_ACCOUNT = "The parameter --provider-account is invalid.";

	public static final String CONST_INVALID_PROVIDER_APPLICATION = "The parameter --provider-application is invalid.";

	/**
	 * The help texts embed \n and a fixed run of spaces rather than LINE_SEPARATOR, so the two
	 * syntax lines print as indented continuation lines.
	 */
	public static final String PARAM_APPLICATION_DESCRIPTION_GET =
			"The application for which you download a destination. " + "\n" 
			+ "                       Syntax: " + "\n"
			+ "                       1. '--application <myapp>' if the application runs in your account; " + "\n"
			+ "                       2. '--application <provider_account>:<provider_app>' if the application runs in another account ";

	public static final String PARAM_APPLICATION_DESCRIPTION_PUT =
			"The application for which you upload a destination. " + "\n" 
			+ "                       Syntax: " + "\n"
			+ "                       1. '--application <myapp>' if the application runs in your account; " + "\n"
			+ "                       2. '--application <provider_account>:<provider_app>' if the application runs in another account ";

	public static final String PARAM_APPLICATION_DESCRIPTION_DELETE =
			"The application for which you delete a destination. " + "\n" 
			+ "                       Syntax: " + "\n"
			+ "                       1. '--application <myapp>' if the application runs in your account; " + "\n"
			+ "                       2. '--application <provider_account>:<provider_app>' if the application runs in another account ";

	public static final String PARAM_ACCOUNT_DESCRIPTION = "Your account. The account for which you provide username and password";

	public static final String PARAM_PUT_ACTION_DESCRIPTION = "Uploads destination or keystore file to SAP Cloud Platform";

	public static final String PARAM_DELETE_ACTION_DESCRIPTION = "Deletes destination or keystore file from SAP Cloud Platform";

	public static final String PARAM_GET_ACTION_DESCRIPTION = "Downloads destination or keystore file to local file system";

	/**
	 * getStringToAppendForDumpingOperation picks one of these and adds a colon. With no
	 * application and no provider application it takes the account text, an application alone
	 * gives the application text, and a provider application gives the provider text.
	 */
	public static final String PARAM_TENANT_LEVEL_OP_DUMP_APPEND_STRING = "a specified account";

	public static final String PARAM_APPLICATION_LEVEL_OP_DUMP_APPEND_STRING = "a particular application";

	public static final String PARAM_SUBSCRIPTION_LEVEL_OP_DUMP_APPEND_STRING = "a particular application provided by another account";

	/**
	 * Extensions are held without a leading dot.
	 */
	public static final String PROPS_EXTENSION = "props";

	public static final String PROPERTIES_EXTENSION = "properties";

	public static final String TXT_EXTENSION = "txt";

	public static final String JKS_EXTENSION = "jks";

	public static final String P12_EXTENSION = "p12";

	public static final String PFX_EXTENSION = "pfx";

	public static final String CRT_EXTENSION = "crt";

	public static final String CER_EXTENSION = "cer";

	public static final String DER_EXTENSION = "der";
}
