/*
 * Implements the Maven goal "deploy", which turns its string parameters into one console command
 * and hands it to the inherited remote-command runner. execute first calls checkConfiguration.
 * That method builds a table from the command's short and alternate option names (leading dashes
 * removed) to the parameter aliases, and passes the table to the inherited unmapped-parameter
 * check. Only then does execute call run with the base word "deploy". The overriding run visits
 * every parameter field in a fixed order and folds each set one into the command through mixInArg
 * before forwarding the result to the superclass run.
 */
package com.sap.core.sdk.cmd.mojo.deploy;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Deploys an installable unit in an SAP Cloud Platform account.
 */
@Mojo(requiresProject = false, name = "deploy", threadSafe = false)
public class DeployMojo extends AbstractRemoteConsoleCommandMojo {
    
    
    /**
	 * The account where this application should be deployed.
	 */
    @Parameter(alias = "account", required = false, readonly = false)
    public String _account;
    
    /**
     * Stores the raw text unparsed. The short name a maps to this key in checkConfiguration, and
     * run emits the value as --account only when isSet accepts it.
     */
    private void setAccount(final String param) {
    	this._account = param;
    }
    
        
    /**
	 * The SAP Cloud Platform appliance, where the account for the provided application is available.
	 */
    @Parameter(alias = "appliance", required = false, readonly = false)
    protected String _appliance;
    
    /**
     * checkConfiguration registers no alternate name for appliance. run emits it as --appliance
     * with its value.
     */
    private void setAppliance(final String param) {
    	this._appliance = param;
    }
    
        
    /**
	 * The symbolic name of the application.
	 */
    @Parameter(alias = "application", required = false, readonly = false)
    public String _application;
    
    /**
     * The short name b maps to this key. run passes the value with --application.
     */
    private void setApplication(final String param) {
    	this._application = param;
    }
    
        
    /**
	 * Deploys in different availability zones.
	 */
    @Parameter(alias = "az", required = false, readonly = false)
    protected String _az;
    
    /**
     * _az is read only as a switch. run adds --az with a null value only when the text equals
     * "true" ignoring case, so "false", "yes" or "1" all leave the option out.
     */
    private void setAz(final String param) {
    	this._az = param;
    }
    
        
    /**
	 * Deploys in different availability zones with distribution.
	 */
    @Parameter(alias = "azDistribution", required = false, readonly = false)
    protected String _azDistribution;
    
    /**
     * This is a switch separate from _az, mapped from the alternate name az-distribution. run
     * emits --az-distribution without a value only for "true" in any letter case, regardless of
     * what _az holds.
     */
    private void setAzDistribution(final String param) {
    	this._azDistribution = param;
    }
    
        
    /**
	 * Deploys an individual component as opposed to an application. You must provide the name of the component you wish to deploy using this option.
	 */
    @Parameter(alias = "component", required = false, readonly = false)
    protected String _component;
    
    /**
     * The short name c maps to this key. run forwards the value with --component.
     */
    private void setComponent(final String param) {
    	this._component = param;
    }
    
        
    /**
	 * Specifies a comma-separated list of extra MIME/media types to compress during deployment.
	 */
    @Parameter(alias = "compressibleMimeType", required = false, readonly = false)
    public String _compressibleMimeType;
    
    /**
     * A comma-separated list such as "text/css,text/xml" stays one string here. It is handed to
     * mixInArg as a single value and is not split on commas in this class.
     */
    private void setCompressibleMimeType(final String param) {
    	this._compressibleMimeType = param;
    }
    
        
    /**
	 * Compresses application static web content at deployment time.
	 */
    @Parameter(alias = "compression", required = false, readonly = false)
    public String _compression;
    
    /**
     * Unlike the switches, compression is forwarded with its value rather than null, so "true" and
     * "false" both produce a --compression option. No alternate name maps to this key.
     */
    private void setCompression(final String param) {
    	this._compression = param;
    }
    
        
    /**
	 * Specifies the minimum size for compressing text type files.
	 */
    @Parameter(alias = "compressionMinSize", required = false, readonly = false)
    public String _compressionMinSize;
    
