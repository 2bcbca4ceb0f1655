/*
 * Wraps a server's Configuration Service to list, upload, validate, check usage of and delete
 * keystores and trust stores. Each public operation first obtains the service through getService.
 * When that fails, the error is logged and the operation falls back to an empty list, an OK status
 * or null instead of throwing. Uploads go through addKeyStore, which fills in the content from the
 * local file and checks it with validateKeyStore by loading it into a java.security.KeyStore
 * before sending it. The usage and existence checks report a hit as CANCEL_STATUS, so callers must
 * tell OK, CANCEL and error statuses apart.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.keystore;

import com.sap.core.configuration.client.api.Destination;
import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.configuration.client.api.KeyStoreType;
import com.sap.core.configuration.client.api.exceptions.ExecutionException;
import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.IDestinationService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IServer;

public class KeyStoreUtils {

	/**
	 * Fixed alias for the one certificate entry added when a certificate file is validated.
	 */
	private static final String CERTIFICATE_ALIAS = "alias";
	/**
	 * Certificate factory type used to parse a certificate file before it is added to the
	 * temporary keystore.
	 */
	private static final String CERTIFICATE_TYPE = "X.509";
	
	/**
	 * Asks the server's destination service for the Configuration Service, using a progress
	 * monitor that reports nowhere. Any exception from that call is logged and becomes null, and
	 * every caller here treats null as having no service, so nothing is read or changed.
	 */
	private static IConfigurationService getService(IServer server) {
		IDestinationService destinationService = CommonConnectivityEditorPlugin.getDefault().getDestinationService(server);
		try {
			return destinationService.getConfigurationService(new NullProgressMonitor());
		} catch (Exception e){
			CommonConnectivityEditorPlugin.logError("Cannot get an instance of the Configuration Service.", e);
		}
		return null;
	}

	@SuppressWarnings("resource")
	public static List<KeyStore> getKeyStores(IServer server)
			throws ExecutionException {
		// Starts empty so that a missing service yields an empty list, not null.
		List<KeyStore> keyStores = new ArrayList<KeyStore>();
		IConfigurationService configService = getService(server);
		if (configService != null) {
			// The list returned by the service is sorted in place and returned as is, whereas
			// getAllKeyStores sorts a copy.
			keyStores = configService.getAllKeyStores();
			Collections.sort(keyStores, new Comparator<KeyStore>() {
				@Override
				public int compare(KeyStore o1, KeyStore o2) {
					// String.compareTo is case-sensitive, so "b.jks" and "A.jks" come out as
					// "A.jks", "b.jks" because uppercase letters sort before lowercase ones.
					return o1.getName().compareTo(o2.getName());
				}
			});
		}
		return keyStores;
	}
	
	/**
	 * Gets all keyStores, sorted by name.
	 * 
	 * @return list of configured keystores
	 * @throws ExecutionException
	 */
	@SuppressWarnings("resource")
	public static List<KeyStore> getAllKeyStores(IServer server)
			throws ExecutionException {
		List<KeyStore> allStores = new ArrayList<KeyStore>();
		IConfigurationService configService = getService(server);
		if (configService != null) {
			// Copies the service's entries into a new list, so the sort below leaves the list the
			// service returned untouched.
			allStores.addAll(configService.getAllKeyStores());
			Collections.sort(allStores, new Comparator<KeyStore>() {
				@Override
				public int compare(KeyStore o1, KeyStore o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
		}
		return allStores;
	}

	
	/**
	 * Maps each keystore, in name order, to its file name. If the service call fails, the error is
	 * logged and an empty list is returned.
	 */
	public static List<String> listKeystoresNames(IServer server) {
		List<String> res = new ArrayList<String>();
		try {
			for (KeyStore keyStore : getAllKeyStores(server)) {
				res.add(getKeyStoreName(keyStore));
			}
			return res;
		} catch (ExecutionException e) {
			CommonConnectivityEditorPlugin.logError("Executing Configuration Service operation failed.", e);
		}

		return res;
	}

	/**
	 * Works like listKeystoresNames but keeps only the names that the KeyStore file check accepts
	 * for the requested kind. A storeType other than 1 or 2 matches no case and gives an empty
	 * list.
	 */
	public static List<String> listKeystoresNamesByType(IServer server, int storeType) {
		List<String> res = new ArrayList<String>();
		try {
			for (KeyStore keyStore : getAllKeyStores(server)) {
				String name = getKeyStoreName(keyStore);

				// 1 selects keystores, 2 selects truststores
				switch (storeType) {
				case 1:
					if (KeyStore.isValidKeyStoreFile(name)) {
						res.add(name);
					}
					break;
				case 2:
					if (KeyStore.isValidTrustStoreFile(name)) {
						res.add(name);
					}
					break;
				}
			}
			return res;
		} catch (ExecutionException e) {
			CommonConnectivityEditorPlugin.logError("Executing Configuration Service operation failed.", e);
		}

		return res;
	}


	/**
	 * Deletes keystore based on its name. Doesn't check possible usage
	 */
	public static IStatus deleteKeyStore(IServer server, String storeName) {
		// With no service, nothing is deleted and OK_STATUS is still returned. A failing delete
		// becomes an error status that carries the exception message.
		IConfigurationService configService = getService(server);
		if (configService != null) {
			try {
				configService.deleteKeyStore(storeName);
			} catch (ExecutionException e) {
				return CommonConnectivityEditorPlugin.errorStatus(e.getMessage(), e);
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 * Returns null both for null and for any object that is not a KeyStore.
	 */
	public static String getKeyStoreName(Object object) {
		String keyStoreName = null;
		if ((object != null) && (object instanceof KeyStore)) {
			keyStoreName = ((KeyStore) object).getKeyStoreFileName();
		}
		return keyStoreName;
	}

	/**
	 * Checks if any KeyStore or TrustStore Location property in destinations
	 * matches name
	 */
	public static IStatus isUsedKeyStore(IServer server, String name) {

		IConfigurationService configService = getService(server);

		if (configService != null) {
			try {
				// Fetches the destination list, then loads each destination again by name to read
				// its properties. The first destination whose KeyStoreLocation or
				// TrustStoreLocation equals name stops the scan with CANCEL_STATUS.
				List<Destination> destinations = configService.getAllDestinations();

				for (Destination d : destinations) {
					Destination dest = configService.getDestination(d.getName());
					Properties properties = dest.getProperties();

					if (doesPropertyWithNameExist(properties, "KeyStoreLocation", name)
							|| doesPropertyWithNameExist(properties, "TrustStoreLocation", name)) {
						return Status.CANCEL_STATUS;
					}
				}
			} catch (ExecutionException e) {
				return CommonConnectivityEditorPlugin.errorStatus(Messages.KeyStoreUtils_fetchingDestinationsErrorMSG,
						e);
			}
		}

		return Status.OK_STATUS;
	}

	/**
	 * True only when the property is present and its trimmed value equals name exactly. Name
	 * itself is not trimmed and case matters, so " a.jks " matches "a.jks" but "A.jks" does not.
	 */
	private static boolean doesPropertyWithNameExist(Properties properties, String propertyName, String name) {
		if (properties.containsKey(propertyName) 
				&& ((String) properties.get(propertyName)).trim().equals(name)) {
			return true;
		}

		return false;
	}

	/**
	 * Validates the keystore and uploads it under the given name.
	 * 
	 * @param server
	 * @param keyStore
	 * @param keystoreName
	 */
	public static IStatus addKeyStore(IServer server, KeyStore keyStore, String keystoreName) {

		// Stays OK when no service is available, so in that case nothing is uploaded and OK is
		// still returned.
		IStatus status = Status.OK_STATUS;
		try {
			IConfigurationService configService = getService(server);
			if (configService != null) {
				// Before the rename, the store's name holds the local file path. It must be read
				// before setName overwrites it, because the path is still needed to read the
				// content and to pick the store type.
				String fileName = keyStore.getName();
				keyStore.setName(keystoreName);
				
				// Content that is already set is kept. Otherwise the file is read, and a missing
				// file gives an empty array.
				if (keyStore.getContent() == null) {
					keyStore.setContent(readFileContent(fileName));
				}
				
				status = validateKeystore(keyStore, fileName);
				// The upload happens only after validation succeeds.
				if (status.isOK()) {
					configService.addKeyStore(keyStore);
				}
			}
		} catch (IOException e) {
			status = CommonConnectivityEditorPlugin.errorStatus(Messages.KeyStoreUtils_uploadKeystoreErrorMSG, e);
		} catch (ExecutionException e) {
			status = CommonConnectivityEditorPlugin.errorStatus(Messages.KeyStoreUtils_uploadKeystoreErrorMSG, e);
		} 
		return status;
	}
	
	/**
	 * Checks structure only. It passes a one-space dummy password with validatePass false, so a
	 * load that fails with an IOException caused by UnrecoverableKeyException or
	 * BadPaddingException still leaves the status OK.
	 */
	private static IStatus validateKeystore(KeyStore keyStore, String fileName) {
		return validateKeyStore(keyStore, fileName, new char[]{' '}, false);
	}

	/**
	 * Loads the content into a java.security.KeyStore of the type derived from keystoreName and
	 * turns each failure into an error status. With validatePass true, a password failure gives
	 * the invalid-password message bound to keystoreName. With validatePass false, such failures
	 * are ignored.
	 */
	public static IStatus validateKeyStore(KeyStore keystore, String keystoreName, char[] keystorePassword,
			boolean validatePass) {
		IStatus status = Status.OK_STATUS;
		try {
			KeyStoreType keyStoreType = KeyStore.getKeyStoreType(keystoreName);
			java.security.KeyStore javaSecurityKeyStore = getKeyStoreInstance(keyStoreType);

			try (ByteArrayInputStream is = new ByteArrayInputStream(keystore.getContent())) {
				if (keyStoreType == KeyStoreType.CERT) {
					/*
					 * A .cer certificate feature is not supported by the
					 * standard java keystore, so there is a need to load a
					 * standard java keystore and manually add the certificate
					 */

					javaSecurityKeyStore.load(null, keystorePassword);

					// The empty load before this step is required because setCertificateEntry
					// throws on a keystore that has not been loaded.
					loadCertificate(is, javaSecurityKeyStore);
				} else {
					/* there is no .cer certificate type */
					javaSecurityKeyStore.load(is, keystorePassword);
				}
			} catch (NoSuchAlgorithmException | CertificateException | KeyStoreException e) {
				status = CommonConnectivityEditorPlugin.errorStatus(e.getMessage(), e);
			} catch (IOException e) {
				// A wrong password surfaces as an IOException whose cause is
				// UnrecoverableKeyException or BadPaddingException. The cause is what separates
				// password failures from other read failures.
				Throwable cause = e.getCause();
				if (validatePass) {
					if (cause instanceof UnrecoverableKeyException || cause instanceof BadPaddingException) {
						status = CommonConnectivityEditorPlugin.errorStatus(NLS.bind(
								Messages.DestinationServerEditorPart_invalidKeyStorePasswordErrorMSG, keystoreName), e);
					} else {
						status = CommonConnectivityEditorPlugin.errorStatus(e.getMessage(), e);
					}
				} else {
					if (!(cause instanceof UnrecoverableKeyException) && !(cause instanceof BadPaddingException)) {
						status = CommonConnectivityEditorPlugin.errorStatus(e.getMessage(), e);
					}
				}
			} finally {
				// Runs whatever the outcome and drops the parsed entries from the instance.
				unloadJavaSecurityKeyStore(javaSecurityKeyStore);
			}
		} catch (KeyStoreException e) {
			status = CommonConnectivityEditorPlugin.errorStatus(e.getMessage(), e);
		}
		return status;
	}

	/**
	 * Reads one X.509 certificate from the stream and adds it as a trusted-certificate entry under
	 * the fixed alias. The keystore must already be loaded.
	 */
	private static void loadCertificate(ByteArrayInputStream inputStream, java.security.KeyStore realKeyStore) throws CertificateException, KeyStoreException {
		CertificateFactory certificateFactory = CertificateFactory.getInstance(CERTIFICATE_TYPE);
		Certificate certificate = certificateFactory.generateCertificate(inputStream);
		realKeyStore.setCertificateEntry(CERTIFICATE_ALIAS, certificate);			
	}
	
	/**
	 * A CERT type is held in a JKS instance. Any other type is looked up by its enum name, so for
	 * example JKS becomes KeyStore.getInstance("JKS").
	 */
	private static java.security.KeyStore getKeyStoreInstance(KeyStoreType keyStoreType) throws KeyStoreException {
		java.security.KeyStore realKeyStore = null;
		
		if (keyStoreType == KeyStoreType.CERT) {
			realKeyStore = java.security.KeyStore.getInstance(KeyStoreType.JKS.name());
		} else {
			realKeyStore = java.security.KeyStore.getInstance(keyStoreType.name());
		}
		return realKeyStore;
	}
	
	/**
	 * Reloading with a null stream resets the instance to an empty keystore. A null argument is
	 * ignored, and failures are logged, never thrown.
	 */
	public static void unloadJavaSecurityKeyStore(java.security.KeyStore javaSecurityKeyStore) {
		if (javaSecurityKeyStore != null) {
			try {
				javaSecurityKeyStore.load(null, null);
			} catch (NoSuchAlgorithmException | CertificateException | IOException e) {
				CommonConnectivityEditorPlugin.logError("Cannot unload keystore.", e);			}
		}
	}
	
	/**
	 * Check if KeyStore with specified name exists.
	 */
	public static IStatus doesKeystoreExists(IServer server, KeyStore keyStore) {
		// CANCEL_STATUS means the file name is already among the server's store names. OK means it
		// is free or no service was found. The listing looks up the service again.
		IConfigurationService configService = getService(server);
		if (configService != null) {

			String fileNameInCombo = keyStore.getKeyStoreFileName();
			if (listKeystoresNames(server).contains(fileNameInCombo)) {
				return Status.CANCEL_STATUS;
			}
		}
		return Status.OK_STATUS;
	}

	
	
	
	/**
	 * Reads content of the keystore
	 * 
	 * @param fileName
	 *            Keystore file to read
	 * @return Content of the keystore
	 * @throws IOException
	 */
	private static byte[] readFileContent(String fileName) throws IOException {
		// File.length() is 0 for a missing file, so a nonexistent path gives an empty array, not
		// an exception. For an existing file, the array is replaced by the full contents.
		File file = new File(fileName);
		byte[] content = new byte[(int) file.length()];
		if (file.exists()) {
			content = Files.readAllBytes(Paths.get(file.toURI()));
		}

		return content;
	}

	
	/**
	 * Get selected keystore content as a byte array.
	 * 
	 * @param keyStoreName name of the keystore
	 * @return byte array with the content of the store
	 */
	public static byte[] getKeystoreContent(IServer server, String keyStoreName) {
		// Returns null when no service exists, when no store has that name and when the lookup
		// fails, so null does not tell these cases apart. Only the failure is logged.
		try {
			IConfigurationService configService = getService(server);
			if (configService == null) {
				return null;
			}

			KeyStore keyStore = configService.getKeyStore(keyStoreName);
			if (keyStore == null) {
				return null;
			}
			return keyStore.getContent();
		} catch (ExecutionException e) {
			CommonConnectivityEditorPlugin.logError("Executing Configuration Service operation failed.", e);
			return null;
		}
	}
}
