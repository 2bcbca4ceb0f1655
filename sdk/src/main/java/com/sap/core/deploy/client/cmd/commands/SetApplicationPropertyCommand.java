/*
 * Implements a command-line command that changes one application property per run and sends the
 * change to the platform. run() first echoes the inputs and turns the --ev entries into a metadata
 * map. It then checks account, application and host, and scans this class's declared option fields
 * by reflection to find the single modifiable option that was supplied. Next it builds an
 * ApplicationRequest from every option field and passes it to the configuration manager under a
 * progress monitor. populateParametersForUpdate fills parametersToUpdate, which dumpResult later
 * reads, and buildApplicationRequest reads the metadata and preprocessed vmArguments that run()
 * sets earlier.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.cmd.converters.VmSizeParameterConverter;
import com.sap.core.deploy.client.cmd.timeout.SynchronousProgressMonitor;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.core.deploy.client.cmd.validators.CompressionTypeValidator;
import com.sap.core.deploy.client.cmd.validators.JVMVersionParamValidator;
import com.sap.core.deploy.client.cmd.validators.PermStorageModeParamValidator;
import com.sap.core.deploy.client.cmd.validators.SecureStringForXMLParamValidator;
import com.sap.core.deploy.client.cmd.validators.TomcatConnectorParamsValidator;
import com.sap.core.deploy.commons.AzDistributionMode;
import com.sap.core.deploy.commons.rest.entity.PermStorage;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.commons.util.ParameterHelper;
import com.sap.core.deploy.commons.util.VmArgumentsUtil;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.help.ordering.Group;
import com.sap.jpaas.infrastructure.console.model.ConcealedParemeter;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Inherits the account, application, host, user and httpClient members it uses from
 * DeployApplicationCommand; each JCommander option below is a plain field that stays null, or
 * false, unless given.
 */
@Parameters(commandDescription = "Sets a new value for an application property. Execute the command once for each property that you want to set.")
public class SetApplicationPropertyCommand extends DeployApplicationCommand {
	/**
	 * Holds Java field names, not option names, so an entry must match the field identifier
	 * exactly; isModifiable searches it with binarySearch, which is why the static block sorts it.
	 */
	private static List<String> modifiableParametersList = new ArrayList<String>();
	/**
	 * Maps an option's last declared name to the label shown in the result instead of the option
	 * name with its dashes stripped.
	 */
	private static Map<String, String> parameterNamesToLabels;
	private static final Logger LOGGER = Logger.getLogger(SetApplicationPropertyCommand.class);

	/**
	 * Boxed Integer so that null means "not given"; populateParametersForUpdate treats any
	 * non-null value as the chosen property.
	 */
	@Group(group = "command-specific parameters")
	@Parameter(names = { "-m", "-min", "--minimum-processes" }, description = "Minimum number of server processes")
	Integer min;

	@Group(group = "command-specific parameters")
	@Parameter(names = { "-M", "-max", "--maximum-processes" }, description = "Maximum number of server processes")
	Integer max;

	@Group(group = "command-specific parameters")
	@Parameter(names = { "-V", "--vm-arguments" }, description = "Java Virtual Machine arguments")
	String vmArguments;

	/**
	 * Not a separate request field; buildApplicationRequest sends it as the "jvmVersion" runtime
	 * argument.
	 */
	@Group(group = "command-specific parameters")
	@Parameter(names = { "-j", "--java-version" }, description = "Java Virtual Machine major version number. For example 7 or 8", validateWith = JVMVersionParamValidator.class)
	String jvmVersion;

	/**
	 * The request carries the enum constant name(), while dumpParameters prints optionName().
	 */
	@Group(group = "command-specific parameters")
	@Parameter(names = { "-z", "--size" }, description = "Compute unit size. Acceptable values: lite, pro, prem, prem-plus. Default: the smallest size from the subaccount quotas", converter = VmSizeParameterConverter.class)
	VmSize vmSize;

	@Group(group = "command-specific parameters")
	@Parameter(names = "--runtime-version", description = "Version of SAP Cloud Platform application runtime")
	String runtimeVersion;

	/**
	 * The rank values order these connector options within their help group; all of them reach the
	 * server as runtime arguments.
	 */
	@Group(group = "tomcat connector attributes", rank = 1)
	@Parameter(names = "--compression", description = "Enables or disables gzip response compression. Acceptable values: 'on', 'off', 'force' or an integer. Default: 'off'", validateWith = CompressionTypeValidator.class)
	String compression;