    /**
     * Kept as text and not checked as a number here. It maps from compression-min-size and is
     * emitted as --compression-min-size.
     */
    private void setCompressionMinSize(final String param) {
    	this._compressionMinSize = param;
    }
    
        
    /**
	 * Specifies a configuration folder for deploying configuration of services.
	 */
    @Parameter(alias = "configurationFolder", required = false, readonly = false)
    protected String _configurationFolder;
    
    /**
     * Two spellings map to this key: configuration_folder with an underscore and
     * configuration-folder with a hyphen. run always emits the hyphenated --configuration-folder.
     */
    private void setConfigurationFolder(final String param) {
    	this._configurationFolder = param;
    }
    
        
    /**
	 * The number of connections that can simultaneously be used for synchronizing all files in one application process.
	 */
    @Parameter(alias = "connections", required = false, readonly = false)
    public String _connections;
    
    /**
     * No alternate name is registered for connections. The count is forwarded as text with
     * --connections.
     */
    private void setConnections(final String param) {
    	this._connections = param;
    }
    
        
    /**
	 * The connection timeout value in milliseconds.
	 */
    @Parameter(alias = "connectionTimeout", required = false, readonly = false)
    public String _connectionTimeout;
    
    /**
     * The timeout is a string and is not converted or range-checked before run emits
     * --connection-timeout.
     */
    private void setConnectionTimeout(final String param) {
    	this._connectionTimeout = param;
    }
    
        
    /**
	 * Only the application delta is deployed.
	 */
    @Parameter(alias = "delta", required = false, readonly = false)
    public String _delta;
    
    /**
     * This is a switch mapped from the alternate name ds. run adds --delta without a value only
     * when the text is "true" ignoring case.
     */
    private void setDelta(final String param) {
    	this._delta = param;
    }
    
        
    /**
	 * The deployment timeout.
	 */
    @Parameter(alias = "deployTimeout", required = false, readonly = false)
    public String _deployTimeout;
    
    /**
     * Two alternate names, o and deploy-timeout, map to this key. The value goes out as
     * --deploy-timeout.
     */
    private void setDeployTimeout(final String param) {
    	this._deployTimeout = param;
    }
    
        
    /**
	 * Specifies an environment variable to be propagated to the application.
	 */
    @Parameter(alias = "ev", required = false, readonly = false)
    public String _ev;
    
    /**
     * Only one environment-variable string is held, so run emits at most one --ev option per
     * execution.
     */
    private void setEv(final String param) {
    	this._ev = param;
    }
    
        
    /**
	 * Specifies the local path of a host if a file storage is attached to the application.
	 */
    @Parameter(alias = "fileStorageLocalPath", required = false, readonly = false)
    protected String _fileStorageLocalPath;
    
    /**
     * The alternate name file-storage-local-path maps to this key. run emits the value under the
     * same spelling with two leading dashes.
     */
    private void setFileStorageLocalPath(final String param) {
    	this._fileStorageLocalPath = param;
    }
    
        
    /**
	 * Specifies the mode of the file storage attached to the application.
	 */
    @Parameter(alias = "fileStorageMode", required = false, readonly = false)
    protected String _fileStorageMode;
    
    /**
     * The alternate name file-storage-mode maps here. The value is emitted as --file-storage-mode
     * when set.
     */
    private void setFileStorageMode(final String param) {
    	this._fileStorageMode = param;
    }
    
        
    /**
	 * Specifies the size of a file storage attached to the application.
	 */
    @Parameter(alias = "fileStorageSize", required = false, readonly = false)
    protected String _fileStorageSize;
    
    /**
     * The alternate name file-storage-size maps here. The size is text and is not parsed before
     * being emitted.
     */
    private void setFileStorageSize(final String param) {
    	this._fileStorageSize = param;
    }
    
        
    /**
	 * Display the help message.
	 */
    @Parameter(alias = "help", required = false, readonly = false)
    protected String _help;
    
