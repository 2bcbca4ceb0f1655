/*
 * Uses reflection to store a filter factory in the static field named factory on
 * OAuthAuthorizationFilter, so that the field holds a source of javax filters. The factory is an
 * Iterator whose next() returns a new JavaxOAuthAuthorizationFilter on every call; hasNext and
 * remove throw UnsupportedOperationException, so next is the only usable method. activate stores a
 * fresh instance of this class and deactivate stores null. Reflection failures are logged rather
 * than thrown.
 */
package com.sap.cloud.security.oauth2.javax;

import com.sap.cloud.security.oauth2.OAuthAuthorizationFilter;

import java.lang.reflect.Field;
import java.util.Iterator;

import javax.servlet.Filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaxOAuthAuthorizationFilterInjection implements Iterator<Filter> {

	Logger logger = LoggerFactory.getLogger(JavaxOAuthAuthorizationFilterInjection.class);

	public void activate() {
		setFilterFactory(new JavaxOAuthAuthorizationFilterInjection());
	}

	public void deactivate() {
		setFilterFactory(null);
	}

	@Override
	public boolean hasNext() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Filter next() {
		return new JavaxOAuthAuthorizationFilter();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	private void setFilterFactory(JavaxOAuthAuthorizationFilterInjection value) {
		Field factoryField = null;
		// Recorded before the try so that logError can report whether activation or cleanup
		// failed.
		boolean isInit = value != null;
		try {
			Class<?> oAuthAuthorizationFilter = OAuthAuthorizationFilter.class;
			factoryField = oAuthAuthorizationFilter.getDeclaredField("factory");
			factoryField.setAccessible(true);
			// Passing null as the target object requires factory to be a static field; storing a
			// null value on deactivate clears the factory.
			factoryField.set(null, value);
		} catch (final SecurityException e) {
			logError(e, isInit);
		} catch (final IllegalArgumentException e) {
			logError(e, isInit);
		} catch (final NoSuchFieldException e) {
			logError(e, isInit);
		} catch (final IllegalAccessException e) {
			logError(e, isInit);
		} finally {
			// factoryField stays null if the lookup failed, so accessibility is reset only when the
			// field was obtained.
			if (factoryField != null) {
				try {
					factoryField.setAccessible(false);
				} catch (final SecurityException e) {
					logger.error("Exception while setting back field OAuthAuthorizationFilter.factory to be inaccessible", e);
				}
			}
		}
	}

	private void logError(Exception e, boolean isInit) {
		if (isInit) {
			logger.error("Initialization of LoginContextFactory failed", e); 
		} else {
			logger.error("Cleanup of LoginContextFactory failed", e);
		}
	}
}
