/*
 * Tests the local user provider against a users file written into a temporary server folder. Each
 * test points the system property server.config.home at that folder, writes the JSON file (or
 * none) and then queries the provider. The provider is built before the property is set, so it
 * must find the folder and read the file when called, not when constructed.
 */
package com.sap.security.um.provider.neo.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.core.jpaas.security.utils.PasswordHash;
import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local user store reads the users file that the server editor's Users page writes.
 */
public class UserProviderImplTest {

	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	/**
	 * The property's value before the test, or null if it was unset, so that restore can put it
	 * back.
	 */
	private String configHome;
	private final UserProvider provider = new UserProviderImpl();

	@Before
	public void pointAtServer() {
		// Saved first, because the next line changes the property for the whole JVM.
		configHome = System.getProperty("server.config.home");
		System.setProperty("server.config.home", server.getRoot().getPath());
	}

	@After
	public void restore() {
		// clearProperty is needed here because System.setProperty throws NullPointerException for
		// a null value.
		if (configHome == null) {
			System.clearProperty("server.config.home");
		} else {
			System.setProperty("server.config.home", configHome);
		}
	}

	private void writeUsers(String json) throws Exception {
		File file = new File(server.getRoot(), "config_master/com.sap.security.um.provider.neo.local/neousers.json");
		// The temporary folder starts empty, so the parent folders must be made first; if they
		// cannot be made, Files.write fails.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/** {SSHA}: Base64 of SHA-1(password + salt) followed by the salt, as the editor writes it. */
	private static String ssha(String password, byte[] salt) throws Exception {
		// Example: p@ss with the six salt bytes 1 to 6 gives a 20-byte SHA-1 digest plus 6 salt
		// bytes, 26 bytes in all, which Base64 turns into 36 characters after the {SSHA} prefix;
		// the salt is whatever follows the first 20 bytes.
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		sha.update(password.getBytes(StandardCharsets.UTF_8));
		sha.update(salt);
		byte[] digest = sha.digest();
		byte[] hash = new byte[digest.length + salt.length];
		System.arraycopy(digest, 0, hash, 0, digest.length);
		System.arraycopy(salt, 0, hash, digest.length, salt.length);
		return "{SSHA}" + Base64.getEncoder().encodeToString(hash);
	}

	@Test
	public void passwordIsCheckedAgainstTheSaltedHash() throws Exception {
		String hashed = new PasswordHash("s3cret".toCharArray()).getHash();
		// alice has a hand-made {SSHA} value and bob one made by PasswordHash, so both stored
		// formats are checked from one file.
		writeUsers("{\"users\": [{\"UID\": \"alice\", \"password\": \"" + ssha("p@ss", new byte[] { 1, 2, 3, 4, 5, 6 })
				+ "\"}, {\"UID\": \"bob\", \"password\": \"" + hashed + "\"}]}");

		assertEquals(PasswordCheckResult.PWD_OK, provider.checkUserPassword("alice", "p@ss".toCharArray()));
		// Only the case of the last character differs, so passwords are compared case-sensitively.
		assertEquals(PasswordCheckResult.PWD_WRONG, provider.checkUserPassword("alice", "p@sS".toCharArray()));
		assertEquals(PasswordCheckResult.PWD_OK, provider.checkUserPassword("bob", "s3cret".toCharArray()));
		// A UID that is not in the file gives PWD_WRONG, the same answer as a bad password.
		assertEquals(PasswordCheckResult.PWD_WRONG, provider.checkUserPassword("carol", "s3cret".toCharArray()));
		// PasswordHash salts randomly, so bob's success above shows that the check takes the salt
		// from the stored value.
		assertTrue("a new salt each time", !hashed.equals(new PasswordHash("s3cret".toCharArray()).getHash()));
	}

	@Test
	public void rolesAndAttributesComeFromTheFile() throws Exception {
		// The passwords are placeholders; this test never checks one.
		writeUsers("{\"users\": [{\"UID\": \"alice\", \"password\": \"x\", \"roles\": [\"Developer\", \"admin\"],"
				+ " \"attributes\": [{\"attributeName\": \"email\", \"attributeValue\": \"alice@example.com\"},"
				+ " {\"attributeName\": \"group\", \"attributeValue\": \"a\"}, {\"attributeName\": \"group\", \"attributeValue\": \"b\"}]},"
				+ " {\"UID\": \"bob\", \"password\": \"x\"}]}");

		User alice = provider.getUser("alice");
		assertTrue(alice.hasRole("admin"));
		// Role names match case-sensitively.
		assertFalse(alice.hasRole("Admin"));
		assertEquals(2, alice.getRoles().size());
		assertEquals("alice@example.com", alice.getAttribute("email"));
		// Two entries with the same attributeName become two values of one attribute.
		assertEquals(2, alice.getAttributeValues("group").length);
		// An EQUALS search with CaseSensitive.NO matches a value that differs only in case, and it
		// returns the set of matching UIDs.
		assertEquals(Collections.singleton("alice"), provider.searchUser("email", "ALICE@example.com",
				UserProvider.SearchOperator.EQUALS, UserProvider.CaseSensitive.NO));
		// A user with no roles key gets an empty role collection, not null.
		assertTrue(provider.getUser("bob").getRoles().isEmpty());
		// UID lookup is case-sensitive.
		assertNull(provider.getUser("Alice"));
	}

	@Test
	public void missingFileHasNoUsersAndBrokenFileFails() throws Exception {
		// No file has been written yet, and a missing file reads as having no users.
		assertNull(provider.getUser("alice"));
		writeUsers("{\"users\": [");
		try {
			provider.getUser("alice");
			// This is thrown inside the try but not caught, because the catch takes only
			// PersistenceException, so the test fails if the truncated file reads as empty.
			throw new AssertionError("a broken users file must not read as empty");
		} catch (PersistenceException expected) {
		}
	}
}