    /**
     * This is a switch. Both "-?" and "--?" reduce to the key "?" in checkConfiguration, and run
     * adds a bare --help only for "true" in any letter case.
     */
    private void setHelp(final String param) {
    	this._help = param;
    }
    
        
    /**
	 * The landscape host of the SAP Cloud Platform account, where the application is hosted and managed (e.g. "hana.ondemand.com" in case of the NEO environment).
	 */
    @Parameter(alias = "host", required = false, readonly = false)
    public String _host;
    
    /**
     * The short name h belongs to host, not to help. run emits --host with the value.
     */
    private void setHost(final String param) {
    	this._host = param;
    }
    
        
    /**
	 * The name of the component or application installable unit.
	 */
    @Parameter(alias = "installableUnit", required = false, readonly = false)
    protected String _installableUnit;
    
    /**
     * Three alternate names map to this key: i, iu and installable-unit. run emits only
     * --installable-unit.
     */
    private void setInstallableUnit(final String param) {
    	this._installableUnit = param;
    }
    
        
    /**
	 * The version of the installable unit.
	 */
    @Parameter(alias = "installableUnitVersion", required = false, readonly = false)
    protected String _installableUnitVersion;
    
    /**
     * The lowercase short name v maps to this key, together with iuVersion and
     * installable-unit-version. The uppercase V belongs to vmArguments.
     */
    private void setInstallableUnitVersion(final String param) {
    	this._installableUnitVersion = param;
    }
    
        
    /**
	 * The Java version to be used.
	 */
    @Parameter(alias = "javaVersion", required = false, readonly = false)
    public String _javaVersion;
    
    /**
     * The alternate names j and java-version map to this key. The value is emitted as
     * --java-version.
     */
    private void setJavaVersion(final String param) {
    	this._javaVersion = param;
    }
    
        
    /**
	 * Specifies the maximum number of processes for the application.
	 */
    @Parameter(alias = "maximumProcesses", required = false, readonly = false)
    public String _maximumProcesses;
    
    /**
     * The uppercase M and the name max map to this key. The lowercase m is a separate key, used by
     * minimumProcesses.
     */
    private void setMaximumProcesses(final String param) {
    	this._maximumProcesses = param;
    }
    
        
    /**
	 * Specifies the maximum number of threads to be created by the application.
	 */
    @Parameter(alias = "maxThreads", required = false, readonly = false)
    public String _maxThreads;
    
    /**
     * The alternate name max-threads maps here. The number is forwarded as text with
     * --max-threads.
     */
    private void setMaxThreads(final String param) {
    	this._maxThreads = param;
    }
    
        
    /**
	 * Specifies the number of processes the application is initially provisioned with.
	 */
    @Parameter(alias = "minimumProcesses", required = false, readonly = false)
    public String _minimumProcesses;
    
    /**
     * Both m and min map to this key. Nothing here compares it with maximumProcesses, so any pair
     * of values is forwarded as given.
     */
    private void setMinimumProcesses(final String param) {
    	this._minimumProcesses = param;
    }
    
        
    /**
	 * Includes the mirror repository with the required dependencies.
	 */
    @Parameter(alias = "mirrorRepository", required = false, readonly = false)
    protected String _mirrorRepository;
    
    /**
     * This is a switch, mapped from r and mirror-repository. run adds --mirror-repository without
     * a value only for "true" ignoring case.
     */
    private void setMirrorRepository(final String param) {
    	this._mirrorRepository = param;
    }
    
        
    /**
	 * The output option passed to the console command.
	 */
    @Parameter(alias = "output", required = false, readonly = false)
    protected String _output;
    
    /**
     * No alternate name maps to output. run forwards the value as --output.
     */
    private void setOutput(final String param) {
    	this._output = param;
    }
    
        
    /**
	 * The password of the SAP Cloud Platform user.
	 */
    @Parameter(alias = "password", required = false, readonly = false)
    public String _password;
    
