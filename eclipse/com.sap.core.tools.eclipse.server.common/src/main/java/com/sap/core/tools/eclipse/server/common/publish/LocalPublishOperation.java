package com.sap.core.tools.eclipse.server.common.publish;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.server.control.GenericSapServerBehavior;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.management.JMException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;

/**
 * Publishes to the local server: OSGi modules through the server communicator, other modules as a
 * WAR assembled into the pickup folder.
 */
public class LocalPublishOperation extends AbstractPublishOperation {

	public LocalPublishOperation(GenericSapServerBehavior serverControl,
			int kind, IModule[] modules, Integer deltaKind) {
		// deltaKind is unboxed for the super constructor, so it must not be null.
		super(Messages.OsgiPublishOperation_publishJobTitle,
				Messages.OsgiPublishOperation_publishJobDescr, modules, kind,
				deltaKind, serverControl);
	}

	protected void publish(IProgressMonitor monitor) throws CoreException {
		if (monitor.isCanceled()) {
			return;
		}

		// Runs once per publish, before any module is installed.
		this.serverControl.initDevProperties();

		SapServerAdapterCorePlugin.logInfo("Publishing modules: "
				+ PublishManager.modulesToString(modules), null); //$NON-NLS-1$
		// The first failing module throws and ends the loop; earlier modules stay deployed and
		// later ones are not touched, and execute then updates the module list.
		for (IModule module : modules) {
			// OSGi modules are installed through the server communicator
			if (PublishManager.isOSGiBasedModule(module, getPublishManager())) {
				// Permission is checked before each OSGi install; pickup deployments skip the
				// check. A null status counts as allowed.
				canPublish();
				try {
					osgiInslall(module, deltaKind);
				} catch (IOException e) {
					throw new CoreException(new Status(Status.ERROR,
							"com.sap.core.tools.eclipse.server.common", e
									.getLocalizedMessage(), e));
				} catch (JMException e) {
					throw new CoreException(new Status(Status.ERROR,
							"com.sap.core.tools.eclipse.server.common", e
									.getLocalizedMessage(), e));
				}
			} else {
				// Other modules are deployed through the pickup folder
				IStatus deploy = publishModuleInPickup(module, monitor);
				// Only ERROR severity stops the publish; warnings or a cancel status pass through.
				if (deploy.getSeverity() == IStatus.ERROR) {
					throw new CoreException(deploy);
				}
			}
		}
	}

	/**
	 * Checks whether the server control allows publishing.
	 * 
	 * @throws CoreException
	 *             if publishing is currently not possible.
	 */
	private void canPublish() throws CoreException {
		IStatus can = serverControl.canPublish();
		if (can != null && !can.isOK()) {
			throw new CoreException(can);
		}
	}

	protected void unpublish(IProgressMonitor monitor) throws CoreException {
		if (monitor.isCanceled()) {
			return;
		}
		
		SapServerAdapterCorePlugin.logInfo("Unpublishing modules: " + PublishManager.modulesToString(modules), null); //$NON-NLS-1$
		for (IModule module : this.modules) {
			// OSGi modules are removed through the server communicator
			if (PublishManager.isOSGiBasedModule(module, getPublishManager())) {
				canPublish();
				try {
					removeOsgiBundle(module);
				} catch (IOException e) {
					throw new CoreException(SapServerAdapterCorePlugin
							.errorStatus(e.getLocalizedMessage(), e));
				} catch (JMException e) {
					throw new CoreException(SapServerAdapterCorePlugin
							.errorStatus(e.getLocalizedMessage(), e));
				}
			} else {
				String componentName = null;
				// The component name comes from the module name when there is no project;
				// otherwise it is the WAR name derived from the project.
				if (module.getProject() == null) {
					// A module without a project is identified by its name
					componentName = module.getName();
				} else {
					componentName = PublishManager
							.getWarFromContextRootName(module.getProject());
				}
				unpublish(componentName, monitor);
			}
		}
	}

	/**
	 * Undeploys the component with the given name.
	 * 
	 * @param componentName
	 *            The component name.
	 * @param pm
	 */
	public void unpublish(String componentName, IProgressMonitor pm)
			throws CoreException {
		IStatus undeploy = getPublishManager()
				.undeploy(new String[] { componentName }, pm);
		// Any status that is not OK fails here, including warnings, which is stricter than the
		// ERROR-only check on publish.
		if (!undeploy.isOK()) {
			throw new CoreException(undeploy);
		}
	}

	/**
	 * Installs the OSGi module, refreshing it if it is already deployed.
	 * 
	 * @throws IOException
	 * @throws JMException
	 */
	private void osgiInslall(final IModule iModule, Integer _deltaKind)
			throws IOException, CoreException, JMException {
		boolean update = false;
		// update is true only when the project is accessible and the module is already deployed;
		// otherwise the module is installed fresh.
		if (iModule.getProject() != null && iModule.getProject().isAccessible()) {
			if (this.serverControl.getServerCommunicator().isModuleDeployed(
					iModule)) {
				update = true;
			}
		}
		this.serverControl.getServerCommunicator().publishOSGiModule(iModule,
				update, true, _deltaKind);
	}

	/**
	 * 
	 * @param iModule
	 * @throws IOException
	 * @throws CoreException
	 * @throws JMException
	 */
	private void removeOsgiBundle(IModule iModule) throws IOException,
			CoreException, JMException {
		this.serverControl.getServerCommunicator()
				.removeOsgiBundle(iModule);
	}

	/**
	 * 
	 * @return a publish manager for the server
	 */
	private PublishManager getPublishManager() {
		// A new PublishManager on every call; no state is kept between modules.
		return new PublishManager(this.serverControl.getServer());
	}

	/**
	 * Assembles the module into the pickup folder and waits for the deploy
	 * result.
	 * 
	 * @param module
	 * @param monitor
	 * @return the deploy result
	 * @throws CoreException
	 */
	private IStatus publishModuleInPickup(IModule module,
			IProgressMonitor monitor) throws CoreException {
		LocalServer ljsServer = LocalServer.getLjsServer(serverControl
				.getServer());
		IPath pickup_location = ljsServer.getPickupFolder();
		IProject module_project = module.getProject();

		PublishManager publishManager = new PublishManager(serverControl
				.getServer());
		// The expected WAR and its deployed status are captured before assembleModule writes into
		// the pickup folder, so the deploy result is judged against the state from before this
		// publish.
		File[] wars_array = { PublishManager.predictWarFile(module_project,
				pickup_location.toFile()) };
		Map<File, PublishManager.FileInfo> publishable_wars_map = publishManager
				.getDeployedStatusFiles(wars_array);
		PublishManager.assembleModule(monitor, module.getProject(),
				pickup_location.toFile());
		IStatus changed_deploy_result = publishManager.getDeployResult(Arrays
				.asList(wars_array), ".deploy.", publishable_wars_map, monitor);
		return changed_deploy_result;
	}

	public int getOrder() {
		return 0;
	}

	public int getKind() {
		return 2;
	}
}
