/*
 * Runs the remote console command "rolling-update" as a Maven goal that needs no project, building
 * its command line from optional plugin parameters. Maven injects every parameter as a String
 * field. execute first builds a table of alternate option spellings and passes it to the inherited
 * checkConfigurationForUnmappedParameters, then calls run with the bare command name. The
 * overriding run adds one option per set field, in a fixed order, and hands the finished string to
 * the parent run. Flag fields add their option only when their text equals "true", ignoring case.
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
 * Rolling update application.<br>
 * 
 */
@Mojo(name = "rolling-update", requiresProject = false, threadSafe = false)
public class RollingUpdateMojo extends AbstractRemoteConsoleCommandMojo{

	/**
	 * The account.
	 */
    @Parameter(alias = "account", readonly = false, required = false)
    public String _account;


    /**
	 * The name of the appliance.
	 */
    @Parameter(alias = "appliance", readonly = false, required = false)
    protected String _appliance;


    /**
	 * The application name.
	 */
    @Parameter(alias = "application", readonly = false, required = false)
    public String _application;


    /**
	 * Availability zone flag; passed only when set to true.
	 */
    @Parameter(alias = "az", readonly = false, required = false)
    protected String _az;


    /**
	 * Distributes VMs over availability zones; passed only when set to true.
	 */
    @Parameter(alias = "azDistribution", readonly = false, required = false)
    protected String _azDistribution;


    /**
	 * The name of the application component.
	 */
    @Parameter(alias = "component", readonly = false, required = false)
    protected String _component;


    /**
	 * The mime type to compress.
	 */
    @Parameter(alias = "compressibleMimeType", readonly = false, required = false)
    public String _compressibleMimeType;


    /**
	 * The HTTP compression setting.
	 */
    @Parameter(alias = "compression", readonly = false, required = false)
    public String _compression;


    /**
	 * The minimum response size for HTTP compression.
	 */
    @Parameter(alias = "compressionMinSize", readonly = false, required = false)
    public String _compressionMinSize;


    /**
	 * The path to the configuration folder.
	 */
    @Parameter(alias = "configurationFolder", readonly = false, required = false)
    protected String _configurationFolder;


    /**
	 * The maximum number of concurrent connections.
	 */
    @Parameter(alias = "connections", readonly = false, required = false)
    public String _connections;


    /**
	 * The connection timeout.
	 */
    @Parameter(alias = "connectionTimeout", readonly = false, required = false)
    public String _connectionTimeout;


    /**
	 * Environment variables.
	 */
    @Parameter(alias = "ev", readonly = false, required = false)
    public String _ev;


    /**
	 * The local path of the file storage.
	 */
    @Parameter(alias = "fileStorageLocalPath", readonly = false, required = false)
    protected String _fileStorageLocalPath;


    /**
	 * The file storage mode.
	 */
    @Parameter(alias = "fileStorageMode", readonly = false, required = false)
    protected String _fileStorageMode;


    /**
	 * The size of the file storage.
	 */
    @Parameter(alias = "fileStorageSize", readonly = false, required = false)
    protected String _fileStorageSize;


    /**
	 * Display help for the command; passed only when set to true.
	 */
    @Parameter(alias = "help", readonly = false, required = false)
    protected String _help;


    /**
	 * The landscape host.
	 */
    @Parameter(alias = "host", readonly = false, required = false)
    public String _host;


    /**
	 * The installable unit.
	 */
    @Parameter(alias = "installableUnit", readonly = false, required = false)
    protected String _installableUnit;


    /**
	 * The version of the installable unit.
	 */
    @Parameter(alias = "installableUnitVersion", readonly = false, required = false)
    protected String _installableUnitVersion;


    /**
	 * The Java version.
	 */
    @Parameter(alias = "javaVersion", readonly = false, required = false)
    public String _javaVersion;


    /**
	 * The maximum number of threads.
	 */
    @Parameter(alias = "maxThreads", readonly = false, required = false)
    public String _maxThreads;


    /**
	 * Mirror repository flag; passed only when set to true.
	 */
    @Parameter(alias = "mirrorRepository", readonly = false, required = false)
    protected String _mirrorRepository;


    /**
	 * The output option.
	 */
    @Parameter(alias = "output", readonly = false, required = false)
    protected String _output;


