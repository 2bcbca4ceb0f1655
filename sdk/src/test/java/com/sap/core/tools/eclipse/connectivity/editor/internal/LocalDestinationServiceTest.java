/*
 * Both tests build a proxy IServer whose configuration is a proxy IFolder over a real temporary
 * directory, and ask the common editor plug-in, over the shared plug-in registry, for that
 * server's destination service. The first test saves a destination with basic authentication,
 * checks that the file on disk holds the user but not the plain password, checks that both the
 * runtime's LocalConnectivityConfiguration and the service read the password back, then deletes
 * the destination and stores a keystore. The second exports a destination with its keystore to a
 * zip and reads it back with the import helpers. server() and resource() map the listed workspace
 * calls onto java.io.File operations, and any other call throws UnsupportedOperationException.
 */
package com.sap.core.tools.eclipse.connectivity.editor.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.connectivity.apiext.local.LocalConnectivityConfiguration;
import com.sap.core.tools.eclipse.PluginRegistry;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

/**
 * The Destinations page of a local server: the destination service that connectivity.editor's
 * plugin.xml registers for the server type saves, lists and deletes the destination files in the
 * server's configuration folder, with the passwords encrypted under the named key, as the local
 * runtime reads them; its configuration service keeps the keystores there too.
 */
public class LocalDestinationServiceTest {

