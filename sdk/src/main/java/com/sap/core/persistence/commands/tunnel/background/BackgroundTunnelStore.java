package com.sap.core.persistence.commands.tunnel.background;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maps tunnel parameters to their handlers, and session ids back to parameters and password hash.
 * A session can then be closed without the cleartext password. This class has no synchronization
 * of its own.
 */
public class BackgroundTunnelStore {
    
    /**
     * HashMap<TunnelParameters, List<PasswordHashAndHandler>>
     */
    private final Map<TunnelParameters, List<PasswordHashAndHandler>> tunnelParametersToPasswordHashAndHandlerMap =
                                                          new HashMap<TunnelParameters, List<PasswordHashAndHandler>>();

    /**
     * HashMap<tunnelSessionId, TunnelParametersAndPasswordHash>
     */
    private final Map<String, TunnelParametersAndPasswordHash> tunnelSessionToTunnelParametersAndPasswordHashMap =
                                                                           new HashMap<String, TunnelParametersAndPasswordHash>();

    public boolean isEmpty() {
        // Looks only at the handler map. Closed handlers stay in it until a later
        // createTunnelSession or unregister call removes them.
        return tunnelParametersToPasswordHashAndHandlerMap.isEmpty();
    }

    /**
     * Creates a new tunnel session for the given <code>tunnelParameters</code> in the following way:
     * First, an existing backend tunnel is searched and eventually returned.
     * Second, a new <code>BackgroundTunnelHandler</code> is created with established tunnel and returned.
     * Both cases result in a new tunnel session.
     *
     * @param tunnelParameters the tunnel parameters.
     * @param password the password.
     * @param tunnelTimeOutSeconds the timeout of the tunnel.
     * @param tunnelDownEventListener the listener to which state information occurring in the
     *        background process is published.
     *
     * @return the tunnel session properties.
     * @throws BackgroundTunnelManagerException if creating the tunnel session failed.
     * @throws BackgroundTunnelShutdownException if the tunnel session could not be created because the tunnel has been closed.
     */
    public TunnelSessionProperties createTunnelSession (final TunnelParameters tunnelParameters,
                                                        final String password,
                                                        final int tunnelTimeOutSeconds,
                                                        final BackgroundTunnelStateListener tunnelDownEventListener)
                                                                                       throws BackgroundTunnelManagerException,
                                                                                              BackgroundTunnelShutdownException {
        PasswordHashAndHandler passwordHashAndHandler = null;
        // find PasswordHashAndHandler and check for a closed tunnel
        passwordHashAndHandler = getPasswordHashAndHandler (tunnelParameters, password, null);
        if (passwordHashAndHandler != null) {
            final BackgroundTunnelHandler backgroundTunnelHandler = passwordHashAndHandler.getBackgroundTunnelHandler();
            // A closed handler is dropped together with all its session ids before a replacement
            // is created. Stale sessions then resolve to TUNNEL_SESSION_NOT_FOUND.
            if (backgroundTunnelHandler != null && backgroundTunnelHandler.isTunnelClosed()) {
                final Collection<String> tunnelSessionIds = backgroundTunnelHandler.getTunnelSessionIds();
                unregisterBackgroundTunnelHandler (tunnelParameters, tunnelSessionIds);
                passwordHashAndHandler = null;
            }
        }

        // if no BackgroundTunnelHandler exists or the tunnel has been closed, a new BackgroundTunnelHandler will be created
        final boolean needToCreateBackgroundTunnelHandler = (passwordHashAndHandler == null);
        if (needToCreateBackgroundTunnelHandler) {
            passwordHashAndHandler = createBackgroundTunnelHandler (tunnelParameters, password, tunnelDownEventListener);
        }

        // create a new tunnel session for this BackgroundTunnelHandler
        final TunnelSessionProperties tunnelSessionProperties =
                                     passwordHashAndHandler.getBackgroundTunnelHandler().createTunnelSession (password,
                                                                                                              tunnelTimeOutSeconds);

        // register session and eventually new BackgroundTunnelHandler
        if (needToCreateBackgroundTunnelHandler) {
            List<PasswordHashAndHandler> passwordHashAndHandlers = tunnelParametersToPasswordHashAndHandlerMap.get (tunnelParameters);
            // The new handler is appended to any list already stored for these parameters, so
            // handlers registered earlier stay reachable under them.
            if (passwordHashAndHandlers == null) {
                passwordHashAndHandlers = new ArrayList<PasswordHashAndHandler>();
                tunnelParametersToPasswordHashAndHandlerMap.put (tunnelParameters, passwordHashAndHandlers);
            }
            passwordHashAndHandlers.add (passwordHashAndHandler);
        }
        final TunnelParametersAndPasswordHash tunnelParametersAndPasswordHash =
                                                         new TunnelParametersAndPasswordHash (tunnelParameters,
                                                                                              passwordHashAndHandler.getPasswordHash());
        // Stores the hash, never the password. closeDbTunnelSession later finds the handler by
        // plain hash equality.
        tunnelSessionToTunnelParametersAndPasswordHashMap.put (tunnelSessionProperties.getTunnelSessionId(),
                                                               tunnelParametersAndPasswordHash);
        return tunnelSessionProperties;
    }

