/*
 * Starts one LocalServer for the class on a temporary home that holds a three-user store and four
 * web applications which differ only in their login-config, then drives them like a browser over
 * HTTP, or over HTTPS for the certificate case. Every application maps RolesServlet under
 * /protected/, which only admin may reach, and the servlet's text tells who is logged on and which
 * roles hold. Browser keeps cookies between its own requests, so a form login's session carries to
 * later ones; tests use new Browser objects to start without a session.
 */
package com.sap.security.auth.service.webcontainer.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.jpaas.security.utils.PasswordHash;
import com.sap.core.sdk.standin.localserver.LocalServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The authenticator valve, its JAAS stacks, the local callback handler and the local user store,
 * as the local server stand-in loads them from the kit's registrations, on web applications whose
 * /protected/* needs the role admin: FORM with a logon page of its own, FORM with the server's
 * default logon page, BASIC, and CLIENT-CERT over the server's HTTPS connector.
 */
public class AuthenticatorTest {

	/**
	 * The folder is the server home for the whole class, so the server and every test share it.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set in startServer and read by Browser and https for the ports, so tests must run after
	 * startServer.
	 */
	private static LocalServer server;

	/** Shows who the container says is logged on and which roles it grants; ?logout logs out. */
	public static class RolesServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				// Logging out here ends the session before the text is written, so a call with
				// ?logout shows no user.
				if (request.getParameter("logout") != null) {
					request.logout();
				}
			} catch (javax.servlet.ServletException e) {
				throw new IOException(e);
			}
			// boss is a role reference that the web.xml links to admin, so it reads true exactly
			// when admin does.
			response.getWriter().print(request.getRemoteUser() + " admin=" + request.isUserInRole("admin") + " Developer="
					+ request.isUserInRole("Developer") + " viewer=" + request.isUserInRole("viewer") + " boss="
					+ request.isUserInRole("boss"));
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		File home = folder.getRoot();
		// One hash serves all three users, so each has the password s3cret.
		String hash = new PasswordHash("s3cret".toCharArray()).getHash();
		write(home, "config_master/com.sap.security.um.provider.neo.local/neousers.json",
				"{\"users\": [{\"UID\": \"alice\", \"password\": \"" + hash + "\", \"roles\": [\"admin\", \"Developer\"]},"
						+ " {\"UID\": \"bob\", \"password\": \"" + hash + "\", \"roles\": [\"viewer\"]},"
						+ " {\"UID\": \"CN=carol, O=Example\", \"password\": \"" + hash + "\", \"roles\": [\"admin\"]}]}");
		// Keys are the application paths; plain is FORM without a form-login-config, so the
		// server's own logon form is used.
		Map<String, String> logins = Map.of("form", "<auth-method>FORM</auth-method><form-login-config>"
				+ "<form-login-page>/login.html</form-login-page><form-error-page>/error.html</form-error-page>"
				+ "</form-login-config>", "basic", "<auth-method>BASIC</auth-method>", "plain",
				"<auth-method>FORM</auth-method>", "cert", "<auth-method>CLIENT-CERT</auth-method>");
		for (String app : logins.keySet()) {
			String login = logins.get(app);
			// The same web.xml goes to each application except for the login-config, so any
			// difference between tests comes from the login method alone.
			write(home, "webapps/" + app + "/WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
					+ "<servlet><servlet-name>roles</servlet-name><servlet-class>" + RolesServlet.class.getName()
					+ "</servlet-class><security-role-ref><role-name>boss</role-name><role-link>admin</role-link>"
					+ "</security-role-ref></servlet><servlet-mapping><servlet-name>roles</servlet-name>"
					+ "<url-pattern>/protected/roles</url-pattern></servlet-mapping>"
					+ "<security-constraint><web-resource-collection><web-resource-name>p</web-resource-name>"
					+ "<url-pattern>/protected/*</url-pattern></web-resource-collection>"
					+ "<auth-constraint><role-name>admin</role-name></auth-constraint></security-constraint>"
					+ "<security-role><role-name>admin</role-name></security-role><login-config>" + login
					+ "</login-config></web-app>");
			// These pages hold fixed words, so a response body of "login page" or "error page"
			// shows which page the server served.
			write(home, "webapps/" + app + "/login.html", "login page");
			write(home, "webapps/" + app + "/error.html", "error page");
		}
		server = new LocalServer(home, 0, 0, 0, 0);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private static void write(File home, String path, String content) throws IOException {
		File file = new File(home, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A browser: keeps the cookies the server sets, follows no redirect. */
	private static class Browser {
		/**
		 * The manager accepts every cookie and uses the default in-memory store.
		 */
		private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		int status;
		String body;
		String location;

		Browser get(String path, String basicCredentials) throws IOException {
			return send(path, null, basicCredentials);
		}

		/**
		 * Puts a cookie into the store as if the server had set it for path, so the next request
		 * to that path sends it.
		 */
		Browser cookie(String path, String name, String value) {
			HttpCookie cookie = new HttpCookie(name, value);
			cookie.setPath(path);
			cookies.getCookieStore().add(URI.create("http://127.0.0.1:" + server.getHttpPort() + path), cookie);
			return this;
		}

		Browser post(String path, String form) throws IOException {
			return send(path, form, null);
		}

		/**
		 * The cookie headers come from the store before sending, and the response's cookies go
		 * back into it, so a session cookie set by one response is sent with the next request.
		 */
		private Browser send(String path, String form, String basicCredentials) throws IOException {
			URI uri = URI.create("http://127.0.0.1:" + server.getHttpPort() + path);
			HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
			// Redirects stay unfollowed so a test can check the 302 and its Location itself.
			connection.setInstanceFollowRedirects(false);
			for (Map.Entry<String, List<String>> header : cookies.get(uri, Collections.<String, List<String>> emptyMap()).entrySet()) {
				for (String value : header.getValue()) {
					connection.addRequestProperty(header.getKey(), value);
				}
			}
			if (basicCredentials != null) {
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(basicCredentials.getBytes(StandardCharsets.UTF_8)));
			}
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Writing the body before getResponseCode makes this a POST carrying the form.
				connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			}
			status = connection.getResponseCode();
			cookies.put(uri, connection.getHeaderFields());
			location = connection.getHeaderField("Location");
			// Status 400 and above give their body on the error stream, which can be null, and the
			// body is then empty.
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return this;
		}
	}

	@Test
	public void formLoginAsksForLoginThenGivesThePageWithTheUsersRoles() throws Exception {
		Browser browser = new Browser();
		// An unauthenticated request for a protected page is answered with the application's logon
		// page.
		assertEquals("login page", browser.get("/form/protected/roles", null).body);

		browser.post("/form/j_security_check", "j_username=alice&j_password=s3cret");
		assertEquals(302, browser.status);
		// After a good login the server redirects back to the page first asked for; only the path
		// is compared because Location holds a full URL.
		assertEquals("/form/protected/roles", new URL(browser.location).getPath());
		assertEquals("alice admin=true Developer=true viewer=false boss=true", browser.get("/form/protected/roles", null).body);

		browser.get("/form/protected/roles?logout", null);
		// After logout the same browser is sent to the logon page again because the session is
		// gone.
		assertEquals("after logout the session is gone", "login page", browser.get("/form/protected/roles", null).body);
	}

	@Test
	public void formLoginGoesBackOnlyToAnOriginalUrlOnTheRequestedServer() throws Exception {
		Browser browser = new Browser();
		// The cookie holds an original URL on another host, Base64-encoded for URLs, to check that
		// login does not redirect there.
		browser.cookie("/form", "com.sap.core.jpaas.security.auth.form.original_url",
				Base64.getUrlEncoder().encodeToString("http://elsewhere.example/form/protected/roles".getBytes(StandardCharsets.UTF_8)));
		browser.post("/form/j_security_check", "j_username=alice&j_password=s3cret");
		// Passing with no Location as well as with one that names another host means only a
		// redirect off the server fails.
		assertTrue(String.valueOf(browser.location), browser.location == null || !browser.location.contains("elsewhere"));
	}

	@Test
	public void formLoginRefusesWrongPasswordAndUnknownUser() throws Exception {
		// First a wrong password, then carol, whose stored UID is her certificate subject, so the
		// name carol is unknown to form login.
		for (String credentials : new String[] { "j_username=alice&j_password=S3cret", "j_username=carol&j_password=s3cret" }) {
			Browser browser = new Browser();
			browser.get("/form/protected/roles", null);
			assertEquals(credentials, "error page", browser.post("/form/j_security_check", credentials).body);
			assertEquals(credentials, "login page", browser.get("/form/protected/roles", null).body);
		}
	}

	@Test
	public void basicLoginChallengesRefusesAndGrantsByRole() throws Exception {
		Browser browser = new Browser().get("/basic/protected/roles", null);
		assertEquals(401, browser.status);
		assertTrue(browser.body, new Browser().get("/basic/protected/roles", "alice:s3cret").body
				.equals("alice admin=true Developer=true viewer=false boss=true"));
		assertEquals(401, new Browser().get("/basic/protected/roles", "alice:wrong").status);
		assertEquals(401, new Browser().get("/basic/protected/roles", "carol:s3cret").status);
		// bob's password is right but he lacks admin, so the answer is 403 instead of the 401
		// given for bad credentials.
		assertEquals("bob has no role admin", 403, new Browser().get("/basic/protected/roles", "bob:s3cret").status);
	}

	@Test
	public void formLoginWithoutALoginPageOfItsOwnShowsTheServersForm() throws Exception {
		Browser browser = new Browser();
		String page = browser.get("/plain/protected/roles", null).body;
		// The server's form must post j_username and j_password to j_security_check.
		assertTrue(page, page.contains("action=\"j_security_check\"") && page.contains("name=\"j_username\"")
				&& page.contains("name=\"j_password\""));
		// the form's action, relative to the page asked for
		browser.post("/plain/protected/j_security_check", "j_username=alice&j_password=s3cret");
		assertEquals("/plain/protected/roles", new URL(browser.location).getPath());
		assertEquals("alice admin=true Developer=true viewer=false boss=true", browser.get("/plain/protected/roles", null).body);
	}

	@Test
	public void clientCertLoginOverHttpsTakesTheSubjectAsUserAndRefusesNoCertificate() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore serverKeys = KeyStore.getInstance("PKCS12");
		// The server's HTTPS key store is read from the home with password changeit; the test does
		// not write it, so it exists only once the server has started.
		try (InputStream in = new FileInputStream(new File(folder.getRoot(), "conf/https.p12"))) {
			serverKeys.load(in, password);
		}
		// a client certificate that the server's certificate signed (as keytool -gencert does)
		X509Certificate ca = (X509Certificate) serverKeys.getCertificate("localserver");
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		long now = System.currentTimeMillis();
		// The client certificate has the server certificate as issuer, is valid from a minute ago
		// for one hour, uses the current time as serial, and is signed with the server's private
		// key.
		X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(ca,
				BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 3600000), new X500Principal("CN=carol, O=Example"),
				pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build((PrivateKey) serverKeys.getKey("localserver", password))));
		KeyStore clientKeys = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty in-memory key store.
		clientKeys.load(null, null);
		// The chain sent is the client certificate followed by the server certificate that signed
		// it.
		clientKeys.setKeyEntry("carol", pair.getPrivate(), password, new Certificate[] { certificate, ca });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(clientKeys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trusting the server's own key store lets the client accept the server's certificate.
		trustManagers.init(serverKeys);

		SSLContext withCertificate = SSLContext.getInstance("TLS");
		withCertificate.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsURLConnection connection = https(withCertificate);
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			// The certificate subject is the user name, matching carol's UID in the store, so she
			// gets admin and boss but not Developer.
			assertEquals("CN=carol, O=Example admin=true Developer=false viewer=false boss=true",
					new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		SSLContext withoutCertificate = SSLContext.getInstance("TLS");
		// No key managers means the client offers no certificate, and the protected page answers
		// 401.
		withoutCertificate.init(null, trustManagers.getTrustManagers(), null);
		assertEquals(401, https(withoutCertificate).getResponseCode());
	}

	/**
	 * Each context yields a new connection to the cert application's protected page on the
	 * server's HTTPS port.
	 */
	private static HttpsURLConnection https(SSLContext context) throws IOException {
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + server.getHttpsPort()
				+ "/cert/protected/roles").openConnection();
		connection.setSSLSocketFactory(context.getSocketFactory());
		return connection;
	}
}
