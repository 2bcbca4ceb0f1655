/*
 * Equinox console commands that inspect and drive configuration through the shared ConfigAgent.
 * Each command resolves the ConfigurationAdmin through getConfigAdmin, which prints a hint and
 * returns null when the service is absent, so the command then does nothing further. conf_synch
 * hands the work to the agent's apply methods, while cm_list and cm_get read Configuration objects
 * straight from the admin and print them through the printPids, printConfSize and printProperties
 * helpers. Every command returns null after writing its output to the interpreter.
 */
package com.sap.core.js.conf.agent;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.Bundle;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Provides commands in the OSGi console
 * 
 */
public class ConfAgentCommandProvider implements CommandProvider {

    /**
     * The same ConfigAgent instance the activator registers as the ConfigTrigger service, so
     * console synchs and trigger calls act on one agent.
     */
    private ConfigAgent configAgent;
    private static final Logger log = Logger.getLogger(ConfAgentCommandProvider.class);

    /**
     * Constructor
     * 
     * @param configAgent
     */
    public ConfAgentCommandProvider(ConfigAgent configAgent) {
        this.configAgent = configAgent;
    }

    /**
     * Command triggering the synchronization between master storage and config admin. It has two variants synchronizing a
     * given configuration (if the pid is set) or all configurations in the master storage (if not)
     * 
     * @param intp
     * @return
     */
    public Object _conf_synch(CommandInterpreter intp) {

        // A missing argument gives null, which selects the mass synch; for example "conf_synch
        // abc" synchs only the configuration with pid abc.
        String pid = intp.nextArgument();
        // The admin is fetched only as an availability check; the synch itself goes through the
        // agent, and nothing is synched when this is null.
        ConfigurationAdmin admin = getConfigAdmin(intp);

        if (admin != null) {
            try {
                if (pid != null) {
                  intp.println("Synch configuration for " + pid);
                    configAgent.applyConfiguration(pid);
                } else {
                  intp.println("Synch configuration... ");
                    configAgent.massApplyConfiguration();
                }

                intp.println("Done");
            }

            catch (ConfigurationException ce) {
                // On failure the message goes to the console and the log, and "Done" is not
                // printed.
                intp.println(ce.getMessage());
                log.error(ce);
            }

        }
        return null;
    }

    /**
     * Prints all configurations stored in the config admin
     * 
     * @param intp
     * @return
     */
    public Object _cm_list(CommandInterpreter intp) {

        intp.println("List available configuration data: ");
        ConfigurationAdmin admin = getConfigAdmin(intp);
        Configuration[] configurations = null;

        if (admin != null) {
            try {
                // A null filter asks for every stored configuration.
                configurations = admin.listConfigurations(null);
                // the config admin returns null when there are no configurations
                if (configurations == null) {
                    configurations = new Configuration[0];
                }
                intp.println("Found " + configurations.length
                        + " configuration objects");
                intp.println("Listing configuration objects:");
                // Each configuration prints its pid lines followed by its property count.
                for (Configuration configuration : configurations) {
                    printPids(intp, configuration);
                    printConfSize(intp, configuration);
                }
            }

            catch (IOException e) {
                intp.println(e.getMessage());
                log.error(e) ;
            } catch (InvalidSyntaxException e) {
                intp.println(e.getMessage());
                log.error(e) ;
            }

        }

        return null;
    }

    /**
     * Prints a concrete configuration if any with the given pid
     * 
     * @param intp
     * @return
     */
    public Object _cm_get(CommandInterpreter intp) {
        intp.println("Get configuration data: ");
        final String pid = intp.nextArgument();
        // Without a pid the command stops before any admin lookup.
        if (pid == null) {
            intp.println("Missing argument: cm_get pid");
            return null;
        }
        // getConfigurationFor prints its own found or not-found line and can return a
        // configuration whose properties are null, in which case printProperties prints nothing.
        final Configuration configuration = getConfigurationFor(pid, intp);

        if (configuration != null) {
            printPids(intp, configuration);
            printProperties(intp, configuration);
        }

        return null;
    }

    /**
     * Shows all registered services in the Configuration Administrator
     * 
     * @param intp
     * @return
     */
    public Object _cm_show_serv(CommandInterpreter intp) {
      intp.println("Registered services in the Configuration Administrator: ");

      ServiceReference[] services = configAgent.getServices();
      // Only services whose getBundle is non-null are listed; OSGi returns null for a reference
      // whose service has been unregistered.
      for (ServiceReference service : services) {
        Bundle bundle = null;

        bundle = service.getBundle();
        if (bundle != null) {
          intp.println("bundle: " + bundle);
        }
      }
      return null;
    }

