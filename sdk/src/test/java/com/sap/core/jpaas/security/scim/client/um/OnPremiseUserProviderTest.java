/*
 * Starts a loopback HTTP server that answers SCIM user queries and writes a destination file named
 * nwsso_server that points at it with the credentials scim/tech. It then sets the runtime
 * installation folder property so the provider named "onpremise" can resolve that destination. The
 * fake server returns Alice only when the query filters on her user name. It answers 401 for
 * non-empty credentials other than scim:tech and alice:s3cret, and 200 when no Authorization
 * header is sent. The tests read a user, check passwords, and parse a user mapping that lacks a
 * sub-attribute.
 */
package com.sap.core.jpaas.security.scim.client.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sap.core.jpaas.security.scim.client.Utils;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMappingValidationException;

import com.sap.core.jpaas.security.um.service.UserProviderAccessor;
import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The on-premise user store: users read over SCIM from the service its destination names, with
 * the default attribute mapping.
 */
public class OnPremiseUserProviderTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shared by all tests; it is started before the class and stopped after it.
	 */
	private static HttpServer scim;

	/**
	 * Alice has two emails, and only the work one is marked primary; the first test expects that
	 * address as the email attribute.
	 */
	private static final String ALICE = "{\"id\": \"1\", \"userName\": \"alice\", \"name\": {\"givenName\": \"Alice\", "
			+ "\"familyName\": \"Smith\"}, \"emails\": [{\"value\": \"alice@home.example\", \"type\": \"home\"}, "
			+ "{\"value\": \"alice@work.example\", \"type\": \"work\", \"primary\": true}]}";

	@BeforeClass
	public static void scimService() throws IOException {
		// Port 0 lets the system pick a free port, which is read back when the destination URL is
		// written.
		scim = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		scim.createContext("/scim/Users", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			// substring(6) drops the "Basic " prefix before Base64-decoding to "user:password". A
			// request without the header gets empty credentials, which the check below lets
			// through as anonymous.
			String credentials = authorization == null ? "" : new String(Base64.getDecoder().decode(authorization.substring(6)),
					StandardCharsets.UTF_8);
			String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
			// The decoded query is matched literally, so only a filter of exactly userName eq
			// "alice" puts Alice into Resources; any other user gets an empty list.
			byte[] body = ("{\"Resources\": [" + (query.contains("userName eq \"alice\"") ? ALICE : "") + "]}")
					.getBytes(StandardCharsets.UTF_8);
			// users can be read anonymously too
			if (!credentials.isEmpty() && !credentials.equals("scim:tech") && !credentials.equals("alice:s3cret")) {
				// Rejected credentials replace the user list with an error body, so the length
				// sent in the headers matches what is written.
				body = "{\"detail\": \"unauthorized\"}".getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(401, body.length);
			} else {
				exchange.sendResponseHeaders(200, body.length);
			}
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		scim.start();
		// The destination is laid out under the folder that the installation-folder property
		// points to below.
		File destination = new File(folder.getRoot(), "config_master/service.destinations/destinations/nwsso_server");
		destination.getParentFile().mkdirs();
		// User and Password form the scim:tech pair that the fake server accepts, and the URL
		// carries the port the system chose.
		Files.write(destination.toPath(), ("Name=nwsso_server\nType=HTTP\nURL=http://127.0.0.1:" + scim.getAddress().getPort()
				+ "/scim\nProxyType=Internet\nAuthentication=BasicAuthentication\nUser=scim\nPassword=tech\n")
				.getBytes(StandardCharsets.UTF_8));
		// Cleared again after the class, so later test classes do not see this folder.
		System.setProperty("path.to.runtime.installation.folder", folder.getRoot().getPath());
	}

	@AfterClass
	public static void stop() {
		scim.stop(0);
		System.clearProperty("path.to.runtime.installation.folder");
	}

	private static UserProvider onPremise() throws Exception {
		return UserProviderAccessor.getUserProvider(UserProviderAccessor.class.getClassLoader(), "onpremise");
	}

	@Test
	public void userIsReadWithTheMappedAttributesAndThePrimaryEmail() throws Exception {
		User alice = onPremise().getUser("alice");
		assertEquals("alice", alice.getName());
		assertEquals("Alice", alice.getAttribute("firstname"));
		assertEquals("Smith", alice.getAttribute("lastname"));
		assertEquals("alice@work.example", alice.getAttribute("email"));
		// For bob the server returns an empty Resources list, and the provider yields null.
		assertNull(onPremise().getUser("bob"));
	}

	@Test
	public void passwordIsCheckedByReadingTheUserWithItsOwnCredentials() throws Exception {
		// alice:s3cret gets 200 and counts as correct; alice:guess gets 401 and counts as wrong.
		assertEquals(PasswordCheckResult.PWD_OK, onPremise().checkUserPassword("alice", "s3cret".toCharArray()));
		assertEquals(PasswordCheckResult.PWD_WRONG, onPremise().checkUserPassword("alice", "guess".toCharArray()));
	}

	@Test
	public void emptyPasswordIsWrongThoughUsersCanBeReadAnonymously() throws Exception {
		// Anonymous requests get 200, so PWD_WRONG here means the empty password was not treated
		// as a successful read without credentials.
		assertEquals(PasswordCheckResult.PWD_WRONG, onPremise().checkUserPassword("alice", new char[0]));
	}

	@Test
	public void mappingOfAComplexAttributeNeedsTheSubAttributes() throws Exception {
		try {
			// The first mapping of the complex "name" attribute has no SCIMSubAttribute, which is
			// what the expected error code names.
			Utils.parseFromJSON("{\"SingularAttributes\": [{\"SCIMAttribute\": \"name\", \"mappings\": ["
					+ "{\"UMAttribute\": \"firstname\"}, {\"SCIMSubAttribute\": \"familyName\", \"UMAttribute\": \"lastname\"}]}]}");
			fail("a mapping without its sub-attribute was taken");
		} catch (SCIMUserMappingValidationException e) {
			assertEquals(SCIMUserMappingValidationException.ERROR_CODE_MISSING_SCIM_SUB_ATTRIBUTE_FIELD, e.getErrorCode());
		}
	}
}
