/*
 * Loads a JSON meta-configuration that says how configuration is applied: an apply strategy, a
 * source-to-destination map of configuration files, a folder-to-factory-PID map for the managed
 * factory strategy, and a list of affected bundle names. readFromFile or readFromInputStream must
 * run first. The getters only return what parsing stored, and they return null for sections that
 * were absent. The JSON is parsed with Gson's JsonParser from text collected by getContents.
 */
package com.sap.core.js.conf.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class MetaConfiguration {

	/**
	 * Recognised values of the "Apply strategy" field; only STRATEGY_MANAGED_FACTORY changes how
	 * the file is parsed here.
	 */
	public static final String STRATEGY_OSGI_CONF_ADMIN = "config admin";
	public static final String STRATEGY_MANAGED_SERVICE = "managed service";
	public static final String STRATEGY_MANAGED_FACTORY = "managed factory";
	public static final String STRATEGY_NOTIFY = "copy and notify";			
	public static final String STRATEGY_ONLINE = "online";				
	public static final String STRATEGY_STOP_COPY = "stop and copy";

	public static final String CONFIG_FILES_MAP = "Config files";
	public static final String CONFIG_FOLDER_MAP = "ConfigFolder-factoryPID";

	private String[] bundleSNs;
	private String strategy;
	private Map<String, String> configFileMap;
	private Map<String, String> configFolderMap;

	private static final Logger logger = Logger.getLogger(MetaConfiguration.class);

	/**
	 * Opens the file, delegates to readFromInputStream and always closes the stream; a missing
	 * file surfaces as FileNotFoundException rather than as false.
	 */
	public boolean readFromFile(File metaConfigFile) throws FileNotFoundException {
		FileInputStream is = null;
		try {
			is = new FileInputStream(metaConfigFile);
			return this.readFromInputStream(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// TODO: log
				}
			}
		}
	}

	/**
	 * Returns false when the text is not a JSON object, when "Apply strategy" is missing, or when
	 * "Config files" is missing for any strategy other than managed factory. A null stream returns
	 * true with nothing stored.
	 */
	public boolean readFromInputStream(InputStream inputStream) {
		if (inputStream != null) {
			JsonParser parser = new JsonParser();
			JsonElement confElement = parser
					.parse(getContents(inputStream));

			if (confElement == null || !confElement.isJsonObject())
				return false;
			JsonObject confObject = confElement.getAsJsonObject();

			JsonElement strategyElement = confObject.get("Apply strategy");
			if (strategyElement == null)
				return false;
			this.strategy = strategyElement.getAsString();

			if (logger.isInfoEnabled()) {
				logger.info("Apply strategy: " + this.strategy);
			}

			if (this.strategy.equals(STRATEGY_MANAGED_FACTORY)) {
					JsonArray configMapA = confObject.getAsJsonArray(CONFIG_FOLDER_MAP);
					if (configMapA != null) {
						int mapLength = configMapA.size();
						this.configFolderMap = new HashMap<String, String>(mapLength);
						for (int i = 0; i < mapLength; i++) {
							// Each array element must be a JSON object, or the cast throws
							// ClassCastException. A missing field becomes an empty string, and a
							// repeated folder replaces the earlier entry in the map.
							JsonObject confMapEntry = (JsonObject) configMapA.get(i);
							JsonElement srcObject = confMapEntry.get("folder");
							String source = "";
							if (srcObject != null) {
								source = srcObject.getAsString();
							}

							JsonElement destObject = confMapEntry.get("factoryPID");
							String destination = "";
							if (destObject != null) {
								destination = destObject.getAsString();
							}

							if (logger.isInfoEnabled()) {
								logger.info("source file: " + source + " destination: " + destination);
							}

							this.configFolderMap.put(source, destination);
						}
					}
			}						
			
			
			JsonArray configMapArray = confObject.getAsJsonArray(CONFIG_FILES_MAP);
			if (configMapArray != null) {
				int mapLength = configMapArray.size();
				this.configFileMap = new HashMap<String, String>(mapLength);
				for (int i = 0; i < mapLength; i++) {
					// Follows the same rules as the folder map: an absent source or destination
					// becomes "", and of two entries with the same source only the last one is
					// kept.
					JsonObject confMapEntry = (JsonObject) configMapArray.get(i);
					JsonElement srcObject = confMapEntry.get("source");
					String source = "";
					if (srcObject != null) {
						source = srcObject.getAsString();
					}

					JsonElement destObject = confMapEntry.get("destination");
					String destination = "";
					if (destObject != null) {
						destination = destObject.getAsString();
					}

					if (logger.isInfoEnabled()) {
						logger.info("source file: " + source + " destination: " + destination);
					}

					this.configFileMap.put(source, destination);
				}
				
			} else {
				if (!this.strategy.equals(STRATEGY_MANAGED_FACTORY)) { //This tag is not mandatory for the managed factory strategy
					logger.error("Cannot read 'Config files' from metaconfig.gson file.");
					return false;
				}
			}
				

			JsonArray bundles = confObject.getAsJsonArray("Affected bundles");
			if (bundles != null) {
				int bLength = bundles.size();
				// The array is sized from the JSON list, and bundle names keep the order in which
				// they appear there.
				this.bundleSNs = new String[bLength];
				if (logger.isInfoEnabled()) {
					logger.info("bundles: " + bundles);
				}

				for (int i = 0; i < bLength; i++) {
					String bundle = bundles.get(i).getAsString();
					this.bundleSNs[i] = bundle;
				}
			}
		}

		return true;
	}

	public String[] getBundleSNs() {
		return this.bundleSNs;
	}

	public String getStrategy() {
		return this.strategy;
	}

	public Map<String, String> getConfigFileMap() {
		return this.configFileMap;
	}
	
	public Map<String, String> getConfigFolderMap() {
		return this.configFolderMap;
	}

	/**
	 * Joins the lines with the platform line separator, which the JSON parser treats as
	 * whitespace. On IOException it logs the error and returns whatever was read so far, so a
	 * partial text reaches the parser.
	 */
	private String getContents(InputStream inputStream) {
		StringBuilder contents = new StringBuilder();

		try {
			Reader reader = new InputStreamReader(inputStream);
			BufferedReader input = new BufferedReader(reader);

			try {
				String line = null;
				while ((line = input.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				input.close();
			}
		} catch (IOException ex) {
			logger.error(ex);
		}

		return contents.toString();
	}
}