    public void closeAllDbTunnels() throws BackgroundTunnelManagerException {
        // Iterates over a separate list. closeDbTunnel() leaves both maps untouched, so isEmpty()
        // still returns false afterwards.
        final List<BackgroundTunnelHandler> backgroundTunnelHandlers = getAllBackgroundTunnelHandlers();
        for (final BackgroundTunnelHandler backgroundTunnelHandler : backgroundTunnelHandlers) {
            backgroundTunnelHandler.closeDbTunnel();
        }
    }

    private List<BackgroundTunnelHandler> getAllBackgroundTunnelHandlers() {
        final List<BackgroundTunnelHandler> backgroundTunnelHandlers = new ArrayList<BackgroundTunnelHandler>();
        final Collection<List<PasswordHashAndHandler>> passwordHashAndHandlers =
                                                       tunnelParametersToPasswordHashAndHandlerMap.values();
        for (final List<PasswordHashAndHandler> passwordHashAndHandlerList : passwordHashAndHandlers) {
            for (final PasswordHashAndHandler passwordHashAndHandler : passwordHashAndHandlerList) {
                backgroundTunnelHandlers.add (passwordHashAndHandler.getBackgroundTunnelHandler());
            }
        }
        return backgroundTunnelHandlers;
    }

    /**
     * Closes the tunnel session identified by the given <code>tunnelSessionId</code>.
     *
     * @param tunnelSessionId the tunnel session id.
     * @return the result of closing the tunnel session.
     * @throws BackgroundTunnelManagerException if the given tunnel session id is not associated to a
     *         <code>BackgroundTunnelHandler</code>.
     */
    public BackgroundTunnelSessionCloseResult closeDbTunnelSession (final String tunnelSessionId) throws BackgroundTunnelManagerException {
        final TunnelParametersAndPasswordHash tunnelParametersAndPasswordHash =
                                              tunnelSessionToTunnelParametersAndPasswordHashMap.get (tunnelSessionId);
        // An unknown id is reported as a result, not as an exception.
        if (tunnelParametersAndPasswordHash == null) {
            return BackgroundTunnelSessionCloseResult.TUNNEL_SESSION_NOT_FOUND;
        }
        // Looks up by stored hash only. The password is null here, as the exactly-one rule
        // requires.
        final PasswordHashAndHandler passwordHashAndHandler =
                                     getPasswordHashAndHandler (tunnelParametersAndPasswordHash.getTunnelParameters(), null,
                                                                tunnelParametersAndPasswordHash.getPasswordHash());
        final BackgroundTunnelHandler backgroundTunnelHandler =
                                      passwordHashAndHandler == null ? null : passwordHashAndHandler.getBackgroundTunnelHandler();
        if (backgroundTunnelHandler == null) {
            throw new BackgroundTunnelManagerException ("BackgroundTunnelHandler not found for tunnelSessionId '" + tunnelSessionId + "' " +
                                                        tunnelParametersAndPasswordHash.getTunnelParameters());
        }
        final BackgroundTunnelSessionCloseResult backgroundTunnelSessionCloseResult =
                                                                 backgroundTunnelHandler.closeDbTunnelSession (tunnelSessionId);
        // remove tunnel session from tunnelSessionToTunnelParametersAndPasswordHashMap
        tunnelSessionToTunnelParametersAndPasswordHashMap.remove (tunnelSessionId);
        return backgroundTunnelSessionCloseResult;
    }

