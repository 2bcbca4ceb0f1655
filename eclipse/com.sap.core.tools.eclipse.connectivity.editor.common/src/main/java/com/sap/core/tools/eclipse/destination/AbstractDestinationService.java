package com.sap.core.tools.eclipse.destination;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeyStoreUtils;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IServer;

/**
 * Base for destination services bound to one server. The server set in initialize is later used to
 * read keystore and truststore files during export.
 */
public abstract class AbstractDestinationService implements IDestinationService {
	private IServer server;

	@Override
	public void initialize(Object context) throws CoreException {
		// The context must be an IServer, or the cast throws ClassCastException. Until this runs,
		// getServer returns null.
		server = (IServer) context;
	}

	protected IServer getServer() {
		return server;
	}

	/**
	 * Exports a destination to a file.
	 * <p>
	 * Password entries are removed before export.
	 * 
	 * @param destination
	 *            The destination to export.
	 * @param file
	 *            Target file.
	 * @throws CoreException
	 */
	@Override
	public void exportDestination(Destination destination, File file) throws CoreException {
		Properties properties = new Properties();
		// The copy lets password entries be removed without touching the destination's own map.
		// Properties rejects null values, so a null property value makes putAll throw
		// NullPointerException.
		properties.putAll(destination.getProperties().map());

		String comments = MiscellaneousUtils.removePasswordEntries(properties);

		createZip(file, properties, comments);
	}

	/**
	 * This method will create either a zip with the destination properties
	 * that includes the keystore and truststore files or a simple text file
	 * which contains only the properties.
	 * 
	 * @param file
	 * @param properties
	 * @param comments
	 */
	private void createZip(File file, Properties properties, String comments) throws CoreException {

		// Create zip file only if keystore or truststore information is in the
		// properties.
		if (properties.containsKey("KeyStoreLocation") || properties.containsKey("TrustStoreLocation")) {

			try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
					ZipOutputStream zos = new ZipOutputStream(fos)) {
				archiveZip(zos, properties, comments);
			} catch (IOException e) {
				throw new CoreException(CommonConnectivityEditorPlugin.errorStatus(Messages.AbstractDestinationService_UnableToSave, e));
			}
			// Returning here keeps the plain properties file from being written over the zip.
			return;
		}

		// Create properties file.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			properties.store(fos, comments);
		} catch (IOException e) {
			throw new CoreException(CommonConnectivityEditorPlugin.errorStatus(Messages.AbstractDestinationService_UnableToSave, e));
		}
	}

	private void addKeyStoreContentToZip(Map<String, byte[]> zipContent, Properties properties, String propertyKey) {
		if (!properties.containsKey(propertyKey))
			return;

		String propertyValue = properties.getProperty(propertyKey);
		// Don't overwrite when content already was provided.
		if (zipContent.containsKey(propertyValue))
			return;

		byte[] content = KeyStoreUtils.getKeystoreContent(server, propertyValue);
		zipContent.put(propertyValue, content);
	}

	/**
	 * The entries come from a HashMap, so their order in the archive is unspecified. Entry names
	 * are unique because they are map keys.
	 */
	private void packZipFile(ZipOutputStream zipOut, Map<String, byte[]> map) throws IOException {
		for (Map.Entry<String, byte[]> singleEntry : map.entrySet()) {
			zipOut.putNextEntry(new ZipEntry(singleEntry.getKey()));
			IOUtils.copy(new ByteArrayInputStream(singleEntry.getValue()), zipOut);
			zipOut.closeEntry();
		}
	}

	private void archiveZip(ZipOutputStream zipOut, Properties properties, String comments) throws IOException {

		Map<String, byte[]> zipContent = new HashMap<String, byte[]>();

		// If Name is missing, the key is null and new ZipEntry throws NullPointerException when
		// packing.
		zipContent.put(properties.getProperty("Name"), convertDestinationPropertiesToByteArray(properties, comments));
		addKeyStoreContentToZip(zipContent, properties, "KeyStoreLocation");
		addKeyStoreContentToZip(zipContent, properties, "TrustStoreLocation");

		packZipFile(zipOut, zipContent);
	}

	private byte[] convertDestinationPropertiesToByteArray(Properties properties, String comments) throws IOException {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream();) {
			properties.store(out, comments);
			// store(OutputStream) writes ISO-8859-1 with escapes, the same as the plain
			// properties file.
			return out.toByteArray();
		}
	}

}
