/*
 * Logs in with ClientCertLoginModule through LocalWebCallbackHandler and checks that the
 * principal's name and issuer come from the client certificate. The servlet request is a dynamic
 * proxy that answers only the certificate attribute, so the handler's sole source is the chain
 * given to login.
 */
package com.sap.security.auth.module.clientcert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sap.core.jpaas.security.auth.local.callbackhandler.LocalWebCallbackHandler;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletRequest;
import com.sap.engine.lib.security.Principal;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * Client-certificate login: the local callback handler hands the module the certificate chain of
 * the request, and the certificate's subject becomes the principal.
 */
public class ClientCertLoginModuleTest {

	/**
	 * PEM text of one certificate, parsed by the standard X.509 CertificateFactory in the test;
	 * the names it must yield are the ones asserted below.
	 */
	private static final String CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBmzCCAUGgAwIBAgIUVZAk2D/KL+TrcecVJGxKwVv1DUEwCgYIKoZIzj0EAwIw\n"
			+ "IjEOMAwGA1UEAwwFYWxpY2UxEDAOBgNVBAoMB0V4YW1wbGUwIBcNMjYxMjE3MDE0\n"
			+ "NjIwWhgPMjEyNjExMjMwMTQ2MjBaMCIxDjAMBgNVBAMMBWFsaWNlMRAwDgYDVQQK\n"
			+ "DAdFeGFtcGxlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEB6KVlsTDqOxA/hHK\n"
			+ "xLKENEfUJs5V3nVRlYv7AblDsyj8A/UTUGaUL9XV11/I6CPaENSATRgSZBWIgvdn\n"
			+ "BmIi0aNTMFEwHQYDVR0OBBYEFAjCTtN5QAUL14RcuBYEG8+pqQilMB8GA1UdIwQY\n"
			+ "MBaAFAjCTtN5QAUL14RcuBYEG8+pqQilMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZI\n"
			+ "zj0EAwIDSAAwRQIhANkyaqMwwO+QZL2xU4aF9rXVOwW1Uk/dVYbfiMMee0Q+AiBF\n"
			+ "C7vtv/1iiUYk41wwpcDm/scuKq7tRtgkX4UxExoerg==\n"
			+ "-----END CERTIFICATE-----\n";

	private static Subject login(final X509Certificate[] chain) throws LoginException {
		// The proxy returns the chain for getAttribute("javax.servlet.request.X509Certificate")
		// and null for every other call, including other attribute names.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				ClientCertLoginModuleTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getAttribute".equals(method.getName())
						&& "javax.servlet.request.X509Certificate".equals(args[0]) ? chain : null);
		// The handler is given the request wrapped for it, and it hands the module the certificate
		// chain taken from that request.
		LocalWebCallbackHandler handler = new LocalWebCallbackHandler();
		handler.setRequest(new JavaxHttpServletRequest(request));
		Subject subject = new Subject();
		ClientCertLoginModule module = new ClientCertLoginModule();
		module.initialize(subject, handler, Collections.<String, Object> emptyMap(), Collections.<String, Object> emptyMap());
		// login and commit are called in that order, and commit is what puts the principal on the
		// subject that is returned.
		module.login();
		module.commit();
		return subject;
	}

	@Test
	public void certificateSubjectBecomesThePrincipal() throws Exception {
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(CERTIFICATE.getBytes(StandardCharsets.US_ASCII)));
		// The principal is looked up as Principal from com.sap.engine.lib.security, which carries
		// an issuer besides its name.
		Principal principal = login(new X509Certificate[] { certificate }).getPrincipals(Principal.class).iterator().next();
		assertEquals("O=Example, CN=alice", principal.getName());
		// The issuer has the prefix "cert_issuer:" and lists the same name with no space after the
		// comma.
		assertEquals("cert_issuer:O=Example,CN=alice", principal.getIssuer());
		try {
			// With no chain the request carries no certificate, and login must throw a
			// LoginException rather than return.
			login(null);
			fail("a request without a client certificate must not log in");
		} catch (LoginException expected) {
		}
	}
}
