/*
 * Opens a database tunnel in one of two modes: inside this shell or through a background process.
 * In shell mode the process blocks on console input until the user confirms closing. In background
 * mode a JMX client opens the tunnel and a session ID is printed for later closing. init rejects
 * bad parameter combinations and fills in timeoutHours before the base init runs; run and
 * runForStructuredOutput then pick the mode from background. In shell mode, isShutdown is shared
 * by the ENTER loop, the JVM shutdown hook and the state listener, and shutdown() uses it to skip
 * closing once it has already run.
 */
package com.sap.core.persistence.commands.tunnel;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.persistence.commands.tunnel.api.CommandTunnelHandler;
import com.sap.core.persistence.commands.tunnel.api.IncompatibleServerVersionException;
import com.sap.core.persistence.commands.tunnel.api.TunnelBackendInformation;
import com.sap.core.persistence.commands.tunnel.api.TunnelMessageListener;
import com.sap.core.persistence.commands.tunnel.api.TunnelStateListener;
import com.sap.core.persistence.commands.tunnel.background.BackgroundTunnelClient;
import com.sap.core.persistence.commands.tunnel.background.TunnelParameters;
import com.sap.core.persistence.commands.tunnel.background.TunnelSessionProperties;
import com.sap.core.persistence.commands.tunnel.connection.DBSpecificHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Opens a database tunnel, either in the shell process or in a background process.
 */
@Parameters(commandDescription = "Opens a database tunnel to the database system for the specified schema/database.")
public class OpenDbTunnelCommand extends AbstractAccountCommand {

    /**
     * These defaults are in hours. Background mode converts them to seconds (1 becomes 3600) and
     * shell mode to minutes (24 becomes 1440).
     */
    static final int DEFAULT_TIMEOUT_SHELL_PROCESS_HOURS = 24;
    static final int DEFAULT_TIMEOUT_BACKGROUND_PROCESS_HOURS = 1;

    public static final String OPEN_DB_TUNNEL_COMMAND_NAME = "open-db-tunnel";

    /**
     * Exactly one of this and accessToken must be set. Background mode accepts only this one.
     */
    @Parameter(names = { "-i", "--id" }, description = "Database or schema ID. If the database is owned by another subaccount, its ID must be supplied as 'accountName:databaseID'.")
    private String  schemaId    = null;

    @Parameter(names = "--access-token", description = "Token for opening a tunnel to a database in another subaccount. Contact the subaccount owner to request a token.")
    private String  accessToken = null;

    /**
     * An Integer, so that "not given" (null) can be told apart from 0. checkParameters replaces
     * null with a mode default, so it is non-null after init.
     */
    @Parameter(names = "--timeout", description = "Timeout in hours (0 to deactivate, default: 24).\n"
            + "                      For --background: Can't deactivate timeout, default: 1.", required = false, hidden = true)
    private Integer timeoutHours;

    @Parameter(names = "--background", description = "Open (or reuse) tunnel in a background process", required = false)
    private boolean background;

    /**
     * Stays 0 when not given. openTunnelInBackgroundProcess overwrites it with the result of
     * BackgroundTunnelClient.evaluateJmxPort before using it.
     */
    @Parameter(names = "--jmx-port", description = "JMX port for connecting to background process (default: 1919)", required = false, hidden = true)
    private int     jmxPort;

    /**
     * Once set, shutdown() skips closing the tunnel and the ENTER loop stops prompting.
     */
    private boolean isShutdown;

    @Override
    public void init() throws CommandException {

        // These checks run before the base init, so invalid combinations are rejected before
        // super.init() does any work.
        checkParameters();

        super.init();
    }

    /*
     * Parameter checks that can be done before connecting to the host
     */
    private void checkParameters() {
        checkBothIdAndAccessTokenParameters();
        checkBothBackgroundAndAccessTokenParameters();
        timeoutHours = getTimeoutParameter(background, timeoutHours);
    }

    /**
     * Exactly one of the two must be present: both present or both absent throws.
     */
    private void checkBothIdAndAccessTokenParameters() {
        if ((schemaId != null) && (accessToken != null)) {
            throw new ParameterException("Parameters '--id' and '--access-token' are mutually exclusive and must not be "
                    + "specified together");
        } else if ((schemaId == null) && (accessToken == null)) {
            throw new ParameterException("One of the parameters '--id' or '--access-token' must be specified");
        }
    }