    /**
	 * The password of the specified user.
	 */
    @Parameter(alias = "password", readonly = false, required = false)
    public String _password;


    /**
	 * Register the domain at GBaaS; passed only when set to true.
	 */
    @Parameter(alias = "registerDomainGbaas", readonly = false, required = false)
    protected String _registerDomainGbaas;


    /**
	 * The runtime.
	 */
    @Parameter(alias = "runtime", readonly = false, required = false)
    public String _runtime;


    /**
	 * The runtime version.
	 */
    @Parameter(alias = "runtimeVersion", readonly = false, required = false)
    public String _runtimeVersion;


    /**
	 * The service instances configuration.
	 */
    @Parameter(alias = "serviceInstancesConfiguration", readonly = false, required = false)
    protected String _serviceInstancesConfiguration;


    /**
	 * The services.
	 */
    @Parameter(alias = "services", readonly = false, required = false)
    protected String _services;


    /**
	 * The severity.
	 */
    @Parameter(alias = "severity", readonly = false, required = false)
    protected String _severity;


    /**
	 * The size.
	 */
    @Parameter(alias = "size", readonly = false, required = false)
    public String _size;


    /**
	 * The source.
	 */
    @Parameter(alias = "source", readonly = false, required = false)
    public String _source;


    /**
	 * The space.
	 */
    @Parameter(alias = "space", readonly = false, required = false)
    protected String _space;


    /**
	 * The tenant.
	 */
    @Parameter(alias = "tenant", readonly = false, required = false)
    protected String _tenant;


    /**
	 * The timeout.
	 */
    @Parameter(alias = "timeout", readonly = false, required = false)
    public String _timeout;


    /**
	 * Unregister the domain from GBaaS; passed only when set to true.
	 */
    @Parameter(alias = "unregisterDomainGbaas", readonly = false, required = false)
    protected String _unregisterDomainGbaas;


    /**
	 * The URI encoding.
	 */
    @Parameter(alias = "uriEncoding", readonly = false, required = false)
    public String _uriEncoding;


    /**
	 * The URL domains.
	 */
    @Parameter(alias = "urlDomains", readonly = false, required = false)
    protected String _urlDomains;


    /**
	 * The URL prefix.
	 */
    @Parameter(alias = "urlPrefix", readonly = false, required = false)
    protected String _urlPrefix;


    /**
	 * The user name.
	 */
    @Parameter(alias = "user", readonly = false, required = false)
    public String _user;


    /**
	 * The JVM arguments.
	 */
    @Parameter(alias = "vmArguments", readonly = false, required = false)
    public String _vmArguments;

	
    /**
	 * The account.
	 */
    private void setAccount(String account){
    	// Each setter assigns its field directly, with no check or trimming, so a null or empty
    	// value reaches run unchanged and is judged there by isSet.
    	this._account=account;
	}


    /**
	 * The name of the appliance.
	 */
    private void setAppliance(String appliance){
    	this._appliance=appliance;
	}


    /**
	 * The application name.
	 */
    private void setApplication(String application){
    	this._application=application;
	}


    /**
	 * Availability zone flag; passed only when set to true.
	 */
    private void setAz(String az){
    	// The value is kept as text, not parsed as a boolean; run adds --az only when it equals
    	// "true" ignoring case, so "TRUE" adds the flag but "yes" or "1" leave it off.
    	this._az=az;
	}


    /**
	 * Distributes VMs over availability zones; passed only when set to true.
	 */
    private void setAzDistribution(String azDistribution){
    	this._azDistribution=azDistribution;
	}


    /**
	 * The name of the application component.
	 */
    private void setComponent(String component){
    	this._component=component;
	}


    /**
	 * The mime type to compress.
	 */
    private void setCompressibleMimeType(String compressibleMimeType){
    	this._compressibleMimeType=compressibleMimeType;
	}


    /**
	 * The HTTP compression setting.
	 */
    private void setCompression(String compression){
    	this._compression=compression;
	}


    /**
	 * The minimum response size for HTTP compression.
	 */
    private void setCompressionMinSize(String compressionMinSize){
    	this._compressionMinSize=compressionMinSize;
	}


    /**
	 * The path to the configuration folder.
	 */
    private void setConfigurationFolder(String configurationFolder){
    	this._configurationFolder=configurationFolder;
	}


