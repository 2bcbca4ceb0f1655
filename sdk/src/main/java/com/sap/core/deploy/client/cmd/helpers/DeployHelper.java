package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.cmd.Constants;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.timeout.SynchronousProgressMonitor;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.core.deploy.client.cmd.util.DescriptorHelper;
import com.sap.core.deploy.client.cmd.util.ExternalProcessExecutor;
import com.sap.core.deploy.client.cmd.util.ParameterHelper;
import com.sap.core.deploy.client.cmd.util.RuntimeVersionsHelper;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.commons.runtime.Version;
import com.sap.core.deploy.commons.util.DeploymentUtils;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.version.VersionUtilities;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.exec.CommandLine;

/**
 * Helper class containing the main functionality of the deploy operation
 */
public class DeployHelper extends Helper {

	/**
	 * Message pattern used to notify the user that the runtime version is lower than the SDK version.
	 */
	private static final String OLD_VERSION = "Warning: The application runtime version (%s) is lower than version (%s) of the SDK. The application may not work correctly if it uses features not available in version %s";

	/**
	 * Message pattern used to notify the user that the runtime version has different major version than the SDK
	 * version.
	 */
	private static final String INCOMPATIBLE_VERSION = "Warning: The application runtime version (%s) is not compatible with version (%s) of the SDK. The application may not work correctly if it uses features not available in version %s";

	public DeployHelper(String account, DeployConsoleCommand command) {
		super(account, command);
	}

