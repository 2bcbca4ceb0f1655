package com.sap.core.tools.eclipse.server.common;

import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.ide.support.collector.IInformationProviderDynamic;
import com.sap.ide.support.collector.InformationProviderException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Supplies support data for DATA_ID as relative-path-to-stream entries. These cover runtime and
 * server summaries, an optional preferences file, and each server's config_master and log trees.
 * The caller owns and must close the returned streams.
 */
public class ServerInformationProvider implements IInformationProviderDynamic {

	private static final String DESTINATIONS_DIR = "config_master/service.destinations/destinations"; //$NON-NLS-1$

	private static final String RUNTIME_TYPE_LABEL = "Runtime type:"; //$NON-NLS-1$

	private static final String HOST_LABEL = "Host:"; //$NON-NLS-1$

	private static final String TYPE_LABEL = "Type:"; //$NON-NLS-1$

	private static final String LOCATION_LABEL = "Location:"; //$NON-NLS-1$

	private static final String NAME_LABEL = "Name:"; //$NON-NLS-1$

	private static final String ID_LABEL = "ID:"; //$NON-NLS-1$

	private static final String COMMA = ", "; //$NON-NLS-1$

	private static final String COLLECTED_RUNTIMES_INFORMATION = "Collected runtimes information:"; //$NON-NLS-1$

	private static final String COLLECTED_SERVERS_INFORMATION = "Collected servers information:"; //$NON-NLS-1$

	private static final String DATA_ID = "com.sap.core.tools.eclipse.server.local"; //$NON-NLS-1$

	private static final String EXT_TXT = ".txt"; //$NON-NLS-1$

	private static final String RUNTIMES_FILE_NAME = "runtimes" + EXT_TXT; //$NON-NLS-1$

	private static final String SERVERS_FILE_NAME = "servers" + EXT_TXT; //$NON-NLS-1$

	private static final String UNKNOWN = "UNKNOWN"; //$NON-NLS-1$

	private static final String propertiesDirName = ".eclipse" + File.separator //$NON-NLS-1$
			+ "com.sap.cloud.tools.eclipse.prefs";

	private static final String propertiesFileName = "preferences.properties";

	private static final String[] directoriesToAppend = new String[] { "config_master", "log" };

	/**
	 * the constructor.
	 */
	public ServerInformationProvider() {
	}

	@Override
	public Map<IPath, InputStream> getData(final String dataId, final IProgressMonitor monitor)
			throws InformationProviderException {
		// Any other id yields null.
		if (dataId.equals(DATA_ID)) {
			return getServerInfoFiles(monitor);
		}
		return null;
	}