	@Group(group = "tomcat connector attributes", rank = 3)
	@Parameter(names = "--compressible-mime-type", description = "Comma-separated list of MIME types for which compression will be used. Default: 'text/html, text/xml, text/plain'", validateWith = CompressionTypeValidator.class)
	String compressibleMimeTypes;

	@Group(group = "tomcat connector attributes", rank = 2)
	@Parameter(names = "--compression-min-size", description = "Sets compression threshold in bytes. Only responses bigger than this value get compressed. Default: 2048", validateWith = CompressionTypeValidator.class)
	String compressionMinSize;

	@Group(group = "tomcat connector attributes", rank = 4)
	@Parameter(names = "--uri-encoding", description = "Specifies the character encoding used to decode the URI bytes. Acceptable values: all encodings supported by JRE version 7 or higher. Default: ISO-8859-1", validateWith = SecureStringForXMLParamValidator.class)
	String uriEncoding;

	@Group(group = "tomcat connector attributes", rank = 5)
	@Parameter(names = "--max-threads", description = "Specifies the maximum number of simultaneous requests that can be handled. Default: 200", validateWith = TomcatConnectorParamsValidator.class)
	String maxThreads;

	@Group(group = "tomcat connector attributes", rank = 6)
	@Parameter(names = "--connection-timeout", description = "Defines the number of milliseconds to wait for the request URI line to be presented after accepting a connection. Default: 20000", validateWith = TomcatConnectorParamsValidator.class)
	String connectionTimeout;

	/**
	 * The three file storage options are hidden from help and are packed into one PermStorage
	 * object in buildApplicationRequest.
	 */
	@Group(group = "command-specific parameters")
	@Parameter(names = "--file-storage-mode", description = "Experimental! File storage mode. Possible values: persistent, local", hidden = true, validateWith = PermStorageModeParamValidator.class)
	String permStorageMode;

	@Group(group = "command-specific parameters")
	@Parameter(names = "--file-storage-size", description = "Experimental! Size of the file storage in GiBs. Default value is 10 GiBs", hidden = true)
	Integer permStorageSize;

	@Group(group = "command-specific parameters")
	@Parameter(names = "--file-storage-local-path", description = "Experimental! The path where file storage will be mounted to, relative to runtime folder", hidden = true)
	String permStorageLocalPath;

    /**
     * Each entry is a key=value string; run() converts the set into the metadata map before the
     * request is built.
     */
    @Parameter(names = "--ev", description = "Sets one environment variable; can be used multiple times in one execution.\n"
            + "Example: --ev key=value --ev \"key2=value2\". Keys cannot contain spaces.")
    Set<String> environmentVariables;
	
	/**
	 * A primitive boolean can never be null, so these flags count as set only when true; false is
	 * indistinguishable from "not given".
	 */
	@ConcealedParemeter
	@Parameter(names = "--az-distribution", description = "Determines if an application is distributed across availability zones during deployment in Multi-AZ environment.", hidden = true)
	boolean azDistribution;

    @ConcealedParemeter
    @Parameter(names = "--register-domain-gbaas", description = "Flag for registering domain in GBaaS DomainAPI.", hidden = true)
    boolean registerDomainGbaas;

    @ConcealedParemeter
    @Parameter(names = "--unregister-domain-gbaas", description = "Flag for unregistering domain in GBaaS DomainAPI.", hidden = true)
    boolean unRegisterDomainGbaas;
    
	/**
	 * Keyed by the display name from getParameterName, so "-m 2" is stored as "minimum-processes"
	 * -> 2; after a successful populateParametersForUpdate it holds exactly one entry.
	 */
	protected Map<String, Object> parametersToUpdate = new HashMap<String, Object>();
	
	/**
	 * Filled in run() and attached to the request only when at least one --ev was given.
	 */
	private Map<String,String> metadata;

	static {
		modifiableParametersList.add("min");
		modifiableParametersList.add("max");
		modifiableParametersList.add("vmArguments");
		modifiableParametersList.add("jvmVersion");
		modifiableParametersList.add("vmSize");
		modifiableParametersList.add("runtimeVersion");
		modifiableParametersList.add("compression");
		modifiableParametersList.add("compressibleMimeTypes");
		modifiableParametersList.add("compressionMinSize");
		modifiableParametersList.add("uriEncoding");
		modifiableParametersList.add("maxThreads");
		modifiableParametersList.add("connectionTimeout");
		modifiableParametersList.add("permStorageMode");
		modifiableParametersList.add("permStorageSize");		
		modifiableParametersList.add("permStorageLocalPath");
		modifiableParametersList.add("environmentVariables");
        modifiableParametersList.add("azDistribution");
        modifiableParametersList.add("registerDomainGbaas");
        modifiableParametersList.add("unRegisterDomainGbaas");

        // Sorting is required because isModifiable uses binary search; on an unsorted list a
        // lookup could miss names that are present.
        Collections.sort(modifiableParametersList);
        parameterNamesToLabels = new HashMap<>();
        parameterNamesToLabels.put("--ev", "environment variables");
	}

