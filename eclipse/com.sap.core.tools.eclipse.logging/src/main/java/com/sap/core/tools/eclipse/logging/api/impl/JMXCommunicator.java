/*
 * Opens a JMX connection over RMI to a server's host and configured port, finds the Logging MBean,
 * and either invokes one of its operations or checks whether an operation with a given name and
 * parameter-type signature is declared. Each public method opens its own connector through
 * getJMXConnector and closes it in finally through closeConnector, so no connection state is kept
 * between calls. For setLoggerLevel with more than three parameters, the flat parameter array is
 * split into signature-sized chunks, with one invocation per chunk. JMX failures are wrapped in
 * IOException, except an IllegalArgumentException raised inside the MBean, which is rethrown
 * unchanged.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.wst.server.core.IServer;

/**
 * Technology for invoking the Logging MBean operations.
 *
 */
public class JMXCommunicator {
    /**
     * Used as a query pattern in invokeMBeanOperation and as an exact name in
     * checkMBeanOperationExist.
     */
    private static final String LOGGING_MBEAN_NAME = "com.sap.js:name=Logging,type=Logging";
    /**
     * Server attribute read by getJMXConnector for the JMX port, which falls back to 1717 when the
     * attribute is absent.
     */
    private static final String PROPERTY_JMX_PORT = "jmx_port_nr";

    /**
     * Invoke an operation on the Logging MBean over JMX.
     *
     * @param server
     *            Server on which to perform the operation.
     * @param operationName
     *            Name of the operation to be executed on the logging MBean.
     * @param params
     *            the operation parameters
     * @param signature
     *            the operation signature
     * @return The operation result.
     * @throws java.io.IOException
     */
    public static Object invokeMBeanOperation(IServer server, String operationName, Object[] params, String[] signature)
            throws IOException {
        // Stays null when there is no connection or when the batched setLoggerLevel path runs,
        // because those invocation results are discarded.
        Object result = null;
        JMXConnector jmxConnector = null;
        try {
            jmxConnector = getJMXConnector(server);
            MBeanServerConnection connection = jmxConnector.getMBeanServerConnection();
            if (connection != null) {
                ObjectName objectName = new ObjectName(LOGGING_MBEAN_NAME);
                // Poll for the Logging MBean until it appears or the server start timeout elapses.
                int timeout = server.getAttribute("start-timeout", 60) * 1000;
                // With the default start-timeout of 60 seconds the deadline is start plus 60000
                // ms, and the loop queries again at once, with no pause between attempts.
                long start = System.currentTimeMillis();
                Set<ObjectName> mBeanSet;
                do {
                    mBeanSet = connection.queryNames(objectName, null);
                } while (mBeanSet.size() == 0 && System.currentTimeMillis() < start + timeout);
                // An empty result after the deadline raises an unchecked RuntimeException, so
                // callers that only handle IOException will not catch it.
                if (mBeanSet.size() == 0) {
                    throw new RuntimeException("Logging MBean " + LOGGING_MBEAN_NAME + " is missing.");
                }
                // If the pattern matches several names, only the first one the set yields is used.
                ObjectName loggingMBean = mBeanSet.iterator().next();
                // Two loggers with a three-type signature give six params, which become two
                // invocations of [name, level, true]. A single logger never has more than three
                // params, so it takes the plain branch below.
                if (operationName.equals(LocalLogConnector.SET_LOGGER_LEVEL_JMX_COMMAND) && params.length > 3) {
                    // Integer division means trailing elements beyond a whole multiple of
                    // signature.length are not sent.
                    int paramNumbers = params.length / signature.length;
                    for (int i = 0; i < paramNumbers; i++) {
                        Object[] operationFragment = new Object[signature.length];
                        for (int j = 0; j < signature.length; j++) {
                            operationFragment[j] = params[signature.length * i + j];
                        }
                        connection.invoke(loggingMBean, operationName, operationFragment, signature);
                    }
                } else {
                    result = connection.invoke(loggingMBean, operationName, params, signature);
                }
            }
        } catch (RuntimeMBeanException e) {
            // Unwraps the exception thrown inside the MBean so that an invalid argument reaches
            // the caller as IllegalArgumentException rather than IOException.
            Exception targetException = e.getTargetException();
            if (targetException instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) targetException;
            }
            throw new IOException(e);
        } catch (JMException e) {
            throw new IOException(e);
        } finally {
            closeConnector(jmxConnector, server);
        }
        return result;
    }

    /**
     * Close failures are only logged, so they do not replace the operation's own result or
     * exception.
     */
    private static void closeConnector(JMXConnector jmxConnector, IServer server) {
        if (jmxConnector != null) {
            try {
                jmxConnector.close();
            } catch (IOException e) {
                LoggingPlugin.logError("Failed to cose JMX connection to server:" + server, e);
            }
        }
    }

    /**
     * Check if the specific operation exists in Logging MBean.
     *
     * @param server
     *            server on which the operation to be checked.
     * @param operationName
     *            the operation name
     * @param signature
     *            the operation signature
     * @return true if operation found otherwise false
     * @throws java.io.IOException
     */
    public static boolean checkMBeanOperationExist(IServer server, String operationName, String[] signature)
            throws IOException {
        JMXConnector jmxConnector = null;
        try {
            jmxConnector = getJMXConnector(server);
            MBeanServerConnection connection = jmxConnector.getMBeanServerConnection();
            ObjectName objectName = new ObjectName(LOGGING_MBEAN_NAME);
            // The MBean is looked up by exact name with no waiting. If it is not registered, the
            // resulting JMException becomes an IOException rather than a false result.
            MBeanInfo info = connection.getMBeanInfo(objectName);
            for (MBeanOperationInfo operation : info.getOperations()) {
                if (operation.getName().equals(operationName)) {
                    MBeanParameterInfo[] operSignature = operation.getSignature();
                    // A match needs the same name, the same parameter count and equal type names
                    // in order. A mismatch keeps scanning, so overloads with the same name are
                    // still checked.
                    if (operSignature.length == signature.length) {
                        int idx = 0;
                        boolean paramTypeEqual = true;
                        for (MBeanParameterInfo paramInfo : operSignature) {
                            if (!paramInfo.getType().equals(signature[idx])) {
                                paramTypeEqual = false;
                                break;
                            }
                            idx++;
                        }
                        if (paramTypeEqual) {
                            return true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Rethrown unchanged, while finally still closes the connector.
            throw e;
        } catch (JMException e) {
            throw new IOException(e);
        } finally {
            closeConnector(jmxConnector, server);
        }
        return false;
    }

    private static JMXConnector getJMXConnector(IServer server) throws MalformedURLException, IOException {
        String jmxServiceURL = "service:jmx:rmi:///jndi/rmi://" + server.getHost() + ":"
                + server.getAttribute(PROPERTY_JMX_PORT, "1717") + "/jmxrmi";
        JMXServiceURL url = new JMXServiceURL(jmxServiceURL);
        return JMXConnectorFactory.connect(url);
    }

}