	/**
	 * Maps directory structure on disk by its representation via IPath objects.
	 * 
	 * @param res
	 *            - Map instance used to hold the IPath, InputStream pairs that
	 *            represent the directory structure
	 * @param source
	 *            - base directory to be mapped
	 * @param path
	 *            - base IPath instance
	 * @param destDir
	 *            - destinations directory whose files get their password entries removed
	 * @throws IOException
	 */
	private static void mapDirectoryToInputStreams(final Map<IPath, InputStream> res, final File source,
			final IPath path, final File destDir)
					throws IOException {

		// Each file becomes an entry whose path mirrors its position below source, for example
		// myServer/log/trace.log. Directories themselves get no entry, so empty ones add nothing.
		if (source.isDirectory()) {
			for (String fileName : source.list()) {
				mapDirectoryToInputStreams(res, new File(source, fileName), path.append(fileName), destDir);
			}
		} else {
			// Only files directly inside the destinations folder are rewritten without passwords;
			// files in its subfolders are copied unchanged. Canonical paths let differently
			// written paths to the same folder still match.
			if (source.getParentFile().getCanonicalPath().equals(destDir.getCanonicalPath())) {
				InputStream inputStreamForDestFile = prepareInputStreamWithRemovedPass(source);
				res.put(path, inputStreamForDestFile);
			} else {
				// An unreadable ordinary file is logged and skipped. A failure on a destination
				// file propagates and aborts the whole collection.
				try {
					res.put(path, new FileInputStream(source));
				} catch (IOException e) {
					SapServerAdapterCorePlugin.logError(
							new StringBuilder("Cannot read file ").append(source.getName()).toString(), e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * This 'file' is actually a .properties file so we cannot process it as a generic text file but rather as a
	 * properties file.
	 * 
	 * @param destFile
	 *            the file to transform
	 * @return stream with the file's properties without password entries
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private static InputStream prepareInputStreamWithRemovedPass(final File destFile)
			throws FileNotFoundException, IOException {
		// Processing as a file
		Properties properties = new Properties();
		Reader reader = null;
		try {
			reader = new FileReader(destFile);
			properties.load(reader);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					SapServerAdapterCorePlugin.logError("Error while closing reader.", e); //$NON-NLS-1$
				}
			}
		}
		// The text returned after removing password entries becomes the header comment of the
		// rewritten file. Original ordering and comments are not kept. Output bytes are UTF-8,
		// while FileReader reads with the platform default charset.
		String comments = MiscellaneousUtils.removePasswordEntries(properties);
		StringWriter stringWriter = new StringWriter();
		properties.store(stringWriter, comments);

		InputStream inputStreamForDestFile = new ByteArrayInputStream(
				stringWriter.getBuffer().toString().getBytes(StandardCharsets.UTF_8));
		return inputStreamForDestFile;
	}

	private Map<IPath, InputStream> getServerInfoFiles(final IProgressMonitor monitor)
			throws InformationProviderException {
		Map<IPath, InputStream> res = new HashMap<>();

		// Total work is 4 plus one per server: runtimes, servers, properties file and archiving,
		// plus each server. With 2 servers that is 6 units.
		monitor.beginTask(Messages.ServerInformationProvider_CollectingHCPSupportInformation,
				4 + ServerCore.getServers().length);

		try {
			// Generate runtimes file
			monitor.subTask(NLS.bind(Messages.ServerInformationProvider_Reading, RUNTIMES_FILE_NAME));
			res.put(Path.fromOSString(RUNTIMES_FILE_NAME), getRuntimesInfoStream());
			monitor.worked(1);

			// Generate servers file
			monitor.subTask(NLS.bind(Messages.ServerInformationProvider_Reading, SERVERS_FILE_NAME));
			res.put(Path.fromOSString(SERVERS_FILE_NAME), getServersInformationStream());
			monitor.worked(1);

			// Add the properties file if it exists.
			File properties = getPropertiesFile();
			if (properties != null) {
				String fileName = properties.getName();
				monitor.subTask(NLS.bind(Messages.ServerInformationProvider_Reading, fileName));
				res.put(Path.fromOSString(fileName), new FileInputStream(properties));
			}
			// This step counts as worked even without a properties file, so the total above still
			// matches.
			monitor.worked(1);
			// Add the folder trees for all the servers
			for (IServer server : ServerCore.getServers()) {
				String serverName = server.getName();
				monitor.subTask(NLS.bind(Messages.ServerInformationProvider_Reading, serverName));
				monitor.worked(1);

				IFolder serverConfiguration = server.getServerConfiguration();
				if (serverConfiguration != null) {
					IPath location = serverConfiguration.getLocation();
					if (location != null) {
						IPath serverConfigFolderPath = location.makeAbsolute();
						if (serverConfigFolderPath != null) {
							// If no destinations folder exists, no file matches it and nothing is
							// filtered.
							File destDir = serverConfigFolderPath.append(DESTINATIONS_DIR).toFile();
							for (String directory : directoriesToAppend) {
								IPath configuration = serverConfigFolderPath.append(directory);
								// A missing config_master or log folder is skipped. Entries are
								// keyed by server name, so two servers with the same name
								// overwrite each other's entries.
								if (configuration.toFile().exists()) {
									mapDirectoryToInputStreams(res, configuration.toFile(),
											Path.fromOSString(serverName).append(directory), destDir);
								}
							}
						}
					}
				}
			}

			// Mark the archiving step
			monitor.subTask(Messages.ServerInformationProvider_Archiving);
			monitor.worked(1);

			return res;
		} catch (IOException ioe) {
			for (InputStream stream : res.values()) {
				try {
					stream.close();
				} catch (IOException e) {
					SapServerAdapterCorePlugin.logError("Error while closing stream.", e); //$NON-NLS-1$
				}
			}
			throw new InformationProviderException(SapServerAdapterCorePlugin.PLUGIN_ID, ioe);
		} finally {
			// The monitor is closed on both success and failure.
			monitor.done();
		}
	}

	/**
	 * Generates runtimes information stream
	 * 
	 * @return stream containing runtimes information
	 */
	private InputStream getRuntimesInfoStream() {
		// Generate runtimes information using a print stream,
		// one line per runtime
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// PrintStream encodes with the platform default charset.
		PrintStream printStream = new PrintStream(byteStream);

		printStream.println(COLLECTED_RUNTIMES_INFORMATION);
		for (IRuntime runtime : ServerCore.getRuntimes()) {
			printStream.print(new StringBuilder(ID_LABEL).append(runtime.getId()).toString());
			printStream.print(COMMA);
			printStream.print(new StringBuilder(NAME_LABEL).append(runtime.getName()).toString());
			printStream.print(COMMA);
			// A line reads like "ID:a, Name:b, Location:UNKNOWN, Type:c". UNKNOWN replaces null
			// values.
			String runtimeLocation = UNKNOWN;
			if (runtime.getLocation() != null) {
				runtimeLocation = runtime.getLocation().toString();
			}
			printStream.print(new StringBuilder(LOCATION_LABEL).append(runtimeLocation).toString());
			printStream.print(COMMA);
			String runtimeType = UNKNOWN;
			if (runtime.getRuntimeType() != null) {
				runtimeType = runtime.getRuntimeType().toString();
			}
			printStream.print(new StringBuilder(TYPE_LABEL).append(runtimeType).toString());
			printStream.println();
		}
		printStream.close();

		return new ByteArrayInputStream(byteStream.toByteArray());
	}

	/**
	 * Generates servers information stream
	 * 
	 * @return stream containing servers information
	 */
	private InputStream getServersInformationStream() {
		// Generate servers information using a print stream, one line per server
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(byteStream);

		printStream.println(COLLECTED_SERVERS_INFORMATION);
		for (IServer server : ServerCore.getServers()) {
			printStream.print(new StringBuilder(ID_LABEL).append(server.getId()).toString());
			printStream.print(COMMA);
			printStream.print(new StringBuilder(NAME_LABEL).append(server.getName()).toString());
			printStream.print(COMMA);
			printStream.print(new StringBuilder(HOST_LABEL).append(server.getHost()).toString());
			printStream.print(COMMA);
			String serverRuntime = UNKNOWN;
			if (server.getRuntime() != null) {
				serverRuntime = server.getRuntime().toString();
			}
			printStream.print(new StringBuilder(RUNTIME_TYPE_LABEL).append(serverRuntime).toString());
			printStream.println();
		}
		printStream.close();

		return new ByteArrayInputStream(byteStream.toByteArray());
	}

	/**
	 * This method either returns the properties file or returns nothing. We don't want to report a problem when the
	 * file doesn't exist.
	 * 
	 * @return a File or null if it didn't exist.
	 */
	private File getPropertiesFile() {
		// This resolves
		// user.home/.eclipse/com.sap.cloud.tools.eclipse.prefs/preferences.properties. The file is
		// added unfiltered, and its absence is not an error.
		String userHome = System.getProperty("user.home");
		File propertiesDir = new File(userHome + File.separator + propertiesDirName);
		if (!propertiesDir.exists()) {
			return null;
		}

		File propertiesFile = new File(propertiesDir, propertiesFileName);
		if (!propertiesFile.exists()) {
			return null;
		}

		return propertiesFile;
	}

	/**
	 * The single-argument form never supplies data.
	 */
	@Override
	public InputStream getData(final String dataId) throws InformationProviderException {
		return null;
	}
}
