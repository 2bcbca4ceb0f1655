/*
 * Collects the fixed strings and numbers of the deploy command-line client in one place. These are
 * the command group name, each command name, and for most options up to three spellings (a dash
 * with one letter, a single-dash compatibility word, a double-dash long form) plus the help text
 * shown for it. Later sections hold default option values, key names, version placeholders and
 * millisecond timing values. Apart from the ALL_SERVICES array, every member is a compile-time
 * constant, so the Java compiler copies its value into each class that reads it, and changing a
 * value means recompiling those classes too.
 */
package com.sap.core.deploy.client.cmd;

/**
 * The class holds all the prefixes, keys and default values used in the CLI.
 */
@SuppressWarnings("javadoc")
public class Constants {

    /* ====================================================================== */
    
    public static final String DEPLOY_GROUP_NAME = "deploy";
    
    /* ====================================================================== */
    
    public static final String DEPLOY_COMMAND_SET_URL = "set-url-prefix";
    /**
     * Command names, one per subcommand; all eighteen strings across this group and the lifecycle
     * group below are distinct, though the deploy command repeats the value of DEPLOY_GROUP_NAME.
     */
    public static final String DEPLOY_COMMAND_RESTART = "restart";
    public static final String DEPLOY_COMMAND_LIST_RUNTIME_VERSIONS = "list-runtime-versions";
    public static final String DEPLOY_COMMAND_LIST_COMPONENTS = "list-components";
    public static final String DEPLOY_COMMAND_LIST_APPLICATIONS = "list-applications";
    public static final String DEPLOY_COMMAND_STATUS = "status";
    //Lifecycle methods
    public static final String DEPLOY_COMMAND_DEPLOY = "deploy";
    public static final String DEPLOY_COMMAND_HOT_UPDATE = "hot-update";
    public static final String DEPLOY_COMMAND_STOP = "stop";
    public static final String DEPLOY_COMMAND_START = "start";
    public static final String DEPLOY_COMMAND_UNDEPLOY = "undeploy";
    public static final String DEPLOY_COMMAND_DISABLE = "disable";
    public static final String DEPLOY_COMMAND_ENABLE = "enable";
    /**
     * Maintenance commands form a start/stop pair, just as the downtime application below has a
     * set/clear pair.
     */
    public static final String DEPLOY_COMMAND_START_MAINTENANCE = "start-maintenance";
    public static final String DEPLOY_COMMAND_STOP_MAINTENANCE = "stop-maintenance";
    public static final String DEPLOY_COMMAND_ROLLING_UPDATE = "rolling-update";
    public static final String DEPLOY_COMMAND_SET_DOWNTIME_APP = "set-downtime-app";
    public static final String DEPLOY_COMMAND_CLEAR_DOWNTIME_APP = "clear-downtime-app";
    
    /* ====================================================================== */
    
    public static final String PARAM_SHORT_MIRROR = "-r";
    /**
     * The mirror option has only a short and a long spelling, with no single-dash compatibility
     * word.
     */
    public static final String PARAM_LONG_MIRROR = "--mirror-repository";
    public static final String PARAM_MIRROR_DESCRIPTION = "Mirrors repository";
    
    /**
     * From here most options follow one pattern: PARAM_SHORT_ is a dash and one letter,
     * PARAM_COMPAT_ is a single dash with a word, PARAM_LONG_ is two dashes with hyphenated words,
     * and the _DESCRIPTION string is help text; any option may lack some of the first three.
     */
    public static final String PARAM_SHORT_SEVERITY = "-l";
    public static final String PARAM_COMPAT_SEVERITY = "-severity";
    public static final String PARAM_LONG_SEVERITY = "--severity";
    public static final String PARAM_SEVERITY_DESCRIPTION = "Severity of the server process root logger";
    
    public static final String PARAM_SHORT_SERVICES = "-e";
    public static final String PARAM_COMPAT_SERVICES = "-services";
    public static final String PARAM_LONG_SERVICES = "--services";
    /**
     * The help text asks for a comma separated list; ALL_SERVICES at the end of the class holds
     * the single word all.
     */
    public static final String PARAM_SERVICES_DESCRIPTION = "Comma separated list with services";
    
