/*
 * Pins how TenantUtils splits a host name. The tenant is the text from just after the first dash
 * up to the next dot, and the URL prefix is the part before that dash. A host whose first label
 * has no dash, or a null host, gives no tenant.
 */
package com.sap.core.tenant.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TenantUtilsTest {

	private final TenantUtils utils = new TenantUtils();

	@Test
	public void tenantIsTheTextBetweenTheFirstDashAndTheFirstDot() {
		assertEquals("dev", utils.getTenantId("xyz-dev.abc.host.example"));
		assertEquals("dev", utils.getTenantId("www.xyz-dev.abc.host.example"));
		// When the dash is at index 0, the tenant runs from the next character up to the first
		// dot, inner dashes included.
		assertEquals("xyz-dev-", utils.getTenantId("-xyz-dev-.host.example"));
	}

	@Test
	public void wwwLabelInsideTheHostIsNoPrefix() {
		assertEquals("dev", utils.getTenantId("xyz-dev.www.host.example"));
		assertEquals("xyz", utils.getUrlPrefix("xyz-dev.www.host.example"));
	}

	@Test
	public void hostWithoutTenantGivesNoTenant() {
		assertNull(utils.getTenantId("xyz.host.example"));
		// An underscore does not separate tenants, so this first label holds no dash.
		assertNull(utils.getTenantId("xyz_dev.abc.host.example"));
		// The only dash comes after the first dot, so neither a tenant nor a prefix is found.
		assertNull(utils.getTenantId("xyz.host.example-dev.example"));
		assertNull(utils.getTenantId(null));
	}

	@Test
	public void urlPrefixIsTheHostBeforeTheTenant() {
		assertEquals("xyz", utils.getUrlPrefix("xyz-dev.abc.host.example"));
		assertEquals("xyz", utils.getUrlPrefix("xyz.host.example"));
		// With neither a dash nor a dot, the whole host, port included, is the prefix.
		assertEquals("localhost:8080", utils.getUrlPrefix("localhost:8080"));
		assertNull(utils.getUrlPrefix("xyz.host.example-dev.example"));
	}
}
