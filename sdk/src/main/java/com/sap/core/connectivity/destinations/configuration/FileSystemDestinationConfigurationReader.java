/*
 * Reads destination configurations from Java properties files, one file per destination, in a
 * fixed directory relative to the working directory. A single read opens the file named after the
 * destination. The bulk read loads every entry in the directory, keyed by file name, and skips the
 * ones that throw DestinationConfigurationException. It throws when none load. Key store streams
 * are opened straight from the given path.
 */
package com.sap.core.connectivity.destinations.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 * Reads destination configuration information from file system.<br>
 * "./config_master/service.destinations/destinations/&lt;dest_name&gt;"
 * 
 */
public class FileSystemDestinationConfigurationReader implements DestinationConfigurationReader {

	private final Logger log = Logger.getLogger(getClass());

	/**
	 * The trailing slash matters because destination names are appended by plain string
	 * concatenation.
	 */
	private static final String CONFIG_MASTER_DESTINATIONS_PATH = "./config_master/service.destinations/destinations/";

	/*
	 * (non-Javadoc)
	 * @see com.sap.core.connectivity.destinations.configuration.DestinationConfigurationReader#readDestinationConfiguration(java.lang.String)
	 */
	@Override
	public DestinationConfiguration readDestinationConfiguration(String name) throws DestinationConfigurationException {			
		
		// For example, "orders" opens ./config_master/service.destinations/destinations/orders,
		// and the name gets no checks here.
		return readDestinationConfiguration(new File(CONFIG_MASTER_DESTINATIONS_PATH+name));		
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.core.connectivity.destinations.configuration.DestinationConfigurationReader#readDestinationConfigurations()
	 */
	@Override
	public Map<String, DestinationConfiguration> readDestinationConfigurations() throws DestinationConfigurationException {
		File destinationFolder = new File(CONFIG_MASTER_DESTINATIONS_PATH);
		// isDirectory is also false when the folder does not exist, so both cases give this
		// exception.
		if(!destinationFolder.isDirectory()){
			throw new DestinationConfigurationException(CONFIG_MASTER_DESTINATIONS_PATH+" is not path of a folder");
		}
		
		File[] destinationFiles = destinationFolder.listFiles();
		Map<String, DestinationConfiguration> destinationConfigurationMap = new HashMap<String, DestinationConfiguration>(destinationFiles.length);
		for (File destinationFile : destinationFiles) {
			try{
				DestinationConfiguration destinationConfiguration = readDestinationConfiguration(destinationFile);
				// The key is the file name, not the Name property inside the file.
				destinationConfigurationMap.put(destinationFile.getName(), destinationConfiguration);
			} catch (DestinationConfigurationException ex){
				//ignore - omit the destination config that cannot be processed
			}
		}
		// Thrown both for an empty folder and when every file was skipped.
		if (destinationConfigurationMap.isEmpty()){
			throw new DestinationNotAvailableException("Destinations cannot be found");
		}
		return destinationConfigurationMap;
	}
	
	private DestinationConfiguration readDestinationConfiguration(File destinationFile) throws DestinationConfigurationException{
		FileInputStream fileInputStream = null;
		String name = destinationFile.getName();
		try {
			Properties properties = new Properties();			
			fileInputStream = new FileInputStream(destinationFile);
			properties.load(fileInputStream);				
			return new DestinationConfiguration(properties, DestinationProviderEnum.FILESYSTEM.toString());
		} catch (FileNotFoundException e) {
			log.info(String.format("Destination with name %s is not found.", name), e);
			// A missing file is logged only at info level, since the caller gets this exception
			// with the cause attached.
			throw new DestinationNotAvailableException("Destination with name " + name + " cannot be found. Make sure it is created and configured.", e);
		} catch (IOException ie) {
			log.error("Problem while loading a FS configuration for destination with name " + name, ie);
			// Any other I/O failure while reading or parsing keeps its message and cause.
			throw new DestinationConfigurationException(ie.getMessage(), ie);
		} finally {
			// This also runs after the return value is built, so the stream is closed on success
			// and on every caught error.
			close(fileInputStream);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.core.connectivity.destinations.configuration.DestinationConfigurationReader#readKeyStoreInputStream(java.lang.String, java.lang.String)
	 */
	@Override
	public InputStream readKeyStoreInputStream(final String filePath, final String configurationLevel) throws DestinationConfigurationException {
		return readKeyStoreInputStream(filePath);
	}
	
	/**
	 * Gets a key store input stream from the file system
	 * @param filePath the key store path
	 * @return A FileInputStream for the key store file
	 * @throws DestinationConfigurationException 
	 */
	public InputStream readKeyStoreInputStream(final String filePath) throws DestinationConfigurationException {
		if (filePath == null) {
			throw new IllegalStateException();
		}
		
		InputStream inputStream;
		try {
			// The stream is returned open, and closing it is the caller's task.
			inputStream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			throw new DestinationConfigurationException("Key store not found on path " + filePath, e);
		}
		
		return inputStream;
	}
	
	private void close(FileInputStream fileInputStream){
		if (fileInputStream != null) {
			try {
				fileInputStream.close();
			} catch (IOException e) {
				// Close failures are only logged, so they never replace the result or an exception
				// already under way.
				log.error("Cannot close input stream", e);
			}
		}
	}
}