    /**
	 * The maximum number of concurrent connections.
	 */
    private void setConnections(String connections){
    	this._connections=connections;
	}


    /**
	 * The connection timeout.
	 */
    private void setConnectionTimeout(String connectionTimeout){
    	this._connectionTimeout=connectionTimeout;
	}


    /**
	 * Environment variables.
	 */
    private void setEv(String ev){
    	this._ev=ev;
	}


    /**
	 * The local path of the file storage.
	 */
    private void setFileStorageLocalPath(String fileStorageLocalPath){
    	this._fileStorageLocalPath=fileStorageLocalPath;
	}


    /**
	 * The file storage mode.
	 */
    private void setFileStorageMode(String fileStorageMode){
    	this._fileStorageMode=fileStorageMode;
	}


    /**
	 * The size of the file storage.
	 */
    private void setFileStorageSize(String fileStorageSize){
    	this._fileStorageSize=fileStorageSize;
	}


    /**
	 * Display help for the command; passed only when set to true.
	 */
    private void setHelp(String help){
    	// Like the other flag fields, any value other than "true" (ignoring case) means run adds
    	// no --help at all, rather than passing a false value along.
    	this._help=help;
	}


    /**
	 * The landscape host.
	 */
    private void setHost(String host){
    	this._host=host;
	}


    /**
	 * The installable unit.
	 */
    private void setInstallableUnit(String installableUnit){
    	this._installableUnit=installableUnit;
	}


    /**
	 * The version of the installable unit.
	 */
    private void setInstallableUnitVersion(String installableUnitVersion){
    	this._installableUnitVersion=installableUnitVersion;
	}


    /**
	 * The Java version.
	 */
    private void setJavaVersion(String javaVersion){
    	this._javaVersion=javaVersion;
	}


    /**
	 * The maximum number of threads.
	 */
    private void setMaxThreads(String maxThreads){
    	this._maxThreads=maxThreads;
	}


    /**
	 * Mirror repository flag; passed only when set to true.
	 */
    private void setMirrorRepository(String mirrorRepository){
    	// A flag field: the stored text only decides whether run adds the bare --mirror-repository
    	// option; the text itself is never passed on.
    	this._mirrorRepository=mirrorRepository;
	}


    /**
	 * The output option.
	 */
    private void setOutput(String output){
    	this._output=output;
	}


    /**
	 * The password of the specified user.
	 */
    private void setPassword(String password){
    	// Stored as plain text like every other parameter; run passes it as the value of
    	// --password inside the command string given to the parent run.
    	this._password=password;
	}


    /**
	 * Register the domain at GBaaS; passed only when set to true.
	 */
    private void setRegisterDomainGbaas(String registerDomainGbaas){
    	this._registerDomainGbaas=registerDomainGbaas;
	}


    /**
	 * The runtime.
	 */
    private void setRuntime(String runtime){
    	this._runtime=runtime;
	}


    /**
	 * The runtime version.
	 */
    private void setRuntimeVersion(String runtimeVersion){
    	this._runtimeVersion=runtimeVersion;
	}


    /**
	 * The service instances configuration.
	 */
    private void setServiceInstancesConfiguration(String serviceInstancesConfiguration){
    	this._serviceInstancesConfiguration=serviceInstancesConfiguration;
	}


    /**
	 * The services.
	 */
    private void setServices(String services){
    	this._services=services;
	}


    /**
	 * The severity.
	 */
    private void setSeverity(String severity){
    	this._severity=severity;
	}


    /**
	 * The size.
	 */
    private void setSize(String size){
    	this._size=size;
	}


    /**
	 * The source.
	 */
    private void setSource(String source){
    	this._source=source;
	}


    /**
	 * The space.
	 */
    private void setSpace(String space){
    	this._space=space;
	}


    /**
	 * The tenant.
	 */
    private void setTenant(String tenant){
    	this._tenant=tenant;
	}


    /**
	 * The timeout.
	 */
    private void setTimeout(String timeout){
    	this._timeout=timeout;
	}


    /**
	 * Unregister the domain from GBaaS; passed only when set to true.
	 */
    private void setUnregisterDomainGbaas(String unregisterDomainGbaas){
    	this._unregisterDomainGbaas=unregisterDomainGbaas;
	}


