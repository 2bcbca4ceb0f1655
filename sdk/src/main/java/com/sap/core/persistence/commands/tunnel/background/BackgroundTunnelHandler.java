package com.sap.core.persistence.commands.tunnel.background;

import com.sap.core.persistence.commands.tunnel.api.CommandTunnelHandler;
import com.sap.core.persistence.commands.tunnel.api.IncompatibleServerVersionException;
import com.sap.core.persistence.commands.tunnel.api.TunnelBackendInformation;
import com.sap.core.persistence.commands.tunnel.api.TunnelMessageListener;
import com.sap.core.persistence.commands.tunnel.api.TunnelStateListener;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * This class is a thin wrapper around the {@link CommandTunnelHandler} and adds some handling for
 *  creating and closing tunnel sessions.</p>
 * 
 * Opening a new tunnel session with the same parameters extends the tunnel time out.</p>
 * 
 * Closing the last remaining tunnel session closes the tunnel.
 */
public class BackgroundTunnelHandler {
    
    /**
     * <code>tunnelSessionIdToExpiryDate</code> is a <code>HashMap</code> of all the tunnel sessions
     * represented by the <code>CommandTunnelHandler</code> together with their expiry date.
     */
    protected final HashMap<String, Calendar> tunnelSessionIdToExpiryDate = new HashMap<String, Calendar>();

    private final TunnelParameters tunnelParameters;
    private final BackgroundTunnelStateListener backgroundTunnelManagerListener;

    private CommandTunnelStateListener commandTunnelStateListener;
    private final CommandTunnelMessageListener commandTunnelMessageListener;
    private CommandTunnelHandler commandTunnelHandler = null;
    private boolean isCommandTunnelHandlerSetUp = false;
    /**
     * Volatile because CommandTunnelStateListener writes this flag from tunnel state callbacks,
     * and callers read it through isTunnelClosed(); the write must be visible to them.
     */
    private volatile boolean isTunnelClosed = false;

    private static final Logger logger = Logger.getLogger (BackgroundTunnelHandler.class);

    /**
     * Constructs a new instance of the class.</p>
     *
     * @param tunnelParameters the tunnel parameter values to use for creating a <code>CommandTunnelHandler</code>.
     * @param backgroundTunnelManagerListener the listener to which tunnel state changes are published.
     */
    public BackgroundTunnelHandler (final TunnelParameters tunnelParameters,
                                    final BackgroundTunnelStateListener backgroundTunnelManagerListener) {
        this.tunnelParameters = tunnelParameters;
        this.backgroundTunnelManagerListener = backgroundTunnelManagerListener;
        // The field is still null here, so the getter always creates the listener at this point;
        // setupCommandHandler later registers this instance.
        this.commandTunnelStateListener = getCommandTunnelStateListener();
        commandTunnelMessageListener = new CommandTunnelMessageListener();
    }

    CommandTunnelStateListener getCommandTunnelStateListener() {
        if (commandTunnelStateListener == null) {
            commandTunnelStateListener = new CommandTunnelStateListener();
        }
        return commandTunnelStateListener;
    }

    Collection<String> getTunnelSessionIds() {
        // Returns the live key view of the session map, not a copy. Later puts and removes show
        // through, and removing from the view removes sessions.
        return tunnelSessionIdToExpiryDate.keySet();
    }

