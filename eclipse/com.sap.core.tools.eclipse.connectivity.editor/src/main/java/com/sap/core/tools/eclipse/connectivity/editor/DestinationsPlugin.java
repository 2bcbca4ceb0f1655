/*
 * Keeps the bundle's activator in a static field so that static helpers can build error statuses
 * tagged with the plug-in ID and write them to the plug-in's log.
 */
package com.sap.core.tools.eclipse.connectivity.editor;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class DestinationsPlugin extends Plugin {

  // The plug-in ID
  public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.connectivity.editor"; //$NON-NLS-1$

  // The shared instance
  private static DestinationsPlugin singleton;

  public static DestinationsPlugin getDefault() {
    return singleton;
  }

  /**
   * The constructor
   */
  public DestinationsPlugin() {
    // The framework creates the activator, so the shared instance is set here and cleared again in
    // stop; getDefault returns null outside that span.
    singleton = this;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  public void start(BundleContext context) throws Exception {
    super.start(context);
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  public void stop(BundleContext context) throws Exception {
    // Cleared before the superclass stops, so a later getDefault call sees null rather than a
    // stopped plug-in.
    singleton = null;
    super.stop(context);
  }

  public static IStatus errorStatus(String msg, Throwable t) {
    return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
  }

  public static void logError(String msg, Throwable t) {
    log(errorStatus(msg, t));
  }

  private static void log(IStatus status) {

    // Precondition: the plug-in must be active, because the log is reached through the shared
    // instance set by the constructor.
    DestinationsPlugin plugin = getDefault();

    ILog log = plugin.getLog();
    log.log(status);
  }
}
