/*
 * Loads JSON configuration resources from the classpath and prints their apply strategy, config
 * file source and destination pairs, affected bundles and folder-to-factoryPID entries. main
 * passes four resource names to readFile in turn. readFile opens each one through the class
 * loader, turns the stream into text with getContents, parses it with Gson and walks each array
 * that is present.
 */
package test.sap.com;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sap.core.js.conf.agent.MetaConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileReadTest {

	public static void main(String[] args) throws IOException {

		String fileName = "test/sap/com/testConfigAdmin.config";
		readFile(fileName);
		fileName = "test/sap/com/testNotify.config";
		readFile(fileName);
		fileName = "test/sap/com/testStopAndCopy.config";
		readFile(fileName);
		fileName = "test/sap/com/testManagedFactory.config";
		readFile(fileName);

	}

	public static void readFile(String fileName) {
		ClassLoader classLoader = FileReadTest.class.getClassLoader();
		InputStream inputStream = classLoader.getResourceAsStream(fileName);
		System.out.println("inputStream: " + inputStream);

		// getResourceAsStream returns null for a missing resource, so that resource is skipped
		// after printing null.
		if (inputStream != null) {
			String contets = getContents(inputStream);
			JsonParser parser = new JsonParser();
			JsonObject confObject = (JsonObject) parser.parse(contets);
			System.out.println(confObject.toString());
			// toString on a JsonElement yields JSON text, so string values print with their
			// quotes; if the key is absent, get returns null and this call throws
			// NullPointerException.
			String strategy = confObject.get("Apply strategy")
					.toString();
			System.out.println("strategy: " + strategy);

			JsonArray files = confObject
					.getAsJsonArray("Config files");
			// getAsJsonArray returns null when the key is absent, so each array section is
			// optional.
			if (files != null) {
				int length = files.size();
				for (int i = 0; i < length; i++) {
					// The cast assumes every element is a JSON object; any other element throws
					// ClassCastException.
					JsonObject confFile = (JsonObject) files.get(i);
					String source = confFile.get("source")
							.toString();
					System.out.println("source file: " + source);

					String destination = confFile
							.get("destination").toString();
					System.out.println("destination folder: " + destination);
				}
			}

			JsonArray bundles = confObject
					.getAsJsonArray("Affected bundles");
			if (bundles != null) {
				int bLength = bundles.size();
				for (int i = 0; i < bLength; i++) {
					String bundle = bundles.get(i).toString();
					System.out.println("bundle: " + bundle);
				}
			}

			JsonArray confMap = confObject
					.getAsJsonArray("ConfigFolder-factoryPID");
			if (confMap != null) {
				int cLength = confMap.size();
				for (int i = 0; i < cLength; i++) {
					JsonObject confMapEntry = (JsonObject) confMap.get(i);
					String folder = confMapEntry.get("folder").toString();
					String factoryPID = confMapEntry.get("factoryPID")
							.toString();
					System.out.println("folder: " + folder);
					System.out.println("factoryPID: " + factoryPID);
				}
			} else {
				// Only reached when confMap is null, so this always prints "null".
				System.out.println("MetaConfiguration.CONFIG_FILES_MAP "
						+ confMap);
			}
		}

	}

	/**
	 * Builds a MetaConfiguration, reads it from the given path and discards it when the method
	 * returns.
	 */
	private static void loadMetaConfig(String metaConfigFileName)
			throws FileNotFoundException {
		MetaConfiguration metaConfiguration = new MetaConfiguration();
		File metaConfigFile = new File(metaConfigFileName);
		metaConfiguration.readFromFile(metaConfigFile);
	}

	public static String getContents(InputStream inputStream) {
		StringBuilder contents = new StringBuilder();

		try {
			// use buffering, reading one line at a time
			Reader reader = new InputStreamReader(inputStream);

			BufferedReader input = new BufferedReader(reader);

			try {
				String line = null; // not declared within while loop
				/*
				 * readLine is a bit quirky : it returns the content of a line
				 * MINUS the newline. it returns null only for the END of the
				 * stream. it returns an empty String if two newlines appear in
				 * a row.
				 */
				while ((line = input.readLine()) != null) {
					contents.append(line);
					// readLine strips line terminators, so the platform separator is appended
					// after every line, including the last; the parser treats it as whitespace.
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				// Closing in finally releases the reader and the underlying stream even when a
				// read throws.
				input.close();
			}
		} catch (IOException ex) {
			// A read failure is only printed, and the text gathered so far is returned, possibly
			// an empty string.
			ex.printStackTrace();
		}

		return contents.toString();

	}

}
