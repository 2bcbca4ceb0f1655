package com.sap.cloud.security.oauth2;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The filter applications name in their web.xml to let only requests with a valid OAuth2 access
 * token (and the scopes of the init parameter "scope") through. It hands every call to a filter
 * of the runtime, made by the factory the runtime installs.
 */
public class OAuthAuthorizationFilter implements Filter {

	private static Iterator<Filter> factory;

	private Filter filter;

	@Override
	public void init(FilterConfig config) throws ServletException {
		if (factory == null) {
			throw new ServletException("The runtime's OAuth authorization filter is not available.");
		}
		filter = factory.next();
		filter.init(config);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		filter.doFilter(request, response, chain);
	}

	@Override
	public void destroy() {
		if (filter != null) {
			filter.destroy();
		}
	}
}
