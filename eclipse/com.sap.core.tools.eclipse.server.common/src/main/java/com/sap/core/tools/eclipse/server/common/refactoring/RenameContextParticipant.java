/*
 * Adds a context-root update to a project rename: it accepts only projects, and on each server
 * that holds the project's module it deploys the module under the new name. initialize stores the
 * project, which createChange later reads. createChange returns null when the project has no
 * server module, when the module is OSGi-based, or when no server qualifies. Otherwise it returns
 * a composite with one UpdateContextRootOnServersChange per server whose type is a Java Web or
 * Java EE 6 Web Profile server.
 */
package com.sap.core.tools.eclipse.server.common.refactoring;

import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jst.j2ee.project.WebUtilities;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;

public class RenameContextParticipant extends RenameParticipant {

	private IProject project;

	@Override
	protected boolean initialize(Object element) {
		// Returning false for anything but a project keeps this participant out of the
		// refactoring, so the project field is set whenever createChange runs.
		if (element instanceof IProject) {
			this.project = (IProject) element;

			return true;
		} else {

			return false;
		}
	}

	@Override
	public String getName() {

		return Messages.RenameContextParticipant_Title;
	}

	/**
	 * No conditions are checked; the rename is never blocked.
	 */
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context) throws OperationCanceledException {
		return null;
	}

	/**
	 * Yields true only for a non-null server whose type is non-null and whose type id LocalServer
	 * classifies as a Java Web or Java EE 6 Web Profile server.
	 */
	private boolean isServerApplicable(IServer server)
	{
		boolean applicable = false;

		if (server != null
				&& server.getServerType() != null)
		{
			String serverID = server.getServerType().getId();

			applicable = LocalServer.isJavaWebServer(serverID) || LocalServer.isJavaEE6WebProfileServer(serverID);
		}

		return applicable;
	}

	@Override
	public Change createChange(final IProgressMonitor pm) throws CoreException, OperationCanceledException {

		CompositeChange comp = new CompositeChange(Messages.RenameContextParticipant_Composite);

		// The new project name doubles as the new context root.
		String newContextRoot = getArguments().getNewName();
		IModule prjModule = ServerUtil.getModule(project);

		if (prjModule == null) {
			return null;
		}

		// OSGi-based modules are left alone: no change is contributed for them.
		if (PublishManager.isOSGiBasedModule(prjModule, null)) {
			return null;
		}

		IServer[] deployedOnServers = ServerUtil.getServersByModule(prjModule, pm);

		// only applicable server types get a context root update
		//
		for (IServer server : deployedOnServers)
		{
			if (isServerApplicable(server))
			{
				// This is read before the rename is performed, so it holds the project's current
				// context root; each change keeps it for undeploy and undo.
				String oldContextRoot = WebUtilities.getServerContextRoot(project, null);

				comp.add(new UpdateContextRootOnServersChange(project, server, oldContextRoot, newContextRoot));
			}
		}

		// An empty composite returns null, so nothing is contributed; a single child is marked
		// synthetic, so the composite wrapper is not treated as a change of its own.
		if (comp.getChildren().length == 0) {
			return null;
		} else if (comp.getChildren().length == 1) {
			comp.markAsSynthetic();
		}

		return comp;
	}
}
