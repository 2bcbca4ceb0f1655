/*
 * Exposes the set-application-property console command as a Maven goal. Maven fills the optional
 * String fields from the plugin configuration. execute first gives a table of short and long
 * option spellings to the inherited unmapped-parameter check. run then turns each set field into a
 * long command-line option and passes the assembled string to the inherited run. The fields are
 * the only state shared between configuration and run. Four fields act as switches, sent without a
 * value only when their text is true in any letter case; all others are sent with their text as
 * given.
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
 * requiresProject=false lets the goal run without a Maven project. threadSafe=false marks it as
 * not safe for parallel Maven builds, so Maven warns when a parallel build uses it.
 */
@Mojo(name = "set-application-property", requiresProject=false, threadSafe=false)
public class SetApplicationPropertyMojo
  extends AbstractRemoteConsoleCommandMojo
{
  	/**
	  * -h, --host - The host for the deployment operation
	  */
	@Parameter(alias="host", readonly=false, required=false)
	public String _host;
 	/**
 	 * Each private setter, like this one, only stores its argument in the matching field. run
 	 * reads the fields directly, not through the setters.
 	 */
 	private void setHost(String pHost)
	{
      	_host = pHost;
	}
	
	/**
	  * -a, --account - The account to use for the deployment operation
	  */
	@Parameter(alias="account", readonly=false, required=false)
	public String _account;
 	private void setAccount(String pAccount)
	{
      	_account = pAccount;
	}
	
	/**
	  * -b, --application - The application to use for the deployment operation
	  */
	@Parameter(alias="application", readonly=false, required=false)
	public String _application;
 	private void setApplication(String pApplication)
	{
      	_application = pApplication;
	}
	
	/**
	  * --output - The output format of the result
	  */
	@Parameter(alias="output", readonly=false, required=false)
	protected String _output;
 	private void setOutput(String pOutput)
	{
      	_output = pOutput;
	}
	
	/**
	  * --space - The space for the deployment operation
	  */
	@Parameter(alias="space", readonly=false, required=false)
	protected String _space;
 	private void setSpace(String pSpace)
	{
      	_space = pSpace;
	}
	
	/**
	  * -p, --password - The password for the deployment operation
	  */
	@Parameter(alias="password", readonly=false, required=false)
	public String _password;
 	private void setPassword(String pPassword)
	{
      	_password = pPassword;
	}
	
	/**
	  * -j, --java-version - Java version
	  */
	@Parameter(alias="javaVersion", readonly=false, required=false)
	public String _javaVersion;
 	private void setJavaVersion(String pJavaVersion)
	{
      	_javaVersion = pJavaVersion;
	}
	
	/**
	  * --runtime-version - Runtime version
	  */
	@Parameter(alias="runtimeVersion", readonly=false, required=false)
	public String _runtimeVersion;
 	private void setRuntimeVersion(String pRuntimeVersion)
	{
      	_runtimeVersion = pRuntimeVersion;
	}
	
	/**
	  * -u, --user - The user id for the deployment operation
	  */
	@Parameter(alias="user", readonly=false, required=false)
	public String _user;
 	private void setUser(String pUser)
	{
      	_user = pUser;
	}
	
	/**
	  * -z, --size - Memory size
	  */
	@Parameter(alias="size", readonly=false, required=false)
	public String _size;
 	/**
 	 * Size, process counts, thread count, timeout and compression size are kept as text like every
 	 * other field. Nothing here parses or range-checks them before run forwards them.
 	 */
 	private void setSize(String pSize)
	{
      	_size = pSize;
	}
	
	/**
	  * -M, -max, --maximum-processes - max Number of OS Processes
	  */
	@Parameter(alias="maximumProcesses", readonly=false, required=false)
	public String _maximumProcesses;
 	private void setMaximumProcesses(String pMaximumProcesses)
	{
      	_maximumProcesses = pMaximumProcesses;
	}
	
	/**
	  * -m, -min, --minimum-processes - min Number of OS Processes
	  */
	@Parameter(alias="minimumProcesses", readonly=false, required=false)
	public String _minimumProcesses;
 	private void setMinimumProcesses(String pMinimumProcesses)
	{
      	_minimumProcesses = pMinimumProcesses;
	}
	
	/**
	  * --max-threads - max Threads
	  */
	@Parameter(alias="maxThreads", readonly=false, required=false)
	public String _maxThreads;
 	private void setMaxThreads(String pMaxThreads)
	{
      	_maxThreads = pMaxThreads;
	}
	
	/**
	  * --connection-timeout - Connector Timeout
	  */
	@Parameter(alias="connectionTimeout", readonly=false, required=false)
	public String _connectionTimeout;
 	private void setConnectionTimeout(String pConnectionTimeout)
	{
      	_connectionTimeout = pConnectionTimeout;
	}
	
	/**
	  * --uri-encoding - Connector URL Encoding
	  */
	@Parameter(alias="uriEncoding", readonly=false, required=false)
	public String _uriEncoding;
 	private void setUriEncoding(String pUriEncoding)
	{
      	_uriEncoding = pUriEncoding;
	}
	
	/**
	  * --compression - Connector Compression
	  */
	@Parameter(alias="compression", readonly=false, required=false)
	public String _compression;
 	private void setCompression(String pCompression)
	{
      	_compression = pCompression;
	}
	
	/**
	  * --compression-min-size - Connector Compression Min Size
	  */
	@Parameter(alias="compressionMinSize", readonly=false, required=false)
	public String _compressionMinSize;
 	private void setCompressionMinSize(String pCompressionMinSize)
	{
      	_compressionMinSize = pCompressionMinSize;
	}
	
	/**
	  * --compressible-mime-type - Connector Compressible MIME Type
	  */
	@Parameter(alias="compressibleMimeType", readonly=false, required=false)
	public String _compressibleMimeType;
 	private void setCompressibleMimeType(String pCompressibleMimeType)
	{
      	_compressibleMimeType = pCompressibleMimeType;
	}
	
	/**
	  * -V, --vm-arguments - Command Line Arguments of the JVM
	  */
	@Parameter(alias="vmArguments", readonly=false, required=false)
	public String _vmArguments;
 	private void setVmArguments(String pVmArguments)
	{
      	_vmArguments = pVmArguments;
	}
	
	/**
	  * --ev - Environment variable to be set
	  */
	@Parameter(alias="ev", readonly=false, required=false)
	public String _ev;
 	/**
 	 * _ev holds one string, so a single run forwards at most one --ev option.
 	 */
 	private void setEv(String pEv)
	{
      	_ev = pEv;
	}
	
	/**
	  * --file-storage-size - The disk quota for the file storage
	  */
	@Parameter(alias="fileStorageSize", readonly=false, required=false)
	protected String _fileStorageSize;
 	private void setFileStorageSize(String pFileStorageSize)
	{
      	_fileStorageSize = pFileStorageSize;
	}
	
	/**
	  * --file-storage-local-path - The local path to be used to mount the file storage
	  */
	@Parameter(alias="fileStorageLocalPath", readonly=false, required=false)
	protected String _fileStorageLocalPath;
 	private void setFileStorageLocalPath(String pFileStorageLocalPath)
	{
      	_fileStorageLocalPath = pFileStorageLocalPath;
	}
	
	/**
	  * --file-storage-mode - The execution mode of the file storage
	  */
	@Parameter(alias="fileStorageMode", readonly=false, required=false)
	protected String _fileStorageMode;
 	private void setFileStorageMode(String pFileStorageMode)
	{
      	_fileStorageMode = pFileStorageMode;
	}
	
	/**
	  * --register-domain-gbaas - Register one GBaaS domain
	  */
	@Parameter(alias="registerDomainGbaas", readonly=false, required=false)
	protected String _registerDomainGbaas;
 	/**
 	 * Although it is stored as text, this value works as a switch: run sends
 	 * --register-domain-gbaas only when it reads true, ignoring case.
 	 */
 	private void setRegisterDomainGbaas(String pRegisterDomainGbaas)
	{
      	_registerDomainGbaas = pRegisterDomainGbaas;
	}
	
	/**
	  * --unregister-domain-gbaas - Unregister one GBaaS domain
	  */
	@Parameter(alias="unregisterDomainGbaas", readonly=false, required=false)
	protected String _unregisterDomainGbaas;
 	private void setUnregisterDomainGbaas(String pUnregisterDomainGbaas)
	{
      	_unregisterDomainGbaas = pUnregisterDomainGbaas;
	}
	
	/**
	  * --az-distribution - Distribute this app on AZ placements
	  */
	@Parameter(alias="azDistribution", readonly=false, required=false)
	protected String _azDistribution;
 	/**
 	 * Also a switch: any value other than true in some letter case leaves --az-distribution out.
 	 */
 	private void setAzDistribution(String pAzDistribution)
	{
      	_azDistribution = pAzDistribution;
	}
	
	/**
	  * -?, --?, --help - help for set-application-property
	  */
	@Parameter(alias="help", readonly=false, required=false)
	protected String _help;
 	private void setHelp(String pHelp)
	{
      	_help = pHelp;
	}
	
	/**
	  * --appliance - The appliance to use for the deployment operation
	  */
	@Parameter(alias="appliance", readonly=false, required=false)
	protected String _appliance;
 	private void setAppliance(String pAppliance)
	{
      	_appliance = pAppliance;
	}
	

	/**
	 * The order matters: the configuration check runs before anything is assembled. The literal
	 * command name is the seed string that run extends with options.
	 */
	@Override
	public void execute()
	throws MojoExecutionException, MojoFailureException
	{
		checkConfiguration();
		run("set-application-property");
	}

	/**
	 * Builds a map from each alternative option spelling, stripped of its leading hyphens, to the
	 * parameter name it stands for. It then hands the map to the inherited check for parameters
	 * that match no known name.
	 */
	private void checkConfiguration()
	{
		Map<String, String> alternateParameterToConfigKeyMap = new HashMap<String, String>();
		// replaceFirst with the regex -* matches the whole run of hyphens at the start of the
		// string. So -a becomes a and --az-distribution becomes az-distribution, while inner
		// hyphens stay.
		alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
		alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
		alternateParameterToConfigKeyMap.put("--az-distribution".replaceFirst("-*", ""), "azDistribution");
		alternateParameterToConfigKeyMap.put("--compressible-mime-type".replaceFirst("-*", ""), "compressibleMimeType");
		alternateParameterToConfigKeyMap.put("--compression-min-size".replaceFirst("-*", ""), "compressionMinSize");
		alternateParameterToConfigKeyMap.put("--connection-timeout".replaceFirst("-*", ""), "connectionTimeout");
		alternateParameterToConfigKeyMap.put("--file-storage-local-path".replaceFirst("-*", ""), "fileStorageLocalPath");
		alternateParameterToConfigKeyMap.put("--file-storage-mode".replaceFirst("-*", ""), "fileStorageMode");
		alternateParameterToConfigKeyMap.put("--file-storage-size".replaceFirst("-*", ""), "fileStorageSize");
		// -? and --? both strip to ?, so the second put overwrites the first with the same value
		// help. The map holds one key for both spellings.
		alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
		alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
		alternateParameterToConfigKeyMap.put("-j".replaceFirst("-*", ""), "javaVersion");
		alternateParameterToConfigKeyMap.put("--java-version".replaceFirst("-*", ""), "javaVersion");
		// Keys are case-sensitive: -M strips to M for maximumProcesses, while -m below strips to m
		// for minimumProcesses. -max and -min give the separate keys max and min.
		alternateParameterToConfigKeyMap.put("-M".replaceFirst("-*", ""), "maximumProcesses");
		alternateParameterToConfigKeyMap.put("-max".replaceFirst("-*", ""), "maximumProcesses");
		alternateParameterToConfigKeyMap.put("--maximum-processes".replaceFirst("-*", ""), "maximumProcesses");
		alternateParameterToConfigKeyMap.put("--max-threads".replaceFirst("-*", ""), "maxThreads");
		alternateParameterToConfigKeyMap.put("-m".replaceFirst("-*", ""), "minimumProcesses");
		alternateParameterToConfigKeyMap.put("-min".replaceFirst("-*", ""), "minimumProcesses");
		alternateParameterToConfigKeyMap.put("--minimum-processes".replaceFirst("-*", ""), "minimumProcesses");
		alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
		alternateParameterToConfigKeyMap.put("--register-domain-gbaas".replaceFirst("-*", ""), "registerDomainGbaas");
		alternateParameterToConfigKeyMap.put("--runtime-version".replaceFirst("-*", ""), "runtimeVersion");
		alternateParameterToConfigKeyMap.put("-z".replaceFirst("-*", ""), "size");
		alternateParameterToConfigKeyMap.put("--unregister-domain-gbaas".replaceFirst("-*", ""), "unregisterDomainGbaas");
		alternateParameterToConfigKeyMap.put("--uri-encoding".replaceFirst("-*", ""), "uriEncoding");
		alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		alternateParameterToConfigKeyMap.put("-V".replaceFirst("-*", ""), "vmArguments");
		alternateParameterToConfigKeyMap.put("--vm-arguments".replaceFirst("-*", ""), "vmArguments");
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}

	/**
	 * pArguments starts as the command name passed by execute. Each field that passes isSet has
	 * its long option and value mixed in, and the result is reassigned to pArguments. Options are
	 * handled in alphabetical order of their names.
	 */
	@Override
	protected void run(String pArguments)
	throws MojoExecutionException
	{
		if(isSet(_account))
		{
			pArguments = mixInArg(pArguments, "--account", _account);
		}
		if(isSet(_appliance))
		{
			pArguments = mixInArg(pArguments, "--appliance", _appliance);
		}
		if(isSet(_application))
		{
			pArguments = mixInArg(pArguments, "--application", _application);
		}
		// Switch option: it is mixed in with a null value, and only when the text equals true
		// ignoring case. So TRUE adds --az-distribution, while false or yes adds nothing.
		if(isSet(_azDistribution) && _azDistribution.equalsIgnoreCase("true"))
		{
			pArguments = mixInArg(pArguments, "--az-distribution", null);
		}
		if(isSet(_compressibleMimeType))
		{
			pArguments = mixInArg(pArguments, "--compressible-mime-type", _compressibleMimeType);
		}
		if(isSet(_compression))
		{
			pArguments = mixInArg(pArguments, "--compression", _compression);
		}
		if(isSet(_compressionMinSize))
		{
			pArguments = mixInArg(pArguments, "--compression-min-size", _compressionMinSize);
		}
		if(isSet(_connectionTimeout))
		{
			pArguments = mixInArg(pArguments, "--connection-timeout", _connectionTimeout);
		}
		if(isSet(_ev))
		{
			pArguments = mixInArg(pArguments, "--ev", _ev);
		}
		if(isSet(_fileStorageLocalPath))
		{
			pArguments = mixInArg(pArguments, "--file-storage-local-path", _fileStorageLocalPath);
		}
		if(isSet(_fileStorageMode))
		{
			pArguments = mixInArg(pArguments, "--file-storage-mode", _fileStorageMode);
		}
		if(isSet(_fileStorageSize))
		{
			pArguments = mixInArg(pArguments, "--file-storage-size", _fileStorageSize);
		}
		// Same switch rule as --az-distribution: true in any letter case adds a bare --help, and
		// any other text leaves it out.
		if(isSet(_help) && _help.equalsIgnoreCase("true"))
		{
			pArguments = mixInArg(pArguments, "--help", null);
		}
		if(isSet(_host))
		{
			pArguments = mixInArg(pArguments, "--host", _host);
		}
		if(isSet(_javaVersion))
		{
			pArguments = mixInArg(pArguments, "--java-version", _javaVersion);
		}
		if(isSet(_maximumProcesses))
		{
			pArguments = mixInArg(pArguments, "--maximum-processes", _maximumProcesses);
		}
		if(isSet(_maxThreads))
		{
			pArguments = mixInArg(pArguments, "--max-threads", _maxThreads);
		}
		if(isSet(_minimumProcesses))
		{
			pArguments = mixInArg(pArguments, "--minimum-processes", _minimumProcesses);
		}
		if(isSet(_output))
		{
			pArguments = mixInArg(pArguments, "--output", _output);
		}
		if(isSet(_password))
		{
			pArguments = mixInArg(pArguments, "--password", _password);
		}
		// The register and unregister switches are checked independently. If both read true, both
		// options are sent, register first.
		if(isSet(_registerDomainGbaas) && _registerDomainGbaas.equalsIgnoreCase("true"))
		{
			pArguments = mixInArg(pArguments, "--register-domain-gbaas", null);
		}
		if(isSet(_runtimeVersion))
		{
			pArguments = mixInArg(pArguments, "--runtime-version", _runtimeVersion);
		}
		// Value options such as --size carry their field text as the option value, unlike the four
		// switches that pass null.
		if(isSet(_size))
		{
			pArguments = mixInArg(pArguments, "--size", _size);
		}
		if(isSet(_space))
		{
			pArguments = mixInArg(pArguments, "--space", _space);
		}
		if(isSet(_unregisterDomainGbaas) && _unregisterDomainGbaas.equalsIgnoreCase("true"))
		{
			pArguments = mixInArg(pArguments, "--unregister-domain-gbaas", null);
		}
		if(isSet(_uriEncoding))
		{
			pArguments = mixInArg(pArguments, "--uri-encoding", _uriEncoding);
		}
		if(isSet(_user))
		{
			pArguments = mixInArg(pArguments, "--user", _user);
		}
		if(isSet(_vmArguments))
		{
			pArguments = mixInArg(pArguments, "--vm-arguments", _vmArguments);
		}
		// The assembled string reaches the inherited run only here. Every check above only
		// reassigns the local pArguments.
		super.run(pArguments);
	}
}