    /**
     * This method returns the <code>PasswordHashAndHandler</code> associated with the given <code>tunnelParameters</code> or
     * <code>null</code> if no <code>PasswordHashAndHandler</code> is found.</p>
     *
     * <code>password</code> and <code>passwordHash</code> must not be set together, i.e. they must not be not-null!</p>
     *
     * @param tunnelParameters the tunnel parameters.
     * @param password the password. Exactly one of password and passwordHash shall be set.
     * @param passwordHash the password hash. Exactly one of password and passwordHash shall be set.
     *
     * @return the PasswordHashAndHandler or null if not found.
     *
     * @throws BackgroundTunnelManagerException In case the password validation fails.
     * @throws IllegalArgumentException if both password and passwordHash are set or both are not set.
     */
    protected PasswordHashAndHandler getPasswordHashAndHandler (final TunnelParameters tunnelParameters,
                                                                final String password,
                                                                final String passwordHash) throws BackgroundTunnelManagerException {
        // Rejects both values set and both values null.
        if ((password == null) == (passwordHash == null)) {
            throw new IllegalArgumentException ("Only one of the parameters " + "password and passwordHash must be set.");
        }
        PasswordHashAndHandler result = null;
        final List<PasswordHashAndHandler> passwordHashAndHandlers = tunnelParametersToPasswordHashAndHandlerMap.get (tunnelParameters);
        if (passwordHashAndHandlers != null) {
            for (final PasswordHashAndHandler passwordHashAndHandler : passwordHashAndHandlers) {
                final String entryPasswordHash = passwordHashAndHandler.getPasswordHash();
                // Hashes are compared by string equality and passwords through validatePassword.
                // The first matching entry wins.
                if ((passwordHash != null && passwordHash.equals (entryPasswordHash))
                    || (password != null && doesPasswordMatch (password, entryPasswordHash))) {
                    result = passwordHashAndHandler;
                    break;
                }
            }
        }
        return result;
    }

    void unregisterBackgroundTunnelHandler (final TunnelParameters tunnelParameters,
                                            final Collection<String> tunnelSessionIds) {
        // Only reads the given ids, which may be the handler's live key view. That view is not
        // modified here.
        tunnelSessionToTunnelParametersAndPasswordHashMap.keySet().removeAll (tunnelSessionIds);
        // Only closed handlers are dropped; an open handler under the same parameters (another
        // password) stays reachable.
        final List<PasswordHashAndHandler> passwordHashAndHandlers = tunnelParametersToPasswordHashAndHandlerMap.get (tunnelParameters);
        if (passwordHashAndHandlers != null) {
            for (final Iterator<PasswordHashAndHandler> iterator = passwordHashAndHandlers.iterator(); iterator.hasNext();) {
                if (iterator.next().getBackgroundTunnelHandler().isTunnelClosed()) {
                    iterator.remove();
                }
            }
            if (passwordHashAndHandlers.isEmpty()) {
                tunnelParametersToPasswordHashAndHandlerMap.remove (tunnelParameters);
            }
        }
    }

