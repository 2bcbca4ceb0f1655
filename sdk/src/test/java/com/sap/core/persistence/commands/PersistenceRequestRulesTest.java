/*
 * Checks, without any server, how the command classes build request paths and bodies: how a data
 * source is encoded into a binding path, which credential properties go into a binding body, and
 * how a permission list becomes a query.
 */
package com.sap.core.persistence.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beust.jcommander.ParameterException;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * The rules by which the persistence commands build their requests.
 */
public class PersistenceRequestRulesTest {

	@Test
	public void aDataSourceIsEncodedSegmentBySegmentInTheBindingPath() throws Exception {
		// Each segment is encoded on its own, so the slashes stay and a space becomes '+'.
		assertEquals("jdbc/my+ds/", BindingRequestExecutor.getEncodedDataSource("jdbc/my ds/"));
		// A blank data source adds no segment to the path.
		assertEquals("binding/shop/web", new BindingRequestExecutor("acc", "shop", "web", " ").getBindingUriPath());
		assertEquals("binding/shop/web/jdbc/a%3Fb", new BindingRequestExecutor("acc", "shop", "web", "jdbc/a?b").getBindingUriPath());
	}

	@Test
	public void onlyTheCredentialsOfTheChosenAuthenticationAreSent() {
		// Basic authentication sends the user and password only when a user is given; with a null
		// user the body stays empty even though a password is present.
		assertEquals("{}", new BasicAuthenticationCreateBindingRequestExecutor("acc", "shop", "web", null, "pw", null)
				.injectDbCredentialsProperties(new JsonObject()).toString());
		assertEquals("{\"dbUserName\":\"u\",\"dbUserPassword\":\"pw\"}", new BasicAuthenticationCreateBindingRequestExecutor("acc",
				"shop", "web", "u", "pw", null).injectDbCredentialsProperties(new JsonObject()).toString());
		// X.509 sends the key store name and its password, even when the password is null.
		assertEquals("{\"keystoreName\":\"ks\",\"keystorePassword\":null}", new X509AuthenticationCreateBindingRequestExecutor("acc",
				"shop", "web", "ks", null, null).injectDbCredentialsProperties(new JsonObject()).toString());
	}

	@Test
	public void permissionsAreParsedAndSentSortedWithoutRepetition() {
		ListDatabaseAccessPermissionsCommand command = new ListDatabaseAccessPermissionsCommand();
		// Quotes and empty entries are dropped, case is ignored, duplicates collapse and the
		// result is sorted, so 'tunnel',,binding,TUNNEL becomes BINDING,TUNNEL.
		assertEquals("crossaccountdbpermissions/db1?targetAccount=acc2&permissions=BINDING,TUNNEL", command.getRequestPath("db1", "acc2",
				command.parsePermissionsParameter("'tunnel',,binding,TUNNEL")));
		// With no database and no account, the path has neither a database segment nor
		// targetAccount.
		assertEquals("crossaccountdbpermissions?permissions=TUNNEL", command.getRequestPath(null, null,
				command.parsePermissionsParameter("\"TUNNEL\"")));
		try {
			command.parsePermissionsParameter("TUNNEL,READ");
			fail("An unknown permission must be refused");
		} catch (ParameterException e) {
			assertEquals("Invalid value in parameter '--permissions'. Acceptable values: 'TUNNEL', 'BINDING'.", e.getMessage());
		}
	}
}
