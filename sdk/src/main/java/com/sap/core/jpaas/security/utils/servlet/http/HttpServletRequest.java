/*
 * Declares the request operations the security code needs, named after the Servlet API's request
 * methods, so that each container adapter can implement them over its own request object and
 * HttpServletRequestWrapper can pass them on. Cookies, sessions and the forward target use this
 * package's own types, never the container's.
 */
package com.sap.core.jpaas.security.utils.servlet.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

/**
 * Container-neutral HTTP request. originalRequest() returns the container's request.
 */
public interface HttpServletRequest {

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	void removeAttribute(String name);

	/**
	 * Returns this package's Cookie type; the container's cookie stays behind originalCookie.
	 */
	Cookie[] getCookies();

	String getHeader(String name);

	Enumeration<String> getHeaders(String name);

	Enumeration<String> getHeaderNames();

	String getMethod();

	String getProtocol();

	boolean isSecure();

	InputStream getInputStream() throws IOException;

	BufferedReader getReader() throws IOException;

	HttpSession getSession();

	HttpSession getSession(boolean create);

	String getParameter(String name);

	String[] getParameterValues(String name);

	Map<String, String[]> getParameterMap();

	String getQueryString();

	String getRequestURI();

	String getDecodedRequestURI();

	StringBuffer getRequestURL();

	String getContextPath();

	String getServletPath();

	String getPathInfo();

	String getRemoteAddr();

	String getServerName();

	String getLocalName();

	String getContentType();

	int getContentLength();

	Locale getLocale();

	String getRemoteUser();

	Principal getUserPrincipal();

	boolean isUserInRole(String role);

	/**
	 * Takes this package's response, so a caller can forward without touching the container's
	 * types.
	 */
	void forward(String page, HttpServletResponse response) throws IOException;

	Object originalRequest();
}
