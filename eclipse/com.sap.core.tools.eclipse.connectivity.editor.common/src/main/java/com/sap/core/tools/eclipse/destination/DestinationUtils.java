/*
 * Turns saved destination properties into Destination objects and back. A "Type" property picks
 * the destination type from the plugin, and that type's factory creates the object. The file and
 * byte-content entry points both go through createDestination, which loads a Properties stream and
 * copies every entry in. extractZip unpacks an archive into per-entry byte buffers, which the
 * caller can then pass to createDestinationFromFileContent.
 */
package com.sap.core.tools.eclipse.destination;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.model.IDestinationFactory;
import com.sap.core.tools.eclipse.destination.model.IDestinationType;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.emf.common.util.EMap;

public class DestinationUtils {

	/**
	 * Asks the plugin for the registered type by name and lets that type's factory create an empty
	 * destination.
	 */
	public static Destination createNewDestination(String type) {
		IDestinationType destinationType = CommonConnectivityEditorPlugin.getDefault().getDestinationType(type);
		IDestinationFactory factory = destinationType.getFactory();
		return factory.create();
	}

	/**
	 * Passes the "Type" value on as read, without the null check that createDestination makes.
	 * Every property, "Type" included, is then copied into the new destination.
	 */
	public static Destination createNewDestinationFromProperties(Properties properties) {
		String destinationType = properties.getProperty("Type");
		Destination destination = createNewDestination(destinationType);
		destination.getProperties().putAll(toMap(properties));
		return destination;
	}

	public static Destination createNewDestinationFromFile(final File propertiesFile)
			throws FileNotFoundException, IOException {
		try (FileInputStream inStream = new FileInputStream(propertiesFile)) {
			return createDestination(inStream);
		}
	}

	public static Destination createDestinationFromFileContent(final ByteArrayOutputStream outputStream)
			throws IOException {
		try (ByteArrayInputStream inStream = new ByteArrayInputStream(outputStream.toByteArray())) {
			return createDestination(inStream);
		}
	}

	/**
	 * A stream without "Type" fails with an IOException before any factory is asked. Because the
	 * loaded entries are copied in with putAll, they overwrite any value the factory set for the
	 * same key.
	 */
	private static Destination createDestination(final InputStream inputStream) throws IOException {
		Properties properties = new Properties();
		properties.load(inputStream);
		String destinationType = properties.getProperty("Type");
		if (destinationType == null) {
			throw new IOException(Messages.DestinationUtils_destinationTypeErrorMSG);
		}
		Destination destination = createNewDestination(destinationType);
		destination.getProperties().putAll(toMap(properties));
		return destination;
	}

	/**
	 * The file is opened twice: ZipInputStream only walks the entry headers, while ZipFile
	 * supplies each entry's content. If two entries share a name, the later one wins. Closing a
	 * ByteArrayOutputStream has no effect, so the stored buffers stay readable. Any IOException is
	 * rethrown with a localized message, with the original exception as its cause.
	 */
	public static Map<String, ByteArrayOutputStream> extractZip(final File file) throws IOException {
		Map<String, ByteArrayOutputStream> extractedZipFiles = new HashMap<String, ByteArrayOutputStream>();

		try (FileInputStream zippedInputStream = new FileInputStream(file);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zippedInputStream));
				ZipFile zipFile = new ZipFile(file);) {

			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				try (InputStream in = zipFile.getInputStream(entry)) {
					byte[] buf = IOUtils.toByteArray(in);
					try (ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length)) {
						IOUtils.write(buf, out);
						extractedZipFiles.put(entry.getName(), out);
					}
				}
			}
		} catch (IOException e) {
			throw new IOException(Messages.DestinationUtils_errorOpenZipFile, e);
		}
		return extractedZipFiles;
	}

	/**
	 * Casts each key and value to String, so a non-String entry throws ClassCastException.
	 */
	public static Map<String, String> toMap(Properties properties) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			map.put((String) entry.getKey(), (String) entry.getValue());
		}
		return map;
	}

	/**
	 * Converts the destination's EMap to java.util.Properties
	 * 
	 * @param destination
	 *            the destination whose properties are converted
	 * @return Properties
	 */
	public static Properties convertEMapToProperties(final Destination destination) {
		final Properties properties = new Properties();
		final EMap<String, String> propertiesMap = destination.getProperties();
		for (final Iterator<Map.Entry<String, String>> iterator = propertiesMap.iterator(); iterator.hasNext();) {
			final Map.Entry<String, String> entry = iterator.next();
			// A null value becomes "", because Properties rejects null values. Other values are
			// trimmed, so " abc " is stored as "abc".
			properties.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().trim());
		}
		return properties;
	}
}