    public static final String PARAM_SHORT_URL = "-x";
    public static final String PARAM_COMPAT_URL = "-url";
    public static final String PARAM_LONG_URL = "--url-prefix";
    public static final String PARAM_URL_DESCRIPTION = "URL prefix of the component";
    
    public static final String PARAM_SHORT_APPLICATION_DOMAIN_NAMES = "-d";
    public static final String PARAM_LONG_APPLICATION_DOMAIN_NAMES = "--url-domains";
    public static final String PARAM_APPLICATION_DOMAIN_NAMES_DESCRIPTION = 
        "Domain names suffixes of an application URL";
    
    /**
     * Runtime name and runtime version options have a long spelling only.
     */
    public static final String PARAM_LONG_RUNTIME_ID = "--runtime";
    public static final String PARAM_RUNTIME_ID_DESCRIPTION = 
        "Name of SAP HANA Cloud Platform application runtime";
    
    /**
     * A flag named by its long spelling only; its help text carries a warning for the user rather
     * than a value format.
     */
    public static final String PARAM_ALL_VERSIONS = "--all";
    public static final String PARAM_ALL_VERSIONS_DESCRIPTION = 
        "List all supported application runtime versions. Warning: Pinning applications to a "
        + "previously released application runtime version is not recommended";

    
    public static final String PARAM_LONG_RUNTIME_VERSION = "--runtime-version";
    public static final String PARAM_RUNTIME_VERSION_DESCRIPTION = "Version of SAP HANA Cloud Platform application runtime";
    
    public static final String PARAM_SHORT_IU_VERSION = "-v";
    public static final String PARAM_COMPAT_IU_VERSION = "-iuVersion";
    public static final String PARAM_LONG_IU_VERSION = "--installable-unit-version";
    public static final String PARAM_IU_VERSION_DESCRIPTION = "Installable unit version";
    
    /**
     * PARAM_SHORT_APPLICATION_PROCESS_ID further down has the same value -i, so code matching a
     * short option by its string alone cannot tell these two apart.
     */
    public static final String PARAM_SHORT_IU = "-i";
    public static final String PARAM_COMPAT_IU = "-iu";
    public static final String PARAM_LONG_IU = "--installable-unit";
    public static final String PARAM_IU_DESCRIPTION = "Installable unit";
    
    public static final String PARAM_SHORT_SOURCE = "-s";
    public static final String PARAM_COMPAT_SOURCE = "-source";
    public static final String PARAM_LONG_SOURCE = "--source";
    public static final String PARAM_SOURCE_DESCRIPTION = "Source (WAR or URL to repository)";
    
    /**
     * The compatibility form uses an underscore, the same word as the CONFIG_FOLDER key further
     * down, while the long form uses hyphens.
     */
    public static final String PARAM_COMPAT_CONFIG_FOLDER = "-configuration_folder";
    public static final String PARAM_LONG_CONFIG_FOLDER = "--configuration-folder";
    public static final String PARAM_CONFIG_FOLDER_DESCRIPTION = "Configuration folder to upload";
    
    public static final String PARAM_SHORT_SYNC = "-y";
    public static final String PARAM_COMPAT_SYNC = "-sync";
    public static final String PARAM_LONG_SYNC = "--synchronous";
    public static final String PARAM_SYNC_DESCRIPTION = "Wait for the operation to complete";
    
    public static final String PARAM_SHORT_MIN_PROCESSES = "-m";
    public static final String PARAM_COMPAT_MIN_PROCESSES = "-min";
    public static final String PARAM_LONG_MIN_PROCESSES = "--minimum-processes";
    public static final String PARAM_MIN_DESCRIPTION = "Minimum number of server processes";
    
    /**
     * -M differs from -m for minimum processes only by case, so short options have to be compared
     * case-sensitively, as String.equals does.
     */
    public static final String PARAM_SHORT_MAX_PROCESSES = "-M";
    public static final String PARAM_COMPAT_MAX_PROCESSES = "-max";
    public static final String PARAM_LONG_MAX_PROCESSES = "--maximum-processes";
    public static final String PARAM_MAX_DESCRIPTION = "Maximum number of server processes";
    