    /**
     * Background mode passes only schemaId into TunnelParameters, so a token-only request cannot
     * be served there.
     */
    private void checkBothBackgroundAndAccessTokenParameters() {
        if ((background) && (accessToken != null)) {
            throw new ParameterException("Parameters '--background' and '--access-token' are mutually exclusive and must not be "
                    + "specified together");
        }
    }

    /**
     * Returns a default value if parameter is null, else validates parameter range.
     *
     * @param background
     *            If true, validation is performed for the background mode, else for the shell mode.
     * @param timeout
     *            Timeout value selected by user or null in case user didn't specify it
     * @return The validated timeout value
     */
    static Integer getTimeoutParameter(boolean background, Integer timeout) {
        // Worked cases: background with null gives 1, with 0 throws, with 5 stays 5. Shell with
        // null gives 24, with 0 stays 0 (no timeout), with -1 throws.
        if (background) {
            if (timeout == null) {
                // in background mode the timeout cannot be deactivated
                timeout = DEFAULT_TIMEOUT_BACKGROUND_PROCESS_HOURS;
            } else if (timeout < 1) {
                throw new ParameterException("Timeout must be at least 1 hour for background mode.");
            }
        } else {
            if (timeout == null) {
                timeout = DEFAULT_TIMEOUT_SHELL_PROCESS_HOURS;
            } else if (timeout < 0) {
                throw new ParameterException("Timeout must not be negative.");
            }
        }
        return timeout;
    }

    @Override
    public String getName() {
        return OPEN_DB_TUNNEL_COMMAND_NAME;
    }

    @Override
    public String getGroup() {
        return "database tunnel";
    }

    @Override
    public String getVersion() {
        return "v3";
    }

    @Override
    public void run() throws CommandException {
        if (background) {
            openTunnelInBackgroundProcess();
        } else {
            openTunnelInShellProcess();
        }
    }

    /**
     * Structured output is only supported for background tunnels.
     */
    @Override
    public Object runForStructuredOutput() throws CommandException {
        if (background) {
            return openTunnelInBackgroundProcessWithStructuredOutput();
        } else {
            throw new CommandException(
                    "Structured output (--output) is not supported for open-db-tunnel without --background");
        }
    }

    private Object openTunnelInBackgroundProcessWithStructuredOutput() {
        // The tunnel is opened and the text output is printed first. The structured result then
        // carries the same backend information and session ID.
        final TunnelSessionProperties tunnel = openTunnelInBackgroundProcess();
        return new OpenDbTunnelStructuredOutput(tunnel.getTunnelBackendInformation(), tunnel.getTunnelSessionId());
    }

    private TunnelSessionProperties openTunnelInBackgroundProcess() {

        jmxPort = BackgroundTunnelClient.evaluateJmxPort(jmxPort);

        // No access token is passed here; checkBothBackgroundAndAccessTokenParameters guarantees
        // that this path runs only with schemaId.
        TunnelParameters tunnelParameters = new TunnelParameters(getServiceName(), getHost(), getAccount(), schemaId,
                getUser());
        BackgroundTunnelClient backgroundTunnelClient = createBackgroundTunnelClient();

        // The timeout is passed in seconds, for example 2 hours becomes 7200.
        TunnelSessionProperties tunnelSessionProperties = backgroundTunnelClient.openDbTunnel(jmxPort, tunnelParameters,
                timeoutHours * 60 * 60,
                getPassword());

        printTunnelInformation(tunnelSessionProperties.getTunnelBackendInformation(),
                tunnelSessionProperties.getTunnelSessionId());
        System.out.println();
        // The three %s placeholders are filled by printTimeOutInformation with the duration text,
        // the date and the time.
        printTimeOutInformation("This tunnel session will close automatically in %s "
                + "on %s at about %s.");
        System.out.println();
        System.out.println("For closing the tunnel, use the following command:");
        System.out.println("    neo close-db-tunnel --session-id " + tunnelSessionProperties.getTunnelSessionId());
        return tunnelSessionProperties;
    }

