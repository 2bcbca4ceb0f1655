package com.sap.core.js.monitoring.sapjvm.debug;

import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import java.lang.reflect.Method;

import javax.management.StandardMBean;

/**
 * <code>{@link HotSpotDebugOperations}</code> represents the debug operations for HotSpot JVM. It provides
 * functionality to start, get the state and to stop a JVM debug session. It also implements the {@link DebugMBean}.
 * 
 * This class will be instantiated only if the host JVM is Hotspot VM.
 * 
 */
public class HotSpotDebugOperations extends StandardMBean implements DebugMBean {

	// Common variable
	private static final Logger logger = Logger.getLogger(HotSpotDebugOperations.class.getName());
	
	// Constants for startDebugging method
	private static final String LISTENER_ADDRESS_PROP_NAME = "sun.jdwp.listenerAddress";
	private static final String LISTENER_ADDRESS_PROP_VALUE_START = "dt_socket";
	private static final String START_DEBUGGER_COMMAND = "VM.start_java_debugging";
	private static final String ADDRESS_LINE_START = "Address";

	public HotSpotDebugOperations() {
	    // Create JMX StandardMBean for this class.
		super(DebugMBean.class, false);
	}
	
    @Override
	public String startDebug() throws Exception {
		String pid = getOwnPid();
		
		StringBuilder output = new StringBuilder();
		BufferedReader reader = null;
		VirtualMachine vm = null;
		try {
		    // The attach target is this same process.
		    vm = VirtualMachine.attach(pid);
		    // On a VM that is not HotSpot, nothing is executed and the method falls through to the
		    // failure message.
		    // HotSpot's attach class (sun.tools.attach.HotSpotVirtualMachine) is not exported, so
		    // its executeJCmd is found by name; the JVM must open jdk.attach/sun.tools.attach.
		    Method executeJCmd = findExecuteJCmd(vm.getClass());
		    if (executeJCmd != null) {
		        log(Level.FINE, "Successfully attached to the jvm.");
	
		        InputStream input = (InputStream) executeJCmd.invoke(vm, START_DEBUGGER_COMMAND);
		        log(Level.FINE, "Executed start debug command");
		        
		        reader = new BufferedReader(new InputStreamReader(input));
		        log(Level.FINE, "Output of executeJCmd():");
		        
		        String debugPort = null;
		        String line;
                // Every line is kept in output so it can appear in the IOException log. If several
                // Address lines occur, the last one wins.
                while ((line = reader.readLine()) != null) {
                    output.append(line).append("\n");
                    log(Level.FINE, line);
                    
                    // "Address" line is the one containing the debug port.
                    if (line.startsWith(ADDRESS_LINE_START)) {
                        debugPort = getDebugPortFromCmdOutput(line);
                    }
                }
    			
		        // Success requires the port from the command output to equal the port from the
		        // listener property. A missing or different value leads to the failure message.
		        if (debugPort != null) {
    			    // Debug has been enabled. The output above tells which port to attach to.
    			    // We want to make sure that the port indicated by the command output has
    			    // been correctly set and is ready and has the same value as reported by the 
    			    // listenerAddress property. Otherwise, end and return that attaching was unsuccessful.
                    String debugPortControl = waitForDebugPort(vm);
                    log(Level.FINE, "listener address property:" + debugPortControl);
                    if (debugPort.equals(debugPortControl)) {
                        // This string should be sent for this debug port to be correctly automatically attached to.
                        log(Level.SEVERE,"Debug port is: " + debugPort);
                        return "Debug port:" + debugPort;
                    }
                }
		    }

		    
		} catch (IOException ioe) {
		    // Keep the exception stacktrace in the log so that it can be retrieved if needed for troubleshooting purposes
		    log(Level.SEVERE, "Failed to obtain debug port from command output [" + output.toString() + "]", ioe);

		} catch (ReflectiveOperationException reflExc) {
		    log(Level.SEVERE,"Failed to enable debug", reflExc);

		} catch (AttachNotSupportedException ansExc) {
		    // Keep the exception stacktrace in the log so that it can be retrieved if needed for troubleshooting purposes
	  	    log(Level.SEVERE,"Failed to enable debug", ansExc);

		} finally {
		    if (reader != null) {
		        try {
		            reader.close();
		        } catch (IOException e) {
		            log(Level.FINEST, "Failed closing jcmd input stream", e);
		        }
		    }
		    if (vm != null) {
		        try {
		            vm.detach();
		        } catch (IOException e) {
		            log(Level.FINEST, "Failed detaching from the jvm", e);
		        }
		    }
		}

	    // Fail
	    log(Level.SEVERE,"Failed to enable debug");
	    // Reached for a VM that is not HotSpot, a missing or mismatched port, or a caught
	    // IOException or AttachNotSupportedException.
	    return "Unable to determine debug port";
	}
    
