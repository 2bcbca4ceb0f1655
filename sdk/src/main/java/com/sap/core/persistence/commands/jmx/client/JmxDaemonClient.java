package com.sap.core.persistence.commands.jmx.client;

import com.sap.core.persistence.commands.jmx.server.JmxDaemon;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * <p>
 * Represents a background JVM process.
 * The java type of the object is a proxy implementation of the interface for the background process, which
 * communicates with the background process using JMX.
 * </p>
 * <h1><b>Using this class</b></h1> This class manages the connection to a background JVM and a proxy object for that
 * background JVM to perform operations. This class encapsulates the logic for establishing a connection to an existing
 * background JVM and for the startup of a new background JVM if there is none yet.
 * When invoking a method on this proxy, the interface for the method invocation arguments and the return type must be
 * serializable using JMX.
 * <p>
 * <h1><b>Security and Access Control</b></h1> The communication with the background JVM is not secured against
 * malicious access by other users of this machine. The background JVM is reachable via the loopback address of the
 * TCP/IP stack. Therefore other users of this machine could access that process and gain control over it.<br>
 * Note that this library could be modified so the communication is protected via the RMI_SSL server socket factory,
 * however that requires creating a keystore and a truststore, and these must be available to the parent process and
 * the background process.
 * 
 * @param <T>
 *            the type of the interface of the object hosted in the background JVM
 */
public final class JmxDaemonClient<T> {
    private static final int MAX_DAEMON_STARTUP_ATTEMPTS = 2;
    private static Logger logger = Logger.getLogger(JmxDaemonClient.class);
    private final int jmxPort;
    private final Class<T> beanInterface;
    private final Class<? extends T> beanImplementationClass;
    private JmxDaemonCommandLine commandLineProvider;
    private JMXConnector jmxConnection;

    /**
     * Creates a connection to a daemon.
     * The purpose is to reuse an existing daemon running on localhost at the {@code jmxPort} or
     * to start a new background JVM hosting an instance of {@code beanImplementationClass} and exposing it as a bean
     * using the given {@code jmxPort}.
     * 
     * @param beanInterface
     *            the interface of the object to expose
     * @param beanImplementationClass
     *            the implementation class of the object to expose
     * @param jmxPort
     *            the port to use to communicate with an existing JMX daemon or to expose it on a new daemon
     */
    public JmxDaemonClient(Class<T> beanInterface, Class<? extends T> beanImplementationClass, int jmxPort) {
        this(beanInterface, beanImplementationClass, jmxPort, new JmxDaemonCommandLine());
    }

    /**
     * @see #JmxDaemonClient(Class, Class, int)
     * @param commandLineProvider
     *            allows to customize which system parameters will be copied from parent to child daemon process
     */
    public JmxDaemonClient(Class<T> beanInterface, Class<? extends T> beanImplementationClass, int jmxPort,
            JmxDaemonCommandLine commandLineProvider) {

        this.jmxPort = jmxPort;
        this.beanInterface = beanInterface;
        this.beanImplementationClass = beanImplementationClass;
        this.commandLineProvider = commandLineProvider;
        if (jmxPort <= 0) {
            throw new IllegalArgumentException("JMX port must be greater than 0 (was '" + jmxPort + "')");
        }
    }

    /**
     * Tries to establish a connection to a daemon that is already running.
     * 
     * @return the bean proxy, or {@code null} if no daemon is running
     */
    public T connectToDaemonIfRunning() {
        try {
            logAndPrintToSysout(Level.INFO, "Trying to connect to background process...");
            // connect to a running daemon
            jmxConnection = JMXConnectorFactory.connect(getDaemonJmxServiceUrl(jmxPort), null);
            return connectToBean(jmxConnection);
        } catch (IOException connectBeforeStartException) {
            logAndPrintToSysout(Level.INFO, "No background process is running");
            // this is no error, seems no daemon is running, so we have to start a new one
        }
        return null;
    }