	/**
	 * Deploy operation.
	 *
	 * @param application
	 *            - The application name.
	 * @param component
	 *            - The component.
	 * @param source
	 *            - The source.
	 * @param installableUnits
	 *            - The installable units.
	 * @param iuVersion
	 *            - The version for the installable units.
	 * @param min
	 *            - The minimum instances count.
	 * @param max
	 *            - The maximum instances count.
	 * @param shortUrl
	 *            - The short URL.
	 * @param appDomains
	 *            - The application domains (may be <code>null</code>).
	 * @param services
	 *            - The services.
	 * @param mirror
	 *            - mirrors the remote update site(s) to the local file system before deployment if true.
	 * @param severity
	 *            - The severity.
	 * @param configFolder
	 *            - The configuration folder.
	 * @param vmArguments
	 *            - The VM arguments.
	 * @param jvmVersion
	 * 			  - The preferred JVM version
	 * @param serviceInstancesCfg
	 *            - The service instances configuration.
	 * @throws CommandException
	 */
	public void deploy(String application, String component, String source, String installableUnits, String iuVersion,
			int min, int max, String shortUrl, String appDomains, String services, boolean mirror,
			String severity, String configFolder, String vmArguments, String jvmVersion, String serviceInstancesCfg,
			VmSize vmSize, String runtimeId, String runtimeVersion, String uploadConnections,
			String compression, String compressibleMimeTypes, String compressionMinSize,
			String permStorageMode, int permStorageSize, String permStorageLocalPath, String uriEncoding) {
		// The trimmed comma-separated list is used both for local detection and for mirroring each
		// remote location.
		String[] deploymentLocations = DeployClientUtils.splitStringWithTrim(source, ",");
		Map<String, String> ignoredFilesAndReason = new HashMap<String, String>();
		boolean warsAndBundlesDetected;
		File localUpdateSite;
		// Detection must happen before the argument check, because local WAR files or bundles make
		// -s, -i and -v optional.
		try {
			// Check if the source locations contain local WAR files and OSGi bundles
			warsAndBundlesDetected = DeployClientUtils.detectLocalWarFilesAndBundles(deploymentLocations,
					ignoredFilesAndReason).length > 0;

			// Check if the update-site is a local directory
			localUpdateSite = DeployClientUtils.detectLocalUpdateSiteIfAvailable(deploymentLocations);
		} catch (IOException ioe) {
			// Codes 105 and 106 separate I/O failures from a malformed location list.
			throw new CommandException("I/O error occurred while verifying the provided source locations for deployment", ioe, 105);
		} catch (IllegalArgumentException e) {
			throw new CommandException("Invalid list of source locations, provided for deployment", e, 106);
		}
		if (!checkArgsDeploy(this.account, application, component, source, this.host, installableUnits, iuVersion,
				warsAndBundlesDetected)) {
			throw new HelpException("Invalid parameters", 109);
		}

		// permStorageMode must be non-null here, since equals is called on it.
		checkArgsPermStorage(permStorageMode, permStorageSize, permStorageLocalPath);

		//Upon specifying '-s EMPTY_SITE' from the command line
		//it is assumed that the user does not want to mirror repository locally
		if ("EMPTY_SITE".equals(source)) {
			mirror = false;
		}

		File tempDirectory = null;
		try{
			String repo;
			// The source is used as given when mirroring is off, when it is a local update site,
			// or when it contains local WAR files or bundles. Only remote update sites are
			// mirrored.
			if (!mirror || localUpdateSite != null || warsAndBundlesDetected) {
				repo = source;
				// The ignored-file warning is suppressed only when both a local update site and
				// installable units are given.
				if ((localUpdateSite == null || installableUnits == null) && !ignoredFilesAndReason.isEmpty()) {
					this.printIgnoredFiles(ignoredFilesAndReason);
				}
			} else {
				try {
					tempDirectory = DeploymentUtils.createTempDirectory();
					for (String singleRepo : deploymentLocations) {
						String sourceRepo = singleRepo.trim();
						// All locations are mirrored into one temp directory, so repo points to a
						// single combined local repository.
						mirrorP2Repo(sourceRepo, tempDirectory);
					}
					repo = tempDirectory.getCanonicalPath();
				} catch (Exception e) {
					// Every failure here, including CommandException from mirrorP2Repo, is
					// rewrapped with code 107.
					throw new CommandException("Failed to download the update site(s) to the local file system", e, 107);
				}
			}

			// A null or empty services list falls back to Constants.ALL_SERVICES.
			String[] splitServices = services == null ? null : DeployClientUtils.splitStringWithTrim(services, ",");
			if (splitServices == null || splitServices.length == 0) {
				splitServices = Constants.ALL_SERVICES;
			}

			List<String> extractedArguments = ParameterHelper.extractArguments(vmArguments);

			Descriptor jpaasRepoDescriptor = DescriptorHelper.createDescriptor(repo, installableUnits,
					iuVersion, shortUrl, splitServices, severity, min, max,
					extractedArguments, serviceInstancesCfg, jvmVersion, vmSize, uploadConnections, compression,
					compressibleMimeTypes, compressionMinSize , permStorageMode,
					permStorageSize, permStorageLocalPath, uriEncoding);
			String[] splitAppDomains = appDomains == null ? null : DeployClientUtils.splitStringWithTrim(appDomains, ",");
			DescriptorHelper.setAppDomains(splitAppDomains, jpaasRepoDescriptor); 
			DescriptorHelper.setAppRuntimeId(runtimeId, jpaasRepoDescriptor);
			DescriptorHelper.setAppRuntimeVersion(runtimeVersion, jpaasRepoDescriptor);
			if (CheckHelper.checkFolder(configFolder)) {
				jpaasRepoDescriptor.set("configuration_folder", configFolder);
			}
			// An invalid runtime version fails here, before any deploy call, with a list of
			// available versions.
			sanityRuntimeVersionCheck(runtimeId, runtimeVersion);
			deployOperation(application, component, runtimeVersion, jpaasRepoDescriptor, "Deployment");
		} finally {
			// The mirror directory is deleted whether the deployment succeeds or throws.
			if (tempDirectory != null) {
				DeploymentUtils.deleteDirectory(tempDirectory);
			}
		}
	}

	/**
	 * Prints a warning message with a list of files and bundles that will not be deployed.
	 *
	 * @param ignoredFilesAndReason
	 *            map [pathToTheIgnoredFile, reason]
	 */
	protected void printIgnoredFiles(Map<String, String> ignoredFilesAndReason) {
		// Entries print in HashMap iteration order, not in source order.
		System.out
				.println("WARNING: The following files were not recognized as valid artifacts and will be ignored:");
		for (String filePath : ignoredFilesAndReason.keySet()) {
			String reason = ignoredFilesAndReason.get(filePath);
			System.out.println(filePath + " - " + reason);
		}
		System.out.println("Files with extensions other than .war and .jar are ignored by default.");
	}