    public static final String PARAM_SHORT_TENANT = "-t";
    public static final String PARAM_COMPAT_TENANT = "-tenant";
    public static final String PARAM_LONG_TENANT = "--tenant";
    public static final String PARAM_TENANT_DESCRIPTION = "Tenant-isolated application process for the given tenant";
    
    public static final String PARAM_COMPAT_APPLIANCE = "-appliance";
    public static final String PARAM_LONG_APPLIANCE = "--appliance";
    public static final String PARAM_APPLIANCE_DESCRIPTION = "Appliance";
    
    public static final String PARAM_COMPAT_SPACE = "-space";
    public static final String PARAM_LONG_SPACE = "--space";
    public static final String PARAM_SPACE_DESCRIPTION = "Space";
    
    /**
     * -V likewise differs from -v, the installable unit version, only by case.
     */
    public static final String PARAM_SHORT_VM_ARGUMENTS = "-V";
    public static final String PARAM_LONG_VM_ARGUMENTS = "--vm-arguments";
    public static final String PARAM_VM_ARGUMENTS_DESCRIPTION = "Java Virtual Machine arguments";
    
    public static final String PARAM_SHORT_FORCE_UNDEPLOY = "-f";
    public static final String PARAM_LONG_FORCE_UNDEPLOY = "--force-undeploy";
    public static final String PARAM_FORCE_UNDEPLOY_DESCRIPTION = "Undeploys even if the entity is not in stopped";
    
    public static final String PARAM_SHORT_STATUS_CHECK = "-k";
    public static final String PARAM_LONG_STATUS_CHECK = "--status-check";
    public static final String PARAM_STATUS_CHECK_DESCRIPTION = 
            "Operation will fail if the component is not deployed or already in the desired state";
    
    public static final String PARAM_LONG_IGNORE_FAILURE = "--ignore-failure";
    public static final String PARAM_IGNORE_FAILURE_DESCRIPTION = 
        "Failed operation will not cause the command to exit with error";

    public static final String PARAM_LONG_REGULAR_EXPRESSION = "--regular-expression";
    public static final String PARAM_REGULAR_EXPRESSION_DESCRIPTION = 
        "Treat the application name as regular expression pattern";
    
    public static final String PARAM_LONG_START_DISABLED = "--disabled";
    public static final String PARAM_START_DISABLED_DESCRIPTION = 
        "Starts an application process in disabled state, so that it is not available for new connections";
    
    /**
     * -S differs from -s, the source option, only by case.
     */
    public static final String PARAM_SHORT_SERVICE_INSTANCES_CFG = "-S";
    public static final String PARAM_LONG_SERVICE_INSTANCES_CFG = "--service-instances-configuration";
    public static final String PARAM_SERVICE_INSTANCES_CFG_DESCRIPTION = 
        "Configuration file, containing creation properties for service instances, consumed by the application";

    /**
     * The allowed major versions, 6 or 7, appear only in this help text; no constant here holds
     * them.
     */
    public static final String PARAM_SHORT_JVM_VERSION = "-j";
    public static final String PARAM_LONG_JVM_VERSION = "--java-version";
    public static final String PARAM_JVM_VERSION_DESCRIPTION = 
            "Java Virtual Machine major version number. Use either 6 or 7 (recommended)";
    
    /**
     * The four runtime sizes exist only as words inside this help text.
     */
    public static final String PARAM_SHORT_APP_VM_SIZE = "-z";
    public static final String PARAM_LONG_APP_VM_SIZE = "--size";
    public static final String PARAM_APP_VM_SIZE_DESCRIPTION = 
            "Application runtime size: lite, pro, prem, prem-plus";
    
    /**
     * Help text states a range of 1 to 6 with default 2; unlike the timeout and file storage size,
     * no numeric constant below holds this default.
     */
    public static final String PARAM_LONG_UPLOAD_CONNECTIONS = "--connections";
    public static final String PARAM_UPLOAD_CONNECTIONS_DESCRIPTION = 
        "Number of connections used to deploy the content: 1 to 6; default = 2";
    
