/*
 * Forwards each request call unchanged to the request given at construction and returns its
 * answer, so a subclass changes only the calls it overrides. Wrappers can be stacked, each one
 * forwarding to the next, with the container adapter's request at the bottom.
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
 * Container-neutral request wrapper: every call goes to the wrapped request. Subclasses override
 * what they answer themselves; the container adapters' filter chains hand a wrapper's remote user,
 * principal and role answers on to later filters.
 */
public class HttpServletRequestWrapper implements HttpServletRequest {

	/**
	 * Set once and never replaced; a null passed to the constructor is not caught there, and the
	 * first forwarded call then throws NullPointerException.
	 */
	private final HttpServletRequest request;

	public HttpServletRequestWrapper(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public Object getAttribute(String name) {
		return request.getAttribute(name);
	}

	@Override
	public void setAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}

	@Override
	public void removeAttribute(String name) {
		request.removeAttribute(name);
	}

	@Override
	public Cookie[] getCookies() {
		return request.getCookies();
	}

	/**
	 * getHeader, getHeaders and getHeaderNames forward separately, so a subclass that overrides
	 * only getHeader leaves the other two showing the wrapped request's headers.
	 */
	@Override
	public String getHeader(String name) {
		return request.getHeader(name);
	}

	@Override
	public Enumeration<String> getHeaders(String name) {
		return request.getHeaders(name);
	}

	@Override
	public Enumeration<String> getHeaderNames() {
		return request.getHeaderNames();
	}

	@Override
	public String getMethod() {
		return request.getMethod();
	}

	@Override
	public String getProtocol() {
		return request.getProtocol();
	}

	@Override
	public boolean isSecure() {
		return request.isSecure();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return request.getInputStream();
	}

	@Override
	public BufferedReader getReader() throws IOException {
		return request.getReader();
	}

	/**
	 * The no-argument and boolean forms forward separately; overriding one does not change what
	 * the other returns.
	 */
	@Override
	public HttpSession getSession() {
		return request.getSession();
	}

	@Override
	public HttpSession getSession(boolean create) {
		return request.getSession(create);
	}

	/**
	 * Overriding getParameter alone leaves getParameterValues and getParameterMap answering from
	 * the wrapped request.
	 */
	@Override
	public String getParameter(String name) {
		return request.getParameter(name);
	}

	@Override
	public String[] getParameterValues(String name) {
		return request.getParameterValues(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return request.getParameterMap();
	}

	@Override
	public String getQueryString() {
		return request.getQueryString();
	}

	@Override
	public String getRequestURI() {
		return request.getRequestURI();
	}

	/**
	 * Forwards separately from getRequestURI, so the two can disagree when a subclass overrides
	 * only one of them.
	 */
	@Override
	public String getDecodedRequestURI() {
		return request.getDecodedRequestURI();
	}

	@Override
	public StringBuffer getRequestURL() {
		return request.getRequestURL();
	}

	@Override
	public String getContextPath() {
		return request.getContextPath();
	}

	@Override
	public String getServletPath() {
		return request.getServletPath();
	}

	@Override
	public String getPathInfo() {
		return request.getPathInfo();
	}

	@Override
	public String getRemoteAddr() {
		return request.getRemoteAddr();
	}

	@Override
	public String getServerName() {
		return request.getServerName();
	}

	@Override
	public String getLocalName() {
		return request.getLocalName();
	}

	@Override
	public String getContentType() {
		return request.getContentType();
	}

	@Override
	public int getContentLength() {
		return request.getContentLength();
	}

	@Override
	public Locale getLocale() {
		return request.getLocale();
	}

	@Override
	public String getRemoteUser() {
		return request.getRemoteUser();
	}

	@Override
	public Principal getUserPrincipal() {
		return request.getUserPrincipal();
	}

	@Override
	public boolean isUserInRole(String role) {
		return request.isUserInRole(role);
	}

	/**
	 * Passes the response on as given; the wrapped request decides how the forward is made.
	 */
	@Override
	public void forward(String page, HttpServletResponse response) throws IOException {
		request.forward(page, response);
	}

	/**
	 * Returns what the wrapped request returns, so code that reaches the container's request
	 * through here sees none of the answers a subclass overrides.
	 */
	@Override
	public Object originalRequest() {
		return request.originalRequest();
	}
}