    /**
     * The short name p maps here. The password is added to the command string like any other
     * option value.
     */
    private void setPassword(final String param) {
    	this._password = param;
    }
    
        
    /**
	 * Registers the default Global Business Application as a Service (GBaaS) domains.
	 */
    @Parameter(alias = "registerDomainGbaas", required = false, readonly = false)
    protected String _registerDomainGbaas;
    
    /**
     * This is a switch, independent of _unregisterDomainGbaas. Setting both to "true" makes run
     * emit both --register-domain-gbaas and --unregister-domain-gbaas.
     */
    private void setRegisterDomainGbaas(final String param) {
    	this._registerDomainGbaas = param;
    }
    
        
    /**
	 * The Java runtime to be used.
	 */
    @Parameter(alias = "runtime", required = false, readonly = false)
    public String _runtime;
    
    /**
     * No alternate name maps to runtime; only runtimeVersion has one. The value is emitted as
     * --runtime.
     */
    private void setRuntime(final String param) {
    	this._runtime = param;
    }
    
        
    /**
	 * The runtime version to be used.
	 */
    @Parameter(alias = "runtimeVersion", required = false, readonly = false)
    public String _runtimeVersion;
    
    /**
     * The alternate name runtime-version maps to this key. The value is emitted as
     * --runtime-version.
     */
    private void setRuntimeVersion(final String param) {
    	this._runtimeVersion = param;
    }
    
        
    /**
	 * Specifies a service instances configuration file.
	 */
    @Parameter(alias = "serviceInstancesConfiguration", required = false, readonly = false)
    protected String _serviceInstancesConfiguration;
    
    /**
     * The uppercase S maps to this key. It stays distinct from the lowercase s used by source,
     * because the map's String keys compare case-sensitively.
     */
    private void setServiceInstancesConfiguration(final String param) {
    	this._serviceInstancesConfiguration = param;
    }
    
        
    /**
	 * The service instance or the comma-separated list of service instances that the application binds to.
	 */
    @Parameter(alias = "services", required = false, readonly = false)
    protected String _services;
    
    /**
     * The short name e maps here. A comma-separated list is passed to mixInArg as one value.
     */
    private void setServices(final String param) {
    	this._services = param;
    }
    
        
    /**
	 * The severity of the messages that will be displayed or logged.
	 */
    @Parameter(alias = "severity", required = false, readonly = false)
    protected String _severity;
    
    /**
     * The short name l maps to this key. The severity text is forwarded as --severity.
     */
    private void setSeverity(final String param) {
    	this._severity = param;
    }
    
        
    /**
	 * The size of the application.
	 */
    @Parameter(alias = "size", required = false, readonly = false)
    public String _size;
    
    /**
     * The short name z maps to this key. The size is emitted as --size.
     */
    private void setSize(final String param) {
    	this._size = param;
    }
    
        
    /**
	 * The path to the installable unit to be deployed.
	 */
    @Parameter(alias = "source", required = false, readonly = false)
    public String _source;
    
    /**
     * The lowercase s maps to this key. run emits the path as --source.
     */
    private void setSource(final String param) {
    	this._source = param;
    }
    
        
    /**
	 * The name of the space that this application or component should be deployed to.
	 */
    @Parameter(alias = "space", required = false, readonly = false)
    protected String _space;
    
    /**
     * No alternate name is registered for space. The value is emitted as --space.
     */
    private void setSpace(final String param) {
    	this._space = param;
    }
    
        
    /**
	 * Unregisters the default Global Business Application as a Service (GBaaS) domains.
	 */
    @Parameter(alias = "unregisterDomainGbaas", required = false, readonly = false)
    protected String _unregisterDomainGbaas;
    
    /**
     * This is a switch, mapped from unregister-domain-gbaas. It is emitted without a value only
     * when the text is "true" ignoring case.
     */
    private void setUnregisterDomainGbaas(final String param) {
    	this._unregisterDomainGbaas = param;
    }
    
        
    /**
	 * The URI encoding.
	 */
    @Parameter(alias = "uriEncoding", required = false, readonly = false)
    public String _uriEncoding;
    
