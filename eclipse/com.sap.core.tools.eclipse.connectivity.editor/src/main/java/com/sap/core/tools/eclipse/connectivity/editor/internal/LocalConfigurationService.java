/*
 * Adapts a local server to the configuration client API. Destination reads and writes go through
 * the destination service obtained for that server, converting between client Destination objects
 * and the destination model. Keystores are files in a keystore folder under the server's
 * configuration folder: lookups list that folder on the local file system and keep only files that
 * KeyStore.isValidKeyStoreFile accepts, while add and delete go through workspace resources.
 * Lookups by name rescan the full listing on each call.
 */
package com.sap.core.tools.eclipse.connectivity.editor.internal;

import com.sap.core.configuration.client.api.Destination;
import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.configuration.client.api.exceptions.ExecutionException;
import com.sap.core.tools.eclipse.connectivity.editor.DestinationsPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.i18n.Messages;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IServer;

public class LocalConfigurationService implements IConfigurationService {

  private IServer server;
  /**
   * Keystore folder relative to the server configuration folder; the trailing separator lets
   * addKeyStore append a file name directly.
   */
  private final static String KEYSTORE_RELATIVE_PATH = "config_master" + File.separator + "com.sap.cloud.crypto.keystore" //$NON-NLS-1$ //$NON-NLS-2$
      + File.separator;
  /**
   * Obtained once in the constructor; every destination operation delegates to it.
   */
  private IDestinationService destinationService;