    public static final String PARAM_SHORT_APPLICATION_PROCESS_ID = "-i";
    /**
     * One declaration defines four constants sharing the modifiers: the long option and three
     * descriptions, for the status, stop and disable commands, which all reuse the
     * --application-process-id spelling.
     */
    public static final String PARAM_LONG_APPLICATION_PROCESS_ID = "--application-process-id",
                               PARAM_STATUS_APPLICATION_PROCESS_ID_DESCRIPTION = "ID of the process to be shown (optional)",
                               PARAM_STOP_APPLICATION_PROCESS_ID_DESCRIPTION = "ID of the process to be stopped (optional)",
                               PARAM_DISABLE_APPLICATION_PROCESS_ID_DESCRIPTION = "ID of the process to be disabled (optional)";
    /**
     * Another multi-constant declaration; the help text states that a full process ID is 40
     * characters long.
     */
    public static final String PARAM_LONG_SHOW_FULL_PROCESS_ID = "--show-full-process-id",
                               PARAM_SHOW_FULL_PROCESS_ID_DESCRIPTION = "Shows the full ID of processes (40 characters). " 
                                                                        + "Takes no value. (optional)";
    /**
     * Compression options have long spellings only; the help text accepts on, off, force or an
     * integer.
     */
    public static final String PARAM_GZIP_COMPRESSION = "--compression";
    public static final String PARAM_GZIP_COMPRESSION_DESCRIPTION = "Enables or disables gzip response compression. " 
                                                                        + "Acceptable values: 'on', 'off', 'force' or an integer";
    public static final String PARAM_GZIP_COMPRESSIBLE_MIME_TYPE = "--compressible-mime-type";
    public static final String PARAM_GZIP_COMPRESSIBLE_MIME_TYPE_DESCRIPTION = "Comma separated list of MIME types for which " 
                                                                                + "compression will be used." 
                                                                                + "Default: 'text/html, text/xml, text/plain'";
    /**
     * The 2048-byte default is stated only in this help text, not as a numeric constant.
     */
    public static final String PARAM_GZIP_COMPRESSION_MIN_SIZE = "--compression-min-size";
    public static final String PARAM_GZIP_COMPRESSION_MIN_SIZE_DESCRIPTION = "Responses bigger than this value " 
                                                                                + "get compressed and ones smaller than the " 
                                                                                + "value are not compressed. Default: 2048 bytes"; 
    /**
     * The ISO-8859-1 default is likewise stated only in the help text.
     */
    public static final String PARAM_URIENCODING = "--uri-encoding";
    public static final String PARAM_URIENCODING_DESCRIPTION = "Specifies the character encoding used to decode the URI bytes. " 
                                                                + "Default: ISO-8859-1. Acceptable values: all " 
                                                                + "encodings for JDK6 and JDK7"; 
    
    //Rolling update parameters
    public static final String PARAM_LONG_STRATEGY = "--strategy";
    /**
     * The three strategy names, replace-binaries, restart-runtime and reprovision-runtime, appear
     * only inside this help text.
     */
    public static final String PARAM_STRATEGY_DESCRIPTION = "Defines how the update will be performed. " 
    		+ "Acceptable values: replace-binaries, restart-runtime, reprovision-runtime (clean up the file system)";
    
    public static final String PARAM_LONG_MAINTENANCE_APPLICATION = "--maintenance-application";
    public static final String PARAM_MAINTENANCE_APPLICATION_DESCRIPTION = "Name of the maintenance application";
    
    public static final String PARAM_LONG_DOWNTIME_APPLICATION = "--downtime-application";
    public static final String PARAM_DOWNTIME_APPLICATION_DESCRIPTION = "Name of the downtime application";
    
    ///Persistent storage parameters
    public static final String PARAM_LONG_PERM_STORAGE_MODE = "--file-storage-mode";
    /**
     * The two values named here are the same strings as PERM_STORAGE_MODE_PERSISTENT and
     * PERM_STORAGE_MODE_LOCAL below.
     */
    public static final String PARAM_PERM_STORAGE_MODE_DESCRIPTION = "Experimental! File storage mode. "
																   + "Possible values: persistent, local";
    
