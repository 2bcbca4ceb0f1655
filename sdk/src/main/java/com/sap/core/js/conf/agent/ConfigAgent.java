package com.sap.core.js.conf.agent;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ManagedService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Applies the configurations found in the configuration folder. Each
 * subfolder of the configuration folder holds one configuration.
 * 
 * The ConfigAgent scans the configuration folder and initiates the process of
 * configuration. It also determines the presence of meta-configuration file in
 * the folder. The meta-configuration file (metaconfig.json) is in json format
 * describes the way the configuration is applied.
 * 
 * The following scenarios are currently supported:
 * 
 * 1) Managed Factory Configuration 2) Copy and notify 3) Online apply
 * strategy. The agent applies the configuration without issuing any
 * notifications 4) Stop & copy strategy 5) Config admin / managed service
 * strategy.
 */
public class ConfigAgent implements Resetable, ConfigTrigger {

	/**
	 * Only subfolders that contain a file with exactly this name, case-sensitive, are processed.
	 * Subfolders without it are skipped without any log entry.
	 */
	private static final String META_CONFIG_FILE_NAME = "metaconfig.json"; //$NON-NLS-1$
	/**
	 * This is a relative path, so it is resolved against the working directory of the running
	 * process, not the bundle location.
	 */
	public final static String CONFIG_FOLDER = "./config_master"; //$NON-NLS-1$

	private ServiceTracker confAdminTracker;
	private BundleContext bundleContext;

	private static final Logger logger = Logger.getLogger(ConfigAgent.class);

	public ConfigAgent(final BundleContext bundleContext,
			final ServiceTracker confAdminTracker) {
		super();

		this.confAdminTracker = confAdminTracker;
		this.bundleContext = bundleContext;
	}

	public ConfigurationAdmin getConfigurationAdmin() {
		// This returns null while no ConfigurationAdmin service is tracked.
		return (ConfigurationAdmin) confAdminTracker.getService();
	}

	@Override
	public void reset() {

		// Failures are logged and not rethrown, so a reset never fails to its caller.
		try {
			this.readConfigurationFolder();
		} catch (ConfigurationException e) {
			logger.error("Could not read configuration", e); //$NON-NLS-1$
		} catch (SecurityException e) {
			logger.error("Could not read configuration", e); //$NON-NLS-1$
		}

	}

	public void applyConfiguration(String configId)
			throws ConfigurationException {
		this.readConfigurationForId(configId);
	}

	public void massApplyConfiguration() throws ConfigurationException {
		this.readConfigurationFolder();
	}

	private void readConfigurationForId(String configId)
			throws ConfigurationException {
		if (logger.isInfoEnabled()) {
			logger.info("Configuration agent: reading configuration for id: " //$NON-NLS-1$
					+ configId);
		}
		this.readConfiguration(configId);
	}

	private void readConfigurationFolder() throws ConfigurationException {
		if (logger.isInfoEnabled()) {
			logger.info("Configuration agent: reading all configuration folders"); //$NON-NLS-1$
		}
		this.readConfiguration(null);
	}

	private void readConfiguration(String configId)
			throws ConfigurationException {
		File thisFolder = new File(CONFIG_FOLDER);
		// A missing configuration folder is not an error; nothing is applied.
		if (!thisFolder.exists() || !thisFolder.isDirectory()) {
			return;
		}

		for (File cfgSubfolder : thisFolder.listFiles()) {
			if (cfgSubfolder.isDirectory()) {
				if (configId == null) {
					// configuration wasn't defined specifically, hence process
					// all configurations.
					processConfigurationFolder(cfgSubfolder);
				} else {
					// process only specified configuration
					if (cfgSubfolder.getName().equals(configId)) {
						processConfigurationFolder(cfgSubfolder);
						// Names are unique within one directory, so at most one subfolder can
						// match.
						break;
					}
				}
			}
		}
	}

