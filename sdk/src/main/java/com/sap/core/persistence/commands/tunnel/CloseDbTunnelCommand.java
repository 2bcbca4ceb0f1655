/*
 * Console command that asks a background tunnel process, reached over JMX, to close either one
 * tunnel session or all of them, then prints a message matching the close result. init validates
 * that exactly one of --all and --session-id was given; run resolves the JMX port, delegates to
 * the client, and maps each result to console text, pointing to the background process log file
 * for the warning cases.
 */
package com.sap.core.persistence.commands.tunnel;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.tunnel.background.BackgroundTunnelClient;
import com.sap.core.persistence.commands.tunnel.background.BackgroundTunnelSessionCloseResult;
import com.sap.jpaas.infrastructure.console.command.ConsoleCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.File;

@Parameters(commandDescription = "Closes one or all database tunnel sessions that have been opened in the background process")
public class CloseDbTunnelCommand extends ConsoleCommand<Object> {
	public static final String CLOSE_DB_TUNNEL_COMMAND_NAME = "close-db-tunnel";

	@Parameter(names = {"--session-id"}, description = "Tunnel session to close. Cannot be used together with parameter '--all'")
	private String sessionId;

	@Parameter(names = {"--jmx-port"}, description = "JMX port for connecting to background process (default: 1919)", required = false, hidden = true)
	private int jmxPort;

	@Parameter(names = {"--all"}, description = "Close all tunnels in background process")
	private boolean closeAllDbTunnels;

	@Override
 	public void init() throws CommandException {
		// evaluate parameters
		checkParameters();
	}

	@Override
	public String getName() {
		return CLOSE_DB_TUNNEL_COMMAND_NAME;
	}

	@Override
	public String getGroup() {
		return "database tunnel";
	}

	@Override
	public void run() throws CommandException {
		// The resolved port is written back to the field so the log file name and error messages
		// later in run use the same value as the close call.
		jmxPort = BackgroundTunnelClient.evaluateJmxPort(jmxPort);

		System.out.println();

		BackgroundTunnelClient backgroundTunnelClient = createBackgroundTunnelClient();

		BackgroundTunnelSessionCloseResult result;
		// With --all the session id is not passed on; checkParameters has already ensured it is
		// blank.
		if (closeAllDbTunnels) {
			result = backgroundTunnelClient.closeAllDbTunnels(jmxPort);
		}
		else {
			result = backgroundTunnelClient.closeDbTunnelSession(jmxPort, sessionId);
		}

		switch (result) {
			case TUNNEL_SESSION_NOT_FOUND:
				System.out.println("WARNING: The background tunnel session cannot be found. Maybe the background tunnel expired or was terminated."
								   + getCheckLogFileMessage());
				break;
			case TUNNEL_CLOSED:
				System.out.println("The background tunnel has been closed.");
				break;
			case TUNNEL_SESSION_CLOSED:
				System.out.println("The background tunnel session has been closed.");
				break;
			case TUNNEL_MANAGER_IS_DOWN:
				System.out.println("No background tunnel manager is running.");
				break;
			case TUNNEL_MANAGER_HAS_SHUT_DOWN:
				// The same result is worded by whether all tunnels were requested or closing the
				// last session shut the manager down.
				if (closeAllDbTunnels) {
					System.out.println("All tunnels have been closed. The background tunnel manager has shut down.");
				}
				else {
					System.out.println("No more open tunnels. The background tunnel manager has shut down.");
				}
				break;
			case TUNNEL_CLOSED_ALL:
				System.out.println("WARNING: All tunnels have been closed, but background tunnel manager has not been shut down."
								   + getCheckLogFileMessage());
				break;
			// Any result constant not handled above is reported as an error carrying the port and
			// session id.
			default:
				throw new CommandException("Unknown BackgroundTunnelSessionCloseResult '" + result + "'. "
										   + "Background tunnel manager has JMX port '" + jmxPort + "'. "
										   + "Tunnel session id is '" + sessionId + "'.");
		}

		System.out.println();
	}

	private void checkParameters() throws ParameterException {
		// A whitespace-only session id counts as unset, so it is rejected on its own but accepted
		// together with --all.
		boolean isSessionIdSet = sessionId != null && !sessionId.trim().isEmpty();
		if (closeAllDbTunnels && isSessionIdSet) {
			throw new ParameterException("You cannot use '--all' together with '--session-id'");
		}
		if (!closeAllDbTunnels && !isSessionIdSet) {
			throw new ParameterException("You must either use '--all' or '--session-id'");
		}
	}

	@Override
	public void cleanup() throws CommandException {
	}

	private String getCheckLogFileMessage() {
		// If neo.logging.location is not set, System.getProperty returns null and the path starts
		// with the text "null".
		String logFilePath = System.getProperty("neo.logging.location") + File.separator + BackgroundTunnelClient.getBackgroundProcessConsoleLogfileName(jmxPort);
		return " Check background tunnel manager's log file '" + logFilePath + "' for further information.";
	}

	/**
	 * Factory method for the background tunnel client.
	 */
	protected BackgroundTunnelClient createBackgroundTunnelClient() {
		// Overriding this method lets a subclass substitute its own client; run calls it once per
		// invocation.
		return new BackgroundTunnelClient();
	}

}