    public static final String PARAM_LONG_PERM_STORAGE_SIZE = "--file-storage-size";
    /**
     * The 10 GiB default stated here is the number held by DEFAULT_PERM_STORAGE_SIZE.
     */
    public static final String PARAM_PERM_STORAGE_SIZE_DESCRIPTION = "Experimental! " 
            														+ "Size of the file storage in GiBs. Default value is 10 GiBs";
    
    public static final String PARAM_LONG_PERM_STORAGE_LOCAL_PATH = "--file-storage-local-path";
    /**
     * The mount path is relative to the runtime folder; its default is
     * DEFAULT_PERM_STORAGE_LOCAL_PATH, permanent_storage.
     */
    public static final String PARAM_PERM_STORAGE_LOCAL_PATH_DESCRIPTION = "Experimental! "
    																	+ "The path where file storage will be mounted to, "
                                                                        + "relative to runtime folder";
    
    public static final String PARAM_LONG_TIMEOUT = "--timeout";
    /**
     * The 60 seconds stated here is the value of DEFAULT_TIMEOUT below, which is in seconds,
     * unlike the millisecond timing constants further down.
     */
    public static final String PARAM_PERM_TIMEOUT_DESCRIPTION = "Timeout in seconds before stopping the old application processes, " 
                                                                    + "default is 60 seconds (optional)";
   
    /* ====================================================================== */
    
    public static final int DEFAULT_TIMEOUT = 60;
    /**
     * The default mode none equals neither PERM_STORAGE_MODE_PERSISTENT nor
     * PERM_STORAGE_MODE_LOCAL, so a comparison of the default against either mode constant is
     * false.
     */
    public static final String DEFAULT_PERM_STORAGE_MODE = "none";
    /**
     * Measured in GiB, matching the file storage size help text.
     */
    public static final int DEFAULT_PERM_STORAGE_SIZE =  10;
    public static final String DEFAULT_PERM_STORAGE_LOCAL_PATH =  "permanent_storage";
    public static final String PERM_STORAGE_MODE_PERSISTENT = "persistent";
    public static final String PERM_STORAGE_MODE_LOCAL = "local";
    
    /* ====================================================================== */

    public static final String CONFIG_FOLDER = "configuration_folder",
                               UPDATE_SITES = "update_sites",
                               IU_NAME = "iu_name",
                               IU_VERSION = "iu_version",
                               JPAAS_SERVICES = "jpaas_services";
    
    /**
     * Keys in camelCase, unlike the snake_case keys in the declaration just above; each
     * multi-constant declaration shares one set of modifiers.
     */
    public static final String VM_ARGUMENTS = "vmArguments",
                               JVM_VERSION = "jvmVersion";

	/**
	 * Both version placeholders are the literal 0.0.0; as equal compile-time String constants they
	 * are the same interned object, so even a reference comparison treats them as one value.
	 */
	public static final String EMPTY_COMPONENT_VERSION = "0.0.0";
	public static final String DEFAULT_IU_VERSION = "0.0.0";

	/* ====================================================================== */
	
	public static final int SLEEP_INTERVAL = 3 * 1000;
	/**
	 * Timing values are in milliseconds: SLEEP_INTERVAL is 3 * 1000 = 3,000 ms, and this one is 15
	 * * 60 * 1000 = 900,000 ms, or 15 minutes, which is 300 sleep intervals.
	 */
	public static final int START_STOP_TIMEOUT = 15 * 60 * 1000;
	/**
	 * 45 * 60 * 1000 = 2,700,000 ms, three times the start/stop timeout and 900 sleep intervals;
	 * the product fits well within the int limit of about 2.1 billion.
	 */
	public static final int DEPLOY_TIMEOUT =  45 * 60 * 1000;
	
	/* ====================================================================== */

	public static final String LOG4J_SEVERITY = "ERROR";
	/**
	 * A one-element array holding all; being an array it is not a compile-time constant, so its
	 * value is not copied into other classes, and final fixes only the reference, not the element.
	 */
	public static final String [] ALL_SERVICES = new String[] { "all"};

}
