/*
 * Builds one user with a hashed password, a role and an email attribute, writes the user with Gson
 * to neousers.json under a temporary server folder, and checks that each field comes back after
 * reading through FileUtils and JsonUtils. It then points server.config.home at that folder and
 * checks that the local user provider accepts the original password and rejects a different one.
 * The earlier property value is restored at the end, even when an assertion fails.
 */
package com.sap.core.tools.eclipse.cas.editor.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sap.security.um.provider.neo.local.UserProviderImpl;
import com.sap.security.um.user.PasswordCheckResult;

/**
 * The users file of a local server as the Users page saves and loads it (SaveUsersJob,
 * LoadUsersJob), and the local user store that logs its users on.
 */
public class UsersFileTest {

	/**
	 * A new folder for each test serves as the local server's root.
	 */
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	@Test
	public void savedUsersLoadAgainAndLogOnWithTheirPassword() throws Exception {
		User alice = new User();
		alice.setUID("alice");
		// Only the hash string is stored; the assertions later expect it to begin with the SSHA
		// algorithm id.
		alice.setPassword(new PasswordHash("s3cret".toCharArray()).getHash());
		// The roles are copied into a HashSet so that the user holds a mutable set.
		alice.setRoles(new HashSet<String>(Collections.singleton("Developer")));
		Attribute email = new Attribute();
		email.setAttributeName("email");
		email.setAttributeValue("alice@example.com");
		List<Attribute> attributes = new ArrayList<Attribute>();
		attributes.add(email);
		alice.setAttributes(attributes);
		JsonFileContents saved = new JsonFileContents();
		saved.setUsers(new HashSet<User>(Collections.singleton(alice)));

		// This path sits relative to the root that server.config.home names below, and the
		// provider can find alice only if the file is there.
		File file = FileUtils.getOrCreateJsonFile(new File(server.getRoot(),
				"config_master/com.sap.security.um.provider.neo.local/neousers.json").getPath());
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		FileUtils.writeFile(file, gson.toJson(saved));

		// The file's text passes through parseJSONText before Gson maps it onto JsonFileContents.
		JsonFileContents loaded = gson.fromJson(JsonUtils.getInstance().parseJSONText(FileUtils.readFile(file)),
				JsonFileContents.class);
		// The set was saved with one user, so the first element is alice.
		User user = loaded.getUsers().iterator().next();
		assertEquals("alice", user.getUID());
		assertTrue(user.getPassword(), user.getPassword().startsWith(PasswordHash.ALGID_SSHA));
		assertEquals(Collections.singleton("Developer"), user.getRoles());
		assertEquals("alice@example.com", user.getAttributes().get(0).getAttributeValue());

		// setProperty returns the previous value, or null when there was none, so finally can
		// restore it.
		String configHome = System.setProperty("server.config.home", server.getRoot().getPath());
		try {
			UserProviderImpl provider = new UserProviderImpl();
			assertEquals(PasswordCheckResult.PWD_OK, provider.checkUserPassword("alice", "s3cret".toCharArray()));
			// "secret" differs from the saved password by one character, which is enough to get
			// PWD_WRONG.
			assertEquals(PasswordCheckResult.PWD_WRONG, provider.checkUserPassword("alice", "secret".toCharArray()));
		} finally {
			if (configHome == null) {
				System.clearProperty("server.config.home");
			} else {
				System.setProperty("server.config.home", configHome);
			}
		}
	}
}