	/**
	 * A fresh root for each test keeps the two tests' Servers/local-config folders apart.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void savedDestinationIsEncryptedOnDiskReadBackAndDeleted() throws Exception {
		File configuration = temp.newFolder("Servers", "local-config");
		File key = temp.newFile("destinations.key");
		// Sixteen bytes, each set to 7 and Base64-encoded, make up the key file that
		// encryption-key-location names below.
		byte[] bytes = new byte[16];
		Arrays.fill(bytes, (byte) 7);
		Files.write(key.toPath(), Base64.getEncoder().encode(bytes));

		// The type id has to match a server type declared in the plug-ins' plugin.xml, or
		// findServerType finds no type and the plug-in has nothing to choose a service by.
		IDestinationService service = PluginRegistry.commonPlugin().getDestinationService(server("com.sap.core.javaweb.server", configuration));
		assertTrue(String.valueOf(service), service instanceof LocalDestinationService);

		Properties properties = new Properties();
		properties.setProperty("Name", "orders");
		properties.setProperty("Type", "HTTP");
		properties.setProperty("URL", "https://orders.example.com/api");
		properties.setProperty("ProxyType", "Internet");
		properties.setProperty("Authentication", "BasicAuthentication");
		properties.setProperty("User", "alice");
		properties.setProperty("Password", "s3cret");
		// The key path travels as one of the destination's own properties.
		properties.setProperty("encryption-key-location", key.getPath());
		service.uploadDestination(DestinationUtils.createNewDestinationFromProperties(properties), new NullProgressMonitor());

		// The saved file is named after the destination's Name, under the destinations folder of
		// the configuration.
		File file = new File(configuration, "config_master/service.destinations/destinations/orders");
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			stored.load(in);
		}
		assertEquals("alice", stored.getProperty("User"));
		// This shows only that the stored value is not the plain text, not which cipher was used.
		assertNotEquals("s3cret", stored.getProperty("Password"));
		// The runtime reads destinations beneath this folder; the property is cleared in finally
		// so other tests do not inherit it.
		System.setProperty("path.to.runtime.installation.folder", configuration.getPath());
		try {
			assertEquals("s3cret", new LocalConnectivityConfiguration().getConfiguration("orders").getProperty("Password"));
		} finally {
			System.clearProperty("path.to.runtime.installation.folder");
		}

		// Only one destination was saved, so index 0 is that destination.
		Destination loaded = service.getServerDestinations(new NullProgressMonitor()).getDestinations().get(0);
		assertEquals("orders", loaded.getName());
		assertEquals("s3cret", loaded.getProperties().get("Password"));
		assertEquals(null, loaded.getProperties().get("x-sap-validator-LoadingError"));

		service.deleteDestination(loaded, new NullProgressMonitor());
		// Deletion goes through the proxy's delete, which removes the real file.
		assertFalse(file.exists());
		assertTrue(service.getServerDestinations(new NullProgressMonitor()).getDestinations().isEmpty());

		// the keystore folder of the runtime's configuration
		new File(configuration, "config_master/com.sap.cloud.crypto.keystore").mkdirs();
		// The configuration service works over the same configuration folder as the destination
		// service.
		IConfigurationService keyStores = service.getConfigurationService(new NullProgressMonitor());
		keyStores.addKeyStore(new KeyStore("client.jks", new byte[] { 1, 2, 3 }));
		// The keystore file is named after the keystore itself.
		assertTrue(new File(configuration, "config_master/com.sap.cloud.crypto.keystore/client.jks").isFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, keyStores.getKeyStore("client.jks").getContent());
	}

	@Test
	public void destinationExportedWithItsKeystoreIsImportedWithTheSameValues() throws Exception {
		File configuration = temp.newFolder("Servers", "local-config");
		// As in the first test, the keystore folder must exist before addKeyStore writes into it.
		new File(configuration, "config_master/com.sap.cloud.crypto.keystore").mkdirs();
		IDestinationService service = PluginRegistry.commonPlugin().getDestinationService(server("com.sap.core.javaweb.server", configuration));
		service.getConfigurationService(new NullProgressMonitor()).addKeyStore(new KeyStore("client.jks", new byte[] { 1, 2, 3 }));

		Properties properties = new Properties();
		properties.setProperty("Name", "orders");
		properties.setProperty("Type", "HTTP");
		properties.setProperty("URL", "https://orders.example.com/api");
		// The non-ASCII character checks that the description survives export and import without a
		// change of encoding.
		properties.setProperty("Description", "Orders in Z\u00fcrich");
		// This names the keystore that was stored above, and the assertions below show that export
		// puts it into the zip as an entry named client.jks.
		properties.setProperty("KeyStoreLocation", "client.jks");
		File exported = new File(temp.getRoot(), "orders.zip");
		service.exportDestination(DestinationUtils.createNewDestinationFromProperties(properties), exported);

		// read back as the import of the Destinations page reads a zip
		Map<String, ByteArrayOutputStream> entries = DestinationUtils.extractZip(exported);
		// extractZip keys the entries by name; the keystore bytes must equal the ones that were
		// stored.
		assertArrayEquals(new byte[] { 1, 2, 3 }, entries.get("client.jks").toByteArray());
		// The destination's entry is named after the destination, the same way as its file on
		// disk.
		Destination imported = DestinationUtils.createDestinationFromFileContent(entries.get("orders"));
		assertEquals("Orders in Z\u00fcrich", imported.getProperties().get("Description"));
		assertEquals("client.jks", imported.getProperties().get("KeyStoreLocation"));
	}

	/** A local server of that type whose configuration is the folder. */
	private static IServer server(String typeId, File configuration) throws Exception {
		// The registry must be built before findServerType can see the plug-ins' server types.
		PluginRegistry.get();
		// The folder proxy is made once, so every getServerConfiguration call returns the same
		// object.
		IFolder folder = (IFolder) resource(configuration, true);
		return (IServer) Proxy.newProxyInstance(IServer.class.getClassLoader(), new Class<?>[] { IServer.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getServerType":
					return ServerCore.findServerType(typeId);
				case "getServerConfiguration":
					return folder;
				case "getName":
				case "getId":
					return "local";
				default:
					// Any IServer method not listed above throws, so a service that needs more of
					// the server fails loudly.
					throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/** The workspace's folder or file at that place in the file system. */
	private static IResource resource(File file, boolean folder) {
		return (IResource) Proxy.newProxyInstance(IResource.class.getClassLoader(),
				new Class<?>[] { folder ? IFolder.class : IFile.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getFolder":
							// args[0] may be an IPath or a String; its text is resolved against
							// this file, so getFolder(new Path("a/b")) gives the nested folder
							// root/a/b.
							return resource(new File(file, args[0].toString()), true);
						case "getFile":
							return resource(new File(file, args[0].toString()), false);
						case "getParent":
							// A parent is always treated as a folder.
							return resource(file.getParentFile(), true);
						case "exists":
							return file.exists();
						case "members":
							// Each child becomes a folder or a file proxy according to
							// isDirectory, in the order that listFiles returns.
							File[] children = file.listFiles();
							IResource[] members = new IResource[children.length];
							for (int i = 0; i < children.length; i++) {
								members[i] = resource(children[i], children[i].isDirectory());
							}
							return members;
						case "getLocationURI":
							return file.toURI();
						case "getLocation":
							return new Path(file.getAbsolutePath());
						case "create":
							if (folder) {
								// mkdir creates only the last level, so the parent folder must
								// already exist.
								file.mkdir();
							} else {
								// Files.copy without options throws FileAlreadyExistsException if
								// the file is already there; setContents is the call that
								// overwrites.
								Files.copy((InputStream) args[0], file.toPath());
							}
							return null;
						case "setContents":
							Files.copy((InputStream) args[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
							return null;
						case "delete":
							// Files.delete throws if the path is missing or is a folder that is
							// not empty.
							Files.delete(file.toPath());
							return null;
						case "equals":
							// Identity equality, matching identityHashCode, so each proxy equals
							// only itself.
							return proxy == args[0];
						case "hashCode":
							return System.identityHashCode(proxy);
						case "toString":
							// The plain file path, so messages and assertion output name the real
							// location.
							return file.toString();
						default:
							throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
