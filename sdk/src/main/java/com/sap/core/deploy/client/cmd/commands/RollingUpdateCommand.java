/*
 * Implements the "rolling-update" subcommand, which puts new source onto a running application
 * component and restarts its processes in turn. run checks the arguments, authenticates, and stops
 * unless the component reports STARTED. It then reads the current minimum and maximum VM counts
 * and deploys the new source with a minimum of 1 and, if needed, a maximum raised by one. Next it
 * restarts through the deployer with the timeout and a progress listener. In a finally block it
 * deploys again with the original counts whenever they were changed. The deployer, configuration
 * manager and deploy helper come from protected factory methods, so a subclass can replace them,
 * and status is fetched twice: once to gate the update and once to print the result.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.IRestartStrategy;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.cmd.converters.VmSizeParameterConverter;
import com.sap.core.deploy.client.cmd.helpers.DeployHelper;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.core.deploy.client.cmd.util.RollingUpdateProgressListener;
import com.sap.core.deploy.client.cmd.validators.CompressionTypeValidator;
import com.sap.core.deploy.client.cmd.validators.SecureStringForXMLParamValidator;
import com.sap.core.deploy.commons.ApplicationProcessResource;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.jpaas.infrastructure.console.converter.URLParameterConverter;
import com.sap.jpaas.infrastructure.console.exception.BackendException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.FrontendException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.Log4jLevelValidator;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * "rolling-update" subcommand.
 */
@Parameters(commandDescription = "BETA: Perform a rolling update of an application")
public class RollingUpdateCommand extends DeployRemoteCommand {

	/**
	 * Application name.
	 */
	@Parameter(names = { "-b", "-application", "--application" }, description = "Application", validateWith = SACValidator.class)
	String application;

