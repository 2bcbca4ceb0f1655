/*
 * Opens a database tunnel through a backend REST command and closes it again. openTunnel sends a
 * PUT to get DbTunnelInformation, builds a DbTunnelManager from it, starts its client and may
 * schedule a timed shutdown; closeTunnel cancels that timer, shuts the manager down and sends a
 * DELETE. The setters must run before openTunnel, and either schemaId or accessToken chooses the
 * URI path. The manager field, guarded by the instance lock, is shared with the timeout thread.
 * State changes go to the state listeners, and manager messages go to the message listeners, with
 * a network failure also setting the state to terminated.
 */
package com.sap.core.persistence.commands.tunnel.api;

import com.sap.core.persistence.commands.tunnel.api.TunnelStateListener.State;
import com.sap.core.persistence.commands.tunnel.connection.DbTunnelManager;
import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;
import com.sap.core.tunnelcommands.framework.executor.BackendCall;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class CommandTunnelHandler {

    private static final Logger LOGGER = Logger.getLogger(CommandTunnelHandler.class);

    /**
     * Sent as the command version on both the open and the close backend call.
     */
    public static final String OPEN_DEB_TUNNEL_COMMAND_VERSION = "v3";

    /**
     * Matches scheduleTimeoutHook, which schedules no shutdown for any timeout below 1.
     */
    public static final int VALUE_NO_TIMEOUT = 0;

    private String account;

    /**
     * Default backend base URL; it is also passed to DbTunnelManager.
     */
    private String host = "https://services.hana.ondemand.com";

    private String user;

    private String password;

    private String schemaId;

    private String accessToken;

    /**
     * Set by openTunnel and cleared only by closeTunnel, so a non-null value blocks a second
     * openTunnel, including after a timeout shutdown.
     */
    protected DbTunnelManager manager;

    private String serviceName;

    /**
     * The default is 24 * 60 = 1440 minutes; timeUnit decides which of the two counters
     * scheduleTimeoutHook reads, and the setter called last wins.
     */
    private int tunnelTimeOutMinutes = 24 * 60;
    private int tunnelTimeOutSeconds = 0;
    private TimeUnit timeUnit = TimeUnit.MINUTES;

    /**
     * Starts as null, so the first setTunnelState(opening) always notifies listeners.
     */
    private State tunnelState;

    private TunnelBackendInformation tunnelBackendInformation;

    /**
     * Handle of the pending shutdown; null when none is scheduled or after cancelTimeout.
     */
    private ScheduledFuture<?> timeoutHook;

    /**
     * Each list is guarded by its own monitor, not by the handler's lock.
     */
    private final List<TunnelStateListener> stateListeners = new ArrayList<TunnelStateListener>();
    private final List<TunnelMessageListener> messageListeners = new ArrayList<TunnelMessageListener>();

    /**
     * -1 by default; the setter keeps it in -1..99 before it is handed to DbTunnelManager.
     */
    private int requiredHanaInstance = -1;

    private int[] blockedHanaInstances = null;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Switches the unit to minutes, so any earlier seconds value is ignored from then on.
     */
    public void setTunnelTimeOutMinutes(int tunnelTimeOutMinutes) {
        this.tunnelTimeOutMinutes = tunnelTimeOutMinutes;
        this.timeUnit = TimeUnit.MINUTES;
    }

    public void setTunnelTimeOutSeconds(int tunnelTimeOutSeconds) {
        this.tunnelTimeOutSeconds = tunnelTimeOutSeconds;
        this.timeUnit = TimeUnit.SECONDS;
    }


    /**
     * Sets the required HANA instance (e.g. 05), a value from -1 to 99.
     *
     * @param requiredHanaInstance
     */
    public void setRequiredHanaInstance(int requiredHanaInstance) {
        // For example, -1 and 99 are accepted, while -2 and 100 throw.
        if (requiredHanaInstance < -1 || requiredHanaInstance > 99) {
            throw new IllegalArgumentException("The required HANA instance must not be smaller than -1 and larger than 99.");
        }
        this.requiredHanaInstance = requiredHanaInstance;
    }

    /**
     * Set a list of HANA instances (e.g. 05) that shall be excluded from DB selection
     *
     * @param blockedHanaInstances
     */
    public void setBlockedHanaInstances(int[] blockedHanaInstances) {
        // The array is stored as given and passed to DbTunnelManager when the tunnel opens.
        this.blockedHanaInstances = blockedHanaInstances;
    }

    /**
     * Opens a tunnel using the provided information.
     *
     * @see DbTunnelInformation
     * @see #getTunnelBackendInformation()
     * @see #closeTunnel()
     */
    public void openTunnel() throws IOException, IncompatibleServerVersionException {

        if (manager != null) {
            throw new IllegalStateException("Tunnel already opened");
        }

        // If performOpenTunnelRequest or createDbTunnelManager throws, manager stays null and
        // openTunnel may be called again.
        setTunnelState(State.opening);

        DbTunnelInformation tunnelInformation = performOpenTunnelRequest();

        manager = createDbTunnelManager(tunnelInformation);
        // The manager calls this handler: each message goes to every message listener under the
        // list lock, and NETWORK_FAILURE (101) also moves the state to terminated.
        manager.setMessageHandler(new DbTunnelManager.MessageHandler() {
            public void fireMessage(int messageID, String message) {
                synchronized (messageListeners) {
                    for (TunnelMessageListener messageListener : messageListeners) {
                        messageListener.tunnelMessageReceived(messageID, message);
                    }
                }
                if (messageID == TunnelMessageListener.NETWORK_FAILURE) {
                    setTunnelState(State.terminated);
                }
            }
        });
        manager.startTunnelClient();
        tunnelBackendInformation = manager.getTunnelBackendInformation();

        // The countdown starts only once the tunnel client is running.
        scheduleTimeoutHook();

        setTunnelState(State.opened);
    }



    /**
     * Closes a tunnel previously opened with {@link #openTunnel()}.
     */
    public void closeTunnel() {
        // Requires a prior successful openTunnel, since manager.shutdown is called without a null
        // check.
        setTunnelState(State.closing);

        // The timeout hook uses the same lock, so either it sees manager as null and returns, or
        // closing waits until its shutdown ends.
        synchronized (this) {
            cancelTimeout();

            manager.shutdown();
            manager = null;
        }

        // The backend DELETE is sent after the local shutdown and outside the lock.
        performCloseTunnelRequest();

        setTunnelState(State.closed);
    }

    public void addTunnelStateListener(TunnelStateListener tunnelStateListener) {
        synchronized (stateListeners) {
            stateListeners.add(tunnelStateListener);
        }
    }

    public void removeTunnelStateListener(TunnelStateListener tunnelStateListener) {
        synchronized (stateListeners) {
            stateListeners.remove(tunnelStateListener);
        }
    }

    public void addTunnelMessageListener(TunnelMessageListener tunnelMessageListener) {
        synchronized (messageListeners) {
            messageListeners.add(tunnelMessageListener);
        }
    }

    public void removeTunnelMessageListener(TunnelMessageListener tunnelMessageListener) {
        synchronized (messageListeners) {
            messageListeners.remove(tunnelMessageListener);
        }
    }

    /**
     * Returns the backend database information associated with this tunnel.
     *
     * @see TunnelBackendInformation
     */
    public TunnelBackendInformation getTunnelBackendInformation() {
        // Null until openTunnel has started the tunnel client.
        return tunnelBackendInformation;
    }


    /**
     * Schedules the tunnel shutdown after the configured time out, if it is greater than 0.
     */
    protected void scheduleTimeoutHook() {
        // Example: after setTunnelTimeOutSeconds(30) this reads 30 seconds; with the defaults it
        // reads 1440 minutes.
        int tunnelTimeOut = tunnelTimeOutMinutes;
        if (TimeUnit.SECONDS.equals(this.timeUnit)) {
            tunnelTimeOut = tunnelTimeOutSeconds;
        }

        // A value of 0 or below schedules nothing and leaves timeoutHook unchanged.
        if (tunnelTimeOut > 0) {
            Runnable hook = new Runnable() {
                @Override
                public void run() {
                    synchronized (CommandTunnelHandler.this) {
                        if (manager == null) {
                            return;
                        }
                        manager.shutdown();
                    }
                    // Listeners run outside the lock: one that waits for a thread in closeTunnel
                    // must not block it.
                    setTunnelState(State.timeout);
                }
            };
            // A new single-thread scheduler is made per call; its daemon thread does not keep the
            // JVM alive.
            ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread result = Executors.defaultThreadFactory().newThread(r);
                    result.setDaemon(true);
                    return result;
                }
            });
            // A cancelled hook leaves the queue at once, so the thread does not wait for its time.
            scheduler.setRemoveOnCancelPolicy(true);
            this.timeoutHook = scheduler.schedule(hook, tunnelTimeOut, timeUnit);
            // The pending hook still runs after shutdown; the thread ends once the queue is empty.
            scheduler.shutdown();
        }
    }

    protected void setTunnelState(State newState) {
        // A repeated state, such as a second terminated, notifies no one.
        if (newState != tunnelState) {
            // Listeners run before the field is updated and receive only the new state.
            notifyTunnelStateChange(tunnelState, newState);
            tunnelState = newState;
        }
    }

    private void notifyTunnelStateChange(State oldState, State newState) {
        // Listeners are called on a copy of the list, taken under the list lock, so a listener may
        // add or remove state listeners during the callback.
        List<TunnelStateListener> listeners;
        synchronized (stateListeners) {
            listeners = new ArrayList<TunnelStateListener>(stateListeners);
        }
        for (TunnelStateListener tunnelStateListener : listeners) {
            tunnelStateListener.tunnelStateChanged(newState);
        }
    }

    protected void cancelTimeout() {
        if (timeoutHook != null) {
            // The argument true interrupts the hook if it is already running.
            timeoutHook.cancel(true);
            timeoutHook = null;
        }
    }

    private String getUriPath() {
        // When both are set, schemaId wins, for example giving "dbtunnel/schemaId/" plus the
        // URL-encoded id.
        if( schemaId != null ) {
            return "dbtunnel/schemaId/" + HttpClientProvider.encodeURLString(schemaId);
        } else {
            // access token case
            return  "dbtunnel/accesstoken/" + HttpClientProvider.encodeURLString(accessToken);
        }
    }

    /**
     * Protected so that a subclass can supply its own manager.
     */
    protected DbTunnelManager createDbTunnelManager(DbTunnelInformation tunnelInformation) throws IOException {
        return new DbTunnelManager(tunnelInformation, host, requiredHanaInstance, blockedHanaInstances);
    }

    private DbTunnelInformation performOpenTunnelRequest() {
        OpenDbTunnelConsumer openDbTunnelConsumer = new OpenDbTunnelConsumer();

        BackendCall backendCall = new BackendCall("open-db-tunnel",  host, account, user, password, serviceName, OPEN_DEB_TUNNEL_COMMAND_VERSION);
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
                new HttpPutStrategy(), openDbTunnelConsumer, backendCall,
                getUriPath());
        // The executor hands the response to openDbTunnelConsumer, which stores the parsed
        // information on status 200.
        helper.executeRequest();

        return openDbTunnelConsumer.getTunnelInformation();
    }

    private void performCloseTunnelRequest() {
        HttpResponseConsumingStrategy closeTunnelConsumer = new HttpResponseConsumingStrategy() {
            public void consume(HttpResponseContext context) throws CommandException {
                switch (context.getStatusCode()) {
                    // 200 and 405 pass silently; any other status is only logged, so closeTunnel
                    // still reaches the closed state.
                    case 200:
                    case 405:
                        break;
                    default:
                        LOGGER.warn("Unexpected response from backend for tunnel close request: " + context
                                .getResponse().getStatusLine());
                }
            }
        };
        // Uses the same command name as the open call; only the DELETE strategy sets it apart.
        BackendCall backendCall = new BackendCall("open-db-tunnel",  host, account, user, password, serviceName, OPEN_DEB_TUNNEL_COMMAND_VERSION);
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
                new HttpDeleteStrategy(), closeTunnelConsumer, backendCall, getUriPath());
        helper.executeRequest();
    }

    /**
     * Resets the tunnel time out to a new number of seconds.
     *
     * @param newTunnelTimeOutSeconds
     *              the new time out value. No time out will be set if this value is smaller than 1.
     */
    public void resetTunnelTimeOutSeconds(int newTunnelTimeOutSeconds) {
        // Cancels the old hook, switches the unit to seconds and schedules again; for example,
        // reset(0) leaves no timeout pending.
        cancelTimeout();
        setTunnelTimeOutSeconds(newTunnelTimeOutSeconds);
        scheduleTimeoutHook();
    }

}