	private static Method findExecuteJCmd(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			if ("sun.tools.attach.HotSpotVirtualMachine".equals(c.getName())) {
				try {
					return c.getMethod("executeJCmd", String.class);
				} catch (NoSuchMethodException e) {
					return null;
				}
			}
		}
		return null;
	}

	private String getOwnPid() {
		String processName = ManagementFactory.getRuntimeMXBean().getName();

		// The runtime name starts with the process id, followed by "@".
		int pidEndIndex = processName.indexOf("@");
		// For example, "12345@host" yields "12345". A name without "@" makes indexOf return -1,
		// and substring then throws StringIndexOutOfBoundsException.
		String pid =  processName.substring(0, pidEndIndex);
		logger.log(Level.SEVERE, "Own PID:[" + pid + "]");
        return pid;
	}

	/*
	 * The log method creates the default log record and the initializes it with the message but
	 * enters it to the log only if the logger is loggable for the level specified.
	 */
	private void log(Level level, String msg) {
	    if (logger.isLoggable(level)) {
	        logger.log(level, msg);
	    }
	}
	
	/*
	 * The log method creates the default log record and the initializes it with the message but
	 * enters it to the log only if the logger is loggable for the level specified.
	 */
	private void log(Level level, String msg, Throwable t) {
	    if (logger.isLoggable(level)) {
	        logger.log(level, msg, t);
	    }
	}
	
	// return null if one of the line is not right
	private String getDebugPortFromCmdOutput(final String line) {
        
        if (line != null && line.startsWith(ADDRESS_LINE_START)) {
            // The text after the last colon is taken, so "Address: host:8000" yields "8000". A
            // line without a colon is returned whole, trimmed.
            final int colonIndex = line.lastIndexOf(":");
            return line.substring(colonIndex + 1).trim();
        }
        return null;
    }
	
	// Retrieve the debug port reported by the property value. Wait until a debug port is present or until a timeout 
	// period passes and no debug port is set. If an exception occurs, retrieving the debug port still needs to
	// to be performed.
	private String waitForDebugPort(final VirtualMachine jvm) throws IOException {
	    String debugPort = null;
	    // The timing matches DebugOperations: sleeps of 50 to 950 ms in steps of 100, with at most
	    // 10 property reads.
	    for (int ttw = 50; ttw < 1000; ttw += 100) {
	        debugPort = getDebugPortFromProperty(jvm.getAgentProperties().getProperty(LISTENER_ADDRESS_PROP_NAME));
	        if (debugPort != null) {
	            break;
	        }
            try {
                Thread.sleep(ttw);
            } catch (InterruptedException ie) {
                logger.log(Level.FINEST, "Waiting for debug port interrupted", ie);
            }
	    }
	    return debugPort;
	}
	
	private String getDebugPortFromProperty(final String property) {
        // Only dt_socket values are parsed, taking the text after the last colon. Any other
        // transport or a missing property yields null.
        if (property != null && property.startsWith(LISTENER_ADDRESS_PROP_VALUE_START)) {
            final int colonIndex = property.lastIndexOf(":");
            return property.substring(colonIndex + 1).trim();
        }
        return null;
    }

    @Override
	public void stopDebug() throws Exception {
		// Debugging session should not be ended.
    }

    @Override
    public String state() throws Exception {
        // The state cannot be retrieved for HotSpot in a simple way.
        return "N/A";
    }
}
