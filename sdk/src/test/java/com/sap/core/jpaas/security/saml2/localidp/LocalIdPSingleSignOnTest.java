/*
 * Runs a browser-like client against a local server to check SAML2 sign-on and single logout
 * between a protected page and the local identity provider. startServer writes the user store, the
 * web application and the configuration into a temporary home and starts the server. It then
 * builds the identity provider's configuration, whose signing certificate is embedded into the
 * service provider's settings. The service provider's key pair and its metadata are generated here
 * as well. Browser keeps cookies and the last URL between requests, so that redirects and
 * auto-posted forms can be replayed one step at a time. logOnAtIdP is the shared first half of
 * most tests.
 */
package com.sap.core.jpaas.security.saml2.localidp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.jpaas.security.saml2.localidp.cfg.ConfigParser;
import com.sap.core.jpaas.security.saml2.localidp.utils.KeypairGenerator;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalIdPJPaaSImpl;
import com.sap.core.jpaas.security.utils.PasswordHash;
import com.sap.core.sdk.standin.localserver.LocalServer;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Single sign-on on the local server stand-in: a web application whose pages need SAML2 (the
 * platform's login module, configured by config_master's saml2_cfg.json), the local identity
 * provider (its key store made by its own configuration, its trusted service provider read from
 * metadata) and the service provider's endpoints, as the kit registers them.
 */
public class LocalIdPSingleSignOnTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Entity ID of the service provider. It must match the name in saml2_cfg.json, the entityID in
	 * the metadata and idp.initiated.sp.
	 */
	private static final String SP = "local.sp";

	/**
	 * Shared by all tests and started once per class, so sessions on the identity provider side
	 * persist across tests. Each test starts with a new Browser and so new cookies.
	 */
	private static LocalServer server;

	/** Shows who is logged on; ?logout logs out. */
	public static class PageServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				// Logout ends the request without a body. The test then reads the redirect the
				// logout produced.
				if (request.getParameter("logout") != null) {
					request.logout();
					return;
				}
			} catch (javax.servlet.ServletException e) {
				throw new IOException(e);
			}
			// The output shows the remote user and whether the admin role from the user store was
			// mapped; the first test compares it exactly.
			response.getWriter().print("page of " + request.getRemoteUser() + " admin=" + request.isUserInRole("admin"));
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		File home = folder.getRoot();
		// The user store holds a hash of the password, while the tests log on with the plain text.
		String hash = new PasswordHash("s3cret".toCharArray()).getHash();
		write(home, "config_master/com.sap.security.um.provider.neo.local/neousers.json",
				"{\"users\": [{\"UID\": \"alice\", \"password\": \"" + hash + "\", \"roles\": [\"admin\"]}]}");
		// Everything under /protected/ needs the admin role and SAML2 authentication, so the first
		// request for the page is redirected to the identity provider.
		write(home, "webapps/app/WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
				+ "<servlet><servlet-name>page</servlet-name><servlet-class>" + PageServlet.class.getName()
				+ "</servlet-class></servlet><servlet-mapping><servlet-name>page</servlet-name>"
				+ "<url-pattern>/protected/page</url-pattern></servlet-mapping>"
				+ "<security-constraint><web-resource-collection><web-resource-name>p</web-resource-name>"
				+ "<url-pattern>/protected/*</url-pattern></web-resource-collection>"
				+ "<auth-constraint><role-name>admin</role-name></auth-constraint></security-constraint>"
				+ "<security-role><role-name>admin</role-name></security-role>"
				+ "<login-config><auth-method>SAML2</auth-method></login-config></web-app>");
		// The base URL is built from the HTTP port the server reports after start.
		server = new LocalServer(home, 0, 0, 0, 0);
		server.start();
		String base = "http://localhost:" + server.getHttpPort();
		// no domain DB here: the server itself answers 404 for the tenant's configuration, so the file below is used
		System.setProperty("path.to.runtime.installation.folder", home.getPath());
		write(home, "config_master/service.destinations/destinations/domaindb", "Name=domaindb\nType=HTTP\nURL=" + base
				+ "\nProxyType=Internet\nAuthentication=NoAuthentication\n");

		// the identity provider's key store, made when its configuration is first built
		SAML2LocalIdPJPaaSImpl idp = (SAML2LocalIdPJPaaSImpl) ConfigParser.getInstance().generateIdpSAML2Configuration().getLocalIdP();
		String store = new File(home, "sp.jks").getPath();
		// The service provider's RSA key pair; its private key and certificate are Base64-encoded
		// into saml2_cfg.json.
		byte[][] sp = KeypairGenerator.generateKeypair("spsecret", "sp", store, new String[] { "-genkeypair", "-dname", "CN=sp",
				"-keyalg", "RSA", "-alias", "", "-storepass", "spsecret", "-keypass", "", "-storetype", "JKS", "-keystore", "" });
		String spCertificate = Base64.getEncoder().encodeToString(sp[1]);
		String config = "config_master/com.sap.core.jpaas.security.saml2.cfg/";
		// allow.http lets the service provider work over the plain http base URL. Both sign-on and
		// logout at localidp use the HTTP-Redirect binding.
		write(home, config + "saml2_cfg.json", "{\"local.provider\": {\"name\": \"" + SP + "\", \"signing.private.key\": \""
				+ Base64.getEncoder().encodeToString(sp[0]) + "\", \"signing.certificate\": \"" + spCertificate
				+ "\", \"default.idp\": \"localidp\", \"allow.http\": \"yes\"}, \"trusted.providers\": {\"identity.providers\": [{"
				+ "\"name\": \"localidp\", \"enabled\": \"true\", \"sso.url\": \"" + base + "/saml2/localidp/sso\", "
				+ "\"sso.binding\": \"HTTP-Redirect\", \"assertion.based.attributes\": [], \"default.attributes\": [], "
				+ "\"assertion.based.groups\": [], \"default.groups\": [], \"slo.url\": \"" + base + "/saml2/localidp/slo\", \"slo.binding\": "
				+ "\"HTTP-Redirect\", \"userid.source\": {\"type\": \"assertion_subject\"}, \"signing.certificate\": \""
				+ idp.getSigningCertificate() + "\"}]}}");
		// The metadata gives the identity provider the service provider's signing certificate, its
		// logout endpoint (HTTP-Redirect) and its assertion consumer endpoint (HTTP-POST).
		write(home, config + "localidp/sp-metadata.xml", "<md:EntityDescriptor xmlns:md=\"urn:oasis:names:tc:SAML:2.0:metadata\" "
				+ "xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" entityID=\"" + SP + "\"><md:SPSSODescriptor "
				+ "protocolSupportEnumeration=\"urn:oasis:names:tc:SAML:2.0:protocol\"><md:KeyDescriptor use=\"signing\">"
				+ "<ds:KeyInfo><ds:X509Data><ds:X509Certificate>" + spCertificate + "</ds:X509Certificate></ds:X509Data>"
				+ "</ds:KeyInfo></md:KeyDescriptor><md:SingleLogoutService Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:"
				+ "HTTP-Redirect\" Location=\"" + base + "/saml2/sp/slo\"/><md:AssertionConsumerService Binding=\"urn:oasis:"
				+ "names:tc:SAML:2.0:bindings:HTTP-POST\" Location=\"" + base + "/saml2/sp/acs\" index=\"0\"/>"
				+ "</md:SPSSODescriptor></md:EntityDescriptor>");
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
		// The property is global to the JVM, so it is cleared to keep it from leaking into later
		// test classes.
		System.clearProperty("path.to.runtime.installation.folder");
	}

	private static void write(File home, String path, String content) throws IOException {
		File file = new File(home, path);
		// Parent folders are created, since the paths reach several levels into an empty home.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A browser: keeps cookies, sends the page it comes from as Referer, follows no redirect. */
	private static class Browser {
		/**
		 * A null store gives the manager its in-memory store, and ACCEPT_ALL keeps cookies for
		 * localhost too.
		 */
		private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		private String referer;
		/**
		 * Every URL requested, in order. No test asserts on it.
		 */
		final List<String> visited = new ArrayList<String>();
		int status;
		String body;
		String location;

		Browser get(String url) throws IOException {
			return send(url, null);
		}

		/** Follows redirects from the last answer. */
		Browser follow() throws IOException {
			// Each redirect is resolved against referer, which is the URL just requested. Because
			// of this, a relative Location works. The loop stops at the first answer that is not
			// 302 or 303.
			while (status == 302 || status == 303) {
				get(URI.create(referer).resolve(location).toString());
			}
			return this;
		}

		/** Submits the first form of the last page, with the fields changed as given. */
		Browser submit(Map<String, String> changed) throws IOException {
			// Only the first form's action counts. The assertion message shows the whole page when
			// no form is found.
			Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(body);
			assertTrue(body, action.find());
			Map<String, String> fields = fields(body);
			// Entries in changed override or add to the page's hidden fields, so Map.of() posts
			// the form exactly as served.
			fields.putAll(changed);
			StringBuilder form = new StringBuilder();
			// Values are URL-encoded but names are not; the field names used here need no
			// encoding.
			for (Map.Entry<String, String> field : fields.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(field.getKey()).append('=')
						.append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			// The action is HTML-unescaped before it is resolved against the page's own URL.
			return send(URI.create(referer).resolve(action.group(1).replace("&amp;", "&")).toString(), form.toString());
		}

		static Map<String, String> fields(String page) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			// Only hidden inputs whose attributes come in exactly the order type, name, value are
			// matched.
			Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
			while (input.find()) {
				// &quot; is decoded before &amp;. The opposite order would turn a literal
				// "&amp;quot;" into a quote character.
				fields.put(input.group(1), input.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
			}
			return fields;
		}

		private Browser send(String url, String form) throws IOException {
			URI uri = URI.create(url);
			// Redirects are not followed automatically, so each status, Location and cookie can be
			// observed and follow() replays them.
			HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
			connection.setInstanceFollowRedirects(false);
			// Cookies stored for this URI are turned into request headers; an empty header map is
			// passed since there are no other headers to merge.
			for (Map.Entry<String, List<String>> header : cookies.get(uri, Collections.<String, List<String>> emptyMap()).entrySet()) {
				for (String value : header.getValue()) {
					connection.addRequestProperty(header.getKey(), value);
				}
			}
			if (referer != null) {
				connection.setRequestProperty("Referer", referer);
			}
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response code sends the request, including any form body already
			// written.
			status = connection.getResponseCode();
			cookies.put(uri, connection.getHeaderFields());
			location = connection.getHeaderField("Location");
			// Bodies of 4xx and 5xx answers come from the error stream, which may be null; the
			// body then becomes empty.
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// The URL just requested becomes both the next Referer and the base for resolving
			// relative Location headers and form actions.
			referer = url;
			visited.add(url);
			return this;
		}
	}

	private String page() {
		return "http://localhost:" + server.getHttpPort() + "/app/protected/page";
	}

	/** Asks for the page and logs on at the local identity provider, up to its signed response. */
	private Browser logOnAtIdP() throws IOException {
		// The unauthenticated request must be redirected straight to the identity provider's sso
		// endpoint with a SAMLRequest.
		Browser browser = new Browser().get(page());
		assertEquals(302, browser.status);
		assertTrue(browser.location, browser.location.contains("/saml2/localidp/sso?SAMLRequest="));
		assertTrue(browser.follow().body, browser.body.contains("j_security_check"));
		// The credentials are added to the login form's fields. After redirects, the final page is
		// a form carrying the signed SAMLResponse as a hidden field.
		browser.submit(Map.of("j_username", "alice", "j_password", "s3cret")).follow();
		assertTrue(browser.body, Browser.fields(browser.body).containsKey("SAMLResponse"));
		return browser;
	}

	@Test
	public void pageNeedingSAMLIsGivenAfterLogonAtTheLocalIdentityProvider() throws Exception {
		Browser browser = logOnAtIdP();
		// The response is Base64 of the XML, without deflating (the HTTP-POST binding), so it can
		// be searched as text.
		String response = new String(Base64.getDecoder().decode(Browser.fields(browser.body).get("SAMLResponse")),
				StandardCharsets.UTF_8);
		assertTrue(response, response.contains("SignatureValue"));
		// The page holding the response and the one after it are posted unchanged. Following the
		// redirects then reaches the protected page as the signed-on user with the admin role.
		browser.submit(Map.of()).submit(Map.of()).follow();
		assertEquals("page of alice admin=true", browser.body);
	}

	/**
	 * The identity provider's session on this server is one of the tenant's sessions, so the service
	 * provider's logout ends it as well, before the identity provider reads the logout request.
	 */
	@Test
	public void singleLogoutEndsTheSessionHereAndAtTheIdentityProvider() throws Exception {
		Browser browser = logOnAtIdP();
		browser.submit(Map.of()).submit(Map.of()).follow();
		browser.get(page() + "?logout");
		// The service provider's logout sends a signed logout request to the identity provider
		// over HTTP-Redirect, with the signature as a query parameter.
		assertTrue(browser.location, browser.location.matches(".*/saml2/localidp/slo\\?SAMLRequest=.*&Signature=.*"));
		// Asking for the page again leads all the way to the login form, so neither side still
		// holds a session.
		assertTrue("both ask to log on again", browser.get(page()).follow().body.contains("j_security_check"));
	}

	/** A sign-on the identity provider starts is ended at the service provider by its logout. */
	@Test
	public void identityProviderLogoutAfterItsOwnSignOnLogsOutTheServiceProvider() throws Exception {
		String idp = "http://localhost:" + server.getHttpPort() + "/saml2/localidp/";
		// idp.initiated.sp starts a sign-on at the identity provider for the named service
		// provider, with no SAMLRequest. Without a session, the answer is the login form.
		Browser browser = new Browser().get(idp + "sso?idp.initiated.sp=" + SP).follow();
		assertTrue(browser.body, browser.body.contains("j_security_check"));
		browser.submit(Map.of("j_username", "alice", "j_password", "s3cret")).follow();
		assertTrue(browser.body, Browser.fields(browser.body).containsKey("SAMLResponse"));
		// The SAMLResponse form is not posted. Logging out at the identity provider then redirects
		// with a logout request to the service provider's slo endpoint from the metadata.
		browser.get(idp + "slo");
		assertEquals(browser.body, 302, browser.status);
		assertTrue(browser.location, browser.location.matches(".*/saml2/sp/slo\\?SAMLRequest=.*"));
	}

	/** The identity provider's logout request names the user who signed on, as the assertion did. */
	@Test
	public void identityProviderLogoutRequestNamesTheUser() throws Exception {
		Browser browser = logOnAtIdP();
		browser.get("http://localhost:" + server.getHttpPort() + "/saml2/localidp/slo");
		assertEquals(browser.body, 302, browser.status);
		Matcher request = Pattern.compile("SAMLRequest=([^&]*)").matcher(browser.location);
		assertTrue(browser.location, request.find());
		// The HTTP-Redirect binding sends the request URL-encoded, Base64-encoded and deflated, so
		// the steps are undone in reverse order. The MIME decoder accepts line breaks.
		String logoutRequest = SAML2XML.inflate(Base64.getMimeDecoder().decode(URLDecoder.decode(request.group(1), "UTF-8")));
		// (?s) lets the match cross lines in the XML.
		assertTrue(logoutRequest, logoutRequest.matches("(?s).*NameID[^>]*>alice</.*"));
	}

	@Test
	public void tamperedResponseIsRefused() throws Exception {
		Browser browser = logOnAtIdP();
		// Only the page holding the response is posted. The page that comes back carries a
		// SAMLResponse again, and that is the one altered.
		browser.submit(Map.of());
		String response = new String(Base64.getDecoder().decode(Browser.fields(browser.body).get("SAMLResponse")),
				StandardCharsets.UTF_8);
		// The user name is changed inside the signed XML. The check below confirms that the name
		// occurs as element text, so the posted response really differs.
		String tampered = response.replace(">alice<", ">bob<");
		assertTrue(!tampered.equals(response));
		browser.submit(Map.of("SAMLResponse", Base64.getEncoder().encodeToString(tampered.getBytes(StandardCharsets.UTF_8))));
		// The altered response, encoded again, must be refused with 401 rather than signing on the
		// other user.
		assertEquals(401, browser.status);
	}
}
