/*
 * Writes destination property files into a temporary runtime folder and reads them back through
 * LocalConnectivityConfiguration. The tests check URL and name validation, reading by name, and
 * decryption of encrypted passwords. runtimeFolder runs before each test: it creates the
 * destinations folder, points the runtime-folder system property at it and writes a key file.
 * store then writes a destination into that folder under its Name, where the configuration finds
 * it.
 */
package com.sap.core.connectivity.apiext.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.local.crypto.DestinationPasswordEncryptDecrypt;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionKeyNotFoundException;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionPropertiesCorruptedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Destination files of the local runtime, read through the local connectivity configuration: their
 * validation and the decryption of their passwords.
 */
public class LocalDestinationFilesTest {

	/**
	 * Each test gets a new folder, so destinations from one test never reach another.
	 */
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	private File destinations;
	private File key;

	@Before
	public void runtimeFolder() throws IOException {
		// This layout is where the local configuration looks for destination files, below the
		// folder the system property names.
		destinations = temp.newFolder("config_master", "service.destinations", "destinations");
		System.setProperty("path.to.runtime.installation.folder", temp.getRoot().getPath());
		key = temp.newFile("destinations.key");
		byte[] bytes = new byte[16];
		Arrays.fill(bytes, (byte) 7);
		// The key file holds the Base64 text of 16 bytes, and destinations refer to it through
		// encryption-key-location.
		Files.write(key.toPath(), Base64.getEncoder().encode(bytes));
	}

	@Test
	public void destinationWithInvalidUrlIsRefusedWithTheValidatorsMessage() throws IOException {
		Properties destination = basic("orders");
		// The "htp" scheme fails validation.
		destination.setProperty("URL", "htp://orders.example.com/api");
		store(destination);
		try {
			// Reading a destination that fails validation throws IllegalArgumentException with the
			// validator's text in its message.
			new LocalConnectivityConfiguration().getConfiguration("orders");
			fail("an invalid URL was accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("The URL must start with http:// or https://"));
		}
	}

	@Test
	public void destinationFileIsReadByNameAndAbsentOnesAreNull() throws IOException {
		store(basic("orders"));
		LocalConnectivityConfiguration configuration = new LocalConnectivityConfiguration();
		DestinationConfiguration orders = configuration.getConfiguration("orders");
		assertEquals("https://orders.example.com/api", orders.getProperty("URL"));
		assertEquals("alice", orders.getAllProperties().get("User"));
		// A name with no file gives null, not an exception.
		assertNull(configuration.getConfiguration("invoices"));
		try {
			// A name containing path segments is refused before any file is read.
			configuration.getConfiguration("orders/../x");
			fail("a name with a path was accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Destination name: orders/../x is not valid."));
		}
	}

	@Test
	public void encryptedPasswordsAreDecryptedWithTheNamedKey() throws Exception {
		Properties destination = basic("orders");
		destination.setProperty("encryption-key-location", key.getPath());
		// The properties are encrypted in place, so Password is replaced by its encrypted form
		// before the file is stored.
		DestinationPasswordEncryptDecrypt.getDefaultPasswordEncrypter(destination).encryptPasswordProperties(destination);
		assertTrue(!"s3cret".equals(destination.getProperty("Password")));
		store(destination);
		assertEquals("s3cret", new LocalConnectivityConfiguration().getConfiguration("orders").getProperty("Password"));
	}

	@Test
	public void passwordsThatCannotBeDecryptedAreRefused() throws Exception {
		Properties destination = basic("orders");
		destination.setProperty("encryption-key-location", key.getPath());
		// A second password property is encrypted alongside Password so that only it can be
		// spoiled afterwards.
		destination.setProperty("ProxyPassword", "proxy");
		DestinationPasswordEncryptDecrypt.getDefaultPasswordEncrypter(destination).encryptPasswordProperties(destination);
		// The encrypted value is replaced by Base64 text that was never produced by encryption.
		destination.setProperty("ProxyPassword", "bm81UQAxU8T2sXZuPSPphSQnrLp=");
		store(destination);
		assertRefused("orders", EncryptionPropertiesCorruptedException.class);
		try {
			// Decrypting directly reports the names of the properties that failed. Password is
			// still decrypted back to its plain value.
			DestinationPasswordEncryptDecrypt.getDefaultPasswordEncrypter(destination).decryptPasswordProperties(destination);
			fail("a corrupted password was decrypted");
		} catch (EncryptionPropertiesCorruptedException e) {
			assertEquals(Arrays.asList("ProxyPassword"), e.getFailedProperties());
			assertEquals("s3cret", destination.getProperty("Password"));
		}

		destination = basic("invoices");
		// The key location names a file that was never written, so the read fails on the missing
		// key.
		destination.setProperty("encryption-key-location", new File(temp.getRoot(), "missing.key").getPath());
		store(destination);
		assertRefused("invoices", EncryptionKeyNotFoundException.class);
	}

	/**
	 * The expected exception may be wrapped, so the cause chain is followed until it matches or
	 * ends. The test fails if the end is reached.
	 */
	private static void assertRefused(String name, Class<? extends Exception> cause) {
		try {
			new LocalConnectivityConfiguration().getConfiguration(name);
			fail(name + " was read");
		} catch (IllegalArgumentException e) {
			Throwable reason = e;
			while (reason != null && !cause.isInstance(reason)) {
				reason = reason.getCause();
			}
			assertTrue(String.valueOf(e), reason != null);
		}
	}

	private static Properties basic(String name) {
		Properties destination = new Properties();
		destination.setProperty("Name", name);
		destination.setProperty("Type", "HTTP");
		destination.setProperty("URL", "https://" + name + ".example.com/api");
		destination.setProperty("ProxyType", "Internet");
		destination.setProperty("Authentication", "BasicAuthentication");
		destination.setProperty("User", "alice");
		destination.setProperty("Password", "s3cret");
		return destination;
	}

	private void store(Properties destination) throws IOException {
		// The file is named after the destination's Name property, which is how getConfiguration
		// finds it.
		try (OutputStream out = new FileOutputStream(new File(destinations, destination.getProperty("Name")))) {
			destination.store(out, null);
		}
	}
}
