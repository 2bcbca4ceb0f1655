/*
 * Logs a user in and out with PasswordLoginModule against a local user store file written to a
 * temporary folder. The server.config.home property points that store at the folder before each
 * test and is restored afterwards. The module is given its own user provider and a callback
 * handler that answers with the user's name and password.
 */
package com.sap.security.auth.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.jpaas.security.utils.PasswordHash;
import com.sap.security.um.provider.neo.local.UserProviderImpl;
import com.sap.security.um.user.UserProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Password login against the local user store, as a program that logs in and out through JAAS
 * runs it: the second factor is off.
 */
public class PasswordLoginModuleTest {

	/**
	 * A fresh folder per test holds the config_master tree that server.config.home points at.
	 */
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	private String configHome;

	@Before
	public void pointAtServer() throws Exception {
		// The earlier value is saved, even if it is null, so restore can clear or reset the
		// property.
		configHome = System.getProperty("server.config.home");
		System.setProperty("server.config.home", server.getRoot().getPath());
		File file = new File(server.getRoot(), "config_master/com.sap.security.um.provider.neo.local/neousers.json");
		file.getParentFile().mkdirs();
		// The store keeps a hash of the password made with PasswordHash, not the password itself,
		// so the login below must verify "s3cret" against that hash.
		Files.write(file.toPath(), ("{\"users\": [{\"UID\": \"alice\", \"password\": \""
				+ new PasswordHash("s3cret".toCharArray()).getHash() + "\"}]}").getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void restore() {
		if (configHome == null) {
			System.clearProperty("server.config.home");
		} else {
			System.setProperty("server.config.home", configHome);
		}
	}

	@Test
	public void logoutAfterAPasswordLoginTakesThePrincipalOffTheSubject() throws Exception {
		Subject subject = new Subject();
		// Overriding lookupDefaultUserProvider makes the module read the local user store under
		// server.config.home.
		PasswordLoginModule module = new PasswordLoginModule() {
			@Override
			UserProvider lookupDefaultUserProvider() {
				return new UserProviderImpl();
			}
		};
		// The handler fills the name and password callbacks and leaves any other callback kind
		// unanswered.
		module.initialize(subject, (Callback[] callbacks) -> {
			for (Callback callback : callbacks) {
				if (callback instanceof NameCallback) {
					((NameCallback) callback).setName("alice");
				} else if (callback instanceof PasswordCallback) {
					((PasswordCallback) callback).setPassword("s3cret".toCharArray());
				}
			}
		}, Collections.<String, Object> emptyMap(), Collections.<String, Object> emptyMap());
		// login checks the credentials and commit adds the principal to the subject, so the name
		// is only visible after both.
		assertTrue(module.login());
		assertTrue(module.commit());
		assertEquals("alice", subject.getPrincipals().iterator().next().getName());

		// logout must remove the principal that commit added and leave the subject with no
		// principals.
		assertTrue(module.logout());
		assertTrue(subject.getPrincipals().toString(), subject.getPrincipals().isEmpty());
	}
}
