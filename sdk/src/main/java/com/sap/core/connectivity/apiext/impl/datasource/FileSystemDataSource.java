/*
 * Reads destination and keystore configurations from local files. Destinations are properties
 * files in a folder under the runtime installation path, which comes from a system property or a
 * default, with a fallback relative to the working directory. Each file becomes a configuration
 * object at filesystem level. Keystores are found by path and opened lazily: the lookup only
 * checks that the file opens, and the returned object reopens it on every createInputStream call.
 */
package com.sap.core.connectivity.apiext.impl.datasource;

import com.sap.core.connectivity.apiext.impl.configuration.ConfigurationLevel;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;
import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObjectImpl;
import com.sap.core.connectivity.apiext.impl.datasource.object.KeystoreConfigurationObject;
import com.sap.core.connectivity.apiext.utils.Optional;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileSystemDataSource implements DataSource {

  private static final String DETERMINED_LOCAL_DESTINATIONS_FOLDER_AS = "Determined local destinations folder as ";

  private final static Logger log = Logger.getLogger(FileSystemDataSource.class.getName());

  private static final String PATH_TO_RUNTIME_PROP = "path.to.runtime.installation.folder";
  private static final String DEFAULT_PATH_TO_RUNTIME = "/usr/sap/ljs";
  private static final String CONFIG_MASTER_DESTINATIONS_PATH = "/config_master/service.destinations/destinations/";
  private static final String DEFAULT_CONFIG_MASTER_DESTINATIONS_PATH = "./config_master/service.destinations/destinations/";

  @Override
  public Optional<DestinationConfigurationObject> getDestinationConfiguration(String name) throws IOException {
    // The name is resolved inside the destinations folder. A file that does not exist gives an
    // absent Optional, not an exception.
    File destinationFile = getDestinationFile(name);
    return Optional.fromNullable(readDestinationConfiguration(destinationFile));
  }

  @Override
  public Optional<List<DestinationConfigurationObject>> getDestinationConfigurations() throws IOException {
    File destinationsFolder = getDestinationsFolder();
    if (!destinationsFolder.isDirectory()) {
      throw new IOException(destinationsFolder.getPath() + " is not path of a folder");
    }
    File[] destinationFiles = destinationsFolder.listFiles();
    // listFiles returns null when the folder cannot be read, whereas an empty folder gives an
    // empty array.
    if (destinationFiles == null) {
      throw new IOException("Destination configurations cannot be read on path " + destinationsFolder.getPath());
    }
    List<DestinationConfigurationObject> destinationConfigurationObjects = new ArrayList<DestinationConfigurationObject>(destinationFiles.length);
    for (File destinationFile : destinationFiles) {
      // Each file is read on its own, and a failure is logged and skipped so one bad file does not
      // hide the rest. A subdirectory fails to open with FileNotFoundException and is skipped as
      // null.
      try {
        DestinationConfigurationObject destinationConfigurationObject = readDestinationConfiguration(destinationFile);
        if (destinationConfigurationObject != null) {
          destinationConfigurationObjects.add(destinationConfigurationObject);
        }
      } catch (Exception ex) {
        log.log(Level.SEVERE, "Destination configuration with name " + destinationFile.getName() + " cannot be read", ex);
      }
    }
    // An empty folder, or one where no file could be read, gives an absent Optional rather than an
    // empty list.
    if (destinationConfigurationObjects.isEmpty()) {
      return Optional.absent();
    }
    return Optional.of(destinationConfigurationObjects);
  }

  private File getDestinationFile(String destinationName) {
    return new File(getDestinationsFolder(), destinationName);
  }

  private File getDestinationsFolder() {
    // Example: with the property unset on a Unix-like system, this resolves to
    // /usr/sap/ljs/config_master/service.destinations/destinations.
    String runtimeInstallFolderPath = System.getProperty(PATH_TO_RUNTIME_PROP, DEFAULT_PATH_TO_RUNTIME);
    File destinationsFolder = new File(runtimeInstallFolderPath, CONFIG_MASTER_DESTINATIONS_PATH);

    // Falls back to the same relative path under the working directory. The folder is recomputed
    // on every call.
    if (!destinationsFolder.exists()) {
          destinationsFolder = new File(DEFAULT_CONFIG_MASTER_DESTINATIONS_PATH);
      }

    if (log.isLoggable(Level.FINE)) {
      log.log(Level.FINE, DETERMINED_LOCAL_DESTINATIONS_FOLDER_AS + destinationsFolder);
    }

    // If neither location exists, the failure is logged at SEVERE and thrown as an unchecked
    // exception.
    if (!destinationsFolder.exists()) {
      IllegalStateException illegalStateException = new IllegalStateException(String.format("The determined local destinations folder [%s] does not exist!", destinationsFolder.getAbsolutePath()));
      log.log(Level.SEVERE, "", illegalStateException);
      throw illegalStateException;
    }

    return destinationsFolder;
  }

  protected DestinationConfigurationObject readDestinationConfiguration(File destinationConfigurationFile) throws IOException {
    try {
      Properties properties = readDestinationProperties(destinationConfigurationFile);
      return new DestinationConfigurationObjectImpl(properties, ConfigurationLevel.FILESYSTEM);
    } catch (FileNotFoundException ex) {
      return null;
    }
  }

  /**
   * Properties.load reads the byte stream as ISO-8859-1. The stream is closed in finally whether
   * or not loading succeeds.
   */
  protected Properties readDestinationProperties(File file) throws FileNotFoundException, IOException {
    Properties properties = new Properties();
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(file);
      properties.load(fileInputStream);
    } finally {
      closeQuietly(fileInputStream);
    }
    return properties;
  }

  @Override
  public Optional<KeystoreConfigurationObject> getKeystoreConfiguration(String path, ConfigurationLevel level) {
    // Only the FILESYSTEM level is served, and any other level, null included, is rejected.
    if (!ConfigurationLevel.FILESYSTEM.equals(level)) {
      throw new IllegalArgumentException("Invalid configuration level " + level);
    }
    return getKeystoreConfiguration(path);
  }

  protected Optional<KeystoreConfigurationObject> getKeystoreConfiguration(final String path) {
    return Optional.fromNullable(readKeystoreConfiguration(path));
  }

  private KeystoreConfigurationObject readKeystoreConfiguration(final String path) {
    FileInputStream fileInputStream = null;
    try {
      // Opened only to test that the file can be opened. It is closed in finally and never handed
      // out.
      fileInputStream = new FileInputStream(path);
      return new KeystoreConfigurationObject() {
        @Override
        public InputStream createInputStream() throws IOException {
          try {
            // Each call opens a fresh stream that the caller must close. A file deleted after the
            // lookup surfaces here as IOException.
            return new FileInputStream(path);
          } catch (FileNotFoundException ex) {
            throw new IOException(String.format("Keystore [%s] has been removed!", path), ex);
          }
        }
      };
    } catch (FileNotFoundException ex) {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, String.format("Keystore [%s] could not be found!", path), ex);
      }
      return null;
    } finally {
      closeQuietly(fileInputStream);
    }
  }

  /**
   * Close failures are logged rather than thrown, so they cannot replace the result or an earlier
   * exception.
   */
  private void closeQuietly(FileInputStream fileInputStream) {
    if (fileInputStream != null) {
      try {
        fileInputStream.close();
      } catch (IOException ex) {
        log.log(Level.SEVERE, "Cannot close file input stream", ex);
      }
    }
  }

}
