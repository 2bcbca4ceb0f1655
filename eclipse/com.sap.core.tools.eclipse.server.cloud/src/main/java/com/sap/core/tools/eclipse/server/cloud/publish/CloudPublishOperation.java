/*
 * Deploys the selected modules to a cloud server as a WTP publish operation, one module at a time.
 * execute only publishes for clean publishes or for added or changed modules. On any failure it
 * removes the modules from the server's list and stores an error status in the shared per-server
 * map. For each module it builds a CloudPublishJob whose kind depends on the module type and the
 * server state. Non-OSGi modules are first assembled into a WAR in a temp folder whose path is
 * handed to the job, and each job is then scheduled and joined, so only one runs at a time.
 */
package com.sap.core.tools.eclipse.server.cloud.publish;

import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudOperationImpl.OperationKind;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.PublishOperation;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

@SuppressWarnings("restriction")
public class CloudPublishOperation extends PublishOperation
{
	protected CloudServerBehavior	serverControl;
	protected IModule[]				module;
	protected int					kind;
	protected int					deltaKind;

	/**
	 * Static, so it is shared by all instances. handleJobCancelledByUser sets it on cancel, and it
	 * is true only for publish-only or publish-clean call contexts.
	 */
	public static boolean			continueWithServerStart		= true;
	/**
	 * Holds the latest job result, or the error or cancel status recorded by this class.
	 */
	public IStatus           lastPublishStatus;
	/**
	 * Synchronized map from server to status, shared by all instances. This class writes to it
	 * only on failure or cancel.
	 */
	public static Map<IServer, IStatus> serverPublishStatuses = Collections.synchronizedMap(new HashMap<IServer, IStatus>());
     

	@SuppressWarnings({ "deprecation" })
    @Override
	public int getOrder() {
		return 0;
	}

	@Override
	@Deprecated
	public int getKind() {
		return 2;
	}

	public CloudPublishOperation(CloudServerBehavior serverControl, int kind, IModule[] module, Integer deltaKind) {
		super(CloudMessages.JPaaSPublishOperation_publishJobTitle, CloudMessages.JPaaSPublishOperation_publishMsg);
		this.serverControl = serverControl;
		this.kind = kind;
		this.module = module;
		this.deltaKind = deltaKind;
	}
	
	public void execute(IProgressMonitor monitor, IAdaptable info)
			throws CoreException {
		try {
			// Other delta kinds, such as a removed or unchanged module, are skipped without
			// publishing.
			if (kind == IServer.PUBLISH_CLEAN || deltaKind == ServerBehaviourDelegate.ADDED || deltaKind == ServerBehaviourDelegate.CHANGED) {
				publish(monitor, info);
			}
		} catch (Exception e) {

			// Any exception from publish removes the modules and records the error before it is
			// rethrown.
			CloudPublishUtil.removeFromModuleList(deltaKind, module, serverControl);
			lastPublishStatus = new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.cloud", e.getLocalizedMessage());
			serverPublishStatuses.put(serverControl.getServer(), lastPublishStatus);
			throw new CoreException(CloudServerPlugin.errorStatus(e.getLocalizedMessage(), e));
		}
	}

