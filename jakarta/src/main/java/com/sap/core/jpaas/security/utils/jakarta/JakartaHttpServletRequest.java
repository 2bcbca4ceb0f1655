/*
 * Adapts a jakarta.servlet HttpServletRequest to the library's HttpServletRequest interface. Most
 * methods forward directly. Cookies and sessions are rewrapped as JakartaCookie and
 * JakartaHttpSession, so callers stay on library types. Several methods cast the request to
 * Tomcat's org.apache.catalina.connector.Request to reach the protocol, the header names, the
 * decoded URI and the servlet context used by forward. Those methods therefore work only when the
 * container passes that concrete class rather than a wrapper. The wrapped object is returned by
 * originalRequest(), which JakartaFilterChain casts back.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;

import jakarta.servlet.ServletException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Request;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JakartaHttpServletRequest implements HttpServletRequest {

	private static Logger logger = LoggerFactory.getLogger(JakartaHttpServletRequest.class);

	private jakarta.servlet.http.HttpServletRequest httpRequest;

	public JakartaHttpServletRequest(jakarta.servlet.http.HttpServletRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	@Override
	public Object getAttribute(String attributeName) {
		return httpRequest.getAttribute(attributeName);
	}

	@Override
	public Cookie[] getCookies() {
		jakarta.servlet.http.Cookie[] httpCookies = httpRequest.getCookies();
		// A request without cookies gives null here, and null is passed on rather than an empty
		// array, so callers must check for it.
		if (httpCookies == null) {
			return null;
		}

		// The array is created as JakartaCookie[] even though it is typed Cookie[]. Storing any
		// other Cookie implementation into it would throw ArrayStoreException.
		Cookie[] wrappedCookies = new JakartaCookie[httpCookies.length];

		for (int i = 0; i < httpCookies.length; i++) {
			wrappedCookies[i] = new JakartaCookie(httpCookies[i]);
		}

		return wrappedCookies;
	}

	@Override
	public String getHeader(String headerName) {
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

	@Override
	public HttpSession getSession(boolean create) {

		jakarta.servlet.http.HttpSession session = httpRequest.getSession(create);

		// With create set to false and no current session, the container returns null. Returning
		// that null instead of wrapping it keeps the caller's null check meaningful.
		if (session == null) {
			return null;
		}

		return new JakartaHttpSession(session);
	}

	@Override
	public String[] getParameterValues(String parameterName){
		return httpRequest.getParameterValues(parameterName);
	}

	@Override
	public String getRequestURI() {
		return httpRequest.getRequestURI();
	}

	@Override
	public StringBuffer getRequestURL() {
		return httpRequest.getRequestURL();
	}

	@Override
	public String getRemoteAddr() {
		return httpRequest.getRemoteAddr();
	}

	@Override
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
	public void setAttribute(String name, Object value) {
		httpRequest.setAttribute(name, value);
	}

	@Override
	public String getParameter(String name) {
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

	@Override
	public HttpSession getSession() {
		// Unlike getSession(boolean), there is no null check here, because the no-argument
		// container call creates a session when none exists.
		return new JakartaHttpSession(httpRequest.getSession());
	}

	@Override
	public String getContextPath() {
		return httpRequest.getContextPath();
	}

	@Override
	public void forward(String page, HttpServletResponse response) throws IOException {
		try {
			logger.debug("Forward to default login page [{}].", page);
			// The page path is resolved against the web application's ServletContext, which is
			// taken from Tomcat's Request. If the request is any other class, such as a wrapper,
			// the cast throws ClassCastException.
			Context catalina = ((Request) httpRequest).getContext();
			catalina.getServletContext().getRequestDispatcher(page).forward(httpRequest,
					(jakarta.servlet.http.HttpServletResponse) response.originalResponse());
		} catch (ServletException e) {
			// The library method declares only IOException, so a ServletException from the
			// dispatch is carried as its cause.
			throw new IOException(e);
		}
		return;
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
		// The protocol is read from Tomcat's Request class rather than through the servlet
		// interface, so this method shares forward's cast requirement.
		return ((Request) httpRequest).getProtocol();
	}

	@Override
	public Enumeration<String> getHeaderNames() {
		return ((Request) httpRequest).getHeaderNames();
	}

	/**
	 * The decoded URI exists only on Tomcat's Request. The servlet interface's getRequestURI above
	 * returns the URI undecoded.
	 */
	@Override
	public String getDecodedRequestURI() {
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
	public boolean isUserInRole(String role) {
		return httpRequest.isUserInRole(role);
	}

}