    /**
	 * The URI encoding.
	 */
    private void setUriEncoding(String uriEncoding){
    	this._uriEncoding=uriEncoding;
	}


    /**
	 * The URL domains.
	 */
    private void setUrlDomains(String urlDomains){
    	this._urlDomains=urlDomains;
	}


    /**
	 * The URL prefix.
	 */
    private void setUrlPrefix(String urlPrefix){
    	this._urlPrefix=urlPrefix;
	}


    /**
	 * The user name.
	 */
    private void setUser(String user){
    	this._user=user;
	}


    /**
	 * The JVM arguments.
	 */
    private void setVmArguments(String vmArguments){
    	this._vmArguments=vmArguments;
	}


	
	/**
	 * Entry point Maven calls for the goal; the two steps must stay in this order so the alias
	 * table is checked before any command is sent.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
        // checkConfiguration declares no checked exception, so anything it raises here must be
        // unchecked; it does not throw MojoExecutionException or MojoFailureException.
        checkConfiguration();
		// Only the command name is passed; this class's run override appends the options taken
		// from the injected fields before delegating to the parent.
		run("rolling-update");
    }


	
	
    /**
     * Builds a map from alternate option names to the configuration keys they stand for, then
     * gives the whole map to the inherited checkConfigurationForUnmappedParameters in one call.
     */
    private void checkConfiguration(){
    	// Keys are option spellings with their leading dashes removed; values are the parameter
    	// aliases declared on the fields, such as "account" or "urlPrefix".
    	Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();


// The regex "-*" matches greedily at index 0, so replaceFirst strips all leading dashes and
// nothing else: "-a" becomes "a", and "--az-distribution" becomes "az-distribution" with its inner
// dash kept. A name with no leading dash matches the empty string and is left unchanged.
alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");


alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");


alternateParameterToConfigKeyMap.put("--az-distribution".replaceFirst("-*", ""), "azDistribution");


alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");


alternateParameterToConfigKeyMap.put("--compressible-mime-type".replaceFirst("-*", ""), "compressibleMimeType");


alternateParameterToConfigKeyMap.put("--compression-min-size".replaceFirst("-*", ""), "compressionMinSize");


// Two spellings lead to one key: "-configuration_folder" becomes "configuration_folder" and
// "--configuration-folder" becomes "configuration-folder", which are different map keys that share
// the value "configurationFolder".
alternateParameterToConfigKeyMap.put("-configuration_folder".replaceFirst("-*", ""), "configurationFolder");


alternateParameterToConfigKeyMap.put("--configuration-folder".replaceFirst("-*", ""), "configurationFolder");


alternateParameterToConfigKeyMap.put("--connection-timeout".replaceFirst("-*", ""), "connectionTimeout");


alternateParameterToConfigKeyMap.put("--file-storage-local-path".replaceFirst("-*", ""), "fileStorageLocalPath");


alternateParameterToConfigKeyMap.put("--file-storage-mode".replaceFirst("-*", ""), "fileStorageMode");


alternateParameterToConfigKeyMap.put("--file-storage-size".replaceFirst("-*", ""), "fileStorageSize");


// "-?" strips to "?", and so does "--?" just below, so the second put replaces this entry with the
// same value; the map ends up holding a single "?" key for help.
alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");


alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");


alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");


alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "installableUnit");


// Three names lead to installableUnit: "i", "iu" and "installable-unit". They stay distinct keys
// because only leading dashes are removed.
alternateParameterToConfigKeyMap.put("-iu".replaceFirst("-*", ""), "installableUnit");


alternateParameterToConfigKeyMap.put("--installable-unit".replaceFirst("-*", ""), "installableUnit");


// HashMap keys are case-sensitive, so "v" here and "V" for vmArguments further down are separate
// entries, just as "s" for source and "S" for serviceInstancesConfiguration are.
alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "installableUnitVersion");


alternateParameterToConfigKeyMap.put("-iuVersion".replaceFirst("-*", ""), "installableUnitVersion");


alternateParameterToConfigKeyMap.put("--installable-unit-version".replaceFirst("-*", ""), "installableUnitVersion");


alternateParameterToConfigKeyMap.put("-j".replaceFirst("-*", ""), "javaVersion");


alternateParameterToConfigKeyMap.put("--java-version".replaceFirst("-*", ""), "javaVersion");


