/*
 * Resolves update-site and deployment-resource strings to local files, and checks that one call
 * never mixes local files with remote http(s) URIs. Walks directories to collect war and zip
 * archives and bundle jars, and drops duplicates by file name or by symbolic name plus version.
 * Packs the descriptor, its configuration files and the archives into zip streams, and builds
 * delta archives from an existing one. Also normalizes and validates landscape host URLs.
 * zipWithDescriptor rewrites descriptor values before serializing it, and putZipEntry uses a
 * static buffer shared by all callers.
 */
package com.sap.core.deploy.client.standalone.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sap.core.deploy.client.standalone.Descriptor;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.DeltaDescriptor;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.client.standalone.commons.util.IOUtils;
import com.sap.core.deploy.client.standalone.exceptions.DeployClientException;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.core.utils.infrastructure.validation.ValidationStatus;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class DeployClientUtils {

	public static final Logger LOGGER = Logger.getLogger(DeployClientUtils.class);

	/**
	 * Descriptor property keys and fixed value names. This class itself reads UPDATE_SITES and
	 * SERVICE_INSTANCES_CFG from a Descriptor, uses COMPONENT_WEB as the default component name
	 * and uses SERVICES_FOLDER as the zip folder for the service instances file.
	 */
	public static final String DOMAIN_ALIAS = "domain";
	public static final String SPACES = "spaces";
	public static final String DEPLOY = "deploy";
	public static final String DOMAIN_ALIAS_BASIC = "domain_basic";
	public static final String APPLIANCES = "appliances";
	public static final String COMPONENTS = "components";
	public static final String TENANTS = "tenants";
	public static final String RUNTIME = "runtime";
	public static final String RUNTIME_TYPES = "runtime_types";
	public static final String APPLICATION_ID = "application_id";
	public static final String APPLIANCE_SIZES = "sizes";
	
	public static final String UPDATE_SITES = "update_sites";
	public static final String IU_NAME = "iu_name";
	public static final String IU_VERSION = "iu_version";
	public static final String JPAAS_SERVICES = "jpaas_services";
	public static final String VM_ARGUMENTS = "vmArguments";
	public static final String JVM_VERSION = "jvmVersion";
	public static final String HOT_UPDATE = "hot-update";
	public static final String RUNTIME_ID_KEY = "runtimeId";
	public static final String RUNTIME_VERSION_KEY = "runtimeVersion";
	public static final String KEY_URL = "url";
	public static final String NETWORK_VISIBILITY = "network.visibility";
	public static final String COMPONENT_WEB = "web";
	public static final String SERVICE_INSTANCES_CFG = "services_instances_cfg";
	public static final String SERVICES_FOLDER = "services";
	
	public static final String HTTPS_SCHEMA = "https://";
	private static final String HTTP_SCHEMA = "http://";
	private static final String LOCALHOST_BY_IP = HTTP_SCHEMA + "127.0.0.1";
	private static final String LOCALHOST_BY_NAME = HTTP_SCHEMA + "localhost";
	
	/**
	 * prepareAndValidateHostString reduces both DEPLOYMENT_SUBDOMAIN and ORCHESTRATOR_SUBDOMAIN to
	 * plain HTTPS_SCHEMA before validating, then puts DEPLOYMENT_SUBDOMAIN back.
	 */
	public final static String DEPLOYMENT_SUBDOMAIN = HTTPS_SCHEMA + "deployment.";
	public static final String API_SUBDOMAIN = HTTPS_SCHEMA + "api.";
	
	 private static final String ORCHESTRATOR_SUBDOMAIN = HTTPS_SCHEMA + "orchestrator.";
	 
	 /**
	  * Timeout passed to the host validator, read once at class load from the
	  * deploy.client.validation.timeout system property; a non-numeric value makes
	  * Integer.parseInt fail during class initialization, so the class cannot be used.
	  */
	 private static final int SOCKET_TIMEOUT = Integer.parseInt(System.getProperty(
		"deploy.client.validation.timeout", "60000"));
	 
	 
	 public static final String UPLOAD_CONNECTIONS = "connections";
	 
	 /**
	  * Eager singleton; with a protected constructor, only subclasses and same-package code can
	  * create other instances. The NonStatic methods only delegate to the static versions.
	  */
	 private static final DeployClientUtils INSTANCE = new DeployClientUtils();
	 
	 public static DeployClientUtils getInstance() {
		 return INSTANCE;
	 }
	 
	 protected DeployClientUtils() {		 
	 }
	

	/**
	 * Returns the trimmed parts of the comma-separated update sites value, or null for a null
	 * descriptor. If the descriptor yields null for the key, splitStringWithTrim throws
	 * IllegalArgumentException instead.
	 */
	public static String[] getUpdateSitesValue(Descriptor descriptor) {

		if (descriptor == null) {
			return null;
		}
		String UPDATE_SITES_KEY = DeployClientUtils.UPDATE_SITES;
		// comma separated list
		String updateSitesString = descriptor.get(UPDATE_SITES_KEY);

		return splitStringWithTrim(updateSitesString, ",");

	}

	public String[] splitStringWithTrimNonStatic(String stringToSplit,
			String regex) {
		return splitStringWithTrim(stringToSplit, regex);
	}

	/**
	 * The separator is a regular expression, not a literal. Java's split drops trailing empty
	 * strings but keeps inner ones, so "a, ,b," with "," gives ["a", "", "b"] after trimming, and
	 * an empty input gives one empty element.
	 */
	public static String[] splitStringWithTrim(String stringToSplit,
			String regex) {
		if (stringToSplit == null || regex == null) {
			throw new IllegalArgumentException(
					"Provided string to split is null");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("String given for split: " + stringToSplit);
		}
		String[] result = stringToSplit.split(regex);
		for (int index = 0; index < result.length; index++) {
			result[index] = result[index].trim();
		}
		return result;
	}

	/**
	 * Returns the directory of a single local update site only when it holds a complete pair of
	 * repository metadata files, otherwise null. Pairs are tried in order (plain xml, jar,
	 * composite xml, composite jar) and the first complete pair wins. A null array throws
	 * IllegalArgumentException, and a failure reading a jar becomes IllegalStateException.
	 */
	public static File detectLocalUpdateSiteIfAvailable(String[] updateSites) {

		if (updateSites == null) {
			throw new IllegalArgumentException(
					"Component descriptor has no property for update sites");
		}
		
		// Several sites are never resolved locally, even when each is a local directory.
		if (updateSites.length != 1) {
			return null;
		}
		
		String updateSiteString = updateSites[0]; 
		
		// EMPTY_SITE marks "no site"; detectLocalWarFilesAndBundles honours the same marker.
		if (updateSiteString == null || updateSiteString.equals("EMPTY_SITE")) {
			return null;
		}

		File localUpdateSite = getLocalFile(updateSiteString);
		if (localUpdateSite == null || !localUpdateSite.isDirectory()) {
			return null;
		}

		boolean needToProcess = false;

		// Both files of a pair must exist; a content.xml without artifacts.xml falls through to
		// the next pair.
		try {
			needToProcess = checkForRepositoryFile(localUpdateSite, "content.xml")
					&& checkForRepositoryFile(localUpdateSite, "artifacts.xml");
			if (needToProcess) {
				return localUpdateSite;
			}
			needToProcess = checkForRepositoryFile(localUpdateSite, "content.jar")
					&& checkForRepositoryFile(localUpdateSite, "artifacts.jar");
			if (needToProcess) {
				return localUpdateSite;
			}
			
			// composite update sites
			needToProcess = checkForRepositoryFile(localUpdateSite, "compositeContent.xml")
					&& checkForRepositoryFile(localUpdateSite, "compositeArtifacts.xml");
			if (needToProcess) {
				return localUpdateSite;
			}
			
			needToProcess = checkForRepositoryFile(localUpdateSite, "compositeContent.jar")
					&& checkForRepositoryFile(localUpdateSite, "compositeArtifacts.jar");
			if (needToProcess) {
				return localUpdateSite;
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}

		return null;
	}

	/**
	 * A non-jar file counts as soon as it exists. A jar counts only if it holds an entry named
	 * after its own base name plus .xml, matched case-sensitively; for example, content.jar must
	 * contain exactly content.xml at its root.
	 */
	private static boolean checkForRepositoryFile(File rootDirectory,
			String repositoryFileName) throws IOException {
		File repositoryFile = new File(rootDirectory, repositoryFileName);
		if (repositoryFile.exists()) {

			String name = repositoryFileName.substring(0,
					repositoryFileName.lastIndexOf('.'));
			String suffix = repositoryFileName.substring(repositoryFileName
					.lastIndexOf('.') + 1);
			if (!"jar".equalsIgnoreCase(suffix)) {
				return true;
			}

			FileInputStream fileInputStream = null;
			JarInputStream jis = null;
			try {
				fileInputStream = new FileInputStream(repositoryFile);
				jis = new JarInputStream(fileInputStream);
				JarEntry jarEntry = null;
				while ((jarEntry = jis.getNextJarEntry()) != null) {
					if (jarEntry.getName().equals(name + ".xml")) {
						return true;
					}
				}

			} catch (IOException e) {
				throw new IOException("Unable to read file "
						+ repositoryFile.getAbsolutePath(), e);
			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (jis != null) {
					jis.close();
				}
			}
		}

		return false;
	}

	/**
	 * Resolves a string to an existing file, first as a plain path and then as a file: URL. Any
	 * other scheme, an unparsable string or a missing file gives null with a warning, and
	 * detectLocalWarFilesAndBundles then tries the string as a remote URI.
	 */
	private static File getLocalFile(String updateSiteString) {

		File file = new File(updateSiteString);
		if (file.exists()) {
			return file;
		}

		URI updateSiteURI = null;
		try {
			// Percent-encodes characters that java.net.URI rejects, so file:/tmp/my site becomes
			// file:/tmp/my%20site before parsing.
			updateSiteURI = new URI(escapeURIString(updateSiteString));
		} catch (MalformedURLException mue) {
			LOGGER.warn("Malformed URL [" + updateSiteString + "]", mue);
			return null;
		} catch (URISyntaxException e) {
			LOGGER.warn("URI [" + updateSiteString + "] syntax is wrong", e);
			return null;
		}

		if ("file".equalsIgnoreCase(updateSiteURI.getScheme())) {
			try {
				file = new File(updateSiteURI);
			} catch (IllegalArgumentException e) {
				LOGGER.warn("URI [" + updateSiteString
						+ "] syntax is wrong. Check for remote update sites", e);
				return null;
			}
			if (file.exists()) {
				return file;
			}
		}

		// For non-file schemes, file still holds the plain-path File from the first step, so the
		// message shows that path resolved against the working directory.
		LOGGER.warn("File [" + file.getAbsolutePath() + "] does not exists");
		return null;
	}

	/**
	 * Parses with URL, which tolerates unescaped characters, then rebuilds with the multi-argument
	 * URI constructor, which quotes illegal characters in each component. A string without a
	 * protocol, such as /opt/site, throws MalformedURLException.
	 */
	public static String escapeURIString(String s)
			throws MalformedURLException, URISyntaxException {

		// java.net.URI allows paths with spaces
		URL u = new URL(s);

		URI uri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(),
				u.getQuery(), u.getRef());

		return uri.toURL().toString();

	}

	/**
	 * True only for http or https schemes, compared case-insensitively; plain paths, other schemes
	 * and unparsable strings give false.
	 */
	public static boolean detectRemoteUri(String string) {
		try {
			URI destinationUri = new URI(string);

			if ("http".equalsIgnoreCase(destinationUri.getScheme())
					|| "https".equalsIgnoreCase(destinationUri.getScheme())) {
				return true;
			}
		} catch (URISyntaxException e) {
			return false;
		}

		return false;
	}

	public File[] detectLocalWarFilesAndBundlesNonStatic(
			String[] deploymentResources) throws IOException {
		return detectLocalWarFilesAndBundles(deploymentResources);
	}

	public static File[] detectLocalWarFilesAndBundles(
			String[] deploymentResources) throws IOException {
		return detectLocalWarFilesAndBundles(deploymentResources, null);
	}

	/**
	 * Each resource is either walked as a local file or accepted as a remote http(s) URI, and one
	 * call may not mix the two. Remote URIs add nothing to the result, so an all-remote input
	 * returns an empty array. When ignoredFilesAndReason is not null, it receives path-to-reason
	 * entries for skipped files.
	 */
	public static File[] detectLocalWarFilesAndBundles(
			String[] deploymentResources,
			Map<String, String> ignoredFilesAndReason) throws IOException {

		// return empty array for local <none>
		if (deploymentResources.length == 1
				&& "EMPTY_SITE".equals(deploymentResources[0])) {
			return new File[0];
		}

		boolean localFileDetected = false;
		boolean remoteURIDetected = false;

		// Both maps are shared across all resources, so copies in different input locations are
		// still detected, and the first one seen is kept.
		ArrayList<File> result = new ArrayList<File>();
		// being used to detect and warn user
		Map<String, File> name2FileMapping = new HashMap<String, File>();
		Map<String, File> bundleId2FileMapping = new HashMap<String, File>();

		for (String deploymentResource : deploymentResources) {

			// getLocalFile and detectRemoteUri are sensitive to surrounding spaces, so "
			// /opt/app.war" would not be found without trimming.
			deploymentResource = deploymentResource.trim();

			File localFile = getLocalFile(deploymentResource);

			String mixedContentErrorMessage = "Deployment of a mix of local and remote destinations is not supported";
			if (localFile != null) {
				if (remoteURIDetected) {
					throw new IllegalArgumentException(
							mixedContentErrorMessage);
				}
				localFileDetected = true;
				// Each resource gets a fresh list of traversed directories. A directory listed
				// twice is therefore walked twice, and its files are then dropped as duplicates by
				// name.
				traverseFile(localFile, result, name2FileMapping,
						bundleId2FileMapping, new ArrayList<String>(),
						ignoredFilesAndReason);
			} else if (detectRemoteUri(deploymentResource)) {
				if (localFileDetected) {
					throw new IllegalArgumentException(
							mixedContentErrorMessage);
				}
				remoteURIDetected = true;
			} else {
				throw new IllegalArgumentException(deploymentResource
						+ " was not found");
			}
			
		}

		// A local location with no acceptable file, such as a directory of non-bundle jars, fails
		// here; remote-only input passes.
		if (result.isEmpty() && !remoteURIDetected) {
			throw new IllegalArgumentException("The passed source locations for deployment does not contain any valid files or URIs to deploy");
		}
		
		return result.toArray(new File[result.size()]);
	}

	// traverse location files and create a list of
	// of war/zip file for destinations only. If any duplicates are found,
	// warning is raised and the duplicate file is removed as source of
	// deployment
	static void traverseFile(File location, List<File> result,
			Map<String, File> name2FileMapping,
			Map<String, File> bundleId2FileMapping,
			List<String> alreadyTraversed, Map<String, String> ignoredFilesAndReason)
			throws IOException {

		// Unreadable entries are recorded as ignored instead of failing the whole walk.
		if (!location.canRead()) {
			String fileType = location.isDirectory() ? "Directory" : "File";

			String message = fileType + " " + location.getAbsolutePath()
					+ " cannot be read (permission denied) and will be ignored";
			logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);

			return;
		}

		if (location.isDirectory()) {

			// Canonical paths resolve symbolic links, so a link back to any directory already
			// walked is skipped instead of recursing.
			if (alreadyTraversed.contains(location.getCanonicalPath())) {
				// break this loop
				LOGGER.warn("Recursive directory loop detected: "
						+ location.getCanonicalPath());
				return;
			}

			alreadyTraversed.add(location.getCanonicalPath());

			// Keeps subdirectories and war, jar and zip files, matched case-insensitively by
			// suffix. A name without a dot is compared whole, so a file named just "war" passes
			// here and is then ignored by the endsWith checks below.
			final File[] filteredFiles = location
					.listFiles(new FileFilter() {
						public boolean accept(File file) {
							if (file.isDirectory()) {
								return true;
							}

							String fileName = file.getName();
							String suffix = fileName.substring(fileName
									.lastIndexOf('.') + 1);
							return "war".equalsIgnoreCase(suffix)
									|| "jar".equalsIgnoreCase(suffix)
									|| "zip".equalsIgnoreCase(suffix);
						}
					});

			// Sorting by canonical path decides which of two duplicates is kept, whatever order
			// the file system lists them in.
			Arrays.sort(filteredFiles, new FileComparator());

			for (File file : filteredFiles) {
				traverseFile(file, result, name2FileMapping,
						bundleId2FileMapping, alreadyTraversed, ignoredFilesAndReason);
			}
		} else {

			String fileName = location.getName();

			// War and zip files are taken without inspection; a jar is kept only if it is a
			// bundle.
			if (!fileName.toLowerCase(Locale.ENGLISH).endsWith(".war")
					&& !fileName.toLowerCase(Locale.ENGLISH).endsWith(".zip")) {
				if (fileName.toLowerCase(Locale.ENGLISH).endsWith(".jar")) {

					// check the manifest for symbolic name and version
					ZipInputStream zis = null;

					try {
						zis = new ZipInputStream(new FileInputStream(location));

						Manifest manifest = getManifest(zis);

						if (manifest != null) {
							String symbolicName = manifest.getMainAttributes()
									.getValue("Bundle-SymbolicName");

							if (symbolicName != null) {
								// A missing Bundle-Version defaults to 0.0.0, the version given to
								// war and zip files, so a versionless bundle named app collides
								// with app.war.
								String version = manifest.getMainAttributes()
										.getValue("Bundle-Version");

								if (version == null) {
									version = "0.0.0";
								}

								// For example, symbolic name com.example.core at version 1.2.0
								// gives the id com.example.core_1.2.0.
								String bundleId = symbolicName + "_" + version;
								// The maps are updated only for kept files, so an ignored
								// duplicate never blocks later ones.
								if (!detectDuplicateDeploySource(location,
										fileName, bundleId, name2FileMapping,
										bundleId2FileMapping, ignoredFilesAndReason)) {
									result.add(location);
									name2FileMapping.put(fileName, location);
									bundleId2FileMapping.put(bundleId, location);
								}
								
								
							} else {
								String message = "Jar file " + location.getAbsolutePath() + " is not recognized as a bundle and will be ignored for deployment";								
								logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);
							}
						} else {
							String message = "No manifest detected in file "
									+ fileName
									+ " and this jar file will be ignored for deployment";							
							logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);
						}
					} catch (IOException e) {
						// A jar that cannot be read aborts the whole detection; it is not merely
						// ignored.
						throw new IOException("Error opening jar file "
								+ location.getAbsolutePath()
								+ " to verify if it is bundle", e);
					} finally {
						if (zis != null) {
							zis.close();
						}
					}
				} else {
					String message = "File " + location.getAbsolutePath() + " is neither a .war file, nor a bundle, and will be ignored for deployment";
					logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);
				}
			} else {
				// The name is cut at the last dot, so app.v2.war gives app.v2.
				String fileNameWithoutExtension = fileName.substring(0,
						fileName.lastIndexOf('.'));

				// A war or zip is registered under its own name, under the base name with .jar,
				// and under the id base_0.0.0. So app.war blocks a later app.zip through
				// app_0.0.0, and a later app.jar by name whatever its symbolic name.
				if (!detectDuplicateDeploySource(location, fileName,
						fileNameWithoutExtension + "_0.0.0", name2FileMapping,
						bundleId2FileMapping, ignoredFilesAndReason)) {
					result.add(location);
					name2FileMapping.put(fileName, location);
					name2FileMapping.put(fileNameWithoutExtension + ".jar",
							location);
					bundleId2FileMapping.put(fileNameWithoutExtension + "_0.0.0",
							location);
				}

			}
		}
	}

	/**
	 * Logs the reason as a warning and stores it by absolute path when a map is given; a later
	 * reason for the same path replaces the earlier one.
	 */
	private static void logIgnoredFile(String filePath, String message,Map<String, String> ignoredFilesAndReason) {
		LOGGER.warn(message);
		if (ignoredFilesAndReason != null){
			ignoredFilesAndReason.put(filePath, message);
		}
	}

	// returns true is duplicate detected
	private static boolean detectDuplicateDeploySource(File deploySource,
			String fileName, String bundleId, Map<String, File> name2FileMapping,
			Map<String, File> bundleId2FileMapping, Map<String, String> ignoredFilesAndReason) {
		// The name match is checked first, so a file that collides both ways is reported as a name
		// duplicate.
		File duplicateFile = name2FileMapping.get(fileName);
		File duplicateBundle = bundleId2FileMapping.get(bundleId);
		if (duplicateFile != null) {
			String message = "File "
					+ deploySource.getAbsolutePath()
					+ " duplicates another deployment resource by name:\n"
					+ duplicateFile.getAbsolutePath()
					+ " and will be ignored for deployment";
			logIgnoredFile(deploySource.getAbsolutePath(), message, ignoredFilesAndReason);
			return true;
		} else if (duplicateBundle != null) {
			String message = "File "
					+ deploySource.getAbsolutePath()
					+ " duplicates another deployment resource by symbolic name:\n"
					+ duplicateBundle.getAbsolutePath()
					+ " and will be ignored for deployment";
			logIgnoredFile(deploySource.getAbsolutePath(), message, ignoredFilesAndReason);
			return true;
		}

		return false;
	}

	/**
	 * Scans entries for META-INF/MANIFEST.MF at any position, matched case-insensitively, and
	 * parses it from the current entry, where the stream ends at that entry's end. Returns null
	 * when no manifest exists; the caller closes the stream.
	 */
	private static Manifest getManifest(ZipInputStream in) throws IOException {
		ZipEntry e;
		Manifest man = new Manifest();
		while ((e = in.getNextEntry()) != null) {
			if (e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) {
				man.read(new BufferedInputStream(in));
				in.closeEntry();
				return man;
			}

		}
		return null;
	}

	// if war is provided, ignore update sites, otherwise ignore war
	public static File detectWarFileIfAvailable(String[] warLocations) {

		if (warLocations == null || warLocations.length == 0) {
			return null;
		}

		// Only the first location counts. It must be an existing file ending in lowercase .war, so
		// app.WAR gives null.
		File warFile = new File(warLocations[0]);
		if (warFile.isFile() && warFile.getName().endsWith(".war")) {
			return warFile;
		}

		return null;
	}

	/**
	 * Single-file form; it also closes zos.
	 */
	public static void zipWithDescriptor(ZipOutputStream zos, File file,
			Descriptor descriptor, String zipEntryPrefix) throws IOException {
		zipWithDescriptor(zos, new File[] { file }, descriptor, zipEntryPrefix);
	}

	/**
	 * Adds configuration_folder (IF available in descriptor), the descriptor
	 * itself and the given files to the zip file
	 * 
	 * @param zout
	 * @param files
	 * @param descriptor
	 * @param zipEntryPrefix
	 * @throws IOException
	 */
	public static void zipWithDescriptor(ZipOutputStream zout, File[] files,
			Descriptor descriptor, String zipEntryPrefix) throws IOException {

		// addConfigurationFiles rewrites the descriptor's local paths to in-archive paths before
		// the descriptor is serialized, so descriptor.json refers to entries inside the zip. The
		// passed descriptor stays modified after the call.
		try {

			addConfigurationFiles(descriptor, zout);
			// Adding descriptor to zip
			addDescriptorToZip(zout, descriptor);

			// A directory contributes its contents under zipEntryPrefix rather than its own name.
			// Two inputs that produce the same entry name make ZipOutputStream throw a
			// ZipException.
			for (File file : files) {
				if (file.isDirectory()) {
					addDirectoryToZip(zout, file, zipEntryPrefix);
				} else {
					addFileToZip(zout, file, zipEntryPrefix);
				}
			}

		} finally {
			// Closing finishes the archive and runs even after a failure; a close error is only
			// logged, so it does not replace an earlier exception.
			try {
				zout.close();
			} catch (IOException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}

	}

	/**
	 * Creates delta update
	 * 
	 * @param zos
	 * @param files
	 * @param zipEntryPrefixes
	 * @throws IOException
	 */
	public static void createDeltaZip(ZipOutputStream zos, File[] files,
			String[] zipEntryPrefixes) throws IOException {

		try {

			// zipEntryPrefixes runs in parallel with files: prefix i applies to file i, so it
			// needs at least as many elements.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					addDirectoryToZip(zos, files[i], zipEntryPrefixes[i]);
				} else {
					addFileToZip(zos, files[i], zipEntryPrefixes[i]);
				}
			}

		} finally {
			// The passed stream is closed here, so nothing can be appended afterwards.
			IOUtils.closeQuietly(zos);
		}
	}

	/**
	 * Creates delta update
	 * 
	 * @param originalArchiveFile
	 * @param zos
	 * @param deltaDescriptor
	 * @throws IOException
	 */
	public static void createDeltaZip(File originalArchiveFile,
			ZipOutputStream zos, DeltaDescriptor deltaDescriptor)
			throws IOException {

		// new updated original archive
		ZipInputStream zis = new ZipInputStream(new FileInputStream(
				originalArchiveFile));
		try {
			// Paths are compared as exact entry names such as WEB-INF/web.xml, so a leading slash
			// or different case never matches.
			Set<String> pathsToUpdate = new HashSet<String>();
			for (FileEntry entry : deltaDescriptor.getFilesForUpdate()) {
				pathsToUpdate.add(entry.getPath());
			}

			ZipEntry entry;

			// read modified files from original archive and put into resulting
			// archive as delta zip

			// add delta descriptor to the beginning of the resulting archive
			putZipEntry(
					zos,
					new ZipEntry("delta-descriptor.json"),
					new ByteArrayInputStream(new Gson().toJson(deltaDescriptor)
							.getBytes("UTF-8")));

			// Matching entries keep their order from the original archive; update paths missing
			// from it are simply absent from the output.
			while ((entry = zis.getNextEntry()) != null) {
				if (pathsToUpdate.contains(entry.getName())) {
					if (entry.isDirectory()) {
						// nothing really needed, create empty dir entry
						zos.putNextEntry(entry);
						zos.closeEntry();
					} else {
						// putZipEntry reads zis only to the end of the current entry, so the next
						// getNextEntry continues with the following entry.
						putZipEntry(zos, entry, zis);
					}
				}
			}
		} catch (EOFException eof) {
			// end of input reached early, the delta archive would be incomplete
			throw new IOException("Unexpected end of archive "
					+ originalArchiveFile.getAbsolutePath(), eof);
		} finally {

			// Both streams are closed in every case, including the passed output stream.
			IOUtils.closeQuietly(zos);
			IOUtils.closeQuietly(zis);
		}
	}

	// shared buffer, not safe for concurrent use
	static byte[] buffer = new byte[1024];

	/**
	 * Copies the stream into a new entry with the given name. With a ZipInputStream source, read
	 * returns -1 at the end of the current entry, which ends the loop. The fresh entry carries no
	 * size or CRC from the source, so the output computes its own.
	 */
	private static void putZipEntry(ZipOutputStream zos, ZipEntry entry,
			InputStream is) throws IOException, FileNotFoundException {
		// use new zip entry to be always compressed DEFLATED
		zos.putNextEntry(new ZipEntry(entry.getName()));
		int len;
		while ((len = is.read(buffer)) > 0) {
			zos.write(buffer, 0, len);
			zos.flush();
		}
		zos.closeEntry();
	}

	/**
	 * A null or empty services_instances_cfg value passes silently. Otherwise the checks run in
	 * order: exists, is a regular file, is readable, has a .json suffix in any case, and parses as
	 * JSON. The first failure throws an IOException naming the path, and the parsed object itself
	 * is discarded.
	 */
	public static void validateServiceInstancesCfg(Descriptor descriptor)
			throws IOException {
		String serviceInstancesCfgPath = descriptor
				.get(DeployClientUtils.SERVICE_INSTANCES_CFG);

		if (serviceInstancesCfgPath != null && serviceInstancesCfgPath.length() > 0) {

			File serviceInstancesCfgFile = new File(serviceInstancesCfgPath);

			if (!serviceInstancesCfgFile.exists()) {
				throw new IOException(
						MessageFormat
								.format("Specified service instances configuration file [{0}] does not exist and it is not possible to perform deployment",
										serviceInstancesCfgPath));
			}

			if (!serviceInstancesCfgFile.isFile()) {
				throw new IOException(
						MessageFormat
								.format("Specified service instances configuration file [{0}] is not file. Provide a non-directory file to perform deployment",
										serviceInstancesCfgPath));
			}

			if (!serviceInstancesCfgFile.canRead()) {
				throw new IOException(
						MessageFormat
								.format("Specified service instances configuration file [{0}] cannot be read and it is not possible to perform deployment. Check the file permissions for read",
										serviceInstancesCfgPath));
			}

			if (!serviceInstancesCfgFile.getName().toLowerCase(Locale.ENGLISH)
					.endsWith(".json")) {
				throw new IOException(
						MessageFormat
								.format("Only service instances configuration file with .json extension are accepted for deployment. The specified file is [{0}]",
										serviceInstancesCfgPath));
			}

			FileInputStream fileInputStream = null;
			InputStreamReader reader = null;

			try {

				fileInputStream = new FileInputStream(serviceInstancesCfgFile);
				reader = new InputStreamReader(fileInputStream, "UTF-8");

				Gson gson = new Gson();

				try {
					@SuppressWarnings("unused")
					JsonObject jsonObject = gson.fromJson(reader,
							JsonObject.class);
				} catch (Exception e) {
					throw new IOException(
							MessageFormat
									.format("Error parsing provided service instances configuration file [{0}]. The file must be in a valid JSON format",
											serviceInstancesCfgPath), e);
				}

			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
				}

				if (reader != null) {
					reader.close();
				}
			}
		}
	}

	// Added configuration folder to zip and update descriptor
	private static void addConfigurationFiles(Descriptor descriptor,
			ZipOutputStream zout) throws IOException {
		// Adding configuration folder to zip
		final String configuration_folder = "configuration_folder";
		final String config_master = "config_master";
		// The folder's contents are stored under config_master and the descriptor value becomes
		// that name; for example, /work/cfg/a.properties is stored as config_master/a.properties.
		// A missing folder throws FileNotFoundException.
		String configFolder = descriptor.get(configuration_folder);
		if (configFolder != null && configFolder.length() > 0) {
			LOGGER.debug("Adding configuration folder " + configFolder
					+ " as a directory \"" + config_master
					+ "\" into zip stream");
			// changing config folder from some local src path to
			// "config_master" folder in destination package
			descriptor.set(configuration_folder, config_master);
			addDirectoryToZip(zout, new File(configFolder), config_master);
		}
		
		String serviceInstancesCfgPath = descriptor
				.get(DeployClientUtils.SERVICE_INSTANCES_CFG);
		// The file is stored as services/<name> and the descriptor value becomes that same path;
		// for example, /work/inst.json becomes services/inst.json. No existence or format checks
		// run here.
		if (serviceInstancesCfgPath != null && serviceInstancesCfgPath.length() > 0) {
			File serviceInstancesCfgFile = new File(serviceInstancesCfgPath); 
			addFileToZip(zout, serviceInstancesCfgFile, SERVICES_FOLDER);
			
			// change the serviceInstancesCfg descriptor property to update the src path with the destination path
			descriptor.set(DeployClientUtils.SERVICE_INSTANCES_CFG,  DeployClientUtils.SERVICES_FOLDER + "/" + serviceInstancesCfgFile.getName());			
		}

		

	}

	/**
	 * Writes the descriptor as UTF-8 JSON to descriptor.json at the archive root. The entry is
	 * left open, and the next putNextEntry or close on the stream finishes it.
	 */
	private static void addDescriptorToZip(ZipOutputStream zout,
			Descriptor descriptor) throws IOException {

		final int BUFFER = 4096;
		byte[] chunk = new byte[BUFFER];
		ByteArrayInputStream bais = null;

		final String descriptorFileName = "descriptor.json";
		ZipEntry zipEntry = new ZipEntry(descriptorFileName);

		zout.putNextEntry(zipEntry);

		try {

			bais = new ByteArrayInputStream(
					descriptor.serializeToJson().getBytes("UTF-8"));

			int count;
			while ((count = bais.read(chunk, 0, BUFFER)) != -1) {
				zout.write(chunk, 0, count);
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Added file " + descriptorFileName
						+ " to archive stream");
			}

		} finally {
			if (bais != null) {
				bais.close();
			}
		}
	}

	/**
	 * Adds every file below the directory and keeps the subfolder structure beneath
	 * zipEntryPrefix, while empty folders create no entries. With prefix config_master, sub/x.txt
	 * becomes config_master/sub/x.txt; with an empty prefix it becomes sub/x.txt.
	 */
	private static void addDirectoryToZip(ZipOutputStream zout,
			File directoryToZip, String zipEntryPrefix) throws IOException {

		if (!directoryToZip.exists()) {
			throw new FileNotFoundException("Directory [" + directoryToZip
					+ "] doesn`t exist!");
		}
		if (!directoryToZip.isDirectory()) {
			throw new IOException("File [" + directoryToZip
					+ "] doesn`t denote a folder!");
		}

		File[] filesToZip = directoryToZip.listFiles();
		// listFiles returns null on an I/O error or when access is denied; this reports it as an
		// IOException.
		if (filesToZip == null) {
			throw new IOException("Cannot list [" + directoryToZip
					+ "] directory");
		}

		for (File file : filesToZip) {
			if (file.isDirectory()) {
				addDirectoryToZip(
						zout,
						file,
						zipEntryPrefix.length() > 0 ? zipEntryPrefix + "/"
								+ file.getName() : file.getName());
			} else {
				addFileToZip(zout, file, zipEntryPrefix);
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Added directory " + directoryToZip.getName()
					+ " to archive stream");
		}
	}

	/**
	 * Stores only the file name, under the prefix when it is non-empty. A missing file throws
	 * FileNotFoundException before any entry is opened, and closing the buffered stream also
	 * closes the file stream.
	 */
	private static void addFileToZip(ZipOutputStream zout, File file,
			String zipEntryPrefix) throws FileNotFoundException, IOException {

		final int BUFFER = 4096;
		byte[] chunk = new byte[BUFFER];
		int count;
		FileInputStream fis = null;
		BufferedInputStream bis = null;

		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, BUFFER);

			ZipEntry zipEntry = new ZipEntry(zipEntryPrefix.length() > 0 ? zipEntryPrefix
					+ "/" + file.getName()
					: file.getName());

			zout.putNextEntry(zipEntry);

			while ((count = bis.read(chunk, 0, BUFFER)) != -1) {
				zout.write(chunk, 0, count);
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Added file " + file.getName()
						+ " to archive stream");
			}
		} finally {
			if (bis != null) {
				bis.close();
			}
		}
	}

	public static String prepareAndValidateHostString(String host) {

		if (host == null) {
			throw new IllegalArgumentException("Host must not be null");
		}

		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		
		host = host.toLowerCase();

		// strip known sub-domain prefixes before validating the host
		host = host.replace(DEPLOYMENT_SUBDOMAIN, HTTPS_SCHEMA);
		// accepting another sub-domain just in case user provide this domain
		host = host.replace(ORCHESTRATOR_SUBDOMAIN, HTTPS_SCHEMA);

		// Validates the bare host with the root alias; on failure, DeployClientException
		// propagates and nothing is returned.
		checkHostValidity(host, "/");

		host = host.replace(HTTPS_SCHEMA, DEPLOYMENT_SUBDOMAIN);

		return host;

	}

	
	/**
	 * Skips the check only for the exact localhost strings. Otherwise it makes the alias start
	 * with / and asks LandscapeHostValidator using SOCKET_TIMEOUT. An error status is logged with
	 * the validator's message and rethrown as DeployClientException, with the validator's
	 * exception as the cause.
	 */
	private static void checkHostValidity(String host, String alias) {

		if (host.equals(LOCALHOST_BY_IP) || host.equals(LOCALHOST_BY_NAME)) {
			// we don't need to validate if the host is set to localhost
			return;
		}

		if (!alias.startsWith("/")) {
			alias = "/" + alias;
		}
		
		ValidationStatus status = LandscapeHostValidator.isLandscapeHostValid(host,
				alias, SOCKET_TIMEOUT, false);

		if (status.isError()) {
			LOGGER.error("Host [" + host + "] and alias [" + alias
					+ "] cannot be reached. Original error message is: "
					+ status.getMessage(), status.getException());

			throw new DeployClientException(
					"Cannot reach host ["
							+ host
							+ "]. Check host name for typing errors and make sure your proxy and network settings are correct",
					status.getException()); 
		}

	}

	/**
	 * Appends the component only when it is non-empty and not web in any letter case; for example,
	 * (acc, shop, web) gives acc/shop and (acc, shop, worker) gives acc/shop/worker.
	 */
	public static String getFullApplicationName(String accountName, String applicationName,
			String componentName) {
		String baseApplicationName = accountName + "/" + applicationName;
		if (componentName == null || componentName.length() == 0
				|| COMPONENT_WEB.equalsIgnoreCase(componentName)) {
			return baseApplicationName;
		}
		return baseApplicationName + "/" + componentName;
	}

	/**
	 * Case-insensitive match on web; null gives false.
	 */
	public static boolean isDefaultComponent(String component) {
		return COMPONENT_WEB.equalsIgnoreCase(component);
		
	}
	
	/**
	 * Orders files lexicographically and case-sensitively by canonical path, so linked entries
	 * sort by their targets. An IOException surfaces as a RuntimeException and aborts the sort and
	 * the directory walk.
	 */
	static class FileComparator implements Comparator<File> {

		public int compare(File o1, File o2) {
			try {
				String o1FilePath = o1.getCanonicalPath();
				String o2FilePath = o2.getCanonicalPath();
				return o1FilePath.compareTo(o2FilePath);
			} catch (IOException e) {
				throw new RuntimeException(
						"Error obtaining canonical path for deployment resources",
						e);
			}
		}

	}

}
