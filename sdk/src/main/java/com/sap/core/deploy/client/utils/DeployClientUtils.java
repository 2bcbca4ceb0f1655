package com.sap.core.deploy.client.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.commons.rest.entity.request.DeltaDescriptor;
import com.sap.core.deploy.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.commons.util.IOUtils;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.core.utils.infrastructure.validation.ValidationStatus;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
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
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * 
 * The common utility class for the Client
 * 
 */
public class DeployClientUtils {

	/**
	 * 
	 * File comparator for sorting files in an ascending order.
	 * 
	 */
	static class FileComparator implements Comparator<File> {
		/**
		 * The method compares the canonical paths of two files.
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(final File o1, final File o2) {
			// Canonical paths make symbolic links sort by their target. Ordering is
			// String.compareTo, so it is case-sensitive: "B.war" sorts before "a.war".
			try {
				final String o1FilePath = o1.getCanonicalPath();
				final String o2FilePath = o2.getCanonicalPath();

				return o1FilePath.compareTo(o2FilePath);
			} catch (final IOException e) {
				// compare cannot throw a checked exception, so a path error aborts the sort
				// unchecked.
				throw new RuntimeException("Error obtaining canonical path for deployment resources", e);
			}
		}
	}

	public final static Logger LOGGER = Logger.getLogger(DeployClientUtils.class);

	/**
	 * Domain Controller account name alias used for configuration file
	 */
	public final static String DOMAIN_ALIAS = "domain";
	/**
	 * Spaces alias for account space mapping used for configuration file
	 */
	public final static String SPACES = "spaces";
	public final static String DEPLOY = "deploy";
	public final static String DOMAIN_ALIAS_BASIC = "domain_basic";
	public final static String APPLIANCES = "appliances";
	public final static String COMPONENTS = "components";
	public final static String TENANTS = "tenants";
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
	private static final String LOCALHOST_BY_IP = "http://127.0.0.1";
	private static final String LOCALHOST_BY_NAME = "http://localhost";
	public static final String DEPLOYMENT_SUBDOMAIN = "https://deployment.";
	public static final String API_SUBDOMAIN = "https://api.";
	private static final String ORCHESTRATOR_SUBDOMAIN = "https://orchestrator.";
	/**
	 * Read once at class load. A non-numeric property value makes class initialization fail with
	 * NumberFormatException.
	 */
	private final static int SOCKET_TIMEOUT = Integer.parseInt(System.getProperty("deploy.client.validation.timeout",
			"60000"));

	public static final String UPLOAD_CONNECTIONS = "connections";

	private static final DeployClientUtils INSTANCE = new DeployClientUtils();

	public static DeployClientUtils getInstance() {
		return INSTANCE;
	}

	protected DeployClientUtils() {
		// hidden constructor for Singleton
	}

	/**
	 * Extracts a list of update sites from the provided descriptor.
	 * 
	 * @param descriptor the descriptor which must have the update sites property. If the descriptor is null, null is returned.
	 * @return the update sites as a split from the comma-delimited list of update sites. Each of them is trimmed from heading and trailing white spaces.
	 */
	public static String[] getUpdateSitesValue(final Descriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		final String updateSitesString = descriptor.get(UPDATE_SITES);
		// If the property is absent and get returns null, the split throws
		// IllegalArgumentException.
		return splitStringWithTrim(updateSitesString, ",");
	}

	/**
	 * The method splits a given string by a given regex and trims each of the resulted parts
	 * 
	 * @param stringToSplit
	 *            the string to split, null values are not accepted
	 * @param regex
	 *            the regex to split with, null values are not accepted
	 * @return array of trimmed parts from the split of the provided string.
	 *         Example: ["a", "b", "c"]; including leading or trailing WS inside the string shall be preserved
	 * @throws IllegalArgumentException
	 *             if the provided string or regex are null
	 * @throws PatternSyntaxException
	 *             if the provided regex has errors
	 */
	public String[] splitStringWithTrimNonStatic(final String stringToSplit, final String regex) {
		return splitStringWithTrim(stringToSplit, regex);
	}

	/**
	 * The method splits a given string by a given regex and trims each of the resulted parts
	 * 
	 * @param stringToSplit
	 *            the string to split, null values are not accepted
	 * @param regex
	 *            the regex to split with, null values are not accepted
	 * @return array of trimmed parts from the split of the provided string.
	 *         Example: ["a", "b", "c"]; including leading or trailing WS inside the string shall be preserved
	 * @throws IllegalArgumentException
	 *             if the provided string or regex are null
	 * @throws PatternSyntaxException
	 *             if the provided regex has errors
	 */
	public static String[] splitStringWithTrim(final String stringToSplit, final String regex) {
		if ((stringToSplit == null) || (regex == null)) {
			// The same message is used when only the regex is null.
			throw new IllegalArgumentException("Provided string to split is null");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("String given for split: ").append(stringToSplit).toString());
		}
		// String.split drops trailing empty parts but keeps inner ones: "a, b,," gives ["a","b"],
		// "a,,b" gives ["a","","b"], and "" gives [""]. The separator is a regex, so "." or "|"
		// need escaping.
		final String[] result = stringToSplit.split(regex);
		for (int i = 0; i < result.length; i++) {
			result[i] = result[i].trim();
		}
		return result;
	}

