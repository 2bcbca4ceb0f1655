/*
 * Adds OSGi console commands that read and change logger levels through one LogbackDelegator:
 * list_loggers prints the root level and then every logger with its level, and change_log_level
 * sets one logger's level from two arguments. Methods named with a leading underscore become
 * commands, and getHelp supplies their usage text.
 */
package com.sap.core.js.logging.command;

import com.sap.core.js.logging.mbeans.LogbackDelegator;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;

/**
 * Logging command provider.
 * Provides commands for viewing and changing loggers and their level
 */
public class LoggingCommandProvider implements CommandProvider {

    /**
     * Platform line separator, so help lines break as the host console expects.
     */
    private static final String EOL = System.getProperty("line.separator");

    private final LogbackDelegator mbeanDelegator = new LogbackDelegator();

    /**
     * console command list_loggers
     * @param cmdInterpreter
     * @return null
     */
    public Object _list_loggers(final CommandInterpreter cmdInterpreter) {
        // The root logger is looked up by the name ROOT and shown apart from the list below.
        String rootSeverity = mbeanDelegator.getLoggerLevel("ROOT");
        cmdInterpreter.println("Root severity is: " + rootSeverity);

        cmdInterpreter.println("Loggers:");
        // A TreeMap sorts loggers by name, so a.b prints before a.c whatever order the delegator
        // returns them in.
        Map<String, String> loggers = new TreeMap<String, String>(mbeanDelegator.listLoggerNamesAndLevels());
        for (Map.Entry<String, String> entry : loggers.entrySet()) {
            cmdInterpreter.println("\t" + entry.getKey() + " : " + entry.getValue());
        }
        return null;
    }

    /**
     * Console command change_log_level
     * @param cmdInterpreter
     * @return null
     */
    public Object _change_log_level(final CommandInterpreter cmdInterpreter) {
        // Argument order is logger name, then level.
        String logger = cmdInterpreter.nextArgument();
        String level = cmdInterpreter.nextArgument();

        try {
            mbeanDelegator.setLoggerLevel(logger, level);
        } 
        catch (Exception ex) {
            // A wrapped cause's message is preferred over the outer one; the error is only
            // printed, never rethrown, and the command still returns null.
            Throwable t = ex.getCause();
            
            String message;
            if (t != null) {
                message = t.getMessage();
            } else { 
                message = ex.getMessage();
            }
            
            cmdInterpreter.println(message);
        }
        return null;
    }

    /**
     * Command help
     * @return Command help
     */
    public String getHelp() {
        StringBuilder buff = new StringBuilder();
        buff.append("---Logging commands---");
        buff.append(EOL + "\tlist_loggers - view all loggers with their effective severity");
        buff.append(EOL + "\tchange_log_level <logger name> <level> - change logger level");
        buff.append(EOL + "\t\t" + " available log levels: OFF, FATAL, ERROR, WARN, INFO, DEBUG, ALL, TRACE");
        buff.append(EOL + "\t\t" + " example:  change_log_level com.sap.core.js.logging.mbeans.MBeanManager ERROR" + EOL);
        return buff.toString();
    }
}