	private void processConfigurationFolder(File folder)
			throws ConfigurationException {
		if (logger.isInfoEnabled()) {
			logger.info("Reading config folder: " + folder.getAbsolutePath()); //$NON-NLS-1$
		}

		File metaConfigurationFile = getMetaConfigFile(folder);
		if (metaConfigurationFile != null) {
			if (logger.isInfoEnabled()) {
				logger.info("Found meta config file: " //$NON-NLS-1$
						+ metaConfigurationFile.getAbsolutePath());
			}

			MetaConfiguration cfg = new MetaConfiguration();
			try {
				// if read successfully, proceed
				if (cfg.readFromFile(metaConfigurationFile)) {
					processConfigurationSubFolder(folder, cfg);
				} else {
					logger.error("Incorrect metaconfig.json connfiguration in [ " //$NON-NLS-1$
							+ metaConfigurationFile.getAbsolutePath()
							+ "]. The configurations in this config folder will not be applied."); //$NON-NLS-1$
				}

			} catch (IOException ioe) {
				throw new ConfigurationException(
						"Exception reading configuration", ioe);
			} catch (JsonSyntaxException e) {
				throw new ConfigurationException(
						"Exception reading configuration", e);
			} catch (JsonParseException e) {
				throw new ConfigurationException(
						"Exception reading configuration", e);
			} catch (IndexOutOfBoundsException e) {
				throw new ConfigurationException(
						"Exception reading configuration", e);
			}
		}
	}

	private void processManagedFactoryStrategy(File folder,
			MetaConfiguration metaConfiguration) throws ConfigurationException,
			IOException {
		// resync managed factories
		Map<String, String> configMap = metaConfiguration
				.getConfigFolderMap();

		if (logger.isInfoEnabled()) {
			logger.info("configMap: " + configMap); //$NON-NLS-1$
		}

		if (configMap != null) {
			for (String folderName : configMap.keySet()) { // for each mapping
															// folder->factory
				if (logger.isInfoEnabled()) {
					logger.info("Processing configuration folder [" //$NON-NLS-1$
							+ folderName + "]"); //$NON-NLS-1$
				}
				String destinationFactoryPid = configMap
						.get(folderName);

				if (logger.isInfoEnabled()) {
					logger.info("folder: " + folderName + " factoryPID: " //$NON-NLS-1$ //$NON-NLS-2$
							+ destinationFactoryPid);
				}

				synchManagedFactory(
						getConfigurationAdmin(),
						destinationFactoryPid,
						contstructFile(folder,
								folderName));
			}
		}
	}

