/*
 * Servlet filter for javax containers that hands each request to a
 * DefaultOAuthAuthorizationFilter, wrapping the request, response, chain and config in the Javax
 * adapter types. The container's lifecycle order of init, doFilter and destroy is passed through
 * to the delegate unchanged. The delegate's own servlet exception type is rethrown as
 * javax.servlet.ServletException, so the container sees a standard failure.
 */
package com.sap.cloud.security.oauth2.javax;

import com.sap.cloud.security.oauth2.impl.DefaultOAuthAuthorizationFilter;
import com.sap.core.jpaas.security.utils.javax.JavaxFilterChain;
import com.sap.core.jpaas.security.utils.javax.JavaxFilterConfig;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletRequest;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaxOAuthAuthorizationFilter implements Filter {

	private DefaultOAuthAuthorizationFilter defaultOauthFilter;

	public JavaxOAuthAuthorizationFilter() {
		this(new DefaultOAuthAuthorizationFilter());
	}

	JavaxOAuthAuthorizationFilter(DefaultOAuthAuthorizationFilter defaultOauthFilter) {
		this.defaultOauthFilter = defaultOauthFilter;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		try {
			// The casts assume an HTTP container; a non-HTTP request or response fails here with
			// ClassCastException before the delegate runs.
			this.defaultOauthFilter.doFilter(new JavaxHttpServletRequest((HttpServletRequest) request),
					new JavaxHttpServletResponse((HttpServletResponse) response), new JavaxFilterChain(chain));
		} catch (com.sap.core.jpaas.security.utils.servlet.ServletException exception) {
			// Only the delegate's servlet exception is converted, and it is kept as the cause;
			// IOException and runtime exceptions pass through as they are.
			throw new ServletException(exception);
		}
	}

	public void init(FilterConfig config) throws ServletException {
		try {
			this.defaultOauthFilter.init(new JavaxFilterConfig(config));
		} catch (com.sap.core.jpaas.security.utils.servlet.ServletException exception) {
			throw new ServletException(exception);
		}
	}

	public void destroy() {
		this.defaultOauthFilter.destroy();
	}

}