	/**
	 * Component name. Default value is "web".
	 */
	@Parameter(names = { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
	String component = "web";

	/**
	 * Application source: a WAR file or a URL to a repository.
	 */
	@Parameter(names = { "-s", "-source", "--source" }, description = "Source (WAR or URL to repository)", converter = URLParameterConverter.class)
	String source;

	/**
	 * Installable unit.
	 */
	@Parameter(names = { "-i", "-iu", "--installable-unit" }, description = "Installable unit")
	String installableUnits;

	/**
	 * Version of the installable unit which has to be deployed.
	 */
	@Parameter(names = { "-v", "-iuVersion", "--installable-unit-version" }, description = "Installable unit version")
	String iuVersion = "0.0.0";

	/**
	 * URL prefix of the component.
	 */
	@Parameter(names = { "-x", "-url", "--url-prefix" }, description = "URL prefix of the component", hidden = true)
	String shortUrl;

	/**
	 * Domain name suffixes of the application URL.
	 */
	@Parameter(names = {"-d", "--url-domains" }, description = "Domain names suffixes of an application URL", hidden = true)
	String appDomains;

	/**
	 * Comma separated list with services.
	 */
	@Parameter(names = { "-e", "-services", "--services" }, description = "Comma separated list with services", hidden = true)
	String services;

	/**
	 * Whether to mirror the repository or not.
	 */
	@Parameter(names = { "-r", "--mirror-repository" }, description = "Mirrors repository", hidden = true)
	boolean mirror;

	/**
	 * Server log severity. Default value is "ERROR".
	 */
	@Parameter(names = { "-l", "-severity", "--severity" }, description = "Severity of the server process root logger", validateWith = Log4jLevelValidator.class)
	String severity = "ERROR";

	/**
	 * The folder with configuration files to be uploaded.
	 */
	@Parameter(names = { "-configuration_folder", "--configuration-folder" }, description = "Configuration folder to upload", hidden = true)
	String configFolder;

	/**
	 * JVM arguments.
	 */
	@Parameter(names = { "-V", "--vm-arguments" }, description = "Java Virtual Machine arguments")
	String vmArguments;

	/**
	 * Java VM (Virtual Machine) version.
	 */
	@Parameter(names = { "-j", "--java-version" }, description = "Java Virtual Machine major version number. Use either 6 or 7 (recommended)")
	String jvmVersion;

	/**
	 * Configuration file with creation properties for the service instances
	 * consumed by the application.
	 */
	@Parameter(names = { "-S", "--service-instances-configuration" }, description = "Configuration file, containing creation properties for service instances, consumed by the application", hidden = true)
	String serviceInstancesCfg;

	/**
	 * VM (Virtual Machine) size.
	 */
	@Parameter(names = { "-z", "--size" }, description = "Application runtime size: lite, pro, prem, prem-plus", converter = VmSizeParameterConverter.class)
	VmSize vmSize;

	/**
	 * The ID of the application runtime container.
	 */
	@Parameter(names = "--runtime", description = "Name of SAP HANA Cloud Platform application runtime", hidden = true)
	String runtimeId;

	/**
	 * The version of the application runtime container.
	 */
	@Parameter(names = "--runtime-version", description = "Version of SAP HANA Cloud Platform application runtime")
	String runtimeVersion;

	/**
	 * Number of connections to use for deployment
	 */
	@Parameter(names = "--connections", description = "Number of connections used to deploy the content: 1 to 6; default = 2")
	String uploadConnections;
	
	/**
	 * Whether to enable GZIP response compression.
	 */
	@Parameter(names = "--compression", description = "Enables or disables gzip response compression. " 
			+ "Acceptable values: 'on', 'off', 'force' or an integer", validateWith = CompressionTypeValidator.class)
	String compression;
	
	/**
	 * Specify the MIME types for which HTTP compression will be used.
	 */
	@Parameter(names = "--compressible-mime-type", description = "Comma separated list of MIME types for which compression will be used." 
			+ "Default: 'text/html, text/xml, text/plain'", validateWith = CompressionTypeValidator.class)
	String compressibleMimeTypes;
	
	/**
	 * Specifies the minimum amount of data before the output is compressed.
	 */
	@Parameter(names = "--compression-min-size", description = "Responses bigger than this value get compressed and ones smaller than the value are not compressed."
			+ " Default: 2048 bytes", validateWith = CompressionTypeValidator.class)
	String compressionMinSize;
	
	/**
	 * Specifies the encoding to be used to decode the bytes in URLs.
	 */
	@Parameter(names = "--uri-encoding", description = "Specifies the character encoding used to decode the URI bytes."
			+ " Default: ISO-8859-1. Acceptable values: all encodings for JDK6 and JDK7", validateWith = SecureStringForXMLParamValidator.class)
	String uriEncoding;
	
	/**
	 * File storage mode
	 */
	@Parameter(names = "--file-storage-mode", description = "Experimental! File storage mode. Possible values: persistent, local", hidden = true)
	String permStorageMode = "none";

	/**
	 * File storage size
	 */
	@Parameter(names = "--file-storage-size", description = "Experimental! Size of the file storage in GiBs. Default value is 10 GiBs", hidden = true)
	int permStorageSize = 10;

	/**
	 * Relative path on the file system, where local file storage will be mounted to
	 */
	@Parameter(names = "--file-storage-local-path", description = "Experimental! The path where file storage will be mounted to, relative to runtime folder", hidden = true)
	String permStorageLocalPath = "permanent_storage";

	/**
	 * Tenant for a tenant-isolated application process.
	 */
	@Parameter(names = { "-t", "-tenant", "--tenant" }, description = "Tenant-isolated application process for the given tenant", hidden = true)
	String tenant;
	
	/**
	 * Timeout
	 */
	@Parameter(names = { "--timeout" }, description = "Timeout in seconds before stopping the old application processes, default is 60 seconds (optional)")
	int timeout = 60;
	
	/**
	 * The minimum VM count used during the update; comparing it with the configured minimum
	 * decides whether the limits must be restored afterwards.
	 */
	private final int newMinVMCount = 1;
	
	/**
	 * Exit code for a component that is not running; it is thrown before any deployment, so
	 * nothing has to be undone in that case.
	 */
	public static final int EXIT_CODE_APPLICATION_NOT_STARTED = 166;
	public static final String MESSAGE_APPLICATION_NOT_STARTED = "The application is not started. Rolling update can only be performed on running applications.";
	
	@Override
	public String getName() {
		return "rolling-update";
	}

	@Override
	public void run() throws CommandException {
		// The account, application and host are checked before any password prompt or remote call;
		// a failure ends the command with exit code 10.
		if (!CheckHelper.checkArgsListComponents(account, application, host)) {
			throw new HelpException("Invalid parameters", 10);
		}
		
		//source != null
		if(!CheckHelper.checkArgSpecified("-s", "--source", source, true)) {
			// A missing source uses the same exit code 10 as invalid parameters.
			throw new HelpException("Source not specified", 10);
		}
		
		DeployHelper deployHelper = null;
				
		// getDeployer and getConfigurationManager both pass httpClient, so authentication and
		// client setup must happen before either is called.
		askForPasswordAndInitHttpClient();

		deployHelper = getDeployHelper();
		
		IDeployer deployer = getDeployer();
		StatusResult statusResult = getApplicationStatus(deployer);
		
		// Both a non-zero result code and any status other than STARTED end the command with code
		// 166 before the configuration is read or changed.
		if (statusResult.getCode() != 0 
			|| statusResult.getStatus() != Status.STARTED) {
			throw new FrontendException(MESSAGE_APPLICATION_NOT_STARTED, EXIT_CODE_APPLICATION_NOT_STARTED);
		}

		IConfigurationManager configurationManager = getConfigurationManager();
		// Either VM count may come back null; the defaults of 1 below apply in that case.
		ComponentAttributesResult configuration = configurationManager.getConfiguration(application, component, host);
		
		Integer maxVmCount = configuration.getMaxVmCount();
		Integer minVmCount = configuration.getMinVmCount();

		// The original counts are what the finally block redeploys, so they must hold the
		// configured values, or 1 when none are configured.
		int originalMaxVmCount = 1;
		int originalMinVmCount = 1;
		int newMaxVMCount = 1;
		boolean redeployNeeded = false;
		
		// If minVmCount is different from 1, it will be changed to 1 for the
		// rolling update and restored afterwards.
		if (minVmCount != null) {
			originalMinVmCount = minVmCount;
			// For example, a configured minimum of 3 differs from 1, so the update runs with
			// minimum 1 and the restore sets 3 again; a minimum of 1 or null needs no restore on
			// this account.
			if (originalMinVmCount!=newMinVMCount) {
				redeployNeeded = true;
			}
		}
		
		if (maxVmCount != null) {
			originalMaxVmCount = maxVmCount;
		}
		
		ApplicationProcessResource[] applicationProcesses = statusResult.getApplicationProcesses();
		
		// The maximum is raised only when no spare slot exists. With maximum 2 and one running
		// process, the maximum stays 2; with maximum 2 and two processes it becomes 3 and a
		// restore is required. redeployNeeded may already be true from the minimum check, and this
		// branch never resets it.
		if (applicationProcesses.length<originalMaxVmCount) {
			
			newMaxVMCount = originalMaxVmCount;
		
		} else {
			
			newMaxVMCount = originalMaxVmCount+1;
			redeployNeeded = true;
		}

		// The printed values are the ones the first deploy will use, not the configured ones.
		dumpParameters(newMinVMCount, newMaxVMCount, timeout);
		
		// Hint the user what is expected behavior
		IRestartStrategy.RestartStrategy defaultRestartStrategy = deployer.getDefaultRestartStrategy();
		// This describes the deployer's default restart strategy; restartApplication passes no
		// strategy of its own.
		DeployDumpHelper.dumpWithNewLine("Following steps will be executed:");
		DeployDumpHelper.dumpWithNewLine(defaultRestartStrategy.getExecutionDescription());
		
		// This deploy sits outside the try block, so if it throws, the finally block does not run
		// and no restore deploy is attempted.
		deployHelper.deploy(application, component, source, installableUnits, iuVersion, newMinVMCount, newMaxVMCount, shortUrl, appDomains, services, mirror, severity, configFolder,
				vmArguments, jvmVersion, serviceInstancesCfg, vmSize, runtimeId, runtimeVersion, uploadConnections, compression, compressibleMimeTypes, compressionMinSize,
				permStorageMode, permStorageSize, permStorageLocalPath, uriEncoding);
		
		try {
						
				// The restart waits up to timeout seconds before stopping old processes, and the
				// listener reports each step as it happens.
				LifecycleResult lifecycleResult = restartApplication(deployer);
				
				// The lifecycle result is printed and checked under the label "Rolling update",
				// with 210 passed as the code for that check.
				DeployDumpHelper.printAndCheckLifecycleResult("Rolling update", lifecycleResult, 210, false);

		} finally {
			
			// This runs even when the restart or the result check throws, so the original VM
			// limits are always put back once the first deploy has succeeded. If this restore
			// deploy itself throws, its exception replaces any exception from the try block.
			if (redeployNeeded) {
			
				// Return back the original state.
				deployHelper.deploy(application, component, source, installableUnits, iuVersion, originalMinVmCount, originalMaxVmCount, shortUrl, appDomains, services, mirror, severity, configFolder,
						vmArguments, jvmVersion, serviceInstancesCfg, vmSize, runtimeId, runtimeVersion, uploadConnections, compression, compressibleMimeTypes, compressionMinSize, 
						permStorageMode, permStorageSize, permStorageLocalPath, uriEncoding);
			} 
					
		}

		// This is reached only when both the restart and the restore succeed; the final status is
		// printed for this component only.
		StatusResult statusAfterRestart = getApplicationStatus(deployer);
		DeployDumpHelper.printStatusResult(statusAfterRestart, component);
	}
	
	
	/**
	 * Protected factory so a subclass can supply another configuration manager; it relies on
	 * httpClient being set up first.
	 */
	protected IConfigurationManager getConfigurationManager() {
		return DeployClient.getConfigurationManager(httpClient, account);
	}

	/**
	 * Protected factory for the deployer used by the status and restart calls; it needs httpClient
	 * to be set up first.
	 */
	protected IDeployer getDeployer() {
		return DeployClient.getDeployInterface(account, httpClient);
	}

	/**
	 * Builds a flat list of alternating label and value entries for DumpHelper. Component, IU
	 * version, size and file storage are listed only when they differ from their defaults or are
	 * set. Every entry in the last group is always listed, even when its value is null. The
	 * timeout parameter, not the field, is the value printed.
	 */
	public void dumpParameters(int newMinVMCount, int newMaxVMCount, int timeout) {
		ArrayList<Object> argsList = new ArrayList<Object>();
		if (!component.equalsIgnoreCase("web")) {
			Collections.addAll(argsList, new String[] { "component", component });
		}

		Collections.addAll(argsList, new String[] { 
				"application", application, 
				"account", account, 
				"source", source, 
				"IU", installableUnits });

		if (!iuVersion.equals("0.0.0")) {
			Collections.addAll(argsList, new String[] { "IU version", iuVersion });
		}
		if (vmSize != null) {
			Collections.addAll(argsList, new String[] { "application size", vmSize.optionName() });
		}
		if (permStorageMode != null && !permStorageMode.equals("none")) {
			// An array of Serializable lets the int permStorageSize, autoboxed to Integer, sit
			// next to the String labels.
			Collections.addAll(
					argsList, 
					new Serializable[] { 
							"file storage mode", permStorageMode, 
							"file storage size (GB)", permStorageSize, 
							"file storage path", permStorageLocalPath });
		}
		
		Collections.addAll(argsList, new Serializable[] { 
				"runtime version", runtimeVersion, 
				"runtimeId", runtimeId, 
				"component URL", shortUrl, 
				"services", services, 
				"domain suffixes", appDomains, 
				"vm arguments", vmArguments, 
				"JVM version", jvmVersion, 
				"severity", severity, 
				"host", host, 
				"configuration", configFolder, 
				"connections", uploadConnections, 
				"compression", compression,
				"compressible-mime-type",compressibleMimeTypes ,
				"compression-min-size", compressionMinSize,
				"URI encoding", uriEncoding,
				"tenant", tenant,
				"timeout", timeout
				});

		// The list is printed under the current user with the rolling-update header.
		DumpHelper.dumpOperationList(user, "Requesting rolling update for:", argsList.toArray());
	}

	/**
	 * Status is always queried for IU version "0.0.0", whatever iuVersion was given. A
	 * CommandException is rethrown unchanged so it keeps its exit code; any other failure becomes
	 * a BackendException.
	 */
	private StatusResult getApplicationStatus(IDeployer deployer) {

		try {

			return deployer.getStatus(application, component, "0.0.0", host);

		} catch (CommandException ce) {

			throw ce;

		} catch (Exception e) {

			throw new BackendException("Status check failed", e);
		}
	}

	/**
	 * The restart uses IU version "0.0.0" with the tenant and timeout fields, and a new progress
	 * listener is created for each call. Exceptions are handled the same way as in
	 * getApplicationStatus.
	 */
	private LifecycleResult restartApplication(IDeployer deployer) {
		
		try {

			LifecycleResult result = deployer.restart(application, component, "0.0.0", host, tenant,
					timeout, new RollingUpdateProgressListener());
			return result;

		} catch (CommandException ce) {

			throw ce;

		} catch (Exception e) {

			throw new BackendException("Restart failed", e);
		}
	}
	
	/**
	 * Each call returns a new helper; run calls this once and uses the same helper for both the
	 * update deploy and the restore deploy.
	 */
	protected DeployHelper getDeployHelper() {
		return new DeployHelper(account, this);
	}
}
