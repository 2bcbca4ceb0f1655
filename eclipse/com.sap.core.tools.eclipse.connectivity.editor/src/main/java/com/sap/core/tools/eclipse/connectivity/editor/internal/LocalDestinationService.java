/*
 * Stores a local server's destinations as properties files, one per destination, in a fixed folder
 * under the server configuration folder, and converts them to and from the destination model.
 * initialize must run first: it waits for the server's launch setup jobs, creates the folder and
 * sets up the state the other methods share. Loading records which file each destination came from
 * so that later saves and deletes reach that file, decrypts passwords when an encryption key
 * location is set, and tags destinations whose decryption failed with a loading-error property.
 * Failures are tracked in two ways: names whose key was missing or corrupt are kept for a retry,
 * and fields that could not be decrypted are kept until the user edits them.
 */
package com.sap.core.tools.eclipse.connectivity.editor.internal;

import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.connectivity.apiext.local.crypto.DestinationPasswordEncryptDecrypt;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionKeyCorruptedException;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionKeyNotFoundException;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionPropertiesCorruptedException;
import com.sap.core.tools.eclipse.connectivity.editor.DestinationsPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.i18n.Messages;
import com.sap.core.tools.eclipse.destination.AbstractDestinationService;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationFactory;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;
import com.sap.core.tools.eclipse.server.common.launch.SetupLaunchConfigJob;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;

public class LocalDestinationService extends AbstractDestinationService {

  private final static String DESTINATIONS_CONFIG_FOLDER = "config_master/service.destinations/destinations"; //$NON-NLS-1$
  private IFolder destinationsParent;
  /**
   * Maps a destination name to the file it was last loaded from; it is rebuilt by every
   * getServerDestinations call, so it reflects only the latest load.
   */
  private Map<String, IFile> fileMap;
  /**
   * Names whose decryption failed because the key was missing or corrupt; decryptPasswordIfNeeded
   * retries these even when it is not running an initial load.
   */
  private Set<String> keyErrorDestinations;
  /**
   * Maps a destination name to the property keys that could not be decrypted and were blanked;
   * reportFieldRemoval shrinks each set as those keys are refilled or removed.
   */
  private Map<String, HashSet<String>> partialDestinations;
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$

  /**
   * The launch setup jobs are joined before the configuration folder is looked up and created.
   */
  @Override
  public void initialize(final Object context) throws CoreException {
    super.initialize(context);

    SetupLaunchConfigJob.joinSetupLaunchConfigJobs(this.getServer());

    this.destinationsParent =
        getServer().getServerConfiguration().getFolder(new Path(LocalDestinationService.DESTINATIONS_CONFIG_FOLDER));
    createParentFolder(SubMonitor.convert(null));

    // The tracking state is created fresh on each initialize, which discards any failures recorded
    // earlier.
    this.fileMap = new HashMap<String, IFile>();
    this.keyErrorDestinations = new HashSet<String>();
    this.partialDestinations = new HashMap<String, HashSet<String>>();
  }

  /**
   * Progress has two units: one for making sure the folder exists and one for writing the file.
   */
  @Override
  public void uploadDestination(final Destination destination, final IProgressMonitor monitor) throws CoreException {
    final SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
    createParentFolder(subMonitor.newChild(1));
    // A destination seen in the last load is written back to the file it was read from; any other
    // destination gets a file named after it in the destinations folder.
    IFile file = this.destinationsParent.getFile(destination.getName());
    if (this.fileMap.containsKey(destination.getName())) {
      file = this.fileMap.get(destination.getName());
    }
    final Properties properties = DestinationUtils.convertEMapToProperties(destination);
    // Passwords are encrypted in the properties before they are serialized, and an encryption
    // failure stops the save before anything is written.
    encryptPasswordIfNeeded(properties);
    try {
      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      properties.store(stream, null);
      final ByteArrayInputStream inputStream = new ByteArrayInputStream(stream.toByteArray());
      // An existing file is overwritten with FORCE, so its contents are replaced even when the
      // workspace is out of sync with the disk.
      if (file.exists()) {
        file.setContents(inputStream, IResource.FORCE, subMonitor.newChild(1));
      } else {
        file.create(inputStream, true, subMonitor.newChild(1));
      }
    } catch (final CoreException e) {
      throw new CoreException(DestinationsPlugin
          .errorStatus(Messages.CreateDestination_cannotCreateSaveFileErrorStatusMSG, e));
    } catch (final IOException e) {
      throw new CoreException(DestinationsPlugin.errorStatus(
          Messages.CreateDestination_failSaveDestinationErrorStatusMSG, e));
    }
    
  }