	/**
	 * This method will detect if there is a local update site among the given update sites and if so
	 * will also detect this is a valid (P2) update site
	 * 
	 * @param updateSites
	 *            the values of the property <code>update_sites</code>; must not be null
	 * @return a {@link File} for the update site if detected. Otherwise (if remote update site is detected), null is returned.
	 */
	public static File detectLocalUpdateSiteIfAvailable(final String[] updateSites) {
		if (updateSites == null) {
			throw new IllegalArgumentException("Component descriptor has no property for update sites");
		}
		// we can only have one update site in case we deploy it locally
		if (updateSites.length != 1) {
			return null;
		}
		final String updateSiteString = updateSites[0];
		// "EMPTY_SITE" marks the absence of an update site.
		if ((updateSiteString == null) || updateSiteString.equals("EMPTY_SITE")) {
			return null;
		}
		final File localUpdateSite = getLocalFile(updateSiteString);
		// A local archive file such as a zip is not accepted; only directories qualify.
		if ((localUpdateSite == null) || !localUpdateSite.isDirectory()) {
			return null;
		}
		/*
		 * we have to check now it is a repository
		 */
		try {
			// A directory counts as a repository if any one of four pairs is complete: content.xml
			// with artifacts.xml, content.jar with artifacts.jar, or the composite xml or jar
			// pair. Mixed pairs such as content.xml with artifacts.jar do not qualify.
			if (((!checkForRepositoryFile(localUpdateSite, "content.xml")) || !checkForRepositoryFile(localUpdateSite,
					"artifacts.xml"))
					&& ((!checkForRepositoryFile(localUpdateSite, "content.jar")) || !checkForRepositoryFile(localUpdateSite,
							"artifacts.jar"))
					&& ((!checkForRepositoryFile(localUpdateSite, "compositeContent.xml")) || !checkForRepositoryFile(
							localUpdateSite, "compositeArtifacts.xml"))
					&& ((!checkForRepositoryFile(localUpdateSite, "compositeContent.jar")) || !checkForRepositoryFile(
							localUpdateSite, "compositeArtifacts.jar"))) {
				return null;
			}
		} catch (final IOException e) {
			// Read errors on repository files surface as an unchecked exception.
			throw new IllegalStateException(e);
		}

		return localUpdateSite;
	}

	/**
	 * Checks whether the given repository file exists in the directory; for a jar, whether it contains the matching xml entry.
	 */
	private static boolean checkForRepositoryFile(final File rootDirectory, final String repositoryFileName) throws IOException {
		final File repositoryFile = new File(rootDirectory, repositoryFileName);
		if (!repositoryFile.exists()) {
			return false;
		}
		// Splits at the last dot, so "content.jar" gives name "content" and suffix "jar", and the
		// jar must hold an entry named exactly "content.xml". Callers here always pass names that
		// contain a dot.
		final String name = repositoryFileName.substring(0, repositoryFileName.lastIndexOf('.'));
		final String suffix = repositoryFileName.substring(repositoryFileName.lastIndexOf('.') + 1);
		if ("jar".equalsIgnoreCase(suffix)) {
			// if it is jar, we need to go deep inside and check the internal xml file
			FileInputStream fileInputStream = null;
			JarInputStream jis = null;
			try {
				fileInputStream = new FileInputStream(repositoryFile);
				jis = new JarInputStream(fileInputStream);
				JarEntry jarEntry = null;
				while ((jarEntry = jis.getNextJarEntry()) != null) {
					if (jarEntry.getName().equals(name + ".xml")) {
						// the file we need was found
						return true;
					}
				}
				return false;
			} catch (final IOException e) {
				throw new IOException(new StringBuilder("Unable to read file ").append(repositoryFile.getAbsolutePath())
						.toString(), e);
			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (jis != null) {
					jis.close();
				}
			}
		}
		// Non-jar repository files count as present by existence alone; their content is never
		// read.
		return true;

	}

	/**
	 * the method tries to convert the given string into a URI. If the URI scheme is 'file', then a new File is built from it
	 * 
	 * @param updateSiteString
	 *            the user provided string to convert into a URI
	 * @return a new file instance if the resulted URI matches 'file' scheme; null - if a remote URI is detected; If neither, then
	 *         null is returned.
	 */
	private static File getLocalFile(final String updateSiteString) {
		// A plain path is tried first, so existing relative or absolute paths need no file:
		// prefix.
		File file = new File(updateSiteString);
		if (file.exists()) {
			return file;
		}
		URI updateSiteURI = null;
		try {
			// escapeURIString first builds a URL, so a missing path without a known protocol ends
			// here with a warning and null.
			updateSiteURI = new URI(escapeURIString(updateSiteString));
		} catch (final MalformedURLException mue) {
			LOGGER.warn(new StringBuilder("Malformed URL [").append(updateSiteString).append("]").toString(), mue);
			return null;
		} catch (final URISyntaxException e) {
			LOGGER.warn(new StringBuilder("URI [").append(updateSiteString).append("] syntax is wrong").toString(), e);
			return null;
		}
		if ("file".equalsIgnoreCase(updateSiteURI.getScheme())) {
			try {
				// File(URI) rejects file URIs with an authority, query or fragment.
				file = new File(updateSiteURI);
			} catch (final IllegalArgumentException e) {
				LOGGER.warn(
						new StringBuilder("URI [").append(updateSiteString)
								.append("] syntax is wrong. Check for remote update sites").toString(), e);
				return null;
			}
			if (file.exists()) {
				return file;
			}
		}
		// otherwise
		LOGGER.warn(new StringBuilder("File [").append(file.getAbsolutePath()).append("] does not exists").toString());
		return null;
	}