  public LocalConfigurationService(final IServer server) {
    this.server = server;
    // The server is required because every method goes through its configuration folder or its
    // destination service.
    if (this.server == null) {
      throw new IllegalArgumentException(Messages.LocalConfigurationService_requiredServerErrorMsg);
    }
    this.destinationService = CommonConnectivityEditorPlugin.getDefault().getDestinationService(server);
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#getDestination(java.lang.String)
   */
  @Override
  public Destination getDestination(final String destinationName) throws ExecutionException {
    // Loads the whole list through getAllDestinations on each call and returns the first
    // destination whose name matches exactly, or null when none does.
    final List<Destination> destinations = getAllDestinations();
    for (final Iterator iterator = destinations.iterator(); iterator.hasNext();) {
      final Destination destination = (Destination) iterator.next();
      if (destination.getName().equals(destinationName)) {
        return destination;
      }
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#getKeyStore(java.lang.String)
   */
  @Override
  public KeyStore getKeyStore(final String keyStoreName) throws ExecutionException {
    // getFile is used only to resolve the folder's location URI; listFiles then reads the
    // directory on disk.
    final IFile serverConfiguration = server.getServerConfiguration().getFile(KEYSTORE_RELATIVE_PATH);
    final URI uri = serverConfiguration.getLocationURI();
    for (final File file : listFiles(uri)) {
      if (keyStoreName.equals(getKeyStoreFileName(file.getName()))) {
        try (FileInputStream fileStream = new FileInputStream(file)) {
          // The buffer is sized from the file length and filled with one read call.
          final byte[] content = new byte[(int) file.length()];
          fileStream.read(content, 0, content.length);
          final KeyStore keyStore = new KeyStore(keyStoreName);
          keyStore.setContent(content);
          return keyStore;
        } catch (final IOException e) {
          // An IO error is logged and the loop goes on, so a null result can mean either that no
          // file matched or that the matching file could not be read.
          DestinationsPlugin.logError("Local Configuration Service IO error", e); //$NON-NLS-1$
        }
      }
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#getAllDestinations()
   */
  @Override
  public List<Destination> getAllDestinations() throws ExecutionException {
    // Builds a new list on each call; each model destination becomes a client Destination with the
    // same name and its properties converted to a Properties object.
    List<Destination> destinationList = new ArrayList<Destination>();
    try {
      ServerDestinations serverDestiantions = this.destinationService.getServerDestinations(new NullProgressMonitor());
      EList<com.sap.core.tools.eclipse.destinations.model.destination.Destination> modelDestinations =
          serverDestiantions.getDestinations();

      for (com.sap.core.tools.eclipse.destinations.model.destination.Destination modelDestination : modelDestinations) {
        Destination destination =
            new Destination(modelDestination.getName(), DestinationUtils.convertEMapToProperties(modelDestination));

        destinationList.add(destination);
      }

    } catch (CoreException e) {
      // Any failure from the destination service is rethrown as the client API's
      // ExecutionException.
      throw new ExecutionException(Messages.LocalConfigurationService_cannotListDestinationsErrorMsg, e);

    }

    return destinationList;
  }

  @Override
  public List<KeyStore> getAllKeyStores() throws ExecutionException {

    // Unlike getKeyStore, each entry here carries only a name, set to the file's absolute path,
    // and no content.
    List<KeyStore> res = new ArrayList<KeyStore>();
    final IFile serverConfiguration = server.getServerConfiguration().getFile(KEYSTORE_RELATIVE_PATH);

    URI uri = serverConfiguration.getLocationURI();

    for (final File file : listFiles(uri)) {
      res.add(new KeyStore(file.getAbsolutePath()));
    }
    return res;

  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#addDestination(com.sap.core.configuration.client.api.Destination)
   */
  @Override
  public void addDestination(final Destination destination) throws ExecutionException {

    // The model destination is built from the properties alone; the client Destination's name is
    // used only in the error message.
    final Properties properties = destination.getProperties();

    com.sap.core.tools.eclipse.destinations.model.destination.Destination modelDestination =
        DestinationUtils.createNewDestinationFromProperties(properties);

    try {
      this.destinationService.uploadDestination(modelDestination, new NullProgressMonitor());
    } catch (CoreException e) {
      throw new ExecutionException(
          NLS.bind(Messages.LocalConfigurationService_cannotUploadDestinationErroMsg, destination.getName()), e);
    }

  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#addKeyStore(com.sap.core.configuration.client.api.KeyStore)
   */
  @Override
  public void addKeyStore(final KeyStore keyStore) throws ExecutionException {
    final IFolder serverConfiguration = server.getServerConfiguration();

    // A key store name may be a path; only its last segment names the file, e.g. a/b/store.jks is
    // written as store.jks in the keystore folder.
    final String fileName = keyStore.getName();
    final String strippedName = getKeyStoreFileName(fileName);
    final IFile target = serverConfiguration.getFile(KEYSTORE_RELATIVE_PATH + strippedName);
    // An existing file with that name is left unchanged, so adding never replaces a keystore; to
    // replace one, delete it first.
    if (!target.exists()) {
      try {
        try (final ByteArrayInputStream inputStream = new ByteArrayInputStream(keyStore.getContent())) {
          target.create(inputStream, true, new NullProgressMonitor());
        }
      } catch (final CoreException e) {
        throw new ExecutionException(Messages.LocalConfigurationService_cannotCreateFileOnFileSystemErrorMSG, e);

      } catch (IOException e) {
        // Only a failure to close the in-memory stream reaches here; it is logged and the created
        // file is kept.
        DestinationsPlugin.logError("Cannot close keystore content's input stream.", e); //$NON-NLS-1$
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#deleteDestination(java.lang.String)
   */
  @Override
  public void deleteDestination(final String destinationName) throws ExecutionException {
    // Deleting an unknown name returns quietly instead of failing.
    Destination destination = getDestination(destinationName);
    if (destination == null) {
      return;
    }

    // The model destination is rebuilt from the stored properties so that the service can locate
    // its file by the destination's name.
    com.sap.core.tools.eclipse.destinations.model.destination.Destination modelDestination =
        DestinationUtils.createNewDestinationFromProperties(destination.getProperties());

    try {
      this.destinationService.deleteDestination(modelDestination, new NullProgressMonitor());
    } catch (CoreException e) {
      throw new ExecutionException(NLS.bind(Messages.LocalConfigurationService_cannotDeleteDestinationErrorMSG,
          destinationName), e);
    }

  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#deleteKeyStore(java.lang.String)
   */
  @Override
  public void deleteKeyStore(final String keyStoreName) throws ExecutionException {
    // A missing resource is ignored. Here the key store name is appended as given, without the
    // last-segment stripping that addKeyStore applies.
    final IResource keystoreResource = getKeystoreResourceOnFS(keyStoreName);
    if (keystoreResource != null && keystoreResource.exists()) {
      try {
        keystoreResource.delete(true, new NullProgressMonitor());
      } catch (final CoreException e) {
        throw new ExecutionException(NLS.bind(Messages.LocalConfigurationService_cannotDeleteKeyStoreErrorMSG,
            keyStoreName), e);
      }
    }
  }

  /**
   * Resolves the keystore through the workspace root by its full path; findMember yields null when
   * the workspace has no such resource.
   */
  private IResource getKeystoreResourceOnFS(final String keyStoreName) {
    final IFile serverConfiguration = server.getServerConfiguration().getFile(KEYSTORE_RELATIVE_PATH);

    final IWorkspace w = serverConfiguration.getWorkspace();
    final IWorkspaceRoot wr = w.getRoot();

    final IPath keystorePath = serverConfiguration.getFullPath().append(keyStoreName);
    return wr.findMember(keystorePath);
  }

  /*
   * (non-Javadoc)
   * @see com.sap.core.configuration.client.api.IConfigurationService#editDestination(com.sap.core.configuration.
   * client.api.Destination)
   */
  @Override
  public void editDestination(final Destination destination) throws ExecutionException {
    // Editing uploads exactly as adding does and relies on the upload replacing an existing
    // destination with the same name.
    addDestination(destination);
  }

  /**
   * Returns an empty array when the folder does not exist or when the store cannot be reached; a
   * CoreException is logged instead of being thrown.
   */
  private File[] listFiles(final URI uri) {
    File[] files = new File[0];

    try {
      final File serverConfigurationDir =
          EFS.getStore(uri).toLocalFile(EFS.NONE, new NullProgressMonitor());
      final File[] listed = serverConfigurationDir.listFiles(new FileFilter() {
        @Override
        public boolean accept(final File pathname) {
          // Keeps only regular files whose path the KeyStore class accepts as a keystore file;
          // subfolders are skipped.
          if ((pathname != null) && pathname.isFile() && KeyStore.isValidKeyStoreFile(pathname.getAbsolutePath())) {
            return true;
          } else {
            return false;
          }
        }
      });
      // listFiles returns null when the keystore folder does not exist
      if (listed != null) {
        files = listed;
      }
    } catch (CoreException e) {
      DestinationsPlugin.logError("Local Configuration Service error", e); //$NON-NLS-1$
    }
    return files;
  }

  /**
   * Returns the last segment of the name read as an Eclipse path, e.g. dir/ks.jks gives ks.jks,
   * and a plain file name comes back unchanged.
   */
  private String getKeyStoreFileName(final String name) {
    final Path path = new Path(name);
    return path.lastSegment();
  }

}