	/**
	 * Argument validation and the one-property check happen before
	 * askForPasswordAndInitHttpClient, so a wrong command line fails without prompting for a
	 * password.
	 */
	public void run() throws CommandException {
		dumpParameters();
		// Environment variables are validated even when the property being set is something else.
		metadata = CheckHelper.validateAndConvertEnvironmentVariablesToMetadataMap(environmentVariables);
		CheckHelper.dumpWarningMessageIfNeeded(metadata);
		if (CheckHelper.checkArgsListComponents(account, application, host)) {
			populateParametersForUpdate();
			askForPasswordAndInitHttpClient();
			IConfigurationManager cfgManager = getConfigurationManager();
			SynchronousProgressMonitor monitor = new SynchronousProgressMonitor(
					"Requesting setting of an application property...");
			// Runs after populateParametersForUpdate, so parametersToUpdate keeps the vmArguments
			// text as typed, while the request carries the processed form.
			preprocessInputParameters();
			try {
				monitor.startMonitor();
				ComponentAttributesResult result = cfgManager.setConfigurationProperty(application, host,
						buildApplicationRequest(application));
				dumpResult(result);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				// This also catches the CommandException that dumpResult throws with code 106 and
				// rethrows it with code 166 and the same message.
				throw new CommandException(e.getMessage(), e, 166);
			} finally {
				// Stops the monitor on both success and failure, so its progress output does not
				// keep running after an exception.
				monitor.stopMonitor();
			}
		} else {
			// Reached when CheckHelper.checkArgsListComponents rejects the account, application
			// and host combination.
			throw new HelpException("(!)ERROR: Invalid parameters", 10);
		}
	}

	public String getName() {
		return "set-application-property";
	}

	protected IConfigurationManager getConfigurationManager() {
		return DeployClient.getConfigurationManager(httpClient, account, "CMD Tools", null);
	}

	/**
	 * Protected hook, so a subclass can add more preprocessing steps before the request is built.
	 */
	protected void preprocessInputParameters() {
		preprocessVmArguments();
	}

	private void preprocessVmArguments() {
		if (vmArguments == null) {
			return;
		}
		// Splits the raw string into separate arguments, and processVmArguments then joins them
		// back into the single string that is sent.
		List<String> extractedVmArgs = ParameterHelper.extractArguments(vmArguments);
		VmArgumentsUtil vmArgumentsUtil = new VmArgumentsUtil();
		vmArguments = vmArgumentsUtil.processVmArguments(extractedVmArgs);
	}

	/**
	 * Uses getDeclaredFields of the runtime class, so only the fields declared by that class are
	 * scanned. A field counts when its name is modifiable and its value is non-null, or true for a
	 * boolean. For example, "-M 4" stores "maximum-processes" -> 4.
	 */
	protected void populateParametersForUpdate() {
		try {
			boolean oneFieldHasValue = false;
			boolean putParamForUpdate = false;
			String nameForResult = "";
			for (Field field : this.getClass().getDeclaredFields()) {
				if (isModifiable(field.getName())) {
					// Boolean fields need a truth test because a primitive field read through
					// reflection is never null.
					if (field.getType().equals(boolean.class)) {
						putParamForUpdate = field.getBoolean(this);
					} else {
						putParamForUpdate = field.get(this)!=null;
					}
					if (putParamForUpdate) {
						Object value = field.get(this);
						// True only when an earlier field was already counted, so the second
						// option supplied raises the error.
						if (isMoreThanOneFiledSet(oneFieldHasValue)) {
                            throw new HelpException("(!)ERROR: Too many properties. Specify one property only.\n" + "If you need to set several properties, execute the command once for each property.",
                                    10);
						}
						oneFieldHasValue = true;
						
						// tricky way to extract parameter name for result dump
						nameForResult = getParameterName(field);
						parametersToUpdate.put(nameForResult, value);
					}
				}
			}
			// Reached when no modifiable option was supplied at all.
			if (parametersToUpdate.isEmpty()) {
                throw new HelpException("(!)ERROR: No property set. Specify a property that you want to set.",
                        10);
			}

		} catch (IllegalAccessException e) {
			// getBoolean and get throw IllegalAccessException if the field cannot be read; it is
			// logged and reported as a usage error.
			LOGGER.error(e.getMessage(), e);
            throw new HelpException("(!)ERROR: Error while getting parameters", 10);
		}
	}

