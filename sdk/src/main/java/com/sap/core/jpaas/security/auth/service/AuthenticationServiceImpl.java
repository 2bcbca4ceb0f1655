/*
 * Builds login contexts for programmatic authentication. Each createLoginContext overload fills
 * its missing arguments with null and forwards to internalCreateLoginContext. That method takes
 * the stack name, callback handler and JAAS configuration from the arguments, or from the
 * per-thread authentication context when they are absent, and passes them to newLoginContext. The
 * JAAS configuration is resolved once by getConfiguration and kept in a static field shared by all
 * instances. In the cloud case it comes from the stack configuration manager; otherwise, or when
 * the manager has no entries, it is the JVM-installed configuration.
 */
package com.sap.core.jpaas.security.auth.service;

import com.sap.core.jpaas.security.auth.api.AuthenticationService;
import com.sap.core.jpaas.security.auth.service.internal.AuthenticationConfiguration;
import com.sap.core.jpaas.security.auth.service.internal.AuthenticationStackConfiguration;
import com.sap.core.jpaas.security.auth.service.internal.AuthenticationStackConfigurationManager;
import com.sap.core.jpaas.security.auth.service.internal.LoginContext;
import com.sap.core.jpaas.security.auth.service.internal.exceptions.AuthenticationStackConfigurationException;
import com.sap.core.jpaas.security.auth.service.internal.osgi.Activator;
import com.sap.core.jpaas.security.auth.service.lib.AuthenticationStack;
import com.sap.core.jpaas.security.auth.service.lib.AuthenticationStackReference;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.engine.lib.security.login.BaseLoginException;
import com.sap.security.auth.service.AuthenticationStackDefinition;
import com.sap.security.auth.service.ThreadAuthenticationContext;

import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used for authentication with java code. It gives you ability to
 * get LoginContext from authentication stack. You can use either initial name
 * of authentication stack or AuthenticationStackReference that authentication
 * service will try to load for you.
 *
 */
public class AuthenticationServiceImpl implements AuthenticationService {

    private static final Logger LOG = LoggerFactory.getLogger(AuthenticationServiceImpl.class);
    /**
     * Cached result of getConfiguration; it is static, so the first configuration resolved is
     * reused by every instance, and this class never replaces it once it is non-null.
     */
    static Configuration appAuthenticationConfiguration;
    /**
     * Source of stack entries in the cloud case; it is taken lazily from the singleton unless the
     * setter has injected one first.
     */
    private AuthenticationStackConfigurationManager manager;


    @Override
    public LoginContext createLoginContext() throws LoginException {
        // All overloads funnel into the four-argument form with nulls, so a call with no arguments
        // takes every value from the thread's authentication context.
        return createLoginContext(null, null, null, null);
    }

    @Override
    public LoginContext createLoginContext(String name) throws LoginException {
        return createLoginContext(name, null, null, null);
    }

    @Override
    public LoginContext createLoginContext(String name, CallbackHandler callbackHandler) throws LoginException {
        return createLoginContext(name, null, callbackHandler, null);
    }

    @Override
    public LoginContext createLoginContext(String name, Subject subject) throws LoginException {
        return createLoginContext(name, subject, null, null);
    }

    @Override
    public LoginContext createLoginContext(String name, Subject subject, CallbackHandler handler) throws LoginException {
        return createLoginContext(name, subject, handler, null);
    }

    @Override
    public LoginContext createLoginContext(String name, Subject subject,
            CallbackHandler handler, Configuration conf) throws LoginException {
        return internalCreateLoginContext(name, subject, handler, conf);
    }

    /**
     * Resolves the configuration on the first call and returns the cached value afterwards.
     * Failures from the manager or from the installed-configuration lookup are rethrown as
     * BaseLoginException and leave the cache null, so the next call tries again.
     */
    public Configuration getConfiguration() throws LoginException {
        // The configuration is cached once it has been obtained
        if (appAuthenticationConfiguration == null) {
            if (isCloudCase()) {

                manager = getAuthenticationStackConfigurationManager();

                try {
                    Map<String, List<AppConfigurationEntry>> appConfigurationEntries = manager.getAppConfigurationEntries();

                    // A null map means the manager holds no stack entries, so the JVM-installed
                    // JAAS configuration is used instead.
                    if (appConfigurationEntries != null) {
                        appAuthenticationConfiguration = new AuthenticationConfiguration(appConfigurationEntries);
                    } else {
                        LOG.debug("Reading authentication configuration from file system.");
                        try {
                            appAuthenticationConfiguration = Configuration.getConfiguration();
                        } catch (SecurityException se) {
                            throw new BaseLoginException("Unable to obtain the installed JAAS configuration", se);
                        }
                    }

                } catch (AuthenticationStackConfigurationException e) {
                    throw new BaseLoginException("Unable to obtain JAAS configuration", e);
                }
            } else { // local case
                try {
                    appAuthenticationConfiguration = Configuration.getConfiguration();
                } catch (SecurityException se) {
                    throw new BaseLoginException("Unable to obtain the installed JAAS configuration", se);
                }
            }

        }
        return appAuthenticationConfiguration;
    }