	private void processConfigurationSubFolder(
			File folder, MetaConfiguration metaConfiguration)
			throws ConfigurationException, IOException {
		String sapStrategy = metaConfiguration.getStrategy();

		if (logger.isInfoEnabled()) {
			logger.info("Processing strategy: " + sapStrategy); //$NON-NLS-1$
		}
		// The strategy must not be null and is compared exactly, including case and spaces.
		if (sapStrategy
				.equals("managed factory")) { //$NON-NLS-1$
			this.processManagedFactoryStrategy(folder, metaConfiguration);
		} else if (sapStrategy
				.equals("stop and copy")) { //$NON-NLS-1$
			// stop bundles, apply changed files, start bundles
			this.processStopAndCopyStrategy(folder, metaConfiguration);
		} else { // handle strategies: copy and notify, online, config admin
					// and managed service
			Map<String, String> configFilesMap = metaConfiguration
					.getConfigFileMap();
			// These symbolic names are also used as PIDs for the configuration admin.
			String[] bundleSymbNames = metaConfiguration.getBundleSNs();

			// Properties accumulate over all files of the folder. For "online" the set stays empty
			// but is still passed to the configuration admin after the loop.
			Properties propertiesToSynch = new Properties();

			for (String configFileName : configFilesMap.keySet()) { // process
																	// all
																	// configurable
																	// files
				if (logger.isInfoEnabled()) {
					logger.info("Processing configuration file [" //$NON-NLS-1$
							+ configFileName + "]"); //$NON-NLS-1$
				}

				File[] srcDest = new File[2];
				if (this.initSourceAndDestionationFiles(srcDest, folder,
						configFileName,
						configFilesMap.get(configFileName)) == false) {
					logger.error("The given source file is not valid. No configuration changes will be applied."); //$NON-NLS-1$
					// This aborts the whole folder. Files already copied for earlier entries stay
					// copied, but the configuration admin update is skipped.
					return;
				}
				File sourceFile = srcDest[0];
				File destFile = srcDest[1];

				if (logger.isInfoEnabled()) {
					// This branch does not compare contents, so every listed file is applied on
					// each run.
					logger.info("Source file [" //$NON-NLS-1$
							+ configFileName
							+ "] is changed and the new configuration will be applied."); //$NON-NLS-1$
				}

				if (sapStrategy
						.equals("copy and notify")) { //$NON-NLS-1$
					this.configureBundleOnlineApply(bundleSymbNames,
							sourceFile, destFile);

					// keep the timestamp; it is passed to the configuration
					// admin together with the other properties.
					propertiesToSynch.put(sourceFile.getAbsolutePath(),
							String.valueOf(sourceFile.lastModified()));
				} else if (sapStrategy
						.equals("online")) { //$NON-NLS-1$
					this.configureBundleOnlineApply(bundleSymbNames,
							sourceFile, destFile);
				} else if (sapStrategy
						.equals("config admin") //$NON-NLS-1$
						|| sapStrategy
								.equals("managed service")) { //$NON-NLS-1$
					// On duplicate keys the file iterated first wins. For example, if a.properties
					// has port=1 and b.properties has port=2, port is 1 when a.properties comes
					// first. The order depends on the map's iteration order.
					Properties configProps = this.readPropertiesFile(sourceFile);
					this.mergeProperties(propertiesToSynch, configProps);
				} else {
					// An unknown strategy returns on the first file, so the configuration admin is
					// not called. If the file map is empty, the loop never runs and the admin is
					// called with empty properties.
					return; // unknown strategy
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Call configuration admin for " + propertiesToSynch); //$NON-NLS-1$
			}
			// apply config to all bundles
			this.configureBundleByConfAdmin(bundleSymbNames, propertiesToSynch);
		}
	}

	/**
	 * @return true if initialisation was finished successfully and source file
	 *         is valid
	 */
	private boolean initSourceAndDestionationFiles(File[] srcDest, File folder,
			String sourceFileName, String destinationFileName) {
		File sourceFile = this.contstructFile(folder, sourceFileName);
		if (FileUtil.isValidSourceFile(sourceFile) == false) {
			return false;
		}
		// srcDest must have at least two elements; the caller allocates exactly two.
		srcDest[0] = sourceFile;

		// With no destination, srcDest[1] stays null and the online apply copies nothing for this
		// file.
		if (destinationFileName != null && destinationFileName.isEmpty() == false) {
			destinationFileName = destinationFileName.trim();
			srcDest[1] = this.constructDestinationFile(sourceFile, new File(
					destinationFileName));
		}

		return true;
	}

	private void processStopAndCopyStrategy(File folder,
			MetaConfiguration metaConfiguration) {
		Map<String, String> configFilesMap = metaConfiguration
				.getConfigFileMap();
		String[] bundleSymbNames = metaConfiguration.getBundleSNs();

		Map<File, File> changedFilesMap = new HashMap<File, File>();
		// check all files for changes and build changed files map
		for (String configFileName : configFilesMap.keySet()) {
			File sourceFile = this.contstructFile(folder, configFileName);
			if (FileUtil.isValidSourceFile(sourceFile) == false) {
				// All files are validated before any bundle is stopped. An invalid source or
				// missing destination returns before anything is stopped or copied.
				return;
			}

			String destinationFileName = configFilesMap.get(configFileName);
			if (destinationFileName == null || destinationFileName.isEmpty()) {
				logger.error("There is no destination file for source file [" //$NON-NLS-1$
						+ configFileName
						+ "] and the given configuration will not be applied."); //$NON-NLS-1$
				return;
			}

			destinationFileName = destinationFileName.trim();
			File destinationFile = this.constructDestinationFile(sourceFile,
					new File(destinationFileName));

			if (this.isConfigurationChanged(sourceFile, destinationFile)) {
				if (logger.isInfoEnabled()) {
					logger.info("Source file [" //$NON-NLS-1$
							+ configFileName
							+ "] is changed and the new configuration will be applied."); //$NON-NLS-1$
				}

				changedFilesMap.put(sourceFile, destinationFile);
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("Source file [" //$NON-NLS-1$
							+ configFileName
							+ "] is not changed and no configuration will be applied."); //$NON-NLS-1$
				}
			}
		}
		// Bundles are stopped and restarted only if at least one file differs from its
		// destination.
		if (!changedFilesMap.isEmpty()) {
			this.configureBundleByStopAndCopy(bundleSymbNames, changedFilesMap,
					folder);
		}
	}

