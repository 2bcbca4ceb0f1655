/*
 * Drives a three-request form login through an embedded Tomcat whose context valve feeds the
 * jakarta request and response adapters to a local web callback handler. The first GET must return
 * the login page and a cookie holding the requested URL. A POST to j_security_check with the right
 * credentials must redirect back to that URL and delete the cookie. A later GET carrying the
 * session cookie must find the user in the session.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.jpaas.security.auth.lib.callback.AuthnStateCallback;
import com.sap.core.jpaas.security.auth.local.callbackhandler.LocalWebCallbackHandler;
import com.sap.engine.lib.security.http.HttpAbstractCallback;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A form login on an embedded Tomcat 10: a valve in the authenticator's place wraps the container's
 * request and response in the jakarta adapters and hands them to the local web callback handler, which a
 * login module asks for the credentials and tells the outcome.
 */
public class JakartaFormLoginTest {

	/**
	 * Gives the class one temporary folder for Tomcat's base dir and the app's docBase.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shared by the test and both class-level hooks; it is only valid between startTomcat and
	 * stopTomcat.
	 */
	private static Tomcat tomcat;

	/** The login module's side: alice/secret logs on, and the session keeps the user. */
	public static class LoginValve extends ValveBase {
		@Override
		public void invoke(Request request, Response response) throws IOException {
			// A fresh handler per request; the valve never calls the next valve, so the request
			// goes no further down the pipeline.
			LocalWebCallbackHandler handler = new LocalWebCallbackHandler();
			handler.setRequest(new JakartaHttpServletRequest(request));
			handler.setResponse(new JakartaHttpServletResponse(response));
			handler.setAuthMethod("FORM");
			handler.setLoginPage("/login.html");
			NameCallback name = new NameCallback("User ID:");
			PasswordCallback password = new PasswordCallback("Password: ", false);
			// On the first GET none of the three callbacks yields a value, so the request ends in
			// LOGIN_FAILED.
			HttpGetterCallback user = callback(new HttpGetterCallback(), HttpCallback.SESSION_ATTRIBUTE, "user");
			try {
				handler.handle(new Callback[] { name, password, user });
				// Taken on the third request, after the POST stored "alice" in the session.
				if (user.getValue() != null) {
					HttpSetterCallback body = callback(new HttpSetterCallback(), HttpCallback.BODY, null);
					body.setValue("signed in as " + user.getValue());
					// Taken on the POST, where the form fields j_username and j_password fill the
					// name and password callbacks.
					handler.handle(new Callback[] { body, AuthnStateCallback.LOGIN_OK_SESSION_REUSED });
				} else if ("alice".equals(name.getName()) && Arrays.equals("secret".toCharArray(), password.getPassword())) {
					HttpSetterCallback keep = callback(new HttpSetterCallback(), HttpCallback.SESSION_ATTRIBUTE, "user");
					keep.setValue(name.getName());
					handler.handle(new Callback[] { keep, AuthnStateCallback.LOGIN_OK });
				} else {
					handler.handle(new Callback[] { AuthnStateCallback.LOGIN_FAILED });
				}
			} catch (UnsupportedCallbackException e) {
				// Wrapped because invoke may only throw IOException or ServletException.
				throw new IOException(e);
			}
		}
	}

	/**
	 * Sets the kind and name on the callback and returns it, so a typed callback can be built in
	 * one expression; BODY uses a null name.
	 */
	private static <T extends HttpAbstractCallback> T callback(T callback, byte type, String name) {
		callback.setType(type);
		callback.setName(name);
		return callback;
	}

	@BeforeClass
	public static void startTomcat() throws Exception {
		File docBase = folder.newFolder("app");
		// This exact text is what the first request's body is compared with.
		Files.write(new File(docBase, "login.html").toPath(), "<form action=\"j_security_check\"/>".getBytes(StandardCharsets.UTF_8));
		tomcat = new Tomcat();
		tomcat.setBaseDir(folder.getRoot().getAbsolutePath());
		// Port 0 asks for a free port; the test reads the real one through getLocalPort.
		tomcat.setPort(0);
		// Embedded Tomcat opens no HTTP connector unless getConnector is called before start.
		tomcat.getConnector();
		Context context = tomcat.addContext("/app", docBase.getAbsolutePath());
		Tomcat.addServlet(context, "default", new DefaultServlet());
		context.addServletMappingDecoded("/", "default");
		context.getPipeline().addValve(new LoginValve());
		tomcat.start();
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Redirects are not followed, so the 302 and its Location can be checked. The cookie must be a
	 * full Set-Cookie line: "n=v; Path=/app" is sent as "n=v". A form turns the request into a
	 * POST with that body.
	 */
	private static HttpURLConnection open(String url, String cookie, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie.substring(0, cookie.indexOf(';')));
		}
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return connection;
	}

	private static String setCookie(HttpURLConnection connection, String name) {
		// Returns the first Set-Cookie line starting with name=, or null if no line matches.
		return connection.getHeaderFields().get("Set-Cookie").stream().filter(c -> c.startsWith(name + "=")).findFirst().orElse(null);
	}

	private static String body(HttpURLConnection connection) throws IOException {
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void formLoginReturnsToTheFirstPageWithTheUserInTheSession() throws Exception {
		// The query string is included so the test can check that the stored URL keeps it.
		String page = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/app/data?x=1";
		HttpURLConnection first = open(page, null, null);
		assertEquals("<form action=\"j_security_check\"/>", body(first));
		String urlCookie = setCookie(first, "com.sap.core.jpaas.security.auth.form.original_url");
		// The value lies between the first '=' and the first ';' and is URL-safe Base64 of the
		// whole page URL.
		String value = urlCookie.substring(urlCookie.indexOf('=') + 1, urlCookie.indexOf(';'));
		assertEquals(page, new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8));
		assertTrue(urlCookie, urlCookie.endsWith("; Path=/app"));

		HttpURLConnection login = open(page.replace("data?x=1", "j_security_check"), urlCookie, "j_username=alice&j_password=secret");
		assertEquals(302, login.getResponseCode());
		assertEquals(page, login.getHeaderField("Location"));
		String deleted = setCookie(login, "com.sap.core.jpaas.security.auth.form.original_url");
		// Deletion is checked through the value 0 and Max-Age=0, with the same Path as the cookie
		// that was set.
		assertTrue(deleted, deleted.startsWith("com.sap.core.jpaas.security.auth.form.original_url=0; Max-Age=0;") && deleted.endsWith("; Path=/app"));

		// Only the session cookie from the login response is sent, so the valve must take its
		// session branch.
		assertEquals("signed in as alice", body(open(page, setCookie(login, "JSESSIONID"), null)));
	}
}
