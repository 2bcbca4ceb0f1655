package com.sap.core.js.deployer.watchservice;

import com.sap.js.startup.P2RepositoryAccessor;
import com.sap.js.startup.P2RepositoryAccessorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.eclipse.virgo.util.io.FileSystemChecker;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.component.ComponentContext;

/**
 * <h1>WatchService</h1> The service is responsible of watching the provided path
 * and notifying the listeners when files are changed by analyzing the
 * snapshots. For installing watching service you need to provide the watching
 * directory by setting the following component properties:
 * <ul>
 * <li>watch=true</li>(to enable/disable watching service)
 * <li>watch_directory=~/web</li> (to set the watching directory)
 * <li>watch_update_interval=3000</li> (to set watching update interval
 * in millis)
 * <li>large_file_copy_timeout=60000</li> (to set maximum time for throttling the 
 * access to large files).
 * </ul> For notifying about the changes, implementation of {@code IDeployer}
 * interface has to be registered as OSGi service.
 * 
 * @see IDeployer
 */
public class WatchService {

  private static final String WATCH = "watch";
  private static final String WATCH_DIRECTORY = "watch_directory";
  private static final String WATCH_UPDATE_INTERVAL = "watch_update_interval";
  private static final String LARGE_FILE_COPY_TIMEOUT = "large_file_copy_timeout";

  private String watchDirectory;
  private long watchUpdateInterval;
  private boolean watch;
  private long largeFileCopyTimeout;


  private Logger logger = Logger.getLogger(WatchService.class);

  private List<IDeployer> iDeployers;
  private Thread thread;
  private Object lock = new Object();

  private ComponentContext componentContext;

  private ServiceRegistration serviceReg;

  /**
   * Only "watch" is read here. Directory, interval and timeout are read in bindDeployer. A
   * registration failure is logged and not rethrown, so activation still completes.
   */
  protected final void activate(final ComponentContext componentContext) {

    this.componentContext = componentContext;

    if (logger.isInfoEnabled()) {
      logger.info("WatchService.activate() is invoked.");      
    }

    try{
    	BundleContext context = componentContext.getBundleContext();
    	Dictionary<?, ?> properties = componentContext.getProperties();


		// get parameters
		if (properties != null && properties.size() > 0) {
	      if (logger.isInfoEnabled()) {
	        logger.info(new StringBuilder("WatchService properties [")
	          .append(properties).append("].").toString());
	      }

	      if (properties.get(WATCH) != null) {
	        // The value must be a Boolean. Any other type throws ClassCastException, which the
	        // catch below handles, so the accessor service is then not registered either.
	        watch = (Boolean) properties.get(WATCH);
	      }
		}        	

        serviceReg = context.registerService(P2RepositoryAccessor.class.getName(), new P2RepositoryAccessorFactory(), null);
        
        if (serviceReg == null) {
        	logger.error("Unable to register p2 repository accessor as OSGi service. Bundle info couldn't be updated at runtime.");
        }
    }
    catch (Exception e) {
      logger.error("Cannot register P2RepositoryAccessor service.", e);
    }

    // Deployers bound before activation are handled now that the context is stored.
    if (iDeployers != null && !iDeployers.isEmpty()) {
      bindDeployer(iDeployers.remove(iDeployers.size() - 1));
    }

  }

  protected final void deactivate(final ComponentContext componentContext) {
    if (logger.isInfoEnabled()) {
      logger.info("WatchService.deactivate() is invoked.");
    }

    // Skipped when watching was never requested or startWatching turned it off.
    if (this.watch) {
      stopWatching();
    }

    if (serviceReg != null) {
      serviceReg.unregister();
      serviceReg = null;
    }
  }

