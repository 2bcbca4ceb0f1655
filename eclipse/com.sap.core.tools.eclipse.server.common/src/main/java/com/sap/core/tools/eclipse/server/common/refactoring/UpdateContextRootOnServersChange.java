/*
 * Moves one project's deployment on one server from an old context root to a new one. perform
 * first removes the module from the server and saves that, then undeploys the war named after the
 * old root. It then writes the new root into the project metadata if it differs and assembles the
 * project into the local server's pickup folder. A finally block adds the module back even if
 * those steps throw, and a started server then gets a clean publish. The returned undo is the same
 * change with the two roots swapped, so undoing runs the same steps back to the old root.
 */
package com.sap.core.tools.eclipse.server.common.refactoring;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.j2ee.project.WebUtilities;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;

public class UpdateContextRootOnServersChange extends Change {

	private final IProject project;
	private String newContextRoot;
	private String oldContextRoot;
	private IServer server;

	public UpdateContextRootOnServersChange(IProject project, IServer server, String oldContextRoot, String newContextRoot) {
		this.project = project;
		this.oldContextRoot = oldContextRoot;
		this.newContextRoot = newContextRoot;

		this.server = server;
	}

	@Override
	public void initializeValidationData(IProgressMonitor pm) { }

	@Override
	public String getName() {
		// The label is the message text followed directly by the server name, so each per-server
		// child shows which server it redeploys.
		return Messages.UpdateContextRootOnServersChange_RedeploymentText + server.getName();
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		// Always OK: neither the server state nor the project is checked before perform.
		return RefactoringStatus.create(Status.OK_STATUS);
	}

	/**
	 * Adds the project module back to the given server.
	 */
	private void addModuleToTheView(IServer fserver) {

		// The working copy is saved with force set, so the module list it holds replaces the
		// server's stored list.
		IServerWorkingCopy workingCopy = fserver.createWorkingCopy();
		IModule[] add = new IModule[] { ServerUtil.getModule(project) };

		// The module is added back only when the server does not reject it.
		if (workingCopy.canModifyModules(add, null, null).getSeverity() != IStatus.ERROR)
		{
			try {

				workingCopy.modifyModules(add, null, null);
				workingCopy.save(true, null);
			}
			catch (CoreException e)
			{
				// A failure is logged, not thrown; this runs inside perform's finally block, so an
				// exception here cannot replace one from the undeploy or publish steps.
				SapServerAdapterCorePlugin.logError("Unable to deploy project " + project.getName() + " to server " + fserver.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public Change perform(final IProgressMonitor pm) throws CoreException {
		IModule prjModule = ServerUtil.getModule(project);

		// Without a module there is nothing to redeploy, and null means no undo change is offered.
		if (prjModule == null) {
			return null;
		}

		IServerWorkingCopy workingCopy = server.createWorkingCopy();
		// remove module
		//
		workingCopy.modifyModules(null, new IModule[] { prjModule }, pm);
		// The removal is saved before undeploying, so the server no longer lists the module while
		// its war is replaced.
		workingCopy.save(true, null);

		try
		{
			// remove bundle
			//
			PublishManager publManager = new PublishManager(server);
			// The war to undeploy is found by the name PublishManager derives from the old context
			// root, not from the new one.
			publManager.undeploy(new String[] { PublishManager.contextRootToWarName(oldContextRoot) }, new NullProgressMonitor());

			// just in case the project metadata is different
			//
			if (!WebUtilities.getServerContextRoot(project, null).equals(newContextRoot))
			{
				// Only written when it differs, so a project whose metadata already holds the new
				// root is not touched.
				WebUtilities.setServerContextRoot(project, newContextRoot);
			}

			// change context root and republish
			//
			LocalServer ljsServer = LocalServer.getLjsServer(server);
			IPath pickupLocation = ljsServer.getPickupFolder();

			// The project is assembled straight into the server's pickup folder, which is where
			// the new build is placed for deployment.
			PublishManager.assembleModule(pm, project, pickupLocation.toFile());
		}
		finally
		{
			// Runs on success and on failure, so the module is re-listed on the server even if
			// undeploy or assembly threw.
			addModuleToTheView(server);
		}

		if (server.getServerState() == IServer.STATE_STARTED)
		{
			List<IModule[]> moduleList = new ArrayList<IModule[]>();
			// The clean publish passes an empty module list and runs only on a started server; a
			// stopped server is left as it is.
			server.publish(IServer.PUBLISH_CLEAN, moduleList, null, null);
		}


		// Swapping old and new roots makes the undo move the deployment back; e.g. roots A to B
		// gives an undo from B to A.
		return new UpdateContextRootOnServersChange(project, server, newContextRoot, oldContextRoot);
	}

	@Override
	public Object getModifiedElement() {
		return project;
	}

}
