package com.sap.core.tools.eclipse.server.cloud.publish;

import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.componentcore.resources.IVirtualResource;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;

/**
 * Job that sets the last-modified time of one file in the project's WST component to now and
 * refreshes it, so a build and then a republish follow.
 */
public class TouchJob extends Job {

	private IProject project;
	
	public TouchJob(IServer server, IProject project) {
		super(NLS.bind(CloudMessages.CloudServerResourceChangeListener_TouchJobName, server.getName()));
		this.project = project;
		// -----------------------------------------------------------------------------------
		// Rules for the modify job are:
		// * project: prevents any modification to whole project inclusive .settings directory
		// * server: avoids an update in parallel to an removal from the repository
		//
		ISchedulingRule[] rules = new ISchedulingRule[2];
		IResourceRuleFactory ruleFactory = ResourcesPlugin.getWorkspace().getRuleFactory();
		rules[0] = ruleFactory.createRule(project);
		rules[1] = server;

		// With both rules combined the job starts only when neither the project nor the server is
		// held by another job, and holds both while it runs.
		ISchedulingRule rule = MultiRule.combine(rules);
		this.setRule(rule);
	}

	/**
	 * Belongs to the server job family.
	 */
	@Override
	public boolean belongsTo(Object family) {
		// Membership in the server job family lets code that waits for or cancels server jobs
		// include this one.
		return ServerUtil.SERVER_JOB_FAMILY.equals(family);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Get the WST component of the project:
		IVirtualComponent component = ComponentCore.createComponent(project);
		IVirtualFolder root = component.getRootFolder();

		try {
			// Touch (updates last modified stamp) only the first file found
			findAndTouchAFile(root);
		} catch (InterruptedException e) {
			// Nothing to do, just a sane way to abort the search recursion
		}

		return Status.OK_STATUS;
	}

	/**
	 * Traverses the virtual resource tree, looking for a file.
	 */
	private void findAndTouchAFile(IVirtualFolder root) throws InterruptedException {
		try {
			for (IVirtualResource member : root.members()) {
				if (member instanceof IVirtualFile) {
					IResource underlyingResource = ((IVirtualFile) member).getUnderlyingResource();
					underlyingResource.getLocation().toFile().setLastModified(System.currentTimeMillis());
					// force refresh to trigger a builder operation
					underlyingResource.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
					// The exception unwinds all recursion levels at once, so at most one file is
					// touched. run catches it and still returns OK; a tree with no file touches
					// nothing.
					throw new InterruptedException(); // just as a sane way to abort the recursion after performing compensation
				} else if (member instanceof IVirtualFolder) {
					findAndTouchAFile((IVirtualFolder) member);
				}
			}
		} catch (CoreException ce) {
			// The failure is logged and swallowed here, so the caller's loop goes on with its
			// remaining members.
			CloudServerPlugin.logError("Failed to touch resource " + root.getName(), ce);
		}
	}
}