alternateParameterToConfigKeyMap.put("--max-threads".replaceFirst("-*", ""), "maxThreads");


// The short "-r" and long "--mirror-repository" forms both map to the flag field mirrorRepository;
// how a mapped flag value is checked is left to the inherited method.
alternateParameterToConfigKeyMap.put("-r".replaceFirst("-*", ""), "mirrorRepository");


alternateParameterToConfigKeyMap.put("--mirror-repository".replaceFirst("-*", ""), "mirrorRepository");


// Maps "p" to the password key; several other fields, such as the password's partner user, get
// only a single-letter alias.
alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");


alternateParameterToConfigKeyMap.put("--register-domain-gbaas".replaceFirst("-*", ""), "registerDomainGbaas");


alternateParameterToConfigKeyMap.put("--runtime-version".replaceFirst("-*", ""), "runtimeVersion");


alternateParameterToConfigKeyMap.put("-S".replaceFirst("-*", ""), "serviceInstancesConfiguration");


alternateParameterToConfigKeyMap.put("--service-instances-configuration".replaceFirst("-*", ""), "serviceInstancesConfiguration");


alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "services");


alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "severity");


alternateParameterToConfigKeyMap.put("-z".replaceFirst("-*", ""), "size");


alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "source");


alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");


alternateParameterToConfigKeyMap.put("--unregister-domain-gbaas".replaceFirst("-*", ""), "unregisterDomainGbaas");


alternateParameterToConfigKeyMap.put("--uri-encoding".replaceFirst("-*", ""), "uriEncoding");


alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "urlDomains");


alternateParameterToConfigKeyMap.put("--url-domains".replaceFirst("-*", ""), "urlDomains");


alternateParameterToConfigKeyMap.put("-x".replaceFirst("-*", ""), "urlPrefix");


// "-url" strips to "url", a key separate from "url-prefix" two entries below, even though both map
// to urlPrefix.
alternateParameterToConfigKeyMap.put("-url".replaceFirst("-*", ""), "urlPrefix");


alternateParameterToConfigKeyMap.put("--url-prefix".replaceFirst("-*", ""), "urlPrefix");


alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");


alternateParameterToConfigKeyMap.put("-V".replaceFirst("-*", ""), "vmArguments");