    private void openTunnelInShellProcess() {
        // The handler comes from an overridable factory method, so a subclass can supply another
        // handler.
        CommandTunnelHandler handler = createCommandTunnelHandler();

        handler.setHost(getHost());
        handler.setAccount(getAccount());
        handler.setSchemaId(schemaId);
        handler.setAccessToken(accessToken);
        handler.setUser(getUser());
        handler.setPassword(getPassword());
        // The handler takes minutes: 24 hours becomes 1440, and 0 stays 0.
        handler.setTunnelTimeOutMinutes(timeoutHours * 60);
        handler.setServiceName(getServiceName());
        // The state listener can end the JVM when the tunnel terminates or times out.
        handler.addTunnelStateListener(new CommandTunnelStateListener(handler));
        handler.addTunnelMessageListener(new CommandTunnelMessageListener());

        System.out.println();
        System.out.println("Opening tunnel...");

        try {
            // An IncompatibleServerVersionException keeps its own message. An IOException is
            // wrapped with a generic one. In either case no shutdown hook is registered.
            handler.openTunnel();
        } catch (IncompatibleServerVersionException e) {
            throw new CommandException(e.getMessage(), e);
        } catch (IOException e) {
            throw new CommandException("Failed to set up tunnel parameters", e);
        }

        setShutdownHook(handler);

        // Shell mode has no session ID, so null suppresses that output line.
        printTunnelInformation(handler.getTunnelBackendInformation(), null);

        printTimeOutInformation("This tunnel will close automatically in %s "
                + "on %s at %s or when you close the shell.");

        // This normally ends the process through System.exit. It returns only when UTF-8 input
        // cannot be set up or the wait after end of input is interrupted, and then the tunnel is
        // closed right away below.
        waitForTermination();

        shutdown(handler);
    }

    /**
     * Optional fields are printed only when the backend supplies them. Host name is always
     * localhost because the tunnel end is local.
     */
    private void printTunnelInformation(TunnelBackendInformation tunnelBackendInformation, String sessionId) {
        System.out.println("Tunnel opened.");
        System.out.println();

        System.out.println("Use these properties to connect to your schema:");

        System.out.println("  Host name        : localhost");

        System.out.println("  Database type    : " + tunnelBackendInformation.getDbIdentifier());
        System.out.println("  JDBC Url         : " + tunnelBackendInformation.getJdbcUrl());

        final String instanceNumber = tunnelBackendInformation.getInstanceNumber();
        if (instanceNumber != null) {
            System.out.println("  Instance number  : " + instanceNumber);
        }

        final String dbUser = tunnelBackendInformation.getUser();
        if (dbUser != null) {
            System.out.println("  User             : " + dbUser);
        }

        final String password = tunnelBackendInformation.getPassword();
        final boolean isInitialPasswordOnly = tunnelBackendInformation.isInitialPasswordOnly();
        // The label depends on whether the password is only an initial one that must be changed.
        if (password != null) {
            if (isInitialPasswordOnly) {
                System.out.println("  Initial password : " + password);
            } else {
                System.out.println("  Password         : " + password);
            }
        }

        final String schemaName = tunnelBackendInformation.getSchemaName();
        // Example: user "U1" with schema "U1" prints no schema line; schema "S2" prints "Schema
        // name : S2". For an ASE backend the schema name is shown as "Database name" instead.
        if (schemaName != null && dbUser != null && !dbUser.equals(schemaName) && !isBackendASE(tunnelBackendInformation)) {
            System.out.println("  Schema name      : " + schemaName);
        }
        if (schemaName != null && isBackendASE(tunnelBackendInformation)) {
            System.out.println("  Database name    : " + schemaName);
        }

        if (sessionId != null) {
            System.out.println("  Session ID       : " + sessionId);
        }

        System.out.println();
        // Without a tunnel user, the user may log in with any valid database user.
        if (dbUser == null) {
            System.out.println("Use any valid database user for the tunnel.");
        }
        if (isInitialPasswordOnly && password != null) {
            System.out.println("Note: The password shown above is the initial password generated when you open the tunnel for the first time."
                    + " You have to change the password on first login. You are responsible for choosing a strong password and keeping it secret.");
            System.out.println();
        }
    }

    private boolean isBackendASE(TunnelBackendInformation tunnelBackendInformation) {
        // The database identifier is compared case-insensitively with the name of the ase type.
        return tunnelBackendInformation.getDbIdentifier().equalsIgnoreCase(DBSpecificHelper.DbType.ase.getName());
    }

    /**
     * @return new instance of {@link CommandTunnelHandler}
     */
    protected CommandTunnelHandler createCommandTunnelHandler() {
        return new CommandTunnelHandler();
    }

    protected BackgroundTunnelClient createBackgroundTunnelClient() {
        return new BackgroundTunnelClient();
    }

