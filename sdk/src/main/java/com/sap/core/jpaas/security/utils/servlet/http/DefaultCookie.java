package com.sap.core.jpaas.security.utils.servlet.http;

import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.core.jpaas.security.utils.osgi.CookieDelegateFactoryAccessor;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * A cookie of the running container, made by the CookieDelegateFactory registered for it: the
 * OSGi service, or outside OSGi the first one in META-INF/services. Every call goes to that
 * cookie, so the container's response adapter can add it.
 */
public class DefaultCookie implements Cookie {

	private final Cookie delegate;

	public DefaultCookie(String name, String value) {
		this.delegate = lookupFactory().createCookieDelagate(name, value);
	}

	private static CookieDelegateFactory lookupFactory() {
		if (RuntimeUtils.isRunningInOsgi()) {
			return CookieDelegateFactoryAccessor.lookupCookieDelegateFactory();
		}
		Iterator<CookieDelegateFactory> factories = ServiceLoader.load(CookieDelegateFactory.class,
				DefaultCookie.class.getClassLoader()).iterator();
		return factories.hasNext() ? factories.next() : null;
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

	@Override
	public String getValue() {
		return delegate.getValue();
	}

	@Override
	public void setValue(String value) {
		delegate.setValue(value);
	}

	@Override
	public void setHttpOnly(boolean isHttpOnly) {
		delegate.setHttpOnly(isHttpOnly);
	}

	@Override
	public void setPath(String path) {
		delegate.setPath(path);
	}

	@Override
	public void setMaxAge(int maxAge) {
		delegate.setMaxAge(maxAge);
	}

	@Override
	public int getMaxAge() {
		return delegate.getMaxAge();
	}

	@Override
	public void setSecure(boolean isSecure) {
		delegate.setSecure(isSecure);
	}

	@Override
	public void setDomain(String domain) {
		delegate.setDomain(domain);
	}

	@Override
	public String getDomain() {
		return delegate.getDomain();
	}

	@Override
	public Object originalCookie() {
		return delegate.originalCookie();
	}
}