    /**
    * Creates a new tunnel session.</p>
    *
    * @param password the password to be used.
    * @param tunnelTimeOutSeconds the tunnel timeout.
    * @return the properties of the new session.
    *
    * @throws BackgroundTunnelManagerException if <code>IOException</code> or <code>IncompatibleServerVersionException</code>
    *                                          occurs.
    * @throws BackgroundTunnelShutdownException if the tunnel has been closed.
    */
    protected TunnelSessionProperties createTunnelSession (final String password,
                                                           final int tunnelTimeOutSeconds) throws BackgroundTunnelManagerException,
                                                                                                  BackgroundTunnelShutdownException {
        if (isTunnelClosed) {
            throw new BackgroundTunnelShutdownException ("Tunnel is closed but BackgroundTunnelHandler is not yet removed from the " +
                                                         "BackgroundTunnelStore.");
        }
        final Calendar currentDate = getCurrentDate();
        final Calendar expiryDate = getExpiryDate (currentDate, tunnelTimeOutSeconds);
        // The first session opens the tunnel with its own timeout. Later sessions only stretch the
        // tunnel timeout so it covers the latest expiry of all sessions.
        if (isCommandTunnelHandlerSetUp) {
            // there is already a tunnel session => update the tunnel time out
            final int newTunnelTimeOutSeconds = evaluateTunnelTimeOut (currentDate, expiryDate);
            getCommandTunnelHandler().resetTunnelTimeOutSeconds (newTunnelTimeOutSeconds);
        } else {
            createCommandTunnelHandlerAndOpenTunnel (password, tunnelTimeOutSeconds);
        }
        // store new tunnel session
        final TunnelBackendInformation tunnelBackendInformation = getCommandTunnelHandler().getTunnelBackendInformation();
        if (tunnelBackendInformation == null) {
            throw new BackgroundTunnelManagerException ("TunnelBackendInformation is null.");
        }
        // A state callback may have marked the tunnel closed while it was opening or while the
        // timeout was reset. Checking here keeps a session from being stored on a closed tunnel.
        if (isTunnelClosed) { // tunnel closed unexpectedly
            throw new BackgroundTunnelManagerException ("Tunnel closed unexpectedly.");
        }
        final String tunnelSessionId = getTunnelSessionId();
        // The session is stored only after every check has passed, so a failed call leaves no
        // session behind.
        tunnelSessionIdToExpiryDate.put (tunnelSessionId, expiryDate);
        return new TunnelSessionProperties (tunnelSessionId, tunnelBackendInformation);
    }

    /**
     * Returns the date and time until which the tunnel session is valid.</p>
     *
     * @param currentDate the date from which the time out shall be calculated.
     * @param tunnelTimeOutSeconds the tunnel time out in seconds.
     * @return the date as {@link Calendar}.
     */
    static Calendar getExpiryDate (final Calendar currentDate, final int tunnelTimeOutSeconds) {
        // Works on a copy, so the caller's currentDate is not changed. A timeout of 0 is stored as
        // time 0, which marks "no timeout". Example: 10:00:00 with 300 gives 10:05:00.
        final Calendar expiryDate = Calendar.getInstance();
        expiryDate.setTimeInMillis (currentDate.getTimeInMillis());
        if (tunnelTimeOutSeconds == 0) {
            expiryDate.setTimeInMillis (0);
        } else {
            expiryDate.add (Calendar.SECOND, tunnelTimeOutSeconds);
        }
        return expiryDate;
    }

    /**
     * Returns the tunnel wide time out in seconds.<p/>
     *
     * A tunnel wide timeout of 0 means that there is no timeout.</p>
     *
     * @param currentDate the current date.
     * @param expiryDate the expiration date of the tunnel.
     * @return the tunnel wide time out in seconds.
     */
    int evaluateTunnelTimeOut (final Calendar currentDate, final Calendar expiryDate) {
        Calendar latestExpiryDate = expiryDate;
        // If the new session has no timeout, the whole tunnel gets none, whatever the other
        // sessions hold.
        if (latestExpiryDate.getTimeInMillis() == 0) {
            return 0; // no timeout
        }

        final Collection<Calendar> expiryDates = tunnelSessionIdToExpiryDate.values();
        for (final Calendar sessionExpiryDate : expiryDates) {
            if (sessionExpiryDate.getTimeInMillis() == 0) {
                return 0; // a stored session has no timeout
            }
            if (sessionExpiryDate.after (latestExpiryDate)) {
                latestExpiryDate = sessionExpiryDate;
            }
        }
        // Integer division drops the leftover milliseconds. Example: now 10:00:00, new expiry
        // 10:05:00, stored 10:20:00 gives 1200 seconds.
        return (int) ((latestExpiryDate.getTimeInMillis() - currentDate.getTimeInMillis()) / 1000);
    }

    // provides the current date
    Calendar getCurrentDate() {
        return Calendar.getInstance();
    }

    // provides a session GUID
    String getTunnelSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Indicates whether or not the tunnel is closed.</p>
     *
     * @return true if the tunnel is closed.
     */
    public boolean isTunnelClosed() {
        return isTunnelClosed;
    }

