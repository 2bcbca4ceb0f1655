package com.sap.core.jpaas.security.utils.servlet.http;

/**
 * Creates cookies of the running container, for DefaultCookie to delegate to. Registered as an
 * OSGi service, or outside OSGi in META-INF/services.
 */
public interface CookieDelegateFactory {

	Cookie createCookieDelagate(String name, String value);
}