	/**
	 * Perform the actual deploy operation and process the results.
	 *
	 * @param application
	 *            the application name
	 * @param component
	 *            the component
	 * @param runtimeVersion
	 *            the requested runtime version (may be <code>null</code>)
	 * @param jpaasRepoDescriptor
	 *            the descriptor
	 * @param operation
	 *            the operation
	 */
	protected void deployOperation(String application, String component, String runtimeVersion,
			Descriptor jpaasRepoDescriptor, String operation) {

		initializeDeployClient();

		// Start a progress monitor (with an initial message)
		// showing that the long-running operation is in progress
		SynchronousProgressMonitor monitor = new SynchronousProgressMonitor(operation + " started...");

		// Initiate the deployment operation
		DeployResult deployResult;
		try {
			DeployDumpHelper.LOGGER.info(operation + " started for [" + this.account + "/" + application + "/" + component
					+ "] with descriptor [" + jpaasRepoDescriptor.toString() + "]");
			monitor.startMonitor();
			// This always passes the fixed version "0.0.0". stopMonitor in finally ends the
			// progress output on success and on failure.
			deployResult = this.deployer.deploy(application, component, "0.0.0", jpaasRepoDescriptor, this.host);
		} catch (Exception e) {
			throw new CommandException(operation + " failed", e, 108);
		} finally {
			monitor.stopMonitor();
		}
		// The version warning is printed after the deploy call returns but before the result is
		// checked, so it also appears for failed results.
		dumpRuntimeVersionWarning(runtimeVersion);

		DeployDumpHelper.printAndCheckDeployResult(operation, deployResult, 132, false);
		DeployDumpHelper.LOGGER.info(operation + " completed successfully");
	}

	private void dumpRuntimeVersionWarning(String runtimeVersion) {
		System.out.println();
		String sdkVersionAsString = VersionUtilities.getRuntimeVersion();
		// Nothing is printed when no runtime version was requested or the SDK version is
		// "unknown".
		if (runtimeVersion != null && !sdkVersionAsString.equals("unknown")) {
			Version sdkVersion = new Version(sdkVersionAsString, "");
			String[] runtimeVersionDigits = runtimeVersion.split("\\.");
			// Example with SDK 3.4: runtime "2.5" gets the incompatible warning, runtime "3.1"
			// gets the old-version warning with "3.1", and runtime "3" or "3.6" gets neither.
			if (sdkVersion.getMajor() != Integer.parseInt(runtimeVersionDigits[0])) {
				System.out.println(String.format(INCOMPATIBLE_VERSION, runtimeVersion,
						sdkVersion.getMajorMinorVersionString(), runtimeVersion));
			} else if (runtimeVersionDigits.length >= 2) {
				int minorVersion = Integer.parseInt(runtimeVersionDigits[1]);
				if (minorVersion < sdkVersion.getMinor()) {
					String majorMinorRuntimeVersionStr = runtimeVersionDigits[0] + "." + runtimeVersionDigits[1];
					System.out.println(String.format(OLD_VERSION, majorMinorRuntimeVersionStr,
							sdkVersion.getMajorMinorVersionString(), majorMinorRuntimeVersionStr));
				}
			}
		}
	}

	private void sanityRuntimeVersionCheck(String runtimeId, String runtimeVersion) throws CommandException {
		// No need to check, there is default runtime version specified by the
		// application runtime model
		if (runtimeVersion == null) {
			// Null means the server-side default runtime version applies.
			return;
		}
		try {
			// The Version is built only to validate the string. Only IllegalArgumentException
			// triggers the listing of valid versions.
			new Version(runtimeVersion, "");
		} catch (IllegalArgumentException e) {
			// The provided version is not valid we should give the user nice feedback
			RuntimeVersionsHelper helper = new RuntimeVersionsHelper(this.command.getHttpClient(), this.host, runtimeId, false);
			Collection<Version> versions = null;
			if (helper.isTheRequestForTheCurrentRuntime()) {
				// If the SDK is provided we should use the SDK's major version to list only versions with the same
				// major. Otherwise we should fall back to listing all available versions for this runtime id.
				String sdkVersionAsString = VersionUtilities.getRuntimeVersion();
				if (!sdkVersionAsString.equals("unknown")) {
					Version sdkVersion = new Version(sdkVersionAsString, "");
					// With a known SDK version, the list is limited to the SDK's major version.
					versions = helper.getVersionsForMajorVersion(runtimeId, sdkVersion.getMajor());
				} else {
					versions = helper.getAllVersionsForRuntimeId(runtimeId);
				}
			} else {
				versions = helper.getAllVersionsForRuntimeId(runtimeId);
			}
			// The set collapses versions that differ only below minor into one major.minor entry.
			// Its order is not sorted.
			Set<String> majorMinorVersions = new HashSet<String>();
			for (Version version : versions) {
				majorMinorVersions.add(version.getMajorMinorVersionString());				
			}
			StringBuilder errorMsg = new StringBuilder("Runtime version '" + runtimeVersion
					+ "' is not valid. List of available runtime versions:\n");
			errorMsg.append("[");
			for (Iterator<String> iterator = majorMinorVersions.iterator(); iterator.hasNext();) {
				errorMsg.append(iterator.next());
				if (iterator.hasNext()) {
					errorMsg.append(", ");
				}
			}
			errorMsg.append("]");
			// Code 109 is shared with the invalid-parameters error in deploy.
			throw new CommandException(errorMsg.toString(), 109);
		}
	}