    /**
     * The alternate name uri-encoding maps here. The value is emitted as --uri-encoding.
     */
    private void setUriEncoding(final String param) {
    	this._uriEncoding = param;
    }
    
        
    /**
	 * The comma-separated list of application alias domains.
	 */
    @Parameter(alias = "urlDomains", required = false, readonly = false)
    protected String _urlDomains;
    
    /**
     * Both d and url-domains map to this key. The comma-separated list is passed as one value.
     */
    private void setUrlDomains(final String param) {
    	this._urlDomains = param;
    }
    
        
    /**
	 * The URL prefix of the application UI.
	 */
    @Parameter(alias = "urlPrefix", required = false, readonly = false)
    protected String _urlPrefix;
    
    /**
     * Three names map to this key: x, url and url-prefix. run emits only --url-prefix.
     */
    private void setUrlPrefix(final String param) {
    	this._urlPrefix = param;
    }
    
        
    /**
	 * The name of an SAP Cloud Platform user that has operation or administration rights.
	 */
    @Parameter(alias = "user", required = false, readonly = false)
    public String _user;
    
    /**
     * The short name u maps to this key. The value is emitted as --user.
     */
    private void setUser(final String param) {
    	this._user = param;
    }
    
        
    /**
	 * The VM arguments for the application.
	 */
    @Parameter(alias = "vmArguments", required = false, readonly = false)
    public String _vmArguments;
    