	/**
	 * Returns the flag unchanged: true means one property has already been taken in this scan.
	 */
	private boolean isMoreThanOneFiledSet(boolean oneFieldHasValue) {
		return oneFieldHasValue;
	}

	protected String getParameterName(Field field) {
		String name = null;
		Parameter fieldAnnotation = field.getAnnotation(Parameter.class);
		if (null != fieldAnnotation) {
			String[] names = fieldAnnotation.names();
			if (names == null) {
				name = field.getName();
			} else {
				name = names[names.length - 1];
				if (parameterNamesToLabels.get(name) != null) {
					return parameterNamesToLabels.get(name);
				}
				// remove all expectable prefixes
				while (name.startsWith("-")) {
					// Strips any number of leading dashes, so both "-x" and "--x" reduce to "x".
					name = name.substring(1);
				}
			}
		}
		return name;
	}

	protected boolean isModifiable(String fieldName) {
		// binarySearch returns a non-negative index only when the name is present in the sorted
		// list.
		return Collections.binarySearch(modifiableParametersList, fieldName) >= 0;
	}

	private void dumpResult(ComponentAttributesResult result) {
		// A result code of 0 means the server accepted the change; any other code is reported as
		// an error.
		if (result.getCode() == 0) {

			StringBuilder resultStringBilder = new StringBuilder("\n");

			// something was set
			if (parametersToUpdate.size() == 1) {
				resultStringBilder.append("\nNew property value set:\n");

				// method populateParametersForUpdate guarantees only one entry
				// in parametersToUpdate
				String key = (String) parametersToUpdate.keySet().toArray()[0];

				String keyPrefix = "\t" + key + " : ";
				// Replaces every non-whitespace character with a space, so list values continue
				// under the first value. For example, "\tenvironment variables : " becomes a tab
				// plus 24 spaces.
				String whiteSpacesPrefix = keyPrefix.replaceAll("\\S", " ");
				resultStringBilder.append(keyPrefix);

				// Only List values are spread over several lines; any other value, including a
				// Set, is printed through its own toString.
				resultStringBilder.append(convertParameterValueToString(parametersToUpdate.get(key), whiteSpacesPrefix));
				resultStringBilder.append("\n\n");
			}

			// The server's message is printed as warnings after the new value, but only when it
			// contains non-blank text.
			addWarnings(resultStringBilder, result);

			resultStringBilder.append("For the changes to take effect, restart the application.\n");
			System.out.println(resultStringBilder.toString());
		} else {
			System.out.println();
			DeployDumpHelper.dumpWithDateNewLine("Request for setting an application property finished with an error.");
			// The server's message becomes the exception text, with exit code 106.
			throw new CommandException(result.getMessage(), 106);
		}
	}

	private String convertParameterValueToString(Object value, String whiteSpacesPrefix) {
		if (value == null) {
			// Cannot happen for entries from populateParametersForUpdate, which stores only
			// non-null or true values.
			return null;
		}

		if (value instanceof List) {
			return convertParameterListValueToString((List<Object>) value, whiteSpacesPrefix);
		}
		return value.toString();
	}

	private String convertParameterListValueToString(List<Object> list, String whiteSpacesPrefix) {
		StringBuilder sb = new StringBuilder();
		// Every element but the last is followed by a newline and the padding. For example, [a, b]
		// with padding P becomes "a\nPb".
		int lastElemIndex = list.size() - 1;
		for (int i = 0; i < lastElemIndex; i++) {
			sb.append(list.get(i));
			sb.append("\n");
			sb.append(whiteSpacesPrefix);
		}
		sb.append(list.get(lastElemIndex));
		return sb.toString();
	}

	private void addWarnings(StringBuilder resultStringBilder, ComponentAttributesResult result) {
		String warnings = result.getMessage();
		if (warnings != null && !warnings.trim().isEmpty()) {
			resultStringBilder.append("\n" + warnings + "\n");
		}
	}