	private void publish(IProgressMonitor monitor, IAdaptable info)
			throws CoreException {

		// May show a dialog before any module is handled. A cancel at that point stops the publish
		// before any job is created.
		CloudPublishUtil.openOverwriteAndRestartDialogIfNeeded(monitor, serverControl);
		if (handleJobCancelledByUser(monitor, info))
		{
			return;
		}
		
		for (IModule iModule : module) {	
		  String warFileLocation = null;
		  boolean osgiBasedModule = PublishManager.isOSGiBasedModule(iModule, null);		  		  
          // One job per module, with the current date added to the job name. This operation's
          // monitor serves as the job's parent monitor.
          CloudPublishJob jPaasPublishJob = new CloudPublishJob(serverControl, new IModule[] { iModule }, Integer.valueOf(deltaKind), CloudMessages.JPaaSPublishOperation_publishingJobTitle + new Date(),
               getOperationKind(osgiBasedModule, serverControl.getServer().getServerState()), monitor);
		  if (!osgiBasedModule) {
		      // Example: with 4 modules each deployment is worth 100 / 4 = 25 units, and 12 units
		      // are reported once the WAR is assembled.
		      final int monitorWorkedSizeForOneDeployment = 100/this.module.length;
		      String projectName = iModule.getProject().getName();
		      try {
		          monitor.subTask(NLS.bind(CloudMessages.JPaaSPublishOperation_ExportWarFile, new String[] { projectName })); 
		          // Assembles the WAR into a fresh temp folder before the job starts.
		          warFileLocation = PublishManager.assembleModule(monitor, iModule.getProject(), MiscellaneousUtils.createTempDirectory());
                  jPaasPublishJob.setWarFileLocation(warFileLocation);
		      } catch (Exception ce){
		          throw new CoreException(CloudServerPlugin.errorStatus(NLS.bind(CloudMessages.JPaaSPublishOperation_ExportWarFileProblem, new String[] { projectName }), ce));
		      }
              monitor.worked(monitorWorkedSizeForOneDeployment / 2); 
		  }
		  jPaasPublishJob.schedule();
			try {
				// join blocks until the job ends, so the modules are deployed strictly in order.
				jPaasPublishJob.join();
				if (handleJobCancelledByUser(monitor, info))
				{
					return;
				}
				lastPublishStatus = jPaasPublishJob.getResult();
				// Only ERROR stops the loop. A cancel is noticed through the monitor check above.
				if (IStatus.ERROR == lastPublishStatus.getSeverity()) {
					throw new CoreException(lastPublishStatus);
				}

			} catch (InterruptedException e) {
				// monitoring non fatal exceptions
				CloudServerPlugin.logWarning("Non fatal exception occured during monitoring PublishJob", e);
			}
		}
	}

    /**
     * Returns the operation type with account to the application module type and the server state
     * @param osgiBasedModule
     * @param serverState
     * @return for a started server and a module that is not an OSGi module, the publish clean or hot update operation
     *  type unless a republish and restart is needed, otherwise the regular deploy type.
     */
    private OperationKind getOperationKind(boolean osgiBasedModule, int serverState)
    {
        // Example: a WAR on a started server with kind PUBLISH_CLEAN gives PUBLISH_CLEAN, unless a
        // republish and restart is needed, which gives DEPLOY. A stopped server always gives
        // DEPLOY.
        if (!osgiBasedModule && serverState == IServer.STATE_STARTED)
        {
            if (CloudPublishUtil.shouldExecuteRepublishAndRestartOperation(serverControl))
            {
                return OperationKind.DEPLOY;
            }
            return (this.kind == IServer.PUBLISH_CLEAN) ? OperationKind.PUBLISH_CLEAN : OperationKind.HOT_UPDATE;
        }
        return OperationKind.DEPLOY;
    }

	private boolean handleJobCancelledByUser(IProgressMonitor monitor, IAdaptable info) throws CoreException
	{
		if (monitor.isCanceled())
		{
			lastPublishStatus = new Status(IStatus.CANCEL, "com.sap.core.tools.eclipse.server.cloud", "");
		
			serverPublishStatuses.put(serverControl.getServer(), lastPublishStatus);
			
			// Server start continues only when the publish was called in the publish-only or
			// publish-clean context.
			if (PublishManager.getPublishCallContext(info).equals(PublishManager.PublishOptions.PUBLISH_ONLY) || PublishManager.getPublishCallContext(info).equals(PublishManager.PublishOptions.PUBLISH_CLEAN))
			{
				continueWithServerStart = true;
			} else
			{
				continueWithServerStart = false;
			}
			
			try
			{
				// The modules are removed from the server's list, and a failure is wrapped as a
				// publishing failure.
				CloudPublishUtil.removeFromModuleList(deltaKind, module, serverControl);
			} catch (CoreException e)
			{
				throw new CoreException(CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_PublishingFailedErrorMsg, e));
			}
			return true;
		}
		return false;
	}
}
