/*
 * Installs an AuthenticationServiceImpl into the static authService field of LoginContextFactory
 * on activate and clears it on deactivate, writing the field by reflection. Reflection failures
 * are logged, with a message chosen by whether a service was being installed, and are not
 * rethrown.
 */
package com.sap.core.jpaas.security.auth.service;

import com.sap.core.jpaas.security.auth.api.AuthenticationService;
import com.sap.security.auth.login.LoginContextFactory;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
* LoginContextFactoryInitializer class is used for injection this authentication service - AuthenticationServiceImpl
* into LoginContextFactory.
* 
*/

public class LoginContextFactoryInitializer {

    Logger logger = LoggerFactory.getLogger(LoginContextFactoryInitializer.class);

    public void activate() {
        setAuthenticationService(new AuthenticationServiceImpl());
    }
    
    public void deactivate() {
        setAuthenticationService(null);
    }

    private void setAuthenticationService(final AuthenticationService value) {

        Field authService = null;
        boolean isInit = (value != null);

        try {
            authService = LoginContextFactory.class.getDeclaredField("authService");
            authService.setAccessible(true);
            // A null target is accepted only because the field is static; the accessible flag is
            // reset in finally whether or not the write succeeded.
            authService.set(null, value);
        } catch (SecurityException e) {
            logError(e, isInit);
        } catch (IllegalArgumentException e) {
            logError(e, isInit);
        } catch (NoSuchFieldException e) {
            logError(e, isInit);
        } catch (IllegalAccessException e) {
            logError(e, isInit);
        } finally {
            if (authService != null) {
                try {
                    authService.setAccessible(false);
                } catch (SecurityException e) {
                    logger.debug("Exception while setting back field LogginContextFactory.authService to be inaccessible", e);
                }
            }
        }
    }

    /**
     * A non-null value marks initialization and null marks cleanup, so a failure in deactivate
     * logs "Cleanup of LoginContextFactory failed".
     */
    private void logError(Exception e, boolean isInit) {
        if (isInit) {
            logger.error("Initialization of LoginContextFactory failed", e);
        } else {
            logger.error("Cleanup of LoginContextFactory failed", e);
        }
    }
}