	private boolean isConfigurationChanged(File sourceFile, File destinationFile) {
		return isSourceFileChanged(sourceFile, destinationFile);
	}

	private boolean isSourceFileChanged(File sourceFile, File destinationFile) {
		return FileUtil.hasDeltaInContents(sourceFile, destinationFile);
	}

	/**
	 * Synchronizes managed factory configurations with contents of local
	 * configuration folder.
	 * 
	 * @param configAdmin
	 *            - represents the OSGi Service Configuration admin
	 * @param factoryPid
	 * @param configurationFolder
	 * @throws ConfigurationException
	 * @throws IOException
	 */
	private void synchManagedFactory(ConfigurationAdmin configAdmin,
			String factoryPid, File configurationFolder)
			throws ConfigurationException, IOException {

		if (configAdmin == null) {
			logger.error("No configuration admin available. Managed factory " + factoryPid //$NON-NLS-1$
					+ " is not synchronized."); //$NON-NLS-1$
			return;
		}

		// delete all existing configurations for a given factory in CA
		try {

			// The PID is inserted into the LDAP filter without escaping. Parentheses or '*' in it
			// change the filter or cause InvalidSyntaxException, which is reported as "Internal
			// error".
			String filterSt = "(service.factoryPid=" + factoryPid + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			Configuration[] configs = configAdmin.listConfigurations(filterSt);
			if (configs != null) {
				for (Configuration c : configs) {
					// All existing factory configurations are deleted before the new ones are
					// created. If reading a file fails later, the factory keeps only the
					// configurations created up to that point.
					c.delete();
				}
			}
		} catch (InvalidSyntaxException e) {
			throw new ConfigurationException("Internal error", e); //$NON-NLS-1$
		}

		if (configurationFolder.isDirectory()) {
			// Every entry is read as a properties file, including subdirectories; opening a
			// directory fails and aborts the sync with ConfigurationException.
			for (File cfgFile : configurationFolder.listFiles()) {
				try {
					// create one new configuration per file
					Configuration configObject = configAdmin
							.createFactoryConfiguration(factoryPid, null);

					configObject.update(new Hashtable<Object, Object>(this
							.readPropertiesFile(cfgFile)));
				} catch (SecurityException e) {
					throw new ConfigurationException(
							"Failed to synch managed factory " + factoryPid //$NON-NLS-1$
									+ " and configuration folder " //$NON-NLS-1$
									+ configurationFolder, e);
				}
			}
		}

	}

	/**
	 * Merges from configProperties to mergedProperties all the properties which
	 * are not defined already in mergedProperties.
	 * 
	 * @param mergedProperties
	 *            - properties to merge configProperties with
	 * @param configProperties
	 *            - properties merged with mergedProperties
	 */
	private void mergeProperties(Properties mergedProperties,
			Properties configProperties) {
		for (Object key : configProperties.keySet()) {
			// Keys already present keep their value, so the first file merged wins.
			if (!mergedProperties.containsKey(key)) {
				mergedProperties.put(key, configProperties.get(key));
			}
		}
	}

	protected void configureBundleByConfAdmin(String[] pids,
			Properties properties) {
		// retrieve config admin
		ConfigurationAdmin configAdmin = getConfigurationAdmin();

		if (configAdmin != null) {
			for (int i = 0; i < pids.length; ++i) {
				try {
					// getConfiguration creates the configuration if none exists for this PID.
					Configuration config = configAdmin.getConfiguration(pids[i],
							null);
					Properties decoratedProperties = PropertiesDecorator
							.decorate(properties, pids[i]);

					config.update(new Hashtable<Object, Object>(
							decoratedProperties));
				} catch (IOException e) {
					// A failure for one PID is logged and the remaining PIDs are still configured.
					logger.error("Unable to configure " + pids[i] //$NON-NLS-1$
							+ " with config admin. Configuration will be ignored", //$NON-NLS-1$
							e);
				}
			}
		}
	}