    /** Closes the tunnel. */
    protected void closeDbTunnel() {
        if (isTunnelClosed) {
            logger.debug ("Tunnel is closed but BackgroundTunnelHandler is not yet removed from the BackgroundTunnelStore.");
        } else {
            // Set before closeTunnel(), so callbacks fired during the close and any concurrent
            // createTunnelSession already see the tunnel as closed.
            isTunnelClosed = true; // mark closed before closing the tunnel
            getCommandTunnelHandler().closeTunnel();
        }
    }

    /**
     * The tunnel session identified by the given <code>tunnelSessionId</code> will be closed.
     * <p/>
     * Closing the last open tunnel session corresponds to closing the tunnel.</p>
     *
     * @param tunnelSessionId the tunnel session id.
     */
    BackgroundTunnelSessionCloseResult closeDbTunnelSession(final String tunnelSessionId) {
        // Once closed, the map is left as it is, so getTunnelSessionIds() still lists every
        // session for unregistering.
        if (isTunnelClosed) {
            return BackgroundTunnelSessionCloseResult.TUNNEL_CLOSED;
        }
        // Removing an unknown id changes nothing. The result then depends only on whether other
        // sessions remain.
        tunnelSessionIdToExpiryDate.remove (tunnelSessionId);
        if (tunnelSessionIdToExpiryDate.isEmpty()) {
            // last session => close!
            getCommandTunnelHandler().closeTunnel();
            // Set after closeTunnel() here. The state listener may already have set it during the
            // close.
            isTunnelClosed = true;
            return BackgroundTunnelSessionCloseResult.TUNNEL_CLOSED;
        }
        return BackgroundTunnelSessionCloseResult.TUNNEL_SESSION_CLOSED;
    }

    private void createCommandTunnelHandlerAndOpenTunnel (final String password,
                                                          final int tunnelTimeOutSeconds) throws BackgroundTunnelManagerException {
        // set up and open the tunnel
        setupCommandHandler (password, tunnelTimeOutSeconds);
        try {
            getCommandTunnelHandler().openTunnel();
            isCommandTunnelHandlerSetUp = true;
        } catch (final IncompatibleServerVersionException e) {
            throw new BackgroundTunnelManagerException (e.getMessage(), e);
        } catch (final IOException e) {
            throw new BackgroundTunnelManagerException ("Failed to set up tunnel parameters", e);
        }
    }

    // lazy initialization
    protected CommandTunnelHandler getCommandTunnelHandler() {
        // Created lazily and never replaced, so every getter call in setupCommandHandler
        // configures the same instance.
        if (commandTunnelHandler == null) {
            commandTunnelHandler = new CommandTunnelHandler();
        }
        return commandTunnelHandler;
    }

    protected TunnelParameters getTunnelParameters() {
        return tunnelParameters;
    }

    private void setupCommandHandler (final String password,
                                      final int tunnelTimeOutSeconds) {
        getCommandTunnelHandler().setServiceName (tunnelParameters.getServiceName());
        getCommandTunnelHandler().setHost (tunnelParameters.getHost());
        getCommandTunnelHandler().setAccount (tunnelParameters.getAccount());
        getCommandTunnelHandler().setSchemaId (tunnelParameters.getSchema());
        getCommandTunnelHandler().setUser (tunnelParameters.getUser());
        getCommandTunnelHandler().setPassword (password);
        getCommandTunnelHandler().setTunnelTimeOutSeconds (tunnelTimeOutSeconds);
        getCommandTunnelHandler().addTunnelStateListener (commandTunnelStateListener);
        getCommandTunnelHandler().addTunnelMessageListener (commandTunnelMessageListener);
    }

    private class CommandTunnelStateListener implements TunnelStateListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void tunnelStateChanged (final TunnelStateListener.State newState) {
            // opening states are not published; closing states mark the tunnel as closed
            switch (newState) {
                case opening:
                case opened:
                    return;
                case closing:
                case closed:
                case terminated:
                case timeout:
                    isTunnelClosed = true;
                    break;
                default:
                    break;
            }

            // Passes the live session id view, so the receiver sees later changes to it.
            backgroundTunnelManagerListener.tunnelStateChanged (tunnelParameters, getTunnelSessionIds(), newState);
        }
    }

    private class CommandTunnelMessageListener implements TunnelMessageListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void tunnelMessageReceived (final int code, final String message) {
            // Only log message.
            logger.info (message);
        }
    }
}
