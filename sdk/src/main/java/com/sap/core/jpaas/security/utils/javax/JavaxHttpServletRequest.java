/*
 * Presents a javax.servlet HTTP request through the SDK HttpServletRequest interface, mostly by
 * direct delegation. Cookies and sessions are wrapped in their Javax adapters on the way out, and
 * originalRequest() hands back the servlet object for code that must unwrap it, such as the filter
 * chain adapter. forward, getProtocol, getHeaderNames and getDecodedRequestURI cast the request to
 * Tomcat's Catalina connector Request, so they work only when the wrapped object is of that class
 * and throw ClassCastException otherwise.
 */
package com.sap.core.jpaas.security.utils.javax;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Request;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaxHttpServletRequest implements HttpServletRequest {
	private static Logger logger = LoggerFactory.getLogger(JavaxHttpServletRequest.class);

	private javax.servlet.http.HttpServletRequest httpRequest;

	public JavaxHttpServletRequest(final javax.servlet.http.HttpServletRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	@Override
	public Object getAttribute(final String attributeName) {
		return httpRequest.getAttribute(attributeName);
	}

	@Override
	public Cookie[] getCookies() {
		// The servlet container returns null when the request carries no cookies; that null is
		// passed on rather than turned into an empty array, so callers must check for it.
		final javax.servlet.http.Cookie[] httpCookies = httpRequest.getCookies();

		if (httpCookies == null) {
			return null;
		}

		// Each element wraps the container's own cookie object, so setters on the wrapper change
		// that object too; for example, two incoming cookies yield a two-element array of
		// JavaxCookie.
		final Cookie[] wrappedCookies = new JavaxCookie[httpCookies.length];

		for (int i = 0; i < httpCookies.length; i++) {
			wrappedCookies[i] = new JavaxCookie(httpCookies[i]);
		}

		return wrappedCookies;
	}

	@Override
	public String getHeader(final String headerName) {
		return httpRequest.getHeader(headerName);
	}

	@Override
	public String getMethod() {
		return httpRequest.getMethod();
	}

	@Override
	public boolean isSecure() {
		return httpRequest.isSecure();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return httpRequest.getInputStream();
	}

	/**
	 * With create false and no existing session, the servlet request returns null, which is passed
	 * through instead of being wrapped.
	 */
	public HttpSession getSession(boolean create) {
		final javax.servlet.http.HttpSession session = this.httpRequest.getSession(create);

		if (session == null) {
			return null;
		}

		return new JavaxHttpSession(session);
	}

	public String[] getParameterValues(final String parameterName) {
		return httpRequest.getParameterValues(parameterName);
	}

	public String getRequestURI() {
		return httpRequest.getRequestURI();
	}

	public StringBuffer getRequestURL() {
		return httpRequest.getRequestURL();
	}

	public String getRemoteAddr() {
		return httpRequest.getRemoteAddr();
	}

	public Enumeration<String> getHeaders(String name) {
		return httpRequest.getHeaders(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return httpRequest.getParameterMap();
	}

	@Override
	public String getServerName() {
		return httpRequest.getServerName();
	}

	@Override
	public void setAttribute(final String name, final Object value) {
		httpRequest.setAttribute(name, value);
	}

	@Override
	public String getParameter(final String name) {
		return httpRequest.getParameter(name);
	}

	@Override
	public String getQueryString() {
		return httpRequest.getQueryString();
	}

	@Override
	public BufferedReader getReader() throws IOException {
		return httpRequest.getReader();
	}

	/**
	 * The no-argument servlet getSession creates a session when none exists, so the result is
	 * wrapped without a null check.
	 */
	@Override
	public HttpSession getSession() {
		return new JavaxHttpSession(httpRequest.getSession());
	}

	@Override
	public String getContextPath() {
		return httpRequest.getContextPath();
	}

	/**
	 * Forwards through the request dispatcher of the Catalina context that owns this request,
	 * using the underlying servlet response; a ServletException from the dispatcher is rethrown as
	 * IOException with the original as the cause.
	 */
	@Override
	public void forward(final String page, final HttpServletResponse response) throws IOException {
		try {
			logger.debug("Forward to default login page [{}].", page);
			// The context is taken from the Catalina request rather than through the servlet API,
			// which ties this path to Tomcat.
			final Context catalina = ((org.apache.catalina.connector.Request) httpRequest).getContext();
			catalina.getServletContext().getRequestDispatcher(page)
					.forward(httpRequest, (javax.servlet.http.HttpServletResponse) response.originalResponse());
		} catch (final ServletException e) {
			throw new IOException(e);
		}
	}

	@Override
	public String getRemoteUser() {
		return httpRequest.getRemoteUser();
	}

	@Override
	public Object originalRequest() {
		return httpRequest;
	}

	@Override
	public String getProtocol() {
		return ((Request) httpRequest).getProtocol();
	}

	@Override
	public Enumeration<String> getHeaderNames() {
		return ((Request) httpRequest).getHeaderNames();
	}

	@Override
	public String getDecodedRequestURI() {
		// Returns the request URI as decoded by Catalina, unlike getRequestURI, which the servlet
		// API leaves undecoded.
		return ((Request) httpRequest).getDecodedRequestURI();
	}

	@Override
	public String getPathInfo() {
		return httpRequest.getPathInfo();
	}

	@Override
	public String getServletPath() {
		return httpRequest.getServletPath();
	}

	@Override
	public Principal getUserPrincipal() {
		return httpRequest.getUserPrincipal();
	}

	@Override
	public String getContentType() {
		return httpRequest.getContentType();
	}

	@Override
	public Locale getLocale() {
		return httpRequest.getLocale();
	}

	@Override
	public int getContentLength() {
		return httpRequest.getContentLength();
	}

	@Override
	public String getLocalName() {
		return httpRequest.getLocalName();
	}

	@Override
	public void removeAttribute(String name) {
		httpRequest.removeAttribute(name);
	}

	@Override
	public boolean isUserInRole(final String role) {
		return httpRequest.isUserInRole(role);
	}
}