    /**
     * Testing
     * 
     * @param intp
     * @return
     */
    public Object _conf_test(CommandInterpreter intp) {
        ConfigurationAdmin admin = getConfigAdmin(intp);
        if (admin != null) {
          // Uses print, not println, so no line break follows the message.
          intp.print("Configuration admin found");
        }

        return null;
    }

    /**
     * Print's the help page
     * 
     * @return
     */
    public String getHelp() {
        // Command names in this text are the public method names without the leading underscore;
        // keep them in step when adding a command.
        StringBuilder sb = new StringBuilder();

        sb.append("---Configuration agent commands---");
        sb.append("\n\tconf_synch [pid] - synch all available configurations from the master storage or the configuration with the specified pid");
        sb.append("\n\tcm_list - lists all the configurations stored in the config admin");
        sb.append("\n\tcm_get pid - shows the property of configuration with pid specified if any");
        sb
                .append("\n\tcm_show_serv - shows the registered ManagedServices in the Configuration Administrator if any.");
        sb.append("\n\tconf_test - test\n");

        return sb.toString();
    }

    /**
     * Returns the configuration
     * 
     * @param pid
     * @param intp
     * @return
     */
    private Configuration getConfigurationFor(String pid, CommandInterpreter intp) {
        Configuration configuration = null;
        ConfigurationAdmin admin = getConfigAdmin(intp);

        if (admin != null) {
            try {
                // Config Admin returns an existing Configuration or creates a new empty one for
                // this pid, so the result is not null here.
                configuration = admin.getConfiguration(pid);
            }

            catch (IOException ioe) {
                intp.println("Can not get configuration " + pid);
                intp.println(ioe.getMessage());
                log.error(ioe);
                return null;
            }

            // A newly created configuration has null properties, which is how "not found" is told
            // apart from an existing one.
            Dictionary props = configuration.getProperties();

            if (props != null) {
                intp.println("Found configuration " + pid);
            } else {
                intp.println("Cannot find configuration " + pid);
            }
        }

        return configuration;
    }

    /**
     * Returns a reference to the config admin service or prints message to the interpreter in case of an error
     * 
     * @param intp
     * @return
     */
    private ConfigurationAdmin getConfigAdmin(CommandInterpreter intp) {
        // Each command calls this anew, so the admin is looked up on every use rather than cached.
        final ConfigurationAdmin admin = configAgent.getConfigurationAdmin();
        
        if (admin != null) {
          return admin;
        } else {
          intp.print("Can not get reference to service: "
              + ConfigurationAdmin.class.getName());
          intp.println(". Make sure the service is started");
  
          return null;
        }
    }

    /**
     * Prints the configuration properties
     * 
     * @param intp
     * @param configuration
     */
    private void printProperties(CommandInterpreter intp, Configuration configuration) {
        Dictionary<?, ?> props = configuration.getProperties();
        String key, value;

        if (props != null) {
            for (Enumeration<?> keysE = props.keys(); keysE.hasMoreElements();) {
                // Config Admin keys are Strings, so the cast holds for its dictionaries.
                key = (String) keysE.nextElement();
                // String.valueOf turns a null value into the text "null" instead of failing.
                value = String.valueOf(props.get(key));
                intp.println("key: " + key + " value: " + value);
            }
        }
    }

    /**
     * Prints configuration size
     * 
     * @param intp
     * @param configuration
     */
    private void printConfSize(CommandInterpreter intp, Configuration configuration) {
        // A configuration with null properties reports size 0.
        Dictionary<?, ?> props = configuration.getProperties();
        int size = 0;

        if (props != null) {
            size = props.size();
        }

        intp.println("properties: " + size);
    }

    /**
     * Prints the pids of the configuration
     * 
     * @param intp
     * @param configuration
     */
    private void printPids(CommandInterpreter intp, Configuration configuration) {
        // Only factory configurations carry a factory pid, so the fpid line is skipped for plain
        // ones.
        String fPid = configuration.getFactoryPid();
        if (fPid != null) {
            intp.println("fpid: " + fPid + " ");
        }

        intp.println("pid: " + configuration.getPid());
    }

}
