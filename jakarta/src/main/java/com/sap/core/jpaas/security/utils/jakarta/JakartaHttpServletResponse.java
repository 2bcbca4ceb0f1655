/*
 * Adapts a jakarta.servlet HttpServletResponse to the library's HttpServletResponse interface.
 * Each method forwards to the wrapped response, which holds all of the state, such as status,
 * headers and the committed flag. The wrapped object is exposed by originalResponse(), so
 * JakartaFilterChain and JakartaHttpServletRequest.forward can give the container its own response
 * back.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

public class JakartaHttpServletResponse implements HttpServletResponse {

	private jakarta.servlet.http.HttpServletResponse httpResponse;

	public JakartaHttpServletResponse(jakarta.servlet.http.HttpServletResponse httpResponse) {
		this.httpResponse = httpResponse;
	}
	
	@Override
	public void addHeader(String name, String value) {
		httpResponse.addHeader(name, value);
	}

	@Override
	public boolean isCommitted() {
		return httpResponse.isCommitted();
	}

	@Override
	public void setStatus(Integer value) {
		// The Integer is unboxed for the container call, so a null value throws
		// NullPointerException.
		httpResponse.setStatus(value);
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		return httpResponse.getWriter();
	}

	@Override
	public void sendRedirect(String value) throws IOException {
		httpResponse.sendRedirect(value);
	}

	@Override
	public void addCookie(Cookie cookie) {
		// The cookie's originalCookie() must be a jakarta.servlet.http.Cookie, as it is for
		// JakartaCookie. Any other Cookie implementation fails this cast with ClassCastException.
		httpResponse.addCookie((jakarta.servlet.http.Cookie) cookie.originalCookie());
	}

	@Override
	public void setHeader(String name, String value) {
		httpResponse.setHeader(name, value);
	}

	@Override
	public String getHeader(String name) {
		return httpResponse.getHeader(name);
	}

	@Override
	public void sendError(int sc) throws IOException {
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
	public void setContentType(String contentType){
		httpResponse.setContentType(contentType);
	}
	
	@Override
	public void setContentLength(int length){
		httpResponse.setContentLength(length);
	}
	
	@Override
	public void setCharacterEncoding(String encoding){
		httpResponse.setCharacterEncoding(encoding);
	}

	@Override
	public String getContentType() {
		return this.httpResponse.getContentType();
	}

	@Override
	public Collection<String> getHeaders(String name) {
		return this.httpResponse.getHeaders(name);
	}
}