	/**
	 * Escapes a String to be valid URL string
	 * 
	 * @param s
	 *            the string to be escaped
	 * @return escaped valid URL string
	 * @throws MalformedURLException
	 *             in case the string cannot be recognized as URL
	 * @throws URISyntaxException
	 *             in case the string does not match the RFC 2396 spec
	 */
	public static String escapeURIString(final String s) throws MalformedURLException, URISyntaxException {
		final URL u = new URL(s);
		// The multi-argument URI constructor quotes illegal characters: "file:/tmp/my site"
		// becomes "file:/tmp/my%20site".
		final URI uri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), u.getRef());
		return uri.toURL().toString();
	}

	/**
	 * detects if the provided string can be mapped to a remote URI (scheme is http or https)
	 * 
	 * @param string
	 *            a string to be converted in a URI instance and checked for scheme
	 * @return true in case a valid URI scheme was detected; false in all other cases including if the string does not represent a URI
	 */
	public static boolean detectRemoteUri(final String string) {
		URI destinationUri;
		try {
			// The single-argument constructor does not escape, so a string with spaces counts as
			// not remote. Only the scheme is checked, not the host.
			destinationUri = new URI(string);
			if ("http".equalsIgnoreCase(destinationUri.getScheme()) || "https".equalsIgnoreCase(destinationUri.getScheme())) {
				return true;
			}
		} catch (final URISyntaxException e) {
			// no handling
		}
		return false;
	}

	/**
	 * Detects which of the provided sources represent local files that can be packaged as war files locally.
	 * 
	 * @param deploymentResources
	 *            the sources to check for detection. Mixed local and remote URIs will not be accepted. Cannot be null.
	 * @return an array of File instances, recognized as resources suitable to be wrapped in archive to deploy
	 * @throws IOException
	 *             if any of the source files or directories cannot be read from the file system. Note, if some or even all source
	 *             locations were detected as local, remote resources are not inspected, therefore an error on these is not expected.
	 * @throws IllegalArgumentException
	 *             if a mixed local and remote source files were detected or if no valid local files were detected and no remote URIs at
	 *             all
	 */
	public File[] detectLocalWarFilesAndBundlesNonStatic(final String[] deploymentResources) throws IOException {
		return detectLocalWarFilesAndBundles(deploymentResources);
	}

	/**
	 * Detects which of the provided sources represent local files that can be packaged as war files locally.
	 * 
	 * @param deploymentResources
	 *            the sources to check for detection. Mixed local and remote URIs will not be accepted. Cannot be null.
	 * @return an array of File instances, recognized as resources suitable to be wrapped in archive to deploy
	 * @throws IOException
	 *             if any of the source files or directories cannot be read from the file system. Note, if some or even all source
	 *             locations were detected as local, remote resources are not inspected, therefore an error on these is not expected.
	 * @throws IllegalArgumentException
	 *             if a mixed local and remote source files were detected or if no valid local files were detected and no remote URIs at
	 *             all
	 */
	public static File[] detectLocalWarFilesAndBundles(final String[] deploymentResources) throws IOException {
		return detectLocalWarFilesAndBundles(deploymentResources, null);
	}

	/**
	 * Detects which of the provided sources represent local files that can be packaged as war files locally.
	 * 
	 * @param deploymentResources
	 *            the sources to check for detection. Mixed local and remote URIs will not be accepted. Cannot be null.
	 * @param ignoredFilesAndReason if not null, the hierarchy of deployment resources that have been ignored during discovery, along with the reason.
	 * 
	 * @return an array of File instances, recognized as resources suitable to be wrapped in archive to deploy
	 * @throws IOException if any of the source files or directories cannot be read from the file system. Note, if some or even all source
	 *             locations were detected as local, remote resources are not inspected, therefore an error on these is not expected.
	 * @throws IllegalArgumentException
	 *             if a mixed local and remote source files were detected or if no valid local files were detected and no remote URIs at
	 *             all
	 */
	public static File[] detectLocalWarFilesAndBundles(final String[] deploymentResources, final Map<String, String> ignoredFilesAndReason)
			throws IOException {
		// A lone "EMPTY_SITE" marker means nothing to deploy and yields an empty array. Among
		// other entries the marker is treated like any other resource string.
		if ((deploymentResources.length == 1) && "EMPTY_SITE".equals(deploymentResources[0])) {
			return new File[0];
		}
		boolean localFileDetected = false;
		boolean remoteURIDetected = false;
		final ArrayList<File> result = new ArrayList<File>();
		final HashMap<String, File> name2FileMapping = new HashMap<String, File>();
		final HashMap<String, File> bundleId2FileMapping = new HashMap<String, File>();

		// this loop detects if we've mixed local files with URIs
		for (String deploymentResource : deploymentResources) {
			// Entries are trimmed because they often come from a comma-split list.
			deploymentResource = deploymentResource.trim();
			final File localFile = getLocalFile(deploymentResource);
			if (localFile != null) {
				// The mixing check is order independent: whichever kind appears first, the other
				// kind throws.
				if (remoteURIDetected) {
					throw new IllegalArgumentException(
							"Deployment of a mix of local and remote destinations is not supported");
				}
				localFileDetected = true;
				// traverse only if the have local files
				traverseFile(localFile, result, name2FileMapping, bundleId2FileMapping, new ArrayList<String>(), ignoredFilesAndReason);
			}
			else if (detectRemoteUri(deploymentResource)) {
				if (localFileDetected) {
					throw new IllegalArgumentException(
							"Deployment of a mix of local and remote destinations is not supported");
				}
				remoteURIDetected = true;
			}
			else {
				// A string that is neither an existing local file nor an http or https URI aborts
				// the whole detection.
				throw new IllegalArgumentException(new StringBuilder(deploymentResource).append(" was not found")
						.toString());
			}
		}
		// Local sources whose files were all ignored still throw. Remote-only input passes and
		// yields an empty array, since remote URIs are never returned.
		if (result.isEmpty() && !remoteURIDetected) {
			throw new IllegalArgumentException(
					"The passed source locations for deployment does not contain any valid files or URIs to deploy");
		}
		return result.toArray(new File[result.size()]);
	}

	/**
	 * Traverses a file or a directory to check which of the elements are of interest to the deployment. Symbolic links are followed as
	 * normal file system elements, but are skipped if resolved to already traversed file system hierarchy
	 * 
	 * @param location
	 *            can be directory or file
	 * @param result
	 *            - the list of files currently detected
	 * @param name2FileMapping
	 *            - a map of file names to existing file instances, detected already
	 * @param bundleId2FileMapping
	 *            - a map between bundle ID and existing file instances
	 * @param alreadyTraversed canonical path of all the directories already traversed.
	 * @param ignoredFilesAndReason if not null, the hierarchy of deployment resources that have been ignored during discovery, along with the reason
	 * @throws FileNotFoundException if a file cannot be found while iterating over the file hierarchy.
	 * @throws IOException if a file cannot be opened while iterating over the file hierarchy.
	 */
	static void traverseFile(final File location, final List<File> result, final Map<String, File> name2FileMapping,
			final Map<String, File> bundleId2FileMapping, final List<String> alreadyTraversed, final Map<String, String> ignoredFilesAndReason) throws IOException {
		// Unreadable entries are logged and skipped instead of failing the traversal.
		if (!location.canRead()) {
			final String fileType = (location.isDirectory() ? "Directory" : "File");
			final String message = fileType + " " + location.getAbsolutePath()
					+ " cannot be read (permission denied) and will be ignored";
			logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);
			return;
		}
		if (location.isDirectory()) {
			// Canonical paths resolve symbolic links, so a link back into an already visited
			// directory stops the recursion here. Only directories are tracked. A file reached
			// twice through links is caught by the duplicate-name check instead.
			if (alreadyTraversed.contains(location.getCanonicalPath())) {
				LOGGER.warn(new StringBuilder("Recursive directory loop detected: ").append(location.getCanonicalPath()).toString());
				return;
			}
			// update the traversed list
			alreadyTraversed.add(location.getCanonicalPath());
			// if a directory is detected, traverse the whole directory hierarchy and collect all files and traverse them
			final File[] filteredFiles = location.listFiles(new FileFilter() {
				@Override
				public boolean accept(final File file) {
					if (file.isDirectory()) {
						return true;
					}
					final String fileName = file.getName();
					// A name without a dot gives the whole name as suffix, so a file named exactly
					// "jar" passes the filter and is then ignored by the extension checks below.
					final String suffix = fileName.substring(fileName.lastIndexOf('.') + 1);
					if ("war".equalsIgnoreCase(suffix) || "jar".equalsIgnoreCase(suffix) || "zip".equalsIgnoreCase(suffix)) {
						return true;
					}
					return false;
				}
			});
			// The first file seen under a name or bundle ID wins and later ones are ignored.
			// listFiles gives no fixed order, so without sorting the kept duplicate could change
			// from run to run.
			Arrays.sort(filteredFiles, new FileComparator()); // this step is necessary for getting the files always in the same order
			for (final File file : filteredFiles) {
				traverseFile(file, result, name2FileMapping, bundleId2FileMapping, alreadyTraversed, ignoredFilesAndReason);
			}
		}
		else {
			// in case of a file, first check its extension and if it is anything else than war or jar/zip, skip
			final String fileName = location.getName();
			if (fileName.toLowerCase(Locale.ENGLISH).endsWith(".war") || fileName.toLowerCase(Locale.ENGLISH).endsWith(".zip")) {
				// check whether the file is already detected
				final String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf('.'));
				if (!detectDuplicateDeploySource(location, fileName, fileNameWithoutExtension + "_0.0.0",
						name2FileMapping, bundleId2FileMapping, ignoredFilesAndReason)) {
					// add the file to the result and update the name and bundle maps. Add both zip and jar extensions for cautiousness
					result.add(location);
					name2FileMapping.put(fileName, location);
					name2FileMapping.put(fileNameWithoutExtension + ".jar", location);
					bundleId2FileMapping.put(fileNameWithoutExtension + "_0.0.0", location);
				}
			}
			else if (fileName.toLowerCase(Locale.ENGLISH).endsWith(".jar")) {
				// go for the hard work to check whether this file is a bundle
				ZipInputStream zis = null;
				try {
					zis = new ZipInputStream(new FileInputStream(location));
					final java.util.jar.Manifest manifest = getManifest(zis);
					if (manifest != null) {
						String symbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
						if (symbolicName != null) {
							String version = manifest.getMainAttributes().getValue("Bundle-Version");
							// A bundle without Bundle-Version gets "0.0.0", so it collides with a
							// war or zip of the same base name.
							if (version == null) {
								version = "0.0.0";
							}
							// For example, symbolic name "foo" with version "1.0.0" gives
							// "foo_1.0.0". Both header values are used verbatim, so any directives
							// after a semicolon become part of the ID, and "1.0" and "1.0.0" do
							// not match.
							final String bundleId = symbolicName + "_" + version;
							if (!detectDuplicateDeploySource(location, fileName, bundleId, name2FileMapping,
									bundleId2FileMapping, ignoredFilesAndReason)) {
								result.add(location);
								// Unlike a war, a bundle jar is registered under its own file name
								// only.
								name2FileMapping.put(fileName, location);
								bundleId2FileMapping.put(bundleId, location);
							}
						}
						else {
							String message = "Jar file " + location.getAbsolutePath()
									+ " is not recognized as a bundle and will be ignored for deployment";
							logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);
						}
					}
					else {
						String message = "No manifest detected in file " + fileName
								+ " and this jar file will be ignored for deployment";
						logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);
					}
				} catch (final IOException e) {
					// Unlike an unreadable file, which is skipped, a jar that cannot be read as a
					// zip aborts the whole detection.
					throw new IOException("Error opening jar file " + location.getAbsolutePath()
							+ " to verify if it is bundle", e);
				} finally {
					if (zis != null) {
						zis.close();
					}
				}
			}
			else {
				String message = "File " + location.getAbsolutePath()
						+ " is neither a .war file, nor a bundle, and will be ignored for deployment";
				logIgnoredFile(location.getAbsolutePath(), message, ignoredFilesAndReason);
			}
		}
	}

	private static void logIgnoredFile(final String filePath, final String message, final Map<String, String> ignoredFilesAndReason) {
		LOGGER.warn(message);
		if (ignoredFilesAndReason != null) {
			ignoredFilesAndReason.put(filePath, message);
		}
	}

	/**
	 * 
	 * @param deploySource the file instance that is currently detected.
	 * @param fileName the simple name of the file that is currently detected.
	 * @param bundleId the bundle symbolic name plus the version string, or in case the deploySource is a war file - the fixed value "0.0.0" to act as a version
	 * @param name2FileMapping a map of file names to existing file instances, detected already
	 * @param bundleId2FileMapping a map between bundle ID and existing file instances
	 * @param ignoredFilesAndReason if not null, the hierarchy of deployment resources that have been ignored during discovery, along with the reason
	 * @return true if the deploy source duplicates an already detected one by name or by bundle ID
	 */
	private static boolean detectDuplicateDeploySource(final File deploySource, final String fileName, final String bundleId,
			final Map<String, File> name2FileMapping,
			final Map<String, File> bundleId2FileMapping, final Map<String, String> ignoredFilesAndReason) {
		// A name match is reported in preference to a bundle ID match; either way the new source
		// is ignored.
		final File duplicateFile = name2FileMapping.get(fileName);
		final File duplicateBundle = bundleId2FileMapping.get(bundleId);
		String message;
		if (null != duplicateFile) {
			message = "File " + deploySource.getAbsolutePath() + " duplicates another deployment resource by name:\n"
					+ duplicateFile.getAbsolutePath() + " and will be ignored for deployment";
			logIgnoredFile(deploySource.getAbsolutePath(), message, ignoredFilesAndReason);
			return true;
		}
		else if (null != duplicateBundle) {
			message = "File " + deploySource.getAbsolutePath()
					+ " duplicates another deployment resource by symbolic name:\n"
					+ duplicateBundle.getAbsolutePath() + " and will be ignored for deployment";
			logIgnoredFile(deploySource.getAbsolutePath(), message, ignoredFilesAndReason);
			return true;
		}
		return false;
	}

	/**
	 * reads the zip stream to detect the Bundle manifest, if present.
	 * 
	 * @param in the stream to find the next entry
	 * @return the detected Manifest, or null if a manifest entry is not detected. The manifest entry is closed after it has been read;
	 *         the stream itself is left open.
	 * @throws IOException if the stream cannot be read.
	 */
	private static Manifest getManifest(final ZipInputStream in) throws IOException {
		final Manifest man = new Manifest();
		ZipEntry e;
		// find the MANIFEST
		while ((e = in.getNextEntry()) != null) {
			// The manifest name is matched case-insensitively, wherever it appears in the entry
			// order.
			if (e.getName().equalsIgnoreCase(JarFile.MANIFEST_NAME)) {
				// read the manifest
				break;
			}
		}
		// A null entry here means the stream ended before a manifest was found.
		if (e == null) {
			// manifest was not detected
			return null;
		}
		// ZipInputStream stops at the end of the current entry, so the buffered reader sees only
		// the manifest bytes. closeEntry skips whatever is left of it.
		man.read(new BufferedInputStream(in));
		in.closeEntry();
		return man;
	}

	/**
	 * finds out if the first location is a file with '.war' extension; otherwise null will be returned.
	 * 
	 * @param warLocations the file locations to parse
	 * @return the first location if it is a .war file, or null otherwise
	 */
	public static File detectWarFileIfAvailable(final String[] warLocations) {
		if ((warLocations == null) || (warLocations.length == 0)) {
			// no war detected
			return null;
		}
		// check the first file
		final File warFile = new File(warLocations[0]);
		// Only the first location is checked, and the ".war" suffix match is case-sensitive,
		// unlike the traversal.
		if (warFile.isFile() && warFile.getName().endsWith(".war")) {
			return warFile;
		}
		// otherwise return null as there is no valid war detected
		return null;
	}

	public static void zipWithDescriptor(final ZipOutputStream zos, final File file, final Descriptor descriptor,
			final String zipEntryPrefix) throws IOException {
		zipWithDescriptor(zos, new File[] { file }, descriptor, zipEntryPrefix);
	}

	public static void zipWithDescriptor(final ZipOutputStream zout, final File[] files, final Descriptor descriptor,
			final String zipEntryPrefix) throws IOException {
		try {
			// Configuration files must go in before the descriptor, because addConfigurationFiles
			// rewrites the descriptor's local paths to paths inside the archive. Serializing first
			// would put the local paths into descriptor.json.
			addConfigurationFiles(descriptor, zout);

			// add the descriptor at the beginning
			addDescriptorToZip(zout, descriptor);

			for (final File file : files) {
				if (file.isDirectory()) {
					addDirectoryToZip(zout, file, zipEntryPrefix);
				}
				else {
					addFileToZip(zout, file, zipEntryPrefix);
				}
			}
		} finally {
			try {
				// The stream is always closed here, so callers cannot add entries afterwards. A
				// failing close is only logged.
				zout.close();
			} catch (final IOException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * zipEntryPrefixes is read in parallel by index and must be at least as long as files. The
	 * stream is closed on return.
	 */
	public static void createDeltaZip(final ZipOutputStream zos, final File[] files, final String[] zipEntryPrefixes) throws IOException {
		try {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					addDirectoryToZip(zos, files[i], zipEntryPrefixes[i]);
				}
				else {
					addFileToZip(zos, files[i], zipEntryPrefixes[i]);
				}
			}
		} finally {
			IOUtils.closeQuietly(zos);
		}
	}

	/**
	 * Writes the delta descriptor and the entries of the given zip file that are listed for update into the output stream.
	 */
	public static void createDeltaZip(final File file, final ZipOutputStream zos, final DeltaDescriptor deltaDescriptor) throws IOException {
		final ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
		// Only source entries whose names exactly equal a FileEntry path are copied.
		Set<String> pathsToUpdate = new HashSet<String>();
		for (FileEntry entry : deltaDescriptor.getFilesForUpdate()) {
			pathsToUpdate.add(entry.getPath());
		}
		try {
			// delta-descriptor.json is always the first entry of the delta archive.
			DeployClientUtils.putZipEntry(zos, new ZipEntry("delta-descriptor.json"), new ByteArrayInputStream(new Gson().toJson(
					deltaDescriptor)
					.getBytes("UTF-8")));

			ZipEntry entry = zis.getNextEntry();
			while (entry != null) {
				if (pathsToUpdate.contains(entry.getName())) {
					if (entry.isDirectory()) {
						// Directory entries are copied without content.
						zos.putNextEntry(entry);
						zos.closeEntry();
					}
					else {
						DeployClientUtils.putZipEntry(zos, entry, zis);
					}
				}
				entry = zis.getNextEntry();
			}
		}
		finally {
			IOUtils.closeQuietly(zos);
			IOUtils.closeQuietly(zis);
		}
	}

	private static void putZipEntry(final ZipOutputStream zos, final ZipEntry entry, final InputStream is) throws IOException,
			FileNotFoundException {
		// A fresh entry with only the name lets the output stream compute its own size and CRC.
		// Reusing the source entry could carry a compressed size that does not match the new
		// compression.
		zos.putNextEntry(new ZipEntry(entry.getName()));
		final byte[] buffer = new byte[1024];
		int len;
		// ZipInputStream returns -1 at the end of the current entry, so this copies exactly one
		// entry's bytes.
		while ((len = is.read(buffer)) > 0) {
			zos.write(buffer, 0, len);
			zos.flush();
		}
		zos.closeEntry();
	}

	public static void validateServiceInstancesCfg(final Descriptor descriptor) throws IOException {
		final String serviceInstancesCfgPath = descriptor.get(SERVICE_INSTANCES_CFG);
		// A null or empty path means no file is configured, and nothing is checked.
		if (serviceInstancesCfgPath != null && serviceInstancesCfgPath.length() > 0) {
			final File serviceInstancesCfgFile = new File(serviceInstancesCfgPath);
			if (!serviceInstancesCfgFile.exists()) {
				throw new IOException(MessageFormat.format(
						"Specified service instances configuration file [{0}] "
								+ "does not exist and it is not possible to perform deployment",
						serviceInstancesCfgPath));
			}

			if (!serviceInstancesCfgFile.isFile()) {
				throw new IOException(MessageFormat.format(
						"Specified service instances configuration file [{0}] is not file. "
								+ "Provide a non-directory file to perform deployment",
						serviceInstancesCfgPath));
			}

			if (!serviceInstancesCfgFile.canRead()) {
				throw new IOException(MessageFormat.format(
						"Specified service instances configuration file [{0}] cannot be read and it is not possible to perform "
								+
								"deployment. Check the file permissions for read",
						serviceInstancesCfgPath));
			}

			// The extension check is case-insensitive, so ".JSON" is accepted.
			if (!serviceInstancesCfgFile.getName().toLowerCase(Locale.ENGLISH).endsWith(".json")) {
				throw new IOException(MessageFormat.format(
						"Only service instances configuration file with .json extension are accepted for deployment. The specified file is [{0}]",
						serviceInstancesCfgPath));
			}

			FileInputStream fileInputStream = null;
			InputStreamReader reader = null;
			try {
				fileInputStream = new FileInputStream(serviceInstancesCfgFile);
				reader = new InputStreamReader(fileInputStream, "UTF-8");

				final Gson gson = new Gson();
				try {
					// The parsed object is discarded; only the parse matters. Any exception,
					// including a top-level JSON array, becomes an IOException. Gson returns null
					// for an empty file, which passes.
					gson.fromJson(reader, JsonObject.class);
				} catch (Exception e) {
					throw new IOException(MessageFormat
							.format(
									"Error parsing provided service instances configuration file [{0}]. The file must be in a valid JSON format",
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

	private static void addConfigurationFiles(final Descriptor descriptor, final ZipOutputStream zout) throws IOException {
		// add configuration folder
		final String configFolder = descriptor.get("configuration_folder");
		if (configFolder != null && configFolder.length() > 0) {
			LOGGER.debug("Adding configuration folder " + configFolder + " as a directory \"" + "config_master" + "\" into zip stream");
			// The descriptor is rewritten before the folder is zipped, so it holds "config_master"
			// even if zipping fails.
			descriptor.set("configuration_folder", "config_master");
			addDirectoryToZip(zout, new File(configFolder), "config_master");
		}
		// add service instances configuration file
		final String serviceInstancesCfgPath = descriptor.get(SERVICE_INSTANCES_CFG);
		if (serviceInstancesCfgPath != null && serviceInstancesCfgPath.length() > 0) {
			final File serviceInstancesCfgFile = new File(serviceInstancesCfgPath);
			addFileToZip(zout, serviceInstancesCfgFile, SERVICES_FOLDER);
			// For example, "/tmp/inst.json" is stored as entry "services/inst.json", and the
			// descriptor then points to that entry.
			descriptor.set(SERVICE_INSTANCES_CFG, SERVICES_FOLDER + "/" + serviceInstancesCfgFile.getName());
		}
	}

	/**
	 * Adds a descriptor to the ZIP file
	 * 
	 * @param zout file, where the descriptor will be added.
	 * @param descriptor descriptor that will be added to the zip file.
	 * @throws IOException
	 */
	private static void addDescriptorToZip(final ZipOutputStream zout, final Descriptor descriptor) throws IOException {
		final byte[] chunk = new byte[4096];
		ByteArrayInputStream bais = null;
		final ZipEntry zipEntry = new ZipEntry("descriptor.json");
		// The entry is not closed here; the next putNextEntry or close finishes it.
		zout.putNextEntry(zipEntry);
		try {
			bais = new ByteArrayInputStream(descriptor.serializeToJson().getBytes("UTF-8"));
			int count;
			while ((count = bais.read(chunk, 0, 4096)) != -1) {
				zout.write(chunk, 0, count);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Added file " + "descriptor.json" + " to archive stream");
			}
		} finally {
			if (bais != null) {
				bais.close();
			}
		}
	}

	/**
	 * Uses recursive implementation to add all files in a directory to the output stream as separate entries.
	 * 
	 * @param zout file, where the directory will be added.
	 * @param directoryToZip directory that will be added to the zip file.
	 * @param zipEntryPrefix the path to the file in the zip in addition to the file name.
	 * @throws IOException
	 */
	private static void addDirectoryToZip(final ZipOutputStream zout, final File directoryToZip, final String zipEntryPrefix)
			throws IOException {
		// Unlike the traversal, a missing or non-directory source throws instead of being skipped.
		if (!directoryToZip.exists()) {
			throw new FileNotFoundException("Directory [" + directoryToZip + "] doesn`t exist!");
		}
		else if (!directoryToZip.isDirectory()) {
			throw new IOException("File [" + directoryToZip + "] doesn`t denote a folder!");
		}
		final File[] filesToZip = directoryToZip.listFiles();
		if (filesToZip == null) {
			throw new IOException("Cannot list [" + directoryToZip + "] directory");
		}
		else {
			for (File file : filesToZip) {
				if (file.isDirectory()) {
					// Subdirectories extend the prefix, so prefix "config_master" and subdirectory
					// "a" give "config_master/a". An empty prefix puts entries at the archive
					// root. Empty directories produce no entries.
					addDirectoryToZip(zout, file, zipEntryPrefix.length() > 0 ? zipEntryPrefix + "/" + file.getName()
							: file.getName());
				}
				else {
					addFileToZip(zout, file, zipEntryPrefix);
				}
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Added directory " + directoryToZip.getName() + " to archive stream");
			}
		}
	}

	private static void addFileToZip(final ZipOutputStream zout, final File file, final String zipEntryPrefix)
			throws FileNotFoundException, IOException {
		final byte[] chunk = new byte[4096];
		FileInputStream fis = null;
		BufferedInputStream bis = null;

		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, 4096);

			// For example, prefix "services" and file "x.json" give "services/x.json"; an empty
			// prefix gives "x.json".
			final ZipEntry zipEntry = new ZipEntry(zipEntryPrefix.length() > 0 ? zipEntryPrefix + "/" + file.getName()
					: file.getName());
			zout.putNextEntry(zipEntry);

			int count;
			while ((count = bis.read(chunk, 0, 4096)) != -1) {
				zout.write(chunk, 0, count);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Added file " + file.getName() + " to archive stream");
			}
		} finally {
			// Closing the buffered stream also closes the file stream; the zip entry itself is
			// left open for the next putNextEntry.
			if (bis != null) {
				bis.close();
			}
		}

	}

	public static String prepareAndValidateHostString(String host) {
		if (host == null) {
			throw new IllegalArgumentException("Host must not be null");
		}
		// Only one trailing slash is removed.
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		host = host.toLowerCase();
		host = host.replace("https://deployment.", "https://");
		host = host.replace("https://orchestrator.", "https://");
		checkHostValidity(host, "/");
		return host.replace("https://", DEPLOYMENT_SUBDOMAIN);
	}

	private static void checkHostValidity(final String host, String alias) {
		// Only the exact strings match, so a localhost with a port or path, or over https, is
		// still validated.
		if (host.equals(LOCALHOST_BY_IP) || host.equals(LOCALHOST_BY_NAME)) {
			// do not check deployment host running locally
			return;
		}
		else {
			// The alias is normalized to start with a slash before validation.
			if (!alias.startsWith("/")) {
				alias = "/" + alias;
			}
			final ValidationStatus status = LandscapeHostValidator.isLandscapeHostValid(host, alias, SOCKET_TIMEOUT, false);
			if (status.isError()) {
				LOGGER.error(new StringBuilder("Host [").append(host).append("] and alias [").append(alias)
						.append("] cannot be reached. Original error message is: ").append(status.getMessage()).toString(),
						status.getException());
				throw new DeployClientException(new StringBuilder("Cannot reach host [").append(host)
						.append(
								"]. Check host name for typing errors and make sure your proxy and network settings are correct")
						.toString(), status.getException());
			}
			return;
		}
	}

	/**
	 * Gets the full application name of the application deployed on the appliance:
	 * Example:
	 * For web component
	 * Input: account='test', application='testapp', component='web
	 * Output: 'test/testapp'
	 * 
	 * For java component
	 * Input: account='test', application='testapp', component='java'
	 * Output: 'test/testapp/java'
	 */
	public static String getFullApplicationName(final String accountName, final String applicationName, final String componentName) {
		final String baseApplicationName = accountName + "/" + applicationName;
		// A null, empty or "web" component, in any case, adds no suffix.
		if (componentName == null || componentName.length() == 0 || COMPONENT_WEB.equalsIgnoreCase(componentName)) {
			return baseApplicationName;
		}
		return baseApplicationName + "/" + componentName;
	}

	/**
	 * Returns true if the provided component is the default component, false otherwise.
	 */
	public static boolean isDefaultComponent(final String component) {
		// A null component returns false.
		return COMPONENT_WEB.equalsIgnoreCase(component);
	}
}