    /**
     * Lets same-package code supply a manager; it only has effect if set before the first
     * cloud-case getConfiguration call, because the cached configuration is not rebuilt
     * afterwards.
     */
    void setAuthenticationStackConfigurationManager(
            AuthenticationStackConfigurationManager manager) {
        this.manager = manager;
    }

    private AuthenticationStackConfigurationManager getAuthenticationStackConfigurationManager() {
        if (manager == null) {
            this.manager = AuthenticationStackConfigurationManager.getInstance();
        }

        return manager;
    }


    private LoginContext internalCreateLoginContext(String name, Subject subject, CallbackHandler handler,
            Configuration conf) throws LoginException {
        if (LOG.isInfoEnabled()) {
            // Only whether subject, handler and configuration were given is logged, not their
            // contents.
            LOG.info("Instantiation of a login context with provided: name - {}; subject - {}; callback handler - {}; configuration - {}.", name, subject != null,
                    handler != null, conf != null);
        }

        if (subject == null) {
            // A fresh empty Subject stands in when none is given, so the login context always
            // receives a non-null subject.
            subject = new Subject();
        }

        // Without a name, the given handler and configuration are ignored and everything comes
        // from the thread context. A stack reference is looked up by its name in the shared
        // configuration. An inline stack definition is keyed by the requested resource and gets
        // its own configuration built from its entries. Any other stack, including null, fails
        // with LoginException.
        if (name == null) {
            AuthenticationStack authStack = ThreadAuthenticationContext.getInstance().getAuthenticationConfiguration();
            if (authStack instanceof AuthenticationStackReference) {
                name = ((AuthenticationStackReference) authStack).getName();
                conf = getConfiguration();
            } else if (authStack instanceof AuthenticationStackDefinition) {
                name = ThreadAuthenticationContext.getInstance().getRequestedResource();
                conf = new AuthenticationStackConfiguration(
                        ((AuthenticationStackDefinition) authStack)
                        .getAppConfigurationEntry());
            } else {
                throw new LoginException("No container provided authentication configuration for the request!");
            }

            handler = ThreadAuthenticationContext.getInstance().getCallbackHandler();
            return newLoginContext(name, authStack, subject, handler, conf);
        }

        // With a name but no configuration, the shared configuration is used and the name is
        // wrapped as a stack reference.
        if (conf == null) {

            conf = getConfiguration();
            // When the caller gives no handler, the thread context supplies the handler registered
            // for this name.
            if (handler == null) {
                handler = ThreadAuthenticationContext.getInstance().getCallbackHandler(name);
            }

            return newLoginContext(name, new AuthenticationStackReference(name), subject, handler, conf);
        }

        if (handler == null) {
            handler = ThreadAuthenticationContext.getInstance()
                    .getCallbackHandler(name);
        }

        // With both name and configuration, the entries that the given configuration holds for the
        // name form an inline stack definition.
        AuthenticationStackDefinition def = new AuthenticationStackDefinition(
                conf.getAppConfigurationEntry(name));
        return newLoginContext(name, def, subject, handler, conf);
    }

    /**
     * Creates the context while a different class loader is set as context loader: the bundle's
     * loader under OSGi, otherwise this class's loader. The caller's loader is restored in the
     * finally block even when construction fails.
     */
    private LoginContext newLoginContext(String name,
            AuthenticationStack authenticationConfiguration,
            Subject subject, CallbackHandler handler, Configuration conf)
            throws LoginException {

        ClassLoader saveLoader = Thread.currentThread().getContextClassLoader();
        try {
            // The login context is created with this bundle's class loader as context class loader
            if (RuntimeUtils.isRunningInOsgi()) {
                Thread.currentThread().setContextClassLoader(Activator.getClassLoader());
            } else {
                Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
            }

            LoginContext ctx = new LoginContext(name, authenticationConfiguration, subject, handler, conf);

            if (LOG.isInfoEnabled()) {
                LOG.info("Successfully obtained login context for {}.", name);
            }

            return ctx;
        } catch (Exception e) {
            // Any failure, checked or not, is logged and rethrown as BaseLoginException. For an
            // inline definition the message also names the stack, e.g. "Cannot get login context
            // for configuration entry with name: [app] from authentication login stack: [...]."
            String msg = String.format("Cannot get login context for configuration entry with name: [%s]", name);
            if (authenticationConfiguration instanceof AuthenticationStackDefinition) {
                msg = String.format("%s from authentication login stack: [%s].", msg, authenticationConfiguration);
            }

            LOG.error(msg, e);

            throw new BaseLoginException(msg, e);
        } finally {
            Thread.currentThread().setContextClassLoader(saveLoader);
        }
    }

    /**
     * The cloud case holds whenever the HC_LANDSCAPE environment variable is set at all; an empty
     * value still counts.
     */
    boolean isCloudCase() {
        String env = System.getenv("HC_LANDSCAPE");
        if (env != null) {
            return true;
        }

        return false;
    }
}