  /**
   * Encrypts only when an encryption key location property is present and an encrypter is
   * available for the properties; otherwise the properties are saved unchanged.
   */
  private void encryptPasswordIfNeeded(final Properties properties) throws CoreException {
    if (properties.containsKey("encryption-key-location")) { //$NON-NLS-1$
      final DestinationPasswordEncryptDecrypt encrypter =
          DestinationPasswordEncryptDecrypt.getDefaultPasswordEncrypter(properties);
      if (encrypter != null) {
        try {
          encrypter.encryptPasswordProperties(properties);
        } catch (final Exception e) {
          throw new CoreException(DestinationsPlugin.errorStatus(
              Messages.CreateDestination_failEncryptDestinationErrorStatusMSG, e));
        }
      }
    }
  }

  /**
   * Uses the same file lookup as uploadDestination, so a destination loaded from a file with
   * another name deletes that file.
   */
  @Override
  public void deleteDestination(final Destination destination, final IProgressMonitor monitor) throws CoreException {

    final SubMonitor subMonitor = SubMonitor.convert(monitor, 1);
    IFile file = this.destinationsParent.getFile(destination.getName());
    if (this.fileMap.containsKey(destination.getName())) {
      file = this.fileMap.get(destination.getName());
    }

    try {
      file.delete(true, subMonitor.newChild(1));
    } catch (final CoreException e) {
      throw new CoreException(DestinationsPlugin.errorStatus(
          Messages.DeleteDestination_failDeleteDestinationErrorStatusMSG, e));
    }
  }

  @Override
  public ServerDestinations getServerDestinations(final IProgressMonitor monitor) throws CoreException {
    final DestinationFactory factory = DestinationFactory.eINSTANCE;
    final ServerDestinations serverDestinations = factory.createServerDestinations();
    // Cleared before listing, so names whose files are gone no longer map to a file.
    this.fileMap.clear();
    try {
      // A missing folder yields an empty result rather than an error.
      if (this.destinationsParent.exists()) {
        final IResource[] existingDestinations = this.destinationsParent.members();
        final SubMonitor subMonitor = SubMonitor.convert(monitor, existingDestinations.length);
        for (final IResource resource : existingDestinations) {
          // Only files are read, but every member, subfolders included, counts one unit of
          // progress.
          if (resource instanceof IFile) {
            final IFile destinationFile = (IFile) resource;
            try {
              final Destination destination = DestinationUtils.createNewDestinationFromFile(new File(destinationFile
                  .getLocationURI()));
              final Properties properties = DestinationUtils.convertEMapToProperties(destination);
              // On an initial load every destination with a key location is decrypted, not only
              // those that had key errors.
              decryptPasswordIfNeeded(destination, properties, true);
              serverDestinations.getDestinations().add(destination);
              // Keyed by the name read from the file; when two files hold the same name, the later
              // file is the one recorded.
              this.fileMap.put(destination.getName(), destinationFile);
            } catch (final IOException e) {
              throw new CoreException(DestinationsPlugin.errorStatus(
                  Messages.LoadAllExistingDestinations_failSaveDestinationPropsErrorStatusMSG, e));
            }
          }
          subMonitor.worked(1);
        }
      }
    } catch (final CoreException e) {
      // Every CoreException, including those wrapping a single file's IOException, is wrapped
      // again with the listing message, so one unreadable file aborts the whole load.
      throw new CoreException(DestinationsPlugin.errorStatus(
          Messages.LoadAllExistingDestinations_cannotListFolderMembersErrorStatusMSG, e));
    }
    return serverDestinations;
  }

  /**
   * With initialLoad false, this acts only on destinations in keyErrorDestinations, which lets
   * callers retry once a key problem is solved. A success removes the name from that set, and a
   * failure is recorded by handleErrors. In both cases the destination's properties are replaced
   * with the decrypted or blanked values, which is how the decrypted passwords reach the model.
   */
  public void decryptPasswordIfNeeded(final Destination destination, final Properties properties,
      final boolean initialLoad) {
    if (properties.containsKey("encryption-key-location") //$NON-NLS-1$
        && (initialLoad || this.keyErrorDestinations.contains(destination.getName()))) {
      final DestinationPasswordEncryptDecrypt decrypter =
          DestinationPasswordEncryptDecrypt.getDefaultPasswordEncrypter(properties);
      final String destinationName = destination.getName();
      if (decrypter != null) {
        try {
          decrypter.decryptPasswordProperties(properties);
          this.keyErrorDestinations.remove(destinationName);
        } catch (final EncryptionKeyNotFoundException e) {
          // Each exception type maps to a status string. In the generic case every password key
          // the decrypter knows is treated as failed.
          handleErrors(destinationName, properties, "KeyNotFound", null); //$NON-NLS-1$
        } catch (final EncryptionPropertiesCorruptedException e) {
          handleErrors(destinationName, properties, "Partial", e.getFailedProperties()); //$NON-NLS-1$
        } catch (final EncryptionKeyCorruptedException e) {
          handleErrors(destinationName, properties, "KeyCorrupted", null); //$NON-NLS-1$
        } catch (final Exception e) {
          handleErrors(destinationName, properties, "Other", //$NON-NLS-1$
              Arrays.asList(decrypter.getPasswordKeys()));
        }
      }
      // The model's property map is replaced wholesale by the processed properties, including the
      // loading-error marker when one was set.
      destination.getProperties().clear();
      destination.getProperties().putAll(DestinationUtils.toMap(properties));
    }
  }

