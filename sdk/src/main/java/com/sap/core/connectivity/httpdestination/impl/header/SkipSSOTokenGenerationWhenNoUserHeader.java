/*
 * Wraps header injection with a user check. inject always removes earlier headers matching the
 * configured key and value prefix, then adds fresh ones only if shouldGenerateHeader allows it.
 * The check applies only when the destination configuration has the
 * SkipSSOTokenGenerationWhenNoUser property. In that case a user provider is looked up once and
 * cached in a field, and the header is generated only if the provider reports a current user.
 */
package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UserProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

public class SkipSSOTokenGenerationWhenNoUserHeader extends AbstractAuthenticationHeader {
	private final static Logger log = Logger.getLogger(SkipSSOTokenGenerationWhenNoUserHeader.class.getName());

	private static final String SKIP_SSO_TOKEN_GENERATION_NO_USER_PROPERTY = "SkipSSOTokenGenerationWhenNoUser";
	private DestinationConfiguration configuration;
	private String headerKey;
	private String headerPrefix;
	private UserProvider userProvider;
	
	protected SkipSSOTokenGenerationWhenNoUserHeader(AuthenticationHeaderRetriever authenticationHeaderRetriever, DestinationConfiguration configuration, String headerKey, String headerPrefix) {
		super(authenticationHeaderRetriever);
		this.configuration = configuration;
		this.headerKey = headerKey;
		this.headerPrefix = headerPrefix;
	}

	@Override
	public void inject(HttpConnectionInfo connectionInfo, HttpRequest request, HttpContext context) {
		// Removal happens even when no header is generated, so a request without user context goes
		// out with no such header at all rather than a stale one.
		removeHeaders(request, headerKey, headerPrefix);
		if (shouldGenerateHeader()) {
			super.inject(connectionInfo, request, context);
		} else {
			log.log(Level.WARNING, "SSO token was not generated because there is no user context into calling thread");
		}
	}
	
	private boolean shouldGenerateHeader(){
		// Only presence matters: any non-null property value, including "false", turns the check
		// on.
		if(configuration.getProperty(SKIP_SSO_TOKEN_GENERATION_NO_USER_PROPERTY) == null){
			// generate header when check is not required
			return true;
		}
		else{
			try {
				
				if (userProvider == null){
					userProvider = UserManagementAccessor.getUserProvider();
				}
				
				if(userProvider != null && userProvider.getCurrentUser() != null) {
					return true;
				}
			}catch (PersistenceException e) {
				// this may happen if user management is not available
				throw new IllegalStateException(""+e.toString());
			}
		}
		return false;
	}
}