    /**
     * All VM arguments travel in one string under the uppercase alternate V or vm-arguments, and
     * run emits them as the last option.
     */
    private void setVmArguments(final String param) {
    	this._vmArguments = param;
    }
    
            
    /**
     * The configuration check runs before any command is built. If it throws, run is never reached
     * and no command is sent.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {
    	checkConfiguration();
    	// "deploy" is the starting command string, and run folds every set option into it.
    	run( "deploy");
    }
    
    /**
     * Builds the table of alternate option spellings for this goal and hands it to the inherited
     * unmapped-parameter check.
     */
    private void checkConfiguration() {
    	
        // Each key is an option name with its leading dashes stripped. Each value is the alias
        // used in the matching @Parameter annotation, so several keys may share one value.
        Map<String,String> alternateParameterToConfigKeyMap = new HashMap<String,String>();
        
									// The regex "-*" matches the whole run of leading dashes at
									// index 0, and replaceFirst removes only that first match. For
									// example, "--az-distribution" becomes "az-distribution" and
									// "-a" becomes "a".
									alternateParameterToConfigKeyMap.put( "-a".replaceFirst("-*", ""), "account");
									        									alternateParameterToConfigKeyMap.put( "-b".replaceFirst("-*", ""), "application");
										        										        									alternateParameterToConfigKeyMap.put( "--az-distribution".replaceFirst("-*", ""), "azDistribution");
									        									alternateParameterToConfigKeyMap.put( "-c".replaceFirst("-*", ""), "component");
									        									alternateParameterToConfigKeyMap.put( "--compressible-mime-type".replaceFirst("-*", ""), "compressibleMimeType");
											        									alternateParameterToConfigKeyMap.put( "--compression-min-size".replaceFirst("-*", ""), "compressionMinSize");
					          									alternateParameterToConfigKeyMap.put( "-configuration_folder".replaceFirst("-*", ""), "configurationFolder");
					          									alternateParameterToConfigKeyMap.put( "--configuration-folder".replaceFirst("-*", ""), "configurationFolder");
									        									alternateParameterToConfigKeyMap.put( "--connection-timeout".replaceFirst("-*", ""), "connectionTimeout");
									        									alternateParameterToConfigKeyMap.put( "-ds".replaceFirst("-*", ""), "delta");
									        								          	alternateParameterToConfigKeyMap.put( "-o".replaceFirst("-*", ""), "deployTimeout");
							alternateParameterToConfigKeyMap.put( "--deploy-timeout".replaceFirst("-*", ""), "deployTimeout");
																										        									alternateParameterToConfigKeyMap.put( "--file-storage-local-path".replaceFirst("-*", ""), "fileStorageLocalPath");
										        									alternateParameterToConfigKeyMap.put( "--file-storage-mode".replaceFirst("-*", ""), "fileStorageMode");
											        									alternateParameterToConfigKeyMap.put( "--file-storage-size".replaceFirst("-*", ""), "fileStorageSize");
					          								          	// "-?" and "--?" both reduce to "?". The second put
					          								          	// replaces an equal value, so the map ends with a
					          								          	// single "?" entry for help.
					          								          	alternateParameterToConfigKeyMap.put( "-?".replaceFirst("-*", ""), "help");
							alternateParameterToConfigKeyMap.put( "--?".replaceFirst("-*", ""), "help");
							          					          	alternateParameterToConfigKeyMap.put( "-h".replaceFirst("-*", ""), "host");
					          									alternateParameterToConfigKeyMap.put( "-i".replaceFirst("-*", ""), "installableUnit");
					          									alternateParameterToConfigKeyMap.put( "-iu".replaceFirst("-*", ""), "installableUnit");
					          									alternateParameterToConfigKeyMap.put( "--installable-unit".replaceFirst("-*", ""), "installableUnit");
					          									alternateParameterToConfigKeyMap.put( "-v".replaceFirst("-*", ""), "installableUnitVersion");
							alternateParameterToConfigKeyMap.put( "-iuVersion".replaceFirst("-*", ""), "installableUnitVersion");
							alternateParameterToConfigKeyMap.put( "--installable-unit-version".replaceFirst("-*", ""), "installableUnitVersion");
									        									alternateParameterToConfigKeyMap.put( "-j".replaceFirst("-*", ""), "javaVersion");
							alternateParameterToConfigKeyMap.put( "--java-version".replaceFirst("-*", ""), "javaVersion");
									        								          	// "M" and "m" stay separate keys because HashMap
									        								          	// compares String keys case-sensitively. "M" maps to
									        								          	// maximumProcesses and "m" to minimumProcesses.
									        								          	alternateParameterToConfigKeyMap.put( "-M".replaceFirst("-*", ""), "maximumProcesses");
					          				alternateParameterToConfigKeyMap.put( "-max".replaceFirst("-*", ""), "maximumProcesses");
					          				alternateParameterToConfigKeyMap.put( "--maximum-processes".replaceFirst("-*", ""), "maximumProcesses");
									        									alternateParameterToConfigKeyMap.put( "--max-threads".replaceFirst("-*", ""), "maxThreads");
					          								          	alternateParameterToConfigKeyMap.put( "-m".replaceFirst("-*", ""), "minimumProcesses");
					          				alternateParameterToConfigKeyMap.put( "-min".replaceFirst("-*", ""), "minimumProcesses");
					          				alternateParameterToConfigKeyMap.put( "--minimum-processes".replaceFirst("-*", ""), "minimumProcesses");
																					        									alternateParameterToConfigKeyMap.put( "-r".replaceFirst("-*", ""), "mirrorRepository");
							alternateParameterToConfigKeyMap.put( "--mirror-repository".replaceFirst("-*", ""), "mirrorRepository");
																														        							          	alternateParameterToConfigKeyMap.put( "-p".replaceFirst("-*", ""), "password");
													        									alternateParameterToConfigKeyMap.put( "--register-domain-gbaas".replaceFirst("-*", ""), "registerDomainGbaas");
											        																									        									alternateParameterToConfigKeyMap.put( "--runtime-version".replaceFirst("-*", ""), "runtimeVersion");
																						          								          	// "S" here and "s" for source are different keys,
																						          								          	// for the same case-sensitivity reason as M and m.
																						          								          	alternateParameterToConfigKeyMap.put( "-S".replaceFirst("-*", ""), "serviceInstancesConfiguration");
									alternateParameterToConfigKeyMap.put( "--service-instances-configuration".replaceFirst("-*", ""), "serviceInstancesConfiguration");
			          	alternateParameterToConfigKeyMap.put( "-e".replaceFirst("-*", ""), "services");
			          								          	alternateParameterToConfigKeyMap.put( "-l".replaceFirst("-*", ""), "severity");
																													          								          	alternateParameterToConfigKeyMap.put( "-z".replaceFirst("-*", ""), "size");
							          								          	alternateParameterToConfigKeyMap.put( "-s".replaceFirst("-*", ""), "source");
									                										        									alternateParameterToConfigKeyMap.put( "--unregister-domain-gbaas".replaceFirst("-*", ""), "unregisterDomainGbaas");
											        									alternateParameterToConfigKeyMap.put( "--uri-encoding".replaceFirst("-*", ""), "uriEncoding");
									        									alternateParameterToConfigKeyMap.put( "-d".replaceFirst("-*", ""), "urlDomains");
									        									alternateParameterToConfigKeyMap.put( "--url-domains".replaceFirst("-*", ""), "urlDomains");
									        								          	alternateParameterToConfigKeyMap.put( "-x".replaceFirst("-*", ""), "urlPrefix");
							alternateParameterToConfigKeyMap.put( "-url".replaceFirst("-*", ""), "urlPrefix");
							alternateParameterToConfigKeyMap.put( "--url-prefix".replaceFirst("-*", ""), "urlPrefix");
									        									alternateParameterToConfigKeyMap.put( "-u".replaceFirst("-*", ""), "user");
									        								          	// "V" maps to vmArguments while "v" maps to
									        								          	// installableUnitVersion.
									        								          	alternateParameterToConfigKeyMap.put( "-V".replaceFirst("-*", ""), "vmArguments");
							alternateParameterToConfigKeyMap.put( "--vm-arguments".replaceFirst("-*", ""), "vmArguments");
									                
        // Names with no entry in the table get no alternate spelling here. These include
        // appliance, az, compression, connections, ev, output, runtime and space.
        checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
        
    }
    	
