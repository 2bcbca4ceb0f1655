/*
 * Presents a javax.servlet HTTP response through the SDK HttpServletResponse interface by
 * delegating each call unchanged, except that cookies are unwrapped before being added.
 * originalResponse() exposes the servlet response so the filter chain and request forward adapters
 * can pass it back to the container.
 */
package com.sap.core.jpaas.security.utils.javax;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

public class JavaxHttpServletResponse implements HttpServletResponse {
	private javax.servlet.http.HttpServletResponse httpResponse;

	public JavaxHttpServletResponse(final javax.servlet.http.HttpServletResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	@Override
	public void addHeader(final String name, final String value) {
		httpResponse.addHeader(name, value);
	}

	@Override
	public boolean isCommitted() {
		return httpResponse.isCommitted();
	}

	@Override
	public void setStatus(final Integer value) {
		// The Integer is unboxed for the servlet call, so a null status throws
		// NullPointerException.
		httpResponse.setStatus(value);
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		return httpResponse.getWriter();
	}

	@Override
	public void sendRedirect(final String value) throws IOException {
		httpResponse.sendRedirect(value);
	}

	@Override
	public void addCookie(final Cookie cookie) {
		// Only cookies whose originalCookie() is a javax.servlet Cookie, such as those from
		// JavaxCookie or JavaxCookieDelegateFactory, can be added; any other kind fails the cast
		// with ClassCastException.
		httpResponse.addCookie((javax.servlet.http.Cookie) cookie.originalCookie());
	}

	@Override
	public void setHeader(final String name, final String value) {
		httpResponse.setHeader(name, value);
	}

	@Override
	public String getHeader(final String name) {
		return httpResponse.getHeader(name);
	}

	@Override
	public void sendError(int sc) throws IOException {
		// Per the servlet API, sendError commits the response and throws IllegalStateException if
		// it is already committed, which isCommitted lets callers check first.
		httpResponse.sendError(sc);
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		httpResponse.sendError(sc, msg);
	}

	@Override
	public Object originalResponse() {
		return httpResponse;
	}

	@Override
	public boolean containsHeader(String header) {
		return httpResponse.containsHeader(header);
	}

	@Override
	public void setContentType(String contentType) {
		httpResponse.setContentType(contentType);
	}

	@Override
	public void setContentLength(int length) {
		httpResponse.setContentLength(length);
	}

	@Override
	public void setCharacterEncoding(String encoding) {
		httpResponse.setCharacterEncoding(encoding);
	}

	@Override
	public String getContentType() {
		return httpResponse.getContentType();
	}

	@Override
	public Collection<String> getHeaders(String name) {
		return httpResponse.getHeaders(name);
	}
}