	/**
	 * Constructs new <code>File</code> for a file specified by
	 * <code>fileName</code> name in <code>folder</code>
	 * 
	 * @param folder
	 *            - represents the folder that is parent for the file
	 * @param fileName
	 *            - relative name of the file at the specified path
	 * @return the new <code>File</code> instance
	 */
	private File contstructFile(File folder, String fileName) {
		String fullName = contstructFileName(folder, fileName);
		return new File(fullName);
	}

	private String contstructFileName(File folder, String fileName) {
		// The file name is appended to the absolute folder path as given, so a name containing
		// separators points into a nested path.
		return folder.getAbsolutePath() + File.separator + fileName;
	}

	private File getMetaConfigFile(File sourceFolder) {
		for (File file : sourceFolder.listFiles()) {
			if (file.getName().equals(META_CONFIG_FILE_NAME)) {
				return file;
			}
		}

		return null;
	}

	/**
	 * Reads the file specified as a parameter as a Properties file
	 * 
	 * @param file
	 * @return properties defined in file
	 * @throws ConfigurationException
	 * @throws IOException
	 */
	private Properties readPropertiesFile(File file)
			throws ConfigurationException, IOException {

		Properties p = new Properties();
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			p.load(fis);
		} catch (Exception e) {
			throw new ConfigurationException(
					"Unable to read the configuration file", e);
		} finally {
			if (fis != null) {
				try {
					// Close failures are ignored because the properties are already loaded.
					fis.close();
				} catch (Exception ie) {
				}
			}
		}
		return p;
	}

	/**
	 * Gets all service references to ManagedService interface
	 * 
	 * @return the references, or null if they could not be retrieved
	 */
	public ServiceReference[] getServices() {
		try {
			return bundleContext.getServiceReferences(
					ManagedService.class.getName(), null);
		} catch (InvalidSyntaxException e) {
			logger.warn("Can not get ManagedService instances", e);
			return null;
		}
	}

	/**
	 * Retrieves the bundles whose symbolic names are listed
	 * 
	 * @param affectedBundlesNames
	 *            - symbolic names of the bundles affected by the
	 *            configuration application
	 * @return set of bundles and their associated states as key value pairs.
	 */
	private Map<Bundle, Integer> getAffectedBundlesStates(
			String[] affectedBundlesNames) {
		// retrieve all the bundles
		Bundle[] bundles = this.bundleContext.getBundles();
		Map<Bundle, Integer> foundBundlesMap = new HashMap<Bundle, Integer>();

		for (Bundle b : bundles) {
			String bSymbName = b.getSymbolicName();
			if (bSymbName != null) {
				for (String pid : affectedBundlesNames) {
					if (bSymbName.equals(pid)) {
						// Several installed versions with the same symbolic name are all included.
						// The state is recorded before any stop.
						foundBundlesMap.put(b, b.getState());
					}
				}
			}
		}
		return foundBundlesMap;
	}

	private void configureBundleByStopAndCopy(String[] bundleSymbNames,
			Map<File, File> changedFilesMap, File sourceFolder) {

		Map<Bundle, Integer> bundles2Restart = this
				.getAffectedBundlesStates(bundleSymbNames);

		// stop the bundles that need to be restarted.
		for (Bundle affectedBundle : bundles2Restart.keySet()) {
			// Only ACTIVE bundles are stopped. STARTING bundles are left running, but they are
			// still started again below because their recorded state qualifies.
			int initialState = affectedBundle.getState();
			if (initialState == Bundle.ACTIVE) {
				if (logger.isInfoEnabled()) {
					logger.info("Stopping bundle: " + affectedBundle.getSymbolicName() //$NON-NLS-1$
							+ "..."); //$NON-NLS-1$
				}
				try {
					// A failed stop is only logged. The files are still copied while that bundle
					// may be running.
					affectedBundle.stop();
				} catch (BundleException e) {
					logger.error(
							"Error while stopping affected bundles", e); //$NON-NLS-1$
				}

				int state = affectedBundle.getState();
				if (logger.isInfoEnabled()) {
					logger.info("bundle: " + affectedBundle.getSymbolicName() //$NON-NLS-1$
							+ " state: " + state); //$NON-NLS-1$
				}
			}
		}

		// replace the file that has changed
		for (File file : changedFilesMap.keySet()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Applying configuration strategy 'Stop and Copy' for configuration file [" //$NON-NLS-1$
						+ file.getName() + "]."); //$NON-NLS-1$
			}
			FileUtil.copyFileToFolderWithChecks(file,
					changedFilesMap.get(file));

		}

		// Restart only bundles that were initially active or starting
		// (avoids restarting failed bundles which were initially in state
		// RESOLVED.)
		for (Bundle affectedBundle : bundles2Restart.keySet()) {
			// This uses the state recorded before stopping, not the current state, which after the
			// stop loop is RESOLVED.
			int initialState = bundles2Restart.get(affectedBundle);
			if (initialState == Bundle.ACTIVE || initialState == Bundle.STARTING) {
				if (logger.isDebugEnabled()) {
					logger.debug("Starting bundle: " //$NON-NLS-1$
							+ affectedBundle.getSymbolicName() + "..."); //$NON-NLS-1$
				}

				try {
					affectedBundle.start();
				} catch (BundleException e) {
					logger.error("Error while starting affected bundles", e); //$NON-NLS-1$
				}
				if (logger.isDebugEnabled()) {
					logger.debug("bundle: " + affectedBundle.getSymbolicName() //$NON-NLS-1$
							+ " state: " + affectedBundle.getState()); //$NON-NLS-1$
				}
			}

		}

		// This is only a warning after the copy. Files are copied even when no matching bundle
		// exists, unlike the online strategy.
		if (bundles2Restart.size() == 0) {
			logger.warn("Can not find the bundles to configre: " + Arrays.toString(bundleSymbNames)); //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * Applies configuration to all bundles listed in the <code>pids</code>
	 * 
	 * @param pids
	 *            - symbolic names of bundles to apply configuration to
	 * @param configFile
	 *            - the local copy of the file
	 * @param tobeSwappedFile
	 *            - the file which configures the application; may be null
	 */
	private void configureBundleOnlineApply(String[] pids,
			File configFile, File tobeSwappedFile) {

		Bundle[] bundles = this.bundleContext.getBundles();
		boolean isBundleFound = false;
		for (Bundle b : bundles) {
			String bSymbolicName = b.getSymbolicName();
			for (int i = 0; i < pids.length; i++) {
				// Null names are skipped. The copy is repeated once for each matching bundle, for
				// example twice if two versions are installed.
				if (pids[i] != null && pids[i].equals(bSymbolicName)) {
					isBundleFound = true;

					if (tobeSwappedFile != null) {
						if (logger.isInfoEnabled()) {
							logger.info("Applying configuration by \"apply online\". File: " + configFile.getAbsolutePath() //$NON-NLS-1$
									+ " to " + tobeSwappedFile.getAbsolutePath()); //$NON-NLS-1$
						}

						FileUtil.copyFileToFolderWithChecks(configFile,
								tobeSwappedFile);
					}
				}
			}
		}

		// When no bundle matches, nothing is copied.
		if (!isBundleFound) {
			logger.warn("Can not find the bundles to configure: " + Arrays.toString(pids)); //$NON-NLS-1$
		}
	}

	/**
	 * Constructs the destination <code>File</code> instance. If
	 * <code>destination</code> is an existing directory, the result is the
	 * file with the name of <code>source</code> inside it; otherwise
	 * <code>destination</code> itself is returned.
	 * 
	 * @param source
	 * @param destination
	 * @return the destination file
	 */
	private File constructDestinationFile(File source, File destination) {
		// For example, source a.properties and an existing directory conf give conf/a.properties.
		// A destination that does not exist is treated as a file path.
		if (destination.exists() && destination.isDirectory()) {
			return new File(destination, source.getName());
		}

		return destination;
	}
}