    /**
     * Set shutdown hook to close the tunnel when the shell is terminated (e.g. by pressing the
     * X icon in the right corner of a cmd window.)
     *
     * @param manager
     *            The handler whose tunnel should be closed
     */
    private void setShutdownHook(final CommandTunnelHandler manager) {
        // The hook also runs on the System.exit calls made by waitForTermination and the state
        // listener, so those exits close the tunnel through shutdown().
        Thread hook = new Thread() {
            @Override
            public void run() {
                shutdown(manager);
            }
        };
        Runtime.getRuntime().addShutdownHook(hook);
    }

    /**
     * The flag is set before closeTunnel, so a later call, such as the hook after the timeout
     * listener has already closed the tunnel, prints and closes nothing.
     */
    private void shutdown(CommandTunnelHandler handler) {
        if (!isShutdown) {
            isShutdown = true;
            System.out.println("Closing tunnel...");
            handler.closeTunnel();
            System.out.println("Tunnel closed.");
        }
    }

    private void printTimeOutInformation(String message) {
        // With timeout 0 nothing is printed. Example: 2 gives "2 hours" and 1 gives "1 hour". The
        // end time is now plus the hours, formatted with the default locale as a medium date and a
        // short time.
        if (timeoutHours > 0) {
            Calendar now = Calendar.getInstance();
            int timeOut = timeoutHours;
            String timeOutString = Integer.toString(timeOut) + " " + (timeOut > 1 ? "hours" : "hour");
            now.add(Calendar.HOUR, timeOut);
            Date futureTime = now.getTime();

            System.out.println(String.format(message, timeOutString,
                    DateFormat.getDateInstance(DateFormat.MEDIUM).format(futureTime),
                    DateFormat.getTimeInstance(DateFormat.SHORT).format(futureTime)));
        }
    }

    /**
     * Waits on the console until the user confirms closing the tunnel.
     */
    protected void waitForTermination() {
        BufferedReader br;
        try {
            // Console input is read explicitly as UTF-8. If that charset is unavailable, the
            // method returns at once and the caller closes the tunnel.
            br = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            System.err.println("Character set \"UTF-8\" is not supported. Cannot read from console.");
            return;
        }

        System.out.println("Press ENTER to close the tunnel now.");

        try {
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    // Input has ended; wait without reading until the tunnel ends or the shell is closed.
                    try {
                        // Joining the current thread never finishes by itself. Only an interrupt
                        // ends it; the interrupt flag is then restored and the method returns.
                        Thread.currentThread().join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return;
                }
                // After isShutdown is set, lines are still read but no prompt or exit happens.
                if (line != null && !isShutdown) {
                    System.out.println("Confirm that you want to close the tunnel: y/n");
                    // At end of input the confirmation is null, which does not match "y". The
                    // prompt is shown again, and the next readLine then returns null.
                    String confirmation = br.readLine();

                    if ("y".equalsIgnoreCase(confirmation)) { // only if "y" is selected, exit, else repeat
                                                              // question.
                        // the shutdown hook closes the tunnel
                        System.exit(0);
                    }
                    System.out.println("Press ENTER to close the tunnel now.");
                }
            }
        } catch (IOException e) {
            // A read failure becomes a CommandException; the tunnel is then not closed by
            // shutdown(handler) in openTunnelInShellProcess.
            throw new CommandException("Failed to read user input", e);
        }
    }

    @Override
    public void cleanup() throws CommandException {
        // Intentionally does not call super.cleanup(); the tunnel is closed via shutdown().
    }

    private class CommandTunnelStateListener implements TunnelStateListener {

        private CommandTunnelHandler handler;

        public CommandTunnelStateListener(CommandTunnelHandler handler) {
            this.handler = handler;
        }

        @Override
        public void tunnelStateChanged(TunnelStateListener.State newState) {
            // terminated marks the tunnel as shut, so the exit hook skips closing it, then exits
            // with status 4. timeout closes the tunnel itself and then exits with status 0.
            switch (newState) {
                case terminated:
                    isShutdown = true;
                    System.exit(4);
                case timeout:
                    System.out.println("Timeout reached, closing tunnel.");
                    shutdown(handler);
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The message code is ignored. Each message goes to standard error after a blank line.
     */
    private class CommandTunnelMessageListener implements TunnelMessageListener {
        @Override
        public void tunnelMessageReceived(int code, String message) {
            System.err.println();
            System.err.println(message);
        }
    }
}
