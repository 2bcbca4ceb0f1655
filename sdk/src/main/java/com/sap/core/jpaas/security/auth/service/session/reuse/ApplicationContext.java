package com.sap.core.jpaas.security.auth.service.session.reuse;

import com.sap.core.jpaas.security.auth.service.cookie.attributes.CookieAttributesService;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks whether the third party context features are enabled, either through system properties
 * or through request attributes.
 *
 */
public class ApplicationContext {
	
	private static final Logger logger = LoggerFactory.getLogger(ApplicationContext.class);
	
	/**
	 * The same key is read twice: once as a JVM system property and once as a request attribute.
	 */
	private static final String PARTITIONING_ENABLED = "com.sap.cloud.security.3pc.partitioning.enabled";
	private static final String COOKIE_DUPLICATION_HANDLING_ENABLED = "com.sap.cloud.security.3pc.cookie.duplication.handling.enabled";
	
	private CallbackHandler callbackHandler;
	
	/**
	 * Nothing is cached here. Every check goes back to this handler.
	 */
	public ApplicationContext(CallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	/**
	 * 	<b>Cases when the authentication in third party context is enabled:</b>
	 * 	<blockquote>-The browser supports partitioned attribute of cookies AND -The system property 
	 * 				<code>com.sap.cloud.security.3pc.partitioning.enabled</code> is set on true</blockquote>
	 *  <blockquote>-The browser supports partitioned attribute of cookies AND <br>
	 *              -The request attribute <code>com.sap.cloud.security.3pc.partitioning.enabled</code> is set on true</blockquote>
	 *	<b>In any other scenario the authentication in third party context is not enabled.</b>
	 * 
	 *	@return true if the authentication in third party context feature is enabled, otherwise false.
	 *	 
	 */
	public boolean isAuthenticationIn3PContextFeatureEnabled() {	
		// Browser support is checked first, and the && short-circuits, so without it neither the
		// property nor the attribute is read. The property is read before the attribute, so a true
		// property skips the handler call.
		if (isPartitionedAttributeSupportedByBrowser() && 
			(isAuthenticationIn3PContextFeatureEnabledThroughSystemProperty() || 
			 isAuthenticationIn3PContextFeatureEnabledThroughRequestAttribute())) {
				return true;
		}
		return false;
	}
	
	private boolean isPartitionedAttributeSupportedByBrowser() {
		CookieAttributesService cookieAttributesService = new CookieAttributesService();	
		return cookieAttributesService.isPartitionedAttributeSupported(callbackHandler);
	}
	
	private boolean isAuthenticationIn3PContextFeatureEnabledThroughSystemProperty() {
		// Boolean.getBoolean gives true only when the property exists and equals "true", ignoring
		// case. An unset property gives false.
		return Boolean.getBoolean(PARTITIONING_ENABLED);
	}
	
	private boolean isAuthenticationIn3PContextFeatureEnabledThroughRequestAttribute() {
		HttpGetterCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.REQUEST_ATTRIBUTE);
		callback.setName(PARTITIONING_ENABLED);
		// A failing handler is only logged, not thrown. The check then goes on with whatever value
		// the callback holds.
		try {
			this.callbackHandler.handle(new Callback[] { callback });
		} catch (IOException | UnsupportedCallbackException exception) {
			logger.warn("Failed to obtain cookie partitioning enabling request attribute value.", exception);
		}
		
		Object value = callback.getValue();
		if (value == null) {
			logger.trace("Request attribute: [{}] wasn't found.", PARTITIONING_ENABLED);
			return false;
		} 
		logger.trace("Request attribute: [{}] has value of: [{}].", PARTITIONING_ENABLED, value);
		// Unlike the system property, this must match "true" exactly and case-sensitively.
		// Boolean.TRUE passes because its toString is "true", but "TRUE" does not.
		return "true".equals(value.toString());
	}

	/**
	 * <b>Cases when the cookie duplication handling feature is enabled:</b>
	 * <blockquote>-The system property <code>com.sap.cloud.security.3pc.cookie.duplication.handling.enabled</code> is set on <code>true</code></blockquote>
	 * <blockquote>-The request attribute <code>com.sap.cloud.security.3pc.cookie.duplication.handling.enabled</code> is set on <code>true</code></blockquote>
	 * <b>In any other scenario the cookie duplication handling feature is not enabled.</b>
	 * 
	 * @return true in case cookie duplication handling feature is enabled, otherwise return false
	 */
	public boolean isCookieDuplicationHandlingFeatureEnabled(){
		// Either source alone enables this feature, and browser support is not consulted. The
		// property is read first, so the handler is only called when the property is off.
		if (!isCookieDuplicationHandlingFeatureEnabledThroughSystemProperty() &&
			!isCookieDuplicationHandlingFeatureEnabledThroughRequestAttribute()) {
				return false;
		}
		return true;
	}
	
	private boolean isCookieDuplicationHandlingFeatureEnabledThroughSystemProperty() {
		return Boolean.getBoolean(COOKIE_DUPLICATION_HANDLING_ENABLED);
	}
	
	private boolean isCookieDuplicationHandlingFeatureEnabledThroughRequestAttribute() {
		HttpGetterCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.REQUEST_ATTRIBUTE);
		callback.setName(COOKIE_DUPLICATION_HANDLING_ENABLED);
		try {
			this.callbackHandler.handle(new Callback[] { callback });
		} catch (IOException | UnsupportedCallbackException exception) {
			logger.warn("Failed to obtain cookie duplication handling request attribute value.", exception);
		}
		
		Object value = callback.getValue();
		if (value == null) {
			logger.trace("Request attribute: [{}] wasn't found.", COOKIE_DUPLICATION_HANDLING_ENABLED);
			return false;
		} 
		logger.trace("Request attribute: [{}] has value of: [{}].", COOKIE_DUPLICATION_HANDLING_ENABLED, value);
		// This is the same exact, case-sensitive match as for the partitioning attribute.
		return "true".equals(value.toString());
	}
}