    /**
     * Creates a BackgroundTunnelHandler for the given <code>tunnelParameters</code> and <code>password</code>.</p>
     *
     * @param tunnelParameters the tunnel parameters.
     * @param password the password.
     * @param tunnelDownEventListener the listener to which tunnel state information is published.
     * @return the password hash together with the created BackgroundTunnelHandler.
     * @throws BackgroundTunnelManagerException if the password hash cannot be created.
     */
    protected PasswordHashAndHandler createBackgroundTunnelHandler (final TunnelParameters tunnelParameters,
                                                                    final String password,
                                                                    final BackgroundTunnelStateListener tunnelDownEventListener) throws BackgroundTunnelManagerException {
        final BackgroundTunnelHandler backgroundTunnelHandler =
                                      new BackgroundTunnelHandler (tunnelParameters, tunnelDownEventListener);
        // The hash is computed once per handler. If hashing fails, the exception comes before
        // anything is registered.
        return new PasswordHashAndHandler (createPasswordHash (password), backgroundTunnelHandler);
    }

    /**
     * Creates a password hash string.</p>
     *
     * @param  password the cleartext password.
     * @return the created password hash.
     *
     * @throws BackgroundTunnelManagerException If the password hash creation fails.
     */
    public static String createPasswordHash (final String password) throws BackgroundTunnelManagerException {
        try {
            return BackgroundTunnelPasswordHash.createPasswordHash (password);
        } catch (final NoSuchAlgorithmException e) {
            // The caught exception is appended to the message text, not attached as the cause.
            throw new BackgroundTunnelManagerException ("Cannot create password hash." + e);
        } catch (final InvalidKeySpecException e) {
            throw new BackgroundTunnelManagerException ("Cannot create password hash." + e);
        }
    }

    /**
     * Validates the given <code>password</code> against the <code>existingHash</code>.</p>
     *
     * @param password the cleartext password.
     * @param existingHash the existing hash.
     * @return <code>true</code> if the password validates, <code>false</code> otherwise.
     * 
     * @throws BackgroundTunnelManagerException If the password validation fails.
     */
    private static boolean doesPasswordMatch (final String password,
                                              final String existingHash) throws BackgroundTunnelManagerException {
        try {
            return BackgroundTunnelPasswordHash.validatePassword (password, existingHash);
        } catch (final NoSuchAlgorithmException e) {
            throw new BackgroundTunnelManagerException ("Cannot validate password.", e);
        } catch (final InvalidKeySpecException e) {
            throw new BackgroundTunnelManagerException ("Cannot validate password.", e);
        }
    }

    /**
     * Pairs a handler with the hash of the password that opened its tunnel.
     */
    public static class PasswordHashAndHandler {
        private final String passwordHash;
        private final BackgroundTunnelHandler backgroundTunnelHandler;

        public PasswordHashAndHandler (final String passwordHash, final BackgroundTunnelHandler backgroundTunnelHandler) {
            this.passwordHash = passwordHash;
            this.backgroundTunnelHandler = backgroundTunnelHandler;
        }

        public String getPasswordHash() {
            return passwordHash;
        }

        public BackgroundTunnelHandler getBackgroundTunnelHandler() {
            return backgroundTunnelHandler;
        }
    }

    /**
     * Session-side key: enough to find the handler again without the cleartext password.
     */
    static class TunnelParametersAndPasswordHash {
        private final TunnelParameters tunnelParameters;
        private final String passwordHash;

        TunnelParametersAndPasswordHash (final TunnelParameters tunnelParameters, final String passwordHash) {
            this.tunnelParameters = tunnelParameters;
            this.passwordHash = passwordHash;
        }

        TunnelParameters getTunnelParameters() {
            return tunnelParameters;
        }

        String getPasswordHash() {
            return passwordHash;
        }
    }

}
