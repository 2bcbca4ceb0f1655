/*
 * Sends file-system events from a watched folder to every registered deployer: created files are
 * deployed, deleted ones undeployed and modified ones updated. Initial events for files already
 * present deploy only what has no bundle yet and update only what changed. When the bulk property
 * is true, the first initial event for a war scans that war's folder and gives all wars not yet
 * deployed to WARDeployer.bulkDeploy in one call. A shared flag makes this happen once, and later
 * initial war events are ignored.
 */
package com.sap.core.js.deployer.watchservice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.eclipse.virgo.util.io.FileSystemEvent;
import org.eclipse.virgo.util.io.FileSystemListener;

public class FileSystemEventsListener implements FileSystemListener {

	private List<IDeployer> deployers;
	private Logger logger = Logger.getLogger(FileSystemEventsListener.class);
	/**
	 * Bulk deployment is enabled only if the system property pickup.deploy.bulkDeploymentEnabled
	 * is set to true (ignoring case); otherwise it is disabled.
	 */
	private String BULK_DEPLOYMENT_ENABLED = "pickup.deploy.bulkDeploymentEnabled";
	
	/**
	 * Creates new FileSystemEventsListener listener; {@code deployers} handle
	 * the listener's events.
	 * 
	 * @param deployers
	 *           implementations of {@code IDeployer} interface; all
	 *           listener's events are delegated to these objects.
	 * @see IDeployer
	 */
	public FileSystemEventsListener(final List<IDeployer> deployers) {
		this.deployers = deployers;
	}

	/**
	 * Set only by compareAndSet and never reset here, so one listener runs at most one bulk
	 * deployment, even when events arrive on several threads.
	 */
	private AtomicBoolean skipNextInitialEvents = new AtomicBoolean(false);

	@Override
	public final void onChange(final String path, final FileSystemEvent event) {
		if (FileSystemEvent.CREATED == event) {
			if (logger.isInfoEnabled()) {
				logger.info(new StringBuilder("Deploying file [").append(path)
						.append("].").toString());
			}
			for (IDeployer deployer : deployers) {
				deployer.deploy(path);
			}
		} else if (FileSystemEvent.DELETED == event) {
			if (logger.isInfoEnabled()) {
				logger.info(new StringBuilder("Undeploying file [").append(path)
						.append("].").toString());
			}
			for (IDeployer deployer : deployers) {
				deployer.undeploy(path);
			}
		} else if (FileSystemEvent.MODIFIED == event) {
			if (logger.isInfoEnabled()) {
				logger.info(new StringBuilder("Updating file [").append(path).append(
						"].").toString());
			}
			for (IDeployer deployer : deployers) {
				deployer.update(path);
			}
		} else if (FileSystemEvent.INITIAL == event) {
			//if bulk deployment is enabled and the file is a war, all wars in the pickup
			//directory are deployed together through the WARDeployer
			if (isBulkDeploymenetEnabled() && WARDeployer.isWar(path)) {
				//trigger the bulk deployment once
				if (skipNextInitialEvents.compareAndSet(false, true)) {
					// The folder of the war that triggered the event is taken as the pickup folder
					// to scan.
					File pickup = WARDeployer.getParentFolder(path);
					List<String> warPaths = getWarFilePaths(pickup.listFiles());
					triggerBulkDeployment(warPaths);
				}
			} else {
				if (logger.isInfoEnabled()) {
					logger.info(new StringBuilder("Deploying file [").append(path)
							.append("] if it is not deployed.").toString());
				}
				for (IDeployer deployer : deployers) {
					// A bundle id of -1 means no bundle is deployed for this pickup path.
					if (deployer.getBundleId(path) == -1) {
						deployer.deploy(path);
					} else if (deployer.isUpdated(path)) {
						deployer.update(path);
					} else {
						if (logger.isInfoEnabled()) {
							logger.info(new StringBuilder("Deployment for file [").append(
									path).append("] will be skipped because it is already "
									+ "deployed and the file is not updated synce last check.")
									.toString());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each path is checked against each deployer. A WARDeployer defers new paths into one list,
	 * while other deployers deploy at once. For example, with a.war deployed and unchanged and
	 * b.war new, a.war is logged as skipped and b.war is collected.
	 */
	private void triggerBulkDeployment(List<String> paths) {
		List<String> deployPaths = new ArrayList<>();
		for (String path : paths) {
			for (IDeployer deployer : deployers) {
				if (deployer.getBundleId(path) == -1) {
					if (deployer instanceof WARDeployer) {
						//these files will be bulk deployed later
						deployPaths.add(path);					
					} else {
						deployer.deploy(path);
					}
				} else if (deployer.isUpdated(path)) {
					deployer.update(path);
				} else {
					if (logger.isInfoEnabled()) {
						logger.info(new StringBuilder("Deployment for file [").append(
								path).append("] will be skipped because it is already "
								+ "deployed and the file is not updated synce last check.")
								.toString());
					}
				}
			}
		}
		
		// Every WARDeployer in the list gets the same collected paths, after all per-file updates
		// are done.
		if (!deployPaths.isEmpty()) {
			for (IDeployer deployer : deployers) {
				if (deployer instanceof WARDeployer) {
					((WARDeployer)deployer).bulkDeploy(deployPaths);
				}
			}
		}
	}
	

	private boolean isBulkDeploymenetEnabled() {
		// A missing property gives null, which equalsIgnoreCase treats as false.
		return "true".equalsIgnoreCase(System.getProperty(BULK_DEPLOYMENT_ENABLED));
	}


	/**
	 * Keeps only entries that WARDeployer.isWar accepts, as absolute paths in listing order.
	 */
	private List<String> getWarFilePaths(final File[] files) {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < files.length; i++) {
			String absPath = files[i].getAbsolutePath();
			if (WARDeployer.isWar(absPath)) {
				paths.add(absPath);
			}
		}
		return paths;
	}

}
