/*
 * Pins the commons rules that the certificate manager commands depend on. These are domain-name
 * and host:port checks for reverse proxies, rebuilding server-side exceptions from JSON, and
 * custom-domain parsing. Each test calls static utilities or a Gson-built receiver directly, with
 * no shared state.
 */
package com.sap.core.certificate.manager.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.ExceptionReceiver;
import com.sap.core.certificate.manager.commons.exception.ResourceInUseException;
import com.sap.core.certificate.manager.commons.util.UrlUtil;
import com.sap.core.certificate.manager.commons.validation.ReverseProxyValidationUtil;

import org.junit.Test;

/**
 * The rules of certificate.manager.commons that the console's certificate manager commands rest on.
 */
public class CommonsRulesTest {

	@Test
	public void reverseProxyHostsAreDomainNamesAndProxiesTakeAPortFrom1To65535() {
		assertTrue(ReverseProxyValidationUtil.validateDomainName("myapp.hana.ondemand.com"));
		// A one-character label and a label of letters, digits and a hyphen both pass.
		assertTrue(ReverseProxyValidationUtil.validateDomainName("a-1.b"));
		assertFalse(ReverseProxyValidationUtil.validateDomainName("my_app.hana.ondemand.com"));
		assertFalse(ReverseProxyValidationUtil.validateDomainName("-app.example.com"));
		assertFalse(ReverseProxyValidationUtil.validateDomainName("app..example.com"));
		// The 64 NUL characters are turned into 64 letters, one more than the 63 a DNS label may
		// hold, so the name is refused.
		assertFalse(ReverseProxyValidationUtil.validateDomainName(new String(new char[64]).replace('\0', 'a') + ".com"));
		assertTrue(ReverseProxyValidationUtil.validateDomainAndPortStr("loc.corp:123"));
		// 65535 is the highest port accepted, and 65536 and 0 just outside the range are refused.
		assertTrue(ReverseProxyValidationUtil.validateDomainAndPortStr("loc.corp:65535"));
		assertFalse(ReverseProxyValidationUtil.validateDomainAndPortStr("loc.corp:65536"));
		assertFalse(ReverseProxyValidationUtil.validateDomainAndPortStr("loc.corp:0"));
		// The host must be followed by a colon and a non-empty port, and a host is required before
		// the colon.
		assertFalse(ReverseProxyValidationUtil.validateDomainAndPortStr("loc.corp"));
		assertFalse(ReverseProxyValidationUtil.validateDomainAndPortStr("loc.corp:"));
		assertFalse(ReverseProxyValidationUtil.validateDomainAndPortStr(":123"));
		// A value of only spaces counts as not specified.
		assertFalse(ReverseProxyValidationUtil.isValueSpecified("  "));
	}

	@Test
	public void serverExceptionsAreRebuiltByTypeWithTheirMessageAndOnlyCertManagerOnes() {
		try {
			// Gson fills exceptionType and message. receiveException then creates that exception
			// class with the message and throws it.
			new Gson().fromJson("{\"exceptionType\":\"" + ResourceInUseException.class.getName() + "\",\"message\":\"in use\"}",
					ExceptionReceiver.class).receiveException();
			fail();
		} catch (ResourceInUseException e) {
			assertEquals("in use", e.getMessage());
		}
		try {
			// When the named class is not an exception, the cast fails. A plain
			// CertManagerException with a fixed message is thrown instead, with the
			// ClassCastException as its cause.
			new Gson().fromJson("{\"exceptionType\":\"java.lang.String\",\"message\":\"x\"}", ExceptionReceiver.class).receiveException();
			fail();
		} catch (CertManagerException e) {
			// The check compares exact classes, so a subclass would fail it.
			assertEquals(CertManagerException.class, e.getClass());
			assertEquals("Error occured while handling error!", e.getMessage());
			assertTrue(e.getCause() instanceof ClassCastException);
		}
	}

	@Test
	public void customDomainsHaveNoPathAndHostsAreLowerCased() {
		assertTrue(UrlUtil.isValidCustomDomain("shop.example.com"));
		// A leading scheme is allowed, but a path or a non-numeric port makes the value invalid.
		assertTrue(UrlUtil.isValidCustomDomain("http://shop.example.com"));
		assertFalse(UrlUtil.isValidCustomDomain("shop.example.com/path"));
		assertFalse(UrlUtil.isValidCustomDomain("shop.example.com:x"));
		// The scheme, port and query are dropped and only the host is lower-cased. Here the
		// mixed-case host comes out in lower case while the path keeps its capital letter.
		assertEquals("shop.example.com/Path", UrlUtil.getURLWithHostToLowerCase("https://Shop.Example.COM:8443/Path?q=1"));
		assertEquals("shop.example.com", UrlUtil.getURLWithHostToLowerCase("SHOP.example.com"));
	}
}
