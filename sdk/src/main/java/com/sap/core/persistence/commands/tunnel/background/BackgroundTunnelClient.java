package com.sap.core.persistence.commands.tunnel.background;

import com.sap.core.persistence.commands.jmx.client.JmxDaemonClient;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ServerSocket;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Client for a {@link BackgroundTunnelManagerMBean}. Opens and closes tunnels by
 * connecting to the MBean.
 * <p>
 * A client of this class must use the same JMX port as the created MBeans.
 * The default JMX port is {@link #DEFAULT_JMX_PORT}; call
 * {@link #evaluateJmxPort(int)} to check if the user overwrote the default port.
 */
public class BackgroundTunnelClient {

	/**
	 * Five tries with a one second sleep after each, so the client waits roughly five seconds for
	 * the background process to give up its JMX port.
	 */
	private static final int NUMBER_RETRIES_FOR_SHUTDOWN_WAIT = 5;
	/**
	 * The default port also names the default log file, e.g. console_tunnel_background_1919.log.
	 */
	public static final int DEFAULT_JMX_PORT = 1919;
	private static Logger logger = Logger.getLogger(BackgroundTunnelClient.class);
	
	/**
	 * Opens a db tunnel by connecting to the MBean which takes care of it.
	 * @param jmxPort
	 * @param tunnelParameters
	 * @param tunnelTimeOutSeconds
	 * @param password
	 * @return the {@link TunnelSessionProperties}
	 */
	public TunnelSessionProperties openDbTunnel(int jmxPort, TunnelParameters tunnelParameters, int tunnelTimeOutSeconds, String password) {
		TunnelSessionProperties tunnelSessionProperties = null;

		JmxDaemonClient<BackgroundTunnelManagerMBean> backgroundProcessClient = getBackgroundProcessClient(jmxPort);
		try {
			BackgroundTunnelManagerMBean tunnelManagerProxy = backgroundProcessClient.connectToDaemon();
			logAndPrintToSysout(Level.INFO, "Invoking open tunnel command on background process ...");
			logger.info(tunnelParameters); // logged only, not printed to sysout
			tunnelSessionProperties = tunnelManagerProxy.openDbTunnel(tunnelParameters, tunnelTimeOutSeconds, password);
		} catch (UndeclaredThrowableException e) {
			throw new CommandException("Cannot open tunnel session.", e);
		} catch (BackgroundTunnelManagerException e) {
			throw new CommandException("Cannot open tunnel session.", e);
		} finally {
			// The JMX connection lives for one call only and is closed on success and failure
			// alike.
			doCloseJmxConnection(backgroundProcessClient);
		}
		
		logger.info("Succeeded to open tunnel session '" + tunnelSessionProperties.getTunnelSessionId() + "'");
		return tunnelSessionProperties;
	}

	private void doCloseJmxConnection(
			JmxDaemonClient<BackgroundTunnelManagerMBean> backgroundProcessClient) {
		if (backgroundProcessClient != null) {
			backgroundProcessClient.close();
		}
	}
	
	/**
	 * Closes all db tunnels by connecting to the MBean which takes care of it.
	 * @param jmxPort
	 * @return the result of closing the tunnels
	 */
	public BackgroundTunnelSessionCloseResult closeAllDbTunnels(int jmxPort) {
		JmxDaemonClient<BackgroundTunnelManagerMBean> backgroundProcessClient = getBackgroundProcessClient(jmxPort);
		try {
			// A null proxy is taken to mean that no background process is running, so there is
			// nothing to close.
			BackgroundTunnelManagerMBean tunnelManagerProxy = backgroundProcessClient.connectToDaemonIfRunning();
			if (tunnelManagerProxy == null) {
				return BackgroundTunnelSessionCloseResult.TUNNEL_MANAGER_IS_DOWN;
			}
			logAndPrintToSysout(Level.INFO, "Invoking close all tunnels command on background process ...");
			tunnelManagerProxy.closeAllDbTunnels();
		} catch (UndeclaredThrowableException e) {
			logger.error("Cannot call TunnelManagerProxy", e);
			return BackgroundTunnelSessionCloseResult.TUNNEL_MANAGER_IS_DOWN;
		} catch (BackgroundTunnelManagerException e) {
			throw new CommandException("Cannot close all tunnels", e);
		} finally {
			doCloseJmxConnection(backgroundProcessClient);
		}
		
		// After all tunnels are closed the background process is expected to exit; whether its
		// port becomes free decides which result is returned.
		boolean isBackgroundProcessDown = waitForBackgroundProcessShutdown(jmxPort);
		if (isBackgroundProcessDown) {
			return BackgroundTunnelSessionCloseResult.TUNNEL_MANAGER_HAS_SHUT_DOWN;
		} else {
			return BackgroundTunnelSessionCloseResult.TUNNEL_CLOSED_ALL;
		}
	}
	
	/**
	 * Closes a db tunnel by connecting to the MBean which takes care of it.
	 * @param jmxPort
	 * @param tunnelSessionId
	 */
	public BackgroundTunnelSessionCloseResult closeDbTunnelSession(int jmxPort, String tunnelSessionId) {
		BackgroundTunnelSessionCloseResult closeDbTunnelResult;
		
		JmxDaemonClient<BackgroundTunnelManagerMBean> backgroundProcessClient = getBackgroundProcessClient(jmxPort);
		try {
			BackgroundTunnelManagerMBean tunnelManagerProxy = backgroundProcessClient.connectToDaemonIfRunning();
			if (tunnelManagerProxy == null) {
				return BackgroundTunnelSessionCloseResult.TUNNEL_MANAGER_IS_DOWN;
			}
			logAndPrintToSysout(Level.INFO, "Invoking close tunnel command on background process ...");
			closeDbTunnelResult = tunnelManagerProxy.closeDbTunnelSession(tunnelSessionId);
			logger.info("Close db tunnel result is " + closeDbTunnelResult);
		} catch (UndeclaredThrowableException e) {
			logger.error("Cannot call TunnelManagerProxy", e);
			return BackgroundTunnelSessionCloseResult.TUNNEL_MANAGER_IS_DOWN;
		} catch (BackgroundTunnelManagerException e) {
			throw new CommandException("Cannot close tunnel", e);
		} finally {
			doCloseJmxConnection(backgroundProcessClient);
		}
		
		// TUNNEL_CLOSED_ALL means the manager's store is empty and the process should stop, so
		// only then is its exit awaited.
		if (closeDbTunnelResult.equals(BackgroundTunnelSessionCloseResult.TUNNEL_CLOSED_ALL)) {
			boolean isBackgroundProcessDown = waitForBackgroundProcessShutdown(jmxPort);
			if (isBackgroundProcessDown) {
				return BackgroundTunnelSessionCloseResult.TUNNEL_MANAGER_HAS_SHUT_DOWN;
			}
		}

		return closeDbTunnelResult;
	}

	/**
	 * Returns the jmxPort. The user can override the default port. To find out which
	 * port is used, call this method.
	 * @param jmxPort the port the user's command includes, or 0 if he did not specify it.
	 * @throws CommandException if jmxPort < 0
	 * @return the jmxPort: if jmxPort is 0, returns {@link #DEFAULT_JMX_PORT}, else returns jmxPort
	 */
	public static int evaluateJmxPort(int jmxPort) {
		// 0 means the user gave no port: 0 becomes 1919, 5000 stays 5000, and -1 raises
		// CommandException.
		if (jmxPort == 0) {
			logger.debug("Using default JMX port '" + DEFAULT_JMX_PORT + "'.");
			return DEFAULT_JMX_PORT;
		} else if (jmxPort < 0) {
			throw new CommandException("JMX port must not be negative (was " + jmxPort + "').");
		}
		
		return jmxPort;
	}
	
	/**
	 * Returns the name of the logfile of the background process for the given JMX port.
	 * By default, the logfile is console_tunnel_background_DEFAULT_JMX_PORT.log, as the default JMX port is 
	 * used.
	 * @param jmxPort
	 * @return the logfile name
	 */
	public static String getBackgroundProcessConsoleLogfileName(int jmxPort) {
		// use jmx port in name to make file unique
		return "console_tunnel_background_" + jmxPort + ".log";
	}
	
	/**
	 * Returns true once the JMX port can be bound locally, i.e. nothing listens on it any more.
	 * Returns false after NUMBER_RETRIES_FOR_SHUTDOWN_WAIT failed binds.
	 */
	private boolean waitForBackgroundProcessShutdown(int jmxPort) {
		ServerSocket socket = null;
		int numberTries = 0;
		
		while(socket == null && numberTries < NUMBER_RETRIES_FOR_SHUTDOWN_WAIT) {
			numberTries++;
			socket = tryToOpenSocket(jmxPort);
			// The sleep also follows a successful try, so even an already stopped process costs
			// one second.
			doSleep(1000);
		}
		
		if (socket == null) {
			logAndPrintToSysout(Level.WARN, "Background process has not shut down after " + NUMBER_RETRIES_FOR_SHUTDOWN_WAIT + " seconds.");
			return false;
		} else {
			logger.info("Background process has shut down.");
			return true;
		}
	}
	
	private void doSleep(long timeInMillis) {
		try {
			Thread.sleep(timeInMillis);
		} catch (InterruptedException e) {
			logger.debug("InterruptedException while waiting." + e.getMessage());
		}
	}

	/**
	 * A non-null result only signals that the bind succeeded; the socket is already closed and
	 * must not be used. Null means the port is still taken.
	 */
	private ServerSocket tryToOpenSocket(int jmxPort) {
		ServerSocket socket = null;
		try {
			socket = new ServerSocket(jmxPort);
			socket.close();
		} catch (IOException e) {
			// socket already in use
		}
		return socket;
	}

	/**
	 * Return the BackgroundTunnelManagerMBean Client. Make sure you call evaluatejmxPort() before to
	 * always get the real jmx port in use, and not 0.
	 * 
	 * @param jmxPort
	 * @return the client
	 */
	protected JmxDaemonClient<BackgroundTunnelManagerMBean> getBackgroundProcessClient(
			int jmxPort) {
		if (jmxPort <= 0) {
			throw new IllegalArgumentException("JMX port must be greater than 0 (was '" + jmxPort + "'). Make sure you call evaluatejmxPort().");
		}
		return new JmxDaemonClient<BackgroundTunnelManagerMBean>(BackgroundTunnelManagerMBean.class, BackgroundTunnelManagerMBeanImpl.class, jmxPort);
	}
	
    private void logAndPrintToSysout(Priority priority, String message) {
    	// INFO messages are printed bare; other levels get a prefix, e.g. "WARN: Background
    	// process has not shut down after 5 seconds."
    	String logLevelString = priority.equals(Level.INFO) ? "" : priority.toString() + ": ";
    	System.out.println(logLevelString + message);
    	logger.log(priority, message);
    }
}