  /**
   * Always records the status in the loading-error property. Key errors then queue the destination
   * for a retry, while the Other and Partial statuses blank the failed keys.
   */
  private void handleErrors(final String destinationName, final Properties properties, final String validationStatus,
      final List<String> failedProperties) {
    properties.put("x-sap-validator-LoadingError", validationStatus); //$NON-NLS-1$
    switch (validationStatus) {
    case "KeyNotFound": //$NON-NLS-1$
    case "KeyCorrupted": //$NON-NLS-1$
      this.keyErrorDestinations.add(destinationName);
      break;
    case "Other": //$NON-NLS-1$
      handleFailedDecryption(destinationName, properties, failedProperties);
      break;
    case "Partial": //$NON-NLS-1$
      handlePartialDecryption(destinationName, properties, failedProperties);
    default:
      break;
    }
  }

  /**
   * The name leaves the key-error set, so no retry follows. No partialDestinations entry is made,
   * so reportFieldRemoval never removes this loading error.
   */
  private void handleFailedDecryption(final String destinationName, final Properties properties,
      final List<String> failedProperties) {
    for (final String passwordKey : failedProperties) {
      properties.setProperty(passwordKey, EMPTY_STRING);
    }
    this.keyErrorDestinations.remove(destinationName);
  }

  /**
   * Blanks each failed key and remembers it, e.g. failures on keys a and b store {a, b} under the
   * destination name and replace any earlier set for that name.
   */
  private void handlePartialDecryption(final String destinationName, final Properties properties,
      final List<String> failedProperties) {
    final HashSet<String> fields = new HashSet<String>();
    for (final String prop : failedProperties) {
      properties.setProperty(prop, EMPTY_STRING);
      fields.add(prop);
    }
    this.partialDestinations.put(destinationName, fields);
    this.keyErrorDestinations.remove(destinationName);
  }

  private void createParentFolder(final IProgressMonitor monitor) throws CoreException {
    makeDirs(this.destinationsParent, monitor);
  }

  /**
   * Recurses to the first existing ancestor and then creates folders on the way back down, e.g.
   * when config_master is missing it creates config_master, then service.destinations, then
   * destinations.
   */
  private void makeDirs(final IFolder folders, final IProgressMonitor monitor) throws CoreException {
    if (!folders.exists()) {
      if (!folders.getParent().exists()) {
        makeDirs((IFolder) folders.getParent(), monitor);
      }
      try {
        folders.create(true, true, monitor);
      } catch (final CoreException e) {
        throw new CoreException(DestinationsPlugin.errorStatus(
            Messages.LoadAllExistingDestinations_cannotCreateDestFolderErrorStatusMSG, e));
      }
    }
  }

  /**
   * Each call returns a new configuration-API view of the same server; the monitor is not used.
   */
  public IConfigurationService getConfigurationService(final IProgressMonitor monitor) throws CoreException {
    return new LocalConfigurationService(getServer());
  }

  /**
   * Removing the key location field drops all blanked-field tracking for the destination but
   * leaves its loading-error property in place. Otherwise a tracked key counts as resolved when it
   * is absent or holds a non-empty value, and still-empty keys stay tracked. When the last key
   * resolves, the loading error is removed, e.g. with {a, b} refilling a leaves {b}, and refilling
   * b clears the error.
   */
  @Override
  public void reportFieldRemoval(final Destination destination, final String key) {
    if (key.equals("encryption-key-location")) { //$NON-NLS-1$
      this.partialDestinations.remove(destination.getName());
      return;
    }
    final HashSet<String> fields = this.partialDestinations.get(destination.getName());
    if (fields != null) {
      final String value = destination.getProperties().get(key);
      if ((value == null) || !destination.getProperties().get(key).isEmpty()) {
        fields.remove(key);
        if (fields.isEmpty()) {
          this.partialDestinations.remove(destination.getName());
          destination.getProperties().removeKey("x-sap-validator-LoadingError"); //$NON-NLS-1$
        }
      }
    }
  }
}