// The map is complete only after this last put, so the check call that follows on the same line
// sees every alias; entries added after it would not be checked.
alternateParameterToConfigKeyMap.put("--vm-arguments".replaceFirst("-*", ""), "vmArguments");checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
    }
    
	/**
	 * Overrides the parent run to grow the command string before delegating. Each block tests one
	 * field and, when it is set, replaces command with the result of mixInArg. The blocks' order
	 * fixes the order in which options are mixed in.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException{
		// Value options use isSet alone. For example, with _account set to "acme" and _host set to
		// "h1", the command is mixed with --account acme first and --host h1 later, and each
		// result feeds the next call.
		if(isSet(_account)){
			command = mixInArg(command,"--account",_account);
		}
		if(isSet(_appliance)){
			command = mixInArg(command,"--appliance",_appliance);
		}
		if(isSet(_application)){
			command = mixInArg(command,"--application",_application);
		}
		// Flag options need both isSet and a case-insensitive "true"; they pass null as the value
		// so mixInArg receives only the option name. A value of "false" leaves the command
		// untouched rather than adding a false option.
		if(isSet(_az)&&_az.equalsIgnoreCase("true")){
			command = mixInArg(command,"--az",null);
		}
		if(isSet(_azDistribution)&&_azDistribution.equalsIgnoreCase("true")){
			command = mixInArg(command,"--az-distribution",null);
		}
		if(isSet(_component)){
			command = mixInArg(command,"--component",_component);
		}
		if(isSet(_compressibleMimeType)){
			command = mixInArg(command,"--compressible-mime-type",_compressibleMimeType);
		}
		if(isSet(_compression)){
			command = mixInArg(command,"--compression",_compression);
		}
		if(isSet(_compressionMinSize)){
			command = mixInArg(command,"--compression-min-size",_compressionMinSize);
		}
		// The long --configuration-folder spelling is always used here, whichever alternate name
		// the alias table accepted for this field.
		if(isSet(_configurationFolder)){
			command = mixInArg(command,"--configuration-folder",_configurationFolder);
		}
		if(isSet(_connections)){
			command = mixInArg(command,"--connections",_connections);
		}
		if(isSet(_connectionTimeout)){
			command = mixInArg(command,"--connection-timeout",_connectionTimeout);
		}
		if(isSet(_ev)){
			command = mixInArg(command,"--ev",_ev);
		}
		if(isSet(_fileStorageLocalPath)){
			command = mixInArg(command,"--file-storage-local-path",_fileStorageLocalPath);
		}
		if(isSet(_fileStorageMode)){
			command = mixInArg(command,"--file-storage-mode",_fileStorageMode);
		}
		if(isSet(_fileStorageSize)){
			command = mixInArg(command,"--file-storage-size",_fileStorageSize);
		}
		// --help follows the same flag rule, so setting help to "True" adds the bare --help option
		// in its fixed place among the others.
		if(isSet(_help)&&_help.equalsIgnoreCase("true")){
			command = mixInArg(command,"--help",null);
		}
		if(isSet(_host)){
			command = mixInArg(command,"--host",_host);
		}
		if(isSet(_installableUnit)){
			command = mixInArg(command,"--installable-unit",_installableUnit);
		}
		if(isSet(_installableUnitVersion)){
			command = mixInArg(command,"--installable-unit-version",_installableUnitVersion);
		}
		if(isSet(_javaVersion)){
			command = mixInArg(command,"--java-version",_javaVersion);
		}
		if(isSet(_maxThreads)){
			command = mixInArg(command,"--max-threads",_maxThreads);
		}
		if(isSet(_mirrorRepository)&&_mirrorRepository.equalsIgnoreCase("true")){
			command = mixInArg(command,"--mirror-repository",null);
		}
		if(isSet(_output)){
			command = mixInArg(command,"--output",_output);
		}
		// The password value is mixed into the same command string as the other values and reaches
		// the parent run inside it.
		if(isSet(_password)){
			command = mixInArg(command,"--password",_password);
		}
		if(isSet(_registerDomainGbaas)&&_registerDomainGbaas.equalsIgnoreCase("true")){
			command = mixInArg(command,"--register-domain-gbaas",null);
		}
		if(isSet(_runtime)){
			command = mixInArg(command,"--runtime",_runtime);
		}
		if(isSet(_runtimeVersion)){
			command = mixInArg(command,"--runtime-version",_runtimeVersion);
		}
		if(isSet(_serviceInstancesConfiguration)){
			command = mixInArg(command,"--service-instances-configuration",_serviceInstancesConfiguration);
		}
		if(isSet(_services)){
			command = mixInArg(command,"--services",_services);
		}
		if(isSet(_severity)){
			command = mixInArg(command,"--severity",_severity);
		}
		if(isSet(_size)){
			command = mixInArg(command,"--size",_size);
		}
		if(isSet(_source)){
			command = mixInArg(command,"--source",_source);
		}
		// Space and tenant are passed only under their long names; as with the others, an unset
		// field adds nothing.
		if(isSet(_space)){
			command = mixInArg(command,"--space",_space);
		}
		if(isSet(_tenant)){
			command = mixInArg(command,"--tenant",_tenant);
		}
		if(isSet(_timeout)){
			command = mixInArg(command,"--timeout",_timeout);
		}
		// The last flag option; like the other four flags it is added only for a "true" value,
		// with null passed as its argument.
		if(isSet(_unregisterDomainGbaas)&&_unregisterDomainGbaas.equalsIgnoreCase("true")){
			command = mixInArg(command,"--unregister-domain-gbaas",null);
		}
		if(isSet(_uriEncoding)){
			command = mixInArg(command,"--uri-encoding",_uriEncoding);
		}
		if(isSet(_urlDomains)){
			command = mixInArg(command,"--url-domains",_urlDomains);
		}
		if(isSet(_urlPrefix)){
			command = mixInArg(command,"--url-prefix",_urlPrefix);
		}
		if(isSet(_user)){
			command = mixInArg(command,"--user",_user);
		}
		if(isSet(_vmArguments)){
			// Options are mixed in last-to-first in this list only if mixInArg prepends; whatever
			// it does, this final value check completes the string before the parent run.
			command = mixInArg(command,"--vm-arguments",_vmArguments);
		}super.run(command);
	}

}