	/**
	 * Every option field is copied into the request, with unset ones left null. Because of the
	 * one-property rule, at most one of the eight runtime arguments carries a value.
	 */
	private ApplicationRequest buildApplicationRequest(String applicationName) {
		ApplicationRequest applicationRequest = new ApplicationRequest();
		applicationRequest.setApplicationName(applicationName);
		if (vmSize != null) {
			applicationRequest.setComputeUnitSize(vmSize.name());
		}
		applicationRequest.setMinProcesses(min);
		applicationRequest.setMaxProcesses(max);

		applicationRequest.setRuntimeVersion(runtimeVersion);
		List<RuntimeArgument> runtimeArguments = new ArrayList<RuntimeArgument>();
		runtimeArguments.add(new RuntimeArgument("compressibleMimeTypes", compressibleMimeTypes));
		runtimeArguments.add(new RuntimeArgument("compression", compression));
		runtimeArguments.add(new RuntimeArgument("compressionMinSize", compressionMinSize));
		runtimeArguments.add(new RuntimeArgument("jvmVersion", jvmVersion));
		runtimeArguments.add(new RuntimeArgument("uriEncoding", uriEncoding));
		runtimeArguments.add(new RuntimeArgument("maxThreads", maxThreads));
		runtimeArguments.add(new RuntimeArgument("connectionTimeout", connectionTimeout));
		runtimeArguments.add(new RuntimeArgument("vmArguments", vmArguments));
		applicationRequest.setRuntimeArguments(runtimeArguments);

		PermStorage permStorage = new PermStorage();
		permStorage.setLocalPath(permStorageLocalPath);
		permStorage.setMode(permStorageMode);
		if (permStorageSize != null) {
			// String concatenation turns the Integer size into its decimal text, for example 20 ->
			// "20".
			permStorage.setSize("" + permStorageSize);
		}
		applicationRequest.setPermStorage(permStorage);
		
		// Tests the raw set rather than metadata, so metadata is attached only when --ev was
		// actually supplied.
		if (environmentVariables != null && !environmentVariables.isEmpty()) {
            applicationRequest.setMetadata(metadata);
        }
	
		if (azDistribution) {
			// Only the distributed mode is ever requested; when the flag is false, no AZ
			// distribution value is set.
			applicationRequest.setAzDistribution(AzDistributionMode.DISTRIBUTED.getConfigurationValue());
		}

        // Always set, so a run that does not give the flag sends false explicitly.
        applicationRequest.setRegisterDomainGbaas(registerDomainGbaas);

		return applicationRequest;
	}

	private void dumpParameters() {
        // Builds an alternating label/value list, for example "application", name, "subaccount",
        // account, which DumpHelper prints as pairs.
        ArrayList<Object> argsList = new ArrayList<Object>();
        Collections.addAll(argsList, "application", application, "subaccount", account);
        if (vmSize != null) {
            Collections.addAll(argsList, "compute unit size", vmSize.optionName());
        }

        // Storage details are listed only for a mode other than "none", and then all three storage
        // values are listed together, even the null ones.
        if (permStorageMode != null && !permStorageMode.equals("none")) {
            Collections.addAll(argsList, "file storage mode", permStorageMode, "file storage size (GB)", permStorageSize, "file storage path", permStorageLocalPath);
        }

        Collections.addAll(argsList, "runtime version", runtimeVersion, "vm arguments", vmArguments, "JVM version", jvmVersion, "host", host, "compression", compression,
                "compressible-mime-type", compressibleMimeTypes, "compression-min-size", compressionMinSize, "URI encoding", uriEncoding, "max-threads", maxThreads, "connection-timeout",
                connectionTimeout);

        // The elasticity range is listed only when both bounds are given, for example "[1 .. 3]".
        // Because of the one-property rule, a run that gives both later fails in
        // populateParametersForUpdate.
        if (null != min && null != max) {
            Collections.addAll(argsList, "elasticity data", "[" + min + " .. " + max + "]");
        }

        if (azDistribution) {
            Collections.addAll(argsList, "az-distribution", azDistribution);
        }

        if (registerDomainGbaas) {
            Collections.addAll(argsList, "gbaas-domain-handling", registerDomainGbaas);
        }

        DeployDumpHelper.addEnvVariablesToArgsList(argsList, environmentVariables);

        // The inherited user is passed along with the pairs, so the echo names who made the
        // request.
        DumpHelper.dumpOperationList(user, "Requesting set application property for:", argsList.toArray());
    }
}
