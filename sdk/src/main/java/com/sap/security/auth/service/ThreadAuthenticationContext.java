package com.sap.security.auth.service;

import com.sap.core.jpaas.security.auth.service.lib.AuthenticationStack;
import com.sap.core.jpaas.security.auth.service.lib.ResourceContainer;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

/**
 * A thread authentication context property. It gives access to the resource
 * and authentication stack of the currently authenticated resource from within
 * the server thread as well as its user name.
 * 
 */
public final class ThreadAuthenticationContext {

    /**
     * Shared empty context: its container is null, so the getters return null and
     * getCallbackHandler throws. It also ends every parent chain.
     */
    private static ThreadAuthenticationContext NO_CONTEXT = new ThreadAuthenticationContext();
    /**
     * Inheritable: a thread started during a service call begins with the same context object as
     * its creator, not a copy.
     */
    private static ThreadLocal<ThreadAuthenticationContext> THREAD = new InheritableThreadLocal<ThreadAuthenticationContext>();

    private ResourceContainer container = null;
    /**
     * Each context keeps its own principal; a nested context created by enter starts with none.
     */
    private String authenticatedPrincipal = null;
    private ThreadAuthenticationContext parentContext = null;

    private ThreadAuthenticationContext() {
    }

    private ThreadAuthenticationContext(ResourceContainer container, ThreadAuthenticationContext parentContext) {
        this.container = container;
        // A null parent is replaced by NO_CONTEXT, so exit() can rely on every chain ending at the
        // shared empty context.
        this.parentContext = (parentContext != null) ? parentContext : NO_CONTEXT;
    }

    /**
     * @see com.sap.core.jpaas.security.auth.service.lib.ResourceContainer#getRequestedResource()
     */
    public String getRequestedResource() {
        return (container != null) ? container.getRequestedResource() : null;
    }

    /**
     * @see com.sap.core.jpaas.security.auth.service.lib.ResourceContainer#getAuthenticationConfiguration()
     */
    public AuthenticationStack getAuthenticationConfiguration() {
        return (container != null) ? container.getAuthenticationConfiguration() : null;
    }

    /**
     * @see com.sap.core.jpaas.security.auth.service.lib.ResourceContainer#getCallbackHandler()
     * @throws LoginException
     */
    public CallbackHandler getCallbackHandler() throws LoginException {
        if (container != null) {
            return container.getCallbackHandler();
        }
        throw new LoginException("Cannot get callback handler as there is no resource container");
    }

    /**
     * @see com.sap.core.jpaas.security.auth.service.lib.ResourceContainer#getCallbackHandler(String)
     * @throws LoginException
     */
    public CallbackHandler getCallbackHandler(String authMethod) throws LoginException {
        if (container != null) {
            return container.getCallbackHandler(authMethod);
        }
        throw new LoginException("Cannot get callback handler as there is no resource container");
    }

    /**
     * @return a string representation of the user name of the authenticated
     *         principal.
     */
    public String getAuthenticatedPrincipal() {
        return authenticatedPrincipal;
    }

    /**
     * Assigns the string representation of the user name of the authenticated
     * principal.
     * 
     * @param userName
     *            a string representation of the authentication
     */
    public void setAuthenticatedPrincipal(String userName) {
        if (this != NO_CONTEXT) {
            authenticatedPrincipal = userName;
        }
    }

    /**
     * Retrieves the instance of this property for the calling thread. If there
     * is no such property, this is an indication that the thread is not
     * currently running a service request and the getter methods of the
     * property will return null. A call to
     * {@link #getCallbackHandler(String)} would result in an exception.
     * 
     * @return this property for the calling thread
     */
    public static ThreadAuthenticationContext getInstance() {
        ThreadAuthenticationContext tac = THREAD.get();
        return (tac != null) ? tac : NO_CONTEXT;
    }

    /**
     * Must be called by the server when a service call to the specified
     * container is to be performed. It creates a new property for the calling
     * thread allowing the calls to {@link #getAuthenticatedPrincipal()} and to
     * {@link #getCallbackHandler(String)} during this service call.
     * 
     * @param container
     *            the resource container of the service
     */
    public static void enter(ResourceContainer container) {
        // enter(null) and exit(null) do nothing, so calls with a null container never change the
        // thread's context.
        if (container != null) {
            // Contexts nest: the new context keeps the one current so far as its parent, to be
            // restored by exit().
            ThreadAuthenticationContext tac = new ThreadAuthenticationContext(container, getInstance());
            THREAD.set(tac);
        }
    }

    /**
     * Must be called by the server after a service call to the specified
     * container has been performed. It restores the property that was current
     * before the matching {@link #enter(ResourceContainer)} call.
     * 
     * @param container
     *            the resource container of the service
     */
    public static void exit(ResourceContainer container) {
        if (container != null) {
            ThreadAuthenticationContext tac = getInstance();
            // Walks up from the current context to the one entered for this container, compared by
            // identity, stopping at the last context before NO_CONTEXT.
            while ((tac != NO_CONTEXT) && (tac.container != container) && (tac.parentContext != NO_CONTEXT)) {
                tac = tac.parentContext;
            }

            // Only on a match, the thread returns to that context's parent, dropping it and any
            // context entered after it. E.g. enter(A), enter(B), exit(A) restores the context
            // current before A; if nothing matches, the thread keeps its context.
            if (tac.container == container) {
                THREAD.set(tac.parentContext);
            }
        }
    }
}
