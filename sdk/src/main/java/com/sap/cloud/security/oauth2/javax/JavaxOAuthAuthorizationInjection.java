/*
 * Uses reflection to place a JavaxOAuthAuthorization in the static field named service on
 * OAuthAuthorization, and clears it again with null on deactivate. Each initializeOAuthService
 * call stores a new instance, replacing any earlier one. Reflection failures are logged at error
 * level and not rethrown, so a failed store leaves the field as it was.
 */
package com.sap.cloud.security.oauth2.javax;

import com.sap.cloud.security.oauth2.OAuthAuthorization;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaxOAuthAuthorizationInjection {
    
    private Logger logger = LoggerFactory.getLogger(JavaxOAuthAuthorizationInjection.class);
    
    public void initializeOAuthService() {
        OAuthAuthorization service = new JavaxOAuthAuthorization();
        setService(service);
    }
    
    public void deactivate() {
        setService(null);
    }
    
    private void setService(OAuthAuthorization service) {
        Field oAuthServiceAccessor = null;
        try {
            oAuthServiceAccessor = OAuthAuthorization.class.getDeclaredField("service");
            oAuthServiceAccessor.setAccessible(true);
            // The null target requires service to be static; because setup and cleanup share this
            // method, cleanup failures also log the initialization message.
            oAuthServiceAccessor.set(null, service);
        } catch (final SecurityException e) {
            this.logger.error("Initialization of OAuthAuthorization failed", e);
        } catch (final IllegalArgumentException e) {
            this.logger.error("Initialization of OAuthAuthorization failed", e);
        } catch (final NoSuchFieldException e) {
            this.logger.error("Initialization of OAuthAuthorization failed", e);
        } catch (final IllegalAccessException e) {
            this.logger.error("Initialization of OAuthAuthorization failed", e);
        } finally {
            if (oAuthServiceAccessor != null) {
                try {
                    oAuthServiceAccessor.setAccessible(false);
                } catch (final SecurityException e) {
                    // A failure to restore accessibility does not undo the stored value and is
                    // logged only at debug level.
                    this.logger.debug("Exception while setting back field OAuthAuthorization.service to be inaccessible", e);
                }
            }
        }
        
    }
    
    
}