	/**
	 * Builds the command by passing the current string through mixInArg once for each accepted
	 * option, in the order below, then calls the superclass run with the result. For example, with
	 * only _source and _user set, mixInArg runs twice, first for --source and then for --user,
	 * starting from "deploy".
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {
	
				if(isSet(_account)){
	 				command = mixInArg(command, "--account", _account);
	 			}
							if(isSet(_appliance)){
	 				command = mixInArg(command, "--appliance", _appliance);
	 			}
							if(isSet(_application)){
	 				command = mixInArg(command, "--application", _application);
	 			}
							// Switch pattern: the option is added with a null value, and only when
							// isSet accepts the text and it equals "true" ignoring case.
							if(isSet(_az) && _az.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--az", null);
	 			}
							if(isSet(_azDistribution) && _azDistribution.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--az-distribution", null);
	 			}
							if(isSet(_component)){
	 				command = mixInArg(command, "--component", _component);
	 			}
							if(isSet(_compressibleMimeType)){
	 				command = mixInArg(command, "--compressible-mime-type", _compressibleMimeType);
	 			}
							// Compression is not a switch, so any accepted value is passed along
							// with the option.
							if(isSet(_compression)){
	 				command = mixInArg(command, "--compression", _compression);
	 			}
							if(isSet(_compressionMinSize)){
	 				command = mixInArg(command, "--compression-min-size", _compressionMinSize);
	 			}
							if(isSet(_configurationFolder)){
	 				command = mixInArg(command, "--configuration-folder", _configurationFolder);
	 			}
							if(isSet(_connections)){
	 				command = mixInArg(command, "--connections", _connections);
	 			}
							if(isSet(_connectionTimeout)){
	 				command = mixInArg(command, "--connection-timeout", _connectionTimeout);
	 			}
							// Delta follows the switch pattern. A value such as "TRUE" still adds
							// a bare --delta.
							if(isSet(_delta) && _delta.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--delta", null);
	 			}
							if(isSet(_deployTimeout)){
	 				command = mixInArg(command, "--deploy-timeout", _deployTimeout);
	 			}
							if(isSet(_ev)){
	 				command = mixInArg(command, "--ev", _ev);
	 			}
							if(isSet(_fileStorageLocalPath)){
	 				command = mixInArg(command, "--file-storage-local-path", _fileStorageLocalPath);
	 			}
							if(isSet(_fileStorageMode)){
	 				command = mixInArg(command, "--file-storage-mode", _fileStorageMode);
	 			}
							if(isSet(_fileStorageSize)){
	 				command = mixInArg(command, "--file-storage-size", _fileStorageSize);
	 			}
							// Help is a switch. It is folded in at its fixed place among the
							// options, not moved to the front.
							if(isSet(_help) && _help.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--help", null);
	 			}
							if(isSet(_host)){
	 				command = mixInArg(command, "--host", _host);
	 			}
							if(isSet(_installableUnit)){
	 				command = mixInArg(command, "--installable-unit", _installableUnit);
	 			}
							if(isSet(_installableUnitVersion)){
	 				command = mixInArg(command, "--installable-unit-version", _installableUnitVersion);
	 			}
							if(isSet(_javaVersion)){
	 				command = mixInArg(command, "--java-version", _javaVersion);
	 			}
							if(isSet(_maximumProcesses)){
	 				command = mixInArg(command, "--maximum-processes", _maximumProcesses);
	 			}
							if(isSet(_maxThreads)){
	 				command = mixInArg(command, "--max-threads", _maxThreads);
	 			}
							if(isSet(_minimumProcesses)){
	 				command = mixInArg(command, "--minimum-processes", _minimumProcesses);
	 			}
							// The mirror repository is a switch, so a path or other text here
							// emits nothing.
							if(isSet(_mirrorRepository) && _mirrorRepository.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--mirror-repository", null);
	 			}
							if(isSet(_output)){
	 				command = mixInArg(command, "--output", _output);
	 			}
							if(isSet(_password)){
	 				command = mixInArg(command, "--password", _password);
	 			}
							// Register and unregister are tested independently, so neither check
							// blocks the other.
							if(isSet(_registerDomainGbaas) && _registerDomainGbaas.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--register-domain-gbaas", null);
	 			}
							if(isSet(_runtime)){
	 				command = mixInArg(command, "--runtime", _runtime);
	 			}
							if(isSet(_runtimeVersion)){
	 				command = mixInArg(command, "--runtime-version", _runtimeVersion);
	 			}
							if(isSet(_serviceInstancesConfiguration)){
	 				command = mixInArg(command, "--service-instances-configuration", _serviceInstancesConfiguration);
	 			}
							if(isSet(_services)){
	 				command = mixInArg(command, "--services", _services);
	 			}
							if(isSet(_severity)){
	 				command = mixInArg(command, "--severity", _severity);
	 			}
							if(isSet(_size)){
	 				command = mixInArg(command, "--size", _size);
	 			}
							if(isSet(_source)){
	 				command = mixInArg(command, "--source", _source);
	 			}
							if(isSet(_space)){
	 				command = mixInArg(command, "--space", _space);
	 			}
							// This check runs after the register check, so when both are "true"
							// the unregister option is mixed in later.
							if(isSet(_unregisterDomainGbaas) && _unregisterDomainGbaas.equalsIgnoreCase("true")){
	 				command = mixInArg(command, "--unregister-domain-gbaas", null);
	 			}
							if(isSet(_uriEncoding)){
	 				command = mixInArg(command, "--uri-encoding", _uriEncoding);
	 			}
							if(isSet(_urlDomains)){
	 				command = mixInArg(command, "--url-domains", _urlDomains);
	 			}
							if(isSet(_urlPrefix)){
	 				command = mixInArg(command, "--url-prefix", _urlPrefix);
	 			}
							if(isSet(_user)){
	 				command = mixInArg(command, "--user", _user);
	 			}
							// vmArguments is the final option folded in before the command is
							// handed on.
							if(isSet(_vmArguments)){
	 				command = mixInArg(command, "--vm-arguments", _vmArguments);
	 			}
			
		// When no field is accepted, mixInArg is never called and the superclass receives the
		// unchanged "deploy".
		super.run(command);
	}
}