	/*
	 * Pre-conditions checks
	 */

	/**
	 * Source and installable unit arguments are only required when the source is neither
	 * EMPTY_SITE nor contains local WAR files and bundles.
	 *
	 * @param warsAndBundlesDetected
	 *            whether local WAR files or bundles were found in the source locations
	 */
	protected boolean checkArgsDeploy(String account, String application, String component, String source,
			String host, String installableUnits, String iuVersion, boolean warsAndBundlesDetected) {

		boolean commonArguments = CheckHelper.checkArgsSpecifiedAccountApplicationComponentHost(account,
				application, component, host);
		if (!"EMPTY_SITE".equals(source) && !warsAndBundlesDetected) {
			// Non-short-circuit & runs every check, so each missing argument can be reported
			// rather than only the first.
			return commonArguments & CheckHelper.checkArgSpecified("-s", "--source", source)
					& CheckHelper.checkArgSpecified("-i", "--installable-unit", installableUnits)
					& CheckHelper.checkArgSpecified("-v", "--installable-unit-version", iuVersion);
		}

		return commonArguments;
	}

	private void checkArgsPermStorage(String permStorageMode, int permStorageSize, String permStorageLocalPath)
			throws CommandException {

		// "none" skips the size and path checks. Any mode other than none, persistent or local is
		// rejected.
		if (!permStorageMode.equals("none")) {
			if (!permStorageMode.equals("persistent") && !permStorageMode.equals("local")) {
				throw new CommandException("Invalid permanent storage mode: " + permStorageMode);
			}

			if (permStorageSize <= 0) {
				throw new CommandException("Permanent storage size can not be less than or equal to 0");
			}

			// permStorageLocalPath must be non-null when a mode other than "none" is used.
			if (permStorageLocalPath.equals("")) {
				throw new CommandException("Permanent storage local path can not be empty");
			}
		}
	}

	/**
	 * Mirrors a P2 repository residing at <code>sourceRepo</code> URL to the local directory <code>outputDir</code>.
	 *
	 * @param sourceRepo
	 *            update site to mirror (URL).
	 * @param outputDir
	 *            local directory for storing the mirrored p2 repository.
	 */
	private void mirrorP2Repo(String sourceRepo, File outputDir)
			throws CommandException {

		ExternalProcessExecutor executor = new ExternalProcessExecutor(20, null, null);


		CommandLine mirrorArtifactRepoCmd = prepareMirrorRepoCmdString(
				"org.eclipse.equinox.p2.artifact.repository.mirrorApplication", outputDir, sourceRepo);
		System.out.println(DeployDumpHelper.LINE_SEPARATOR + "Mirroring p2 artifact repository: "
				+ mirrorArtifactRepoCmd.toString() + DeployDumpHelper.LINE_SEPARATOR);

		int exitCode;
		try {
			// The artifact repository is mirrored first. The metadata repository is mirrored only
			// after that succeeds.
			exitCode = executor.execute(mirrorArtifactRepoCmd);
		} catch (IOException ioe) {
			throw new CommandException("Failed to mirror p2 artifact repository from [" + sourceRepo
					+ "] to [" + outputDir + "]", ioe);
		}

		if (executor.isFailure(exitCode)) {
			throw new CommandException("Mirroring of p2 artifact repository failed with exit code [" + exitCode
					+ "]");
		}

		// Mirror the p2 metadata repository
		CommandLine mirrorMetadataRepoCmd = prepareMirrorRepoCmdString(
				"org.eclipse.equinox.p2.metadata.repository.mirrorApplication", outputDir, sourceRepo);
		System.out.println(DeployDumpHelper.LINE_SEPARATOR + "Mirroring p2 metadata repository: "
				+ mirrorMetadataRepoCmd.toString() + DeployDumpHelper.LINE_SEPARATOR);

		try {
			exitCode = executor.execute(mirrorMetadataRepoCmd);
		} catch (IOException ioe) {
			throw new CommandException("Failed to mirror p2 metadata repository from [" + sourceRepo + "] to ["
					+ outputDir + "]", ioe);
		}

		if (executor.isFailure(exitCode)) {
			throw new CommandException("Mirroring of p2 metadata repository failed with exit code [" + exitCode
					+ "]");
		}

		System.out.println(DeployDumpHelper.LINE_SEPARATOR + "Successfully mirrored p2 repository: " + sourceRepo
				+ DeployDumpHelper.LINE_SEPARATOR);

	}

