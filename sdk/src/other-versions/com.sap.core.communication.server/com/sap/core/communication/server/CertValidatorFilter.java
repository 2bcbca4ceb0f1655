/*
 * Attaches a Properties set describing the calling client to each HTTP request, then passes the
 * request down the filter chain. Account, appliance and component come from JVM system properties
 * with fixed defaults, and the user comes from a request header when it is present.
 */
package com.sap.core.communication.server;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @see javax.servlet.Filter
 * @see javax.servlet.FilterChain
 * @see javax.servlet.FilterConfig
 * @see javax.servlet.ServletException
 * @see javax.servlet.ServletRequest
 * @see javax.servlet.ServletResponse
 * @see javax.servlet.http.HttpServletRequest
 * @see javax.servlet.http.HttpServletResponse
 */
public class CertValidatorFilter implements Filter {
	/**
	 * System property names are read on every request, so changes to them apply without
	 * reinitialising the filter.
	 */
	private static final String CLIENTINFO_COMPONENT = "clientinfo.component";

	private static final String CLIENTINFO_APPLICATION = "clientinfo.application";

	private static final String CLIENTINFO_ACCOUNT = "clientinfo.account";

	public void destroy() {
		// ignore
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		// A new set per request keeps requests from sharing entries; its keys equal ClientInfo's
		// ACCOUNT, APPLIANCE, COMPONENT and USER values.
		Properties properties = new Properties();
		properties.setProperty("account", System.getProperty(CLIENTINFO_ACCOUNT, "services"));
		properties.setProperty("appliance", System.getProperty(CLIENTINFO_APPLICATION, "app"));
		properties.setProperty("component", System.getProperty(CLIENTINFO_COMPONENT, "web"));
		// Without this header no user entry is set, so readers get null for it.
		if (httpRequest.getHeader("CLIENT_USER") != null)
			properties.setProperty("user", httpRequest.getHeader("CLIENT_USER"));

		// Set before the chain call so that later filters and servlets can read it.
		httpRequest.setAttribute("clientProperties", properties);
		chain.doFilter(httpRequest, httpResponse);
	}

	/**
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		// ignore
	}

}
