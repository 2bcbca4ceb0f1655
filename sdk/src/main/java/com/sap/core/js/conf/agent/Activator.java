package com.sap.core.js.conf.agent;

import com.sap.core.js.ljs.command.TelnetManager;

import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Configuration agent activator. Start/Stop the bundle
 * 
 */
public class Activator implements BundleActivator {

  // of the registration of the command provider class
  private ServiceRegistration commandRegistration;
  // of the registration of the configuration trigger service
  private ServiceRegistration triggerRegistration;
  // for the services
  private CMListener cmListener;
  // the delegate
  private ConfigAgent configAgent;
  // service tracker for the configuration admin service
  private ServiceTracker confAdminTracker;
  // telnet manager
  private TelnetManager telnetManager = null;

  // the name of the file with the information about the distribution version
  private static final String distroVersionFileName = "version.properties";

  /*
   * (non-Javadoc)
   * 
   * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
   */
  public void start(BundleContext context) {
    // Order matters: the tracker is opened before the agent is built on it, and the agent exists
    // before the listener starts, because the listener may reset it at once if the service is
    // already registered.
    try {
      // Create the service tracker to track the configuration admin service
      confAdminTracker = new ServiceTracker(context, ConfigurationAdmin.class
          .getName(), null);
      confAdminTracker.open();

      // create the configuration agent
      configAgent = new ConfigAgent(context, confAdminTracker);

      // create and start a service listener for the config admin service
      cmListener = new CMListener(configAgent, context);
      cmListener.start();

      // Other bundles reach the agent through the ConfigTrigger service, which is unregistered in
      // stop().
      triggerRegistration = context.registerService(ConfigTrigger.class
          .getName(), configAgent, null);

      // Add command provider for the OSGi console
      ConfAgentCommandProvider confAgentCommandProvider = new ConfAgentCommandProvider(
          configAgent);
      commandRegistration = context.registerService(CommandProvider.class
          .getName(), confAgentCommandProvider, null);

      // Start the telnet console listener
      telnetManager = new TelnetManager(context);
      telnetManager.startConsoleListener();

      FileUtil.setRuntimeInfo(distroVersionFileName);
    } catch (IllegalStateException e) {
      // Start still returns normally, so the bundle becomes active with only the steps before the
      // failure done; stop() copes through its null checks.
      System.err.println("Bundle " + context.getBundle().getSymbolicName()
          + " cannot start.");
      e.printStackTrace();
    } catch (SecurityException e) {
      System.err.println("Bundle " + context.getBundle().getSymbolicName()
          + " cannot start.");
      e.printStackTrace();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
   */
  public void stop(BundleContext context) {
    // Any of these fields may be null if start() failed part way.
    if (commandRegistration != null) {
      commandRegistration.unregister();
    }

    if (triggerRegistration != null) {
      triggerRegistration.unregister();
    }

    if (confAdminTracker != null) {
      confAdminTracker.close();
    }

    // The framework removes this bundle's service listeners when the bundle stops, so only the
    // reference is dropped here.
    cmListener = null;

    if (telnetManager != null) {
      telnetManager.stop();
    }
  }
}