    private T connectToBean(JMXConnector jmxConnector) throws IOException {
        T beanProxy = getBeanProxy(jmxConnector);
        // no method is invoked on the proxy here; a stale connection is detected and handled by the caller
        logAndPrintToSysout(Level.INFO, "Connected to background process");
        return beanProxy;
    }

    /**
     * Connects to the background process, starting it if it is not running yet.
     * 
     * @return the bean proxy connected to the background JVM process
     * @throws CommandException
     *             if after {@link #MAX_DAEMON_STARTUP_ATTEMPTS} the connection to the
     *             background process could not be established
     */
    public T connectToDaemon() throws CommandException {
        Exception failedAttempt = null;
        for (int attemptIx = 0; attemptIx < MAX_DAEMON_STARTUP_ATTEMPTS; attemptIx++) {
            if (failedAttempt != null) {
                logAndPrintToSysout(Level.INFO,
                        "Could not connect to background process. Waiting two seconds before retrying...");
                sleep(2000);
            }
            try {
                T beanProxy = connectToDaemonWithAutomaticStart();
                logger.info("Connection to background process established "
                        + (attemptIx == 0 ? "" : " after " + (attemptIx + 1) + " attempts"));
                return beanProxy;

            } catch (IOException e) {
                failedAttempt = e;
            }
        }
        String message = "Failed to connect to background process after " + MAX_DAEMON_STARTUP_ATTEMPTS + " retries: "
                + failedAttempt;
        logger.error(message, failedAttempt);
        throw new CommandException(message, failedAttempt);
    }

    private void sleep(long timeInMilis) {
        try {
            Thread.sleep(timeInMilis);
        } catch (InterruptedException e) {
            logger.debug("InterruptedException while waiting: " + e.getMessage(), e);
        }
    }

    /**
     * @return the bean proxy of a running daemon, or of a newly started one if none was running
     * @throws IOException
     *             if the connection to the background process could not be established (failed to start or
     *             unresponsive)
     */
    private T connectToDaemonWithAutomaticStart() throws IOException {
        T beanProxy = connectToDaemonIfRunning();
        if (beanProxy != null) {
            return beanProxy;
        }

        // start a new daemon

        return startDaemonProcessAndConnect();
    }

    /**
     * Tries to start the daemon and connect it to this instance.
     * 
     * @return the bean proxy object that is created to communicate with the background JVM process.
     * @throws IOException
     *             in case starting the daemon or connecting the client fails
     */
    private T startDaemonProcessAndConnect() throws IOException {
        logAndPrintToSysout(Level.INFO, "Creating new background process...");
        DaemonProcessController controller = startJmxDaemonProcess();
        try {
            jmxConnection = JMXConnectorFactory.connect(getDaemonJmxServiceUrl(jmxPort), null);
        } catch (IOException e) {
            logger.error("Could not connect to background process", e);
            throw closeProcessAndCreateException(controller);
        }
        return connectToBean(jmxConnection);
    }

    private IOException closeProcessAndCreateException(DaemonProcessController controller) throws IOException {
        Integer exitValue = controller.getExitValue();
        String err;
        try {
            err = controller.getErrorStreamSnippet(4096);
        } catch (Exception e) {
            // the error stream may not be available or something happened during the exception handling - just wrap the
            // exception
            throw new IOException("Cannot get ErrorStreamSnippet", e);
        }
        controller.destroyProcess();
        return new IOException("Failed to connect to background process, exit value=" + exitValue
                + ", error stream:{\n"
                + err + "\n}\n");
    }