  // ===================================private
  // methods=================================================================
  /**
   * Starts watching the provided directory.
   */
  private void startWatching() {
    // Precondition: watchDirectory was set by bindDeployer.
    File directory = new File(watchDirectory);
    if (directory.isFile()) {
      logger
        .error(new StringBuilder("Only directory will be watched. ")
          .append("The provided directory name is a file name [")
          .append(watchDirectory).append("]").toString());
      // Clearing watch keeps deactivate from stopping a thread that was never started.
      this.watch = false;
      return;
    }

    if (!directory.exists()) {
      if (!directory.mkdirs()) {
        logger.error(new StringBuilder(
          "Cannot create directory with name [").append(watchDirectory)
          .append("]").toString());
        this.watch = false;
        return;
      }
    }

    FileSystemChecker fsChecker = new FileSystemChecker(directory);
    
    // Runs again on each bind while watching is on, so the timeout is applied to every deployer
    // bound so far.
    for (IDeployer deployer : iDeployers) {
    	deployer.setLargeFileCopyTimeout(largeFileCopyTimeout);
    }
    
    // The listener holds this same list, not a copy, so later binds and unbinds change which
    // deployers receive events.
    fsChecker.addListener(new FileSystemEventsListener(iDeployers));
    stopWatching();
    thread = new Thread(new WatchTask(fsChecker, directory.getAbsolutePath(),
      watchUpdateInterval));
    // The lock pairs with stopWatching so that starting and interrupting the thread do not
    // interleave.
    synchronized (lock) {
      if(thread != null) {
        thread.start();
        if (logger.isInfoEnabled()) {
          logger.info(new StringBuilder("Start watching directory [").append(
            directory.getAbsolutePath()).append("].").toString());
        }      
      }
    }
  }

  /**
   * Stops the watching task.
   */
  private void stopWatching() {
    synchronized (lock) {
    	if(thread != null) {
    		if (logger.isInfoEnabled()) {
    			logger.info("Stop watching directory.");
    		}
    		// WatchTask stops either at its interrupt check or when its sleep is interrupted.
    		thread.interrupt();
    	}
    }
  }

  // ===================================deployer binding methods============================================

  public final void bindDeployer(final IDeployer deployer) {
    if (logger.isInfoEnabled()) {
      logger.info(new StringBuilder("WatchService.bindDeployer(")
        .append(deployer).append(") is invoked.").toString());
    }

    // The list is created on the first bind. unbindDeployer assumes at least one bind has already
    // happened.
    if (iDeployers == null) {
      iDeployers = new CopyOnWriteArrayList<IDeployer>();
    }
    iDeployers.add(deployer);
    
	// Before activate has stored componentContext, activate handles the bound deployers.
	if (componentContext == null) {
	  return;
	}
	Dictionary<?, ?> properties = componentContext.getProperties();

	// Watching starts only when watch is true and all three properties are present. If any one is
	// missing, watching stays off, and the log may show a null directory.
	if (!watch || properties.get(WATCH_DIRECTORY) == null || properties.get(WATCH_UPDATE_INTERVAL) == null || properties.get(LARGE_FILE_COPY_TIMEOUT) == null) {
	    if (logger.isInfoEnabled()) {
	      logger.info(new StringBuilder("Directory with name [")
	        .append(watchDirectory).append("] will not be watch because watching is switched off.").toString());
	    }      

	} else {

		watchDirectory = (String) properties.get(WATCH_DIRECTORY);
		// Both values must be Long. For example, an Integer interval throws ClassCastException
		// here.
		watchUpdateInterval = (Long) properties.get(WATCH_UPDATE_INTERVAL);
		largeFileCopyTimeout = (Long) properties.get(LARGE_FILE_COPY_TIMEOUT);
		startWatching();
	}
    
  }

  public final void unbindDeployer(final IDeployer deployer) {
    if (logger.isInfoEnabled()) {
      logger.info(new StringBuilder("WatchService.unbindDeployer(")
        .append(deployer).append(") is invoked.").toString());
    }
    iDeployers.remove(deployer);
  }

}
