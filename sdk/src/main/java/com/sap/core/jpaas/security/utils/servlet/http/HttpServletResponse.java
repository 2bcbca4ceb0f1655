/*
 * Declares the response operations the security code needs, named after the Servlet API's response
 * methods, so each container adapter can implement them over its own response.
 */
package com.sap.core.jpaas.security.utils.servlet.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

/**
 * Container-neutral HTTP response. originalResponse() returns the container's response.
 */
public interface HttpServletResponse {

	void addHeader(String name, String value);

	void setHeader(String name, String value);

	String getHeader(String name);

	Collection<String> getHeaders(String name);

	boolean containsHeader(String header);

	boolean isCommitted();

	void setStatus(Integer value);

	PrintWriter getWriter() throws IOException;

	void sendRedirect(String value) throws IOException;

	void sendError(int sc) throws IOException;

	void sendError(int sc, String msg) throws IOException;

	/**
	 * Takes this package's Cookie; a DefaultCookie holds the container's cookie for the adapter to
	 * add.
	 */
	void addCookie(Cookie cookie);

	void setContentType(String contentType);

	String getContentType();

	void setContentLength(int length);

	void setCharacterEncoding(String encoding);

	Object originalResponse();
}