    /**
     * @return the jmx service URL of the daemon where the given object will be exported to
     */
    private static JMXServiceURL getDaemonJmxServiceUrl(int jmxPort) {
        try {
            return new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + jmxPort + "/jmxrmi");
        } catch (MalformedURLException e) {
            throw new CommandException("Cannot create JmxServiceUrl", e);
        }
    }

    /**
     * Actually starts the daemon process.
     * We only return after a ready signal, after the process died, or after the wait timed out.
     * 
     * @throws IOException
     */
    private DaemonProcessController startJmxDaemonProcess() throws IOException {
        List<String> cmd = getCommandLine();
        DaemonProcessController controller = new DaemonProcessController(cmd);
        try {
            controller.start();
        } catch (IOException e) {
            throw new IOException("Cannot start background process", e);
        }
        //wait up to 20s for "JmxDaemon.main():ready" in the output stream of the daemon JVM; on timeout we just go on
        controller.waitForOutput("JmxDaemon.main():ready", 20000);
        return controller;
    }

    /**
     * @return a new proxy object that allows to perform operations on the bean hosted in the daemon
     */
    private T getBeanProxy(JMXConnector jmxConnector) throws IOException {
        MBeanServerConnection mbserver = jmxConnector.getMBeanServerConnection();
        ObjectName tunnelManagerObjectName = JmxDaemon.getHostedJmxObjectName();
        return JMX.newMBeanProxy(mbserver, tunnelManagerObjectName, beanInterface);
    }

    /**
     * @return the command line that can be executed to start the daemon. The returned list can be passed to
     *         {@link ProcessBuilder#ProcessBuilder(List)}.
     */
    private List<String> getCommandLine() {
        List<String> commandLine = new ArrayList<String>();
        commandLine.add("java");
        commandLine.addAll(commandLineProvider.getJvmParameters(jmxPort));
        commandLine.addAll(commandLineProvider.getApplicationParameters(jmxPort, beanImplementationClass));
        return commandLine;
    }

    /**
     * prints <code>message</code> to logger and to sysout with logLevel prefix
     * 
     * @param priority
     * @param message
     */
    private void logAndPrintToSysout(Priority priority, String message) {
        // write to the stdout because of visibility
        String logLevelString = priority.equals(Level.INFO) ? "" : priority.toString() + ": ";
        System.out.println(logLevelString + message);
        // also log to the logger
        logger.log(priority, message);
    }

    /**
     * helper method intended to pass various networking settings to the background process. Since the background process
     * is launched with new parameters, that are used to create the required socket objects (actually used sockets are
     * managed by jvm and cannot be inherited from parent process), it is required to explicitly pass the networking
     * settings.
     * 
     * @param commandLine
     * @param propertyName
     */
    static void copySystemProperty(List<String> commandLine, String propertyName) {
        String propertyValue = System.getProperty(propertyName);
        if (propertyValue != null && propertyValue.length() > 0) {
            commandLine.add("-D" + propertyName + "=" + propertyValue);
        }
    }

    public void close() {
        if (jmxConnection != null) {
            try {
                jmxConnection.close();
            } catch (IOException e) {
                logger.warn("Exception while closing connection to background process", e);
            }
            jmxConnection = null;
        }
    }

    public static class JmxDaemonCommandLine {

        /**
         * API to allow customization of the JVM parameters of the daemon process.
         */
        public List<String> getJvmParameters(int jmxPort) {
            List<String> result = new ArrayList<String>();
            result.add("-Dneo.process.name=tunnel_background_" + jmxPort);
            result.add("-Dneo.logging.location=" + System.getProperty("neo.logging.location"));
            // pass the NW settings from parent to the child JVM
            copySystemProperty(result, "http.proxyHost");
            copySystemProperty(result, "http.proxyPort");
            copySystemProperty(result, "http.proxyUser");
            copySystemProperty(result, "http.proxyPassword");
            copySystemProperty(result, "http.nonProxyHosts");
            copySystemProperty(result, "https.proxyHost");
            copySystemProperty(result, "https.proxyPort");
            copySystemProperty(result, "https.proxyUser");
            copySystemProperty(result, "https.proxyPassword");
            copySystemProperty(result, "https.nonProxyHosts");
            result.add("-classpath");
            result.add(System.getProperty("java.class.path"));
            return result;
        }

        public List<String> getApplicationParameters(int jmxPort, Class<?> beanImplementationClass) {
            List<String> result = new ArrayList<String>();
            result.add(JmxDaemon.class.getName());
            result.add(Integer.toString(jmxPort));
            result.add(beanImplementationClass.getName());
            return result;
        }
    }

}