	private CommandLine prepareMirrorRepoCmdString(String artifactOrMetadataMirrorAppId, File mirrorOutput,
			String sourceRepo) throws CommandException {
		// Creation of the java command
		CommandLine cmdLine = new CommandLine(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java");

		// Pass the proxy settings on to the launched process
		String httpProxyHost = System.getProperty("http.proxyHost");
		// Each proxy property is forwarded only when set, so the launched JVM uses the same proxy
		// as this one.
		String httpProxyPort = System.getProperty("http.proxyPort");
		String httpsProxyHost = System.getProperty("https.proxyHost");
		String httpsProxyPort = System.getProperty("https.proxyPort");
		String httpNonProxyHosts = System.getProperty("http.nonProxyHosts");
		String httpsNonProxyHosts = System.getProperty("https.nonProxyHosts");

		if (httpProxyHost != null) {
			// With handleQuoting false, commons-exec adds no quoting of its own around the
			// argument.
			cmdLine.addArguments("-Dhttp.proxyHost='" + httpProxyHost + "'", false);
		}

		if (httpProxyPort != null) {
			cmdLine.addArguments("-Dhttp.proxyPort='" + httpProxyPort + "'", false);
		}

		if (httpsProxyHost != null) {
			cmdLine.addArguments("-Dhttps.proxyHost='" + httpsProxyHost + "'", false);
		}

		if (httpsProxyPort != null) {
			cmdLine.addArguments("-Dhttps.proxyPort='" + httpsProxyPort + "'", false);
		}

		if (httpNonProxyHosts != null) {
			cmdLine.addArguments("-Dhttp.nonProxyHosts='" + httpNonProxyHosts + "'", false);
		}

		if (httpsNonProxyHosts != null) {
			cmdLine.addArguments("-Dhttps.nonProxyHosts='" + httpsNonProxyHosts + "'", false);
		}

		try {
			// The source is URL-decoded before it is handed to the launcher. For example, "%20"
			// becomes a space.
			sourceRepo = URLDecoder.decode(sourceRepo, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CommandException("URL [" + sourceRepo + "] cannot be decoded", e, 111);
		}

		// When neo.base.location is unset, the current working directory is the base.
		File p2MirrorDir = new File(System.getProperty("neo.base.location", "."), "lib/p2utils/plugins");

		// There should be one and only one file that starts with org.eclipse.equinox.launcher
		String[] files = p2MirrorDir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith("org.eclipse.equinox.launcher");
			}
		});

		// list returns null for a missing or unreadable directory. Both that case and zero or
		// several matching launcher jars fail with code 112.
		if (files == null || files.length != 1) {
			throw new CommandException("Cannot determine Equinox launcher in ["
					+ p2MirrorDir.getAbsolutePath() + "].", 112);
		}

		// Creates the command line for the equinox launcher
		cmdLine.addArgument("-jar");
		// handleQuoting is false, so a path containing spaces is passed without added quotes.
		cmdLine.addArgument(new File(p2MirrorDir, files[0]).getAbsolutePath(), false);
		cmdLine.addArgument("-application");
		cmdLine.addArgument(artifactOrMetadataMirrorAppId);
		cmdLine.addArgument("-source");
		cmdLine.addArgument(sourceRepo);
		cmdLine.addArgument("-destination");
		// The destination is given as a file URI, such as file:/tmp/dir/, not as a plain path.
		cmdLine.addArgument(mirrorOutput.toURI().toString());

		return cmdLine;
	}

}
