/*
 * Saves the project's persistence.xml resource after JPAContextRootSynchonizer has edited the
 * model, then removes that synchronizer from the workspace so the edits are applied once. If the
 * project has no JPA adapter or no persistence.xml resource, it returns an ERROR status and leaves
 * the listener registered, so a later change retries.
 */
package com.sap.core.tools.eclipse.server.common;

import com.sap.core.tools.eclipse.server.common.i18n.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.JpaProject;

/**
 * A {@link PostUpdateJob} perform the actual task of saving persistence.xml in the project resource.
 * 
 */
class PostUpdateJob extends Job {
	/**
	 * The listener removed after a successful save; it is the same instance that scheduled this
	 * job.
	 */
	private JPAContextRootSynchonizer jpaContextRootListener;
	private IProject project;

	public PostUpdateJob(final JPAContextRootSynchonizer jpaContextRootListener, final IProject project) {
		super(Messages.JptJpaPostInstallDelegate_JobName);
		this.jpaContextRootListener = jpaContextRootListener;
		this.project = project;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		final JpaProject jpaProject = project.getAdapter(JpaProject.class);

		if (jpaProject == null) {
			return new Status(IStatus.ERROR, SapServerAdapterCorePlugin.PLUGIN_ID,
					Messages.JptJpaPostInstallDelegate_JobFailureMsg);
		}

		// A null here means the project has no persistence.xml resource yet, which is reported as
		// a job failure.
		JptXmlResource jptXmlResource = jpaProject.getPersistenceXmlResource();
		if (jptXmlResource == null) {
			return new Status(IStatus.ERROR, SapServerAdapterCorePlugin.PLUGIN_ID,
					Messages.JptJpaPostInstallDelegate_JobFailureMsg);
		}

		// Ok, we can save it.
		jptXmlResource.save();
		// Remove the listener now
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(jpaContextRootListener);

		return Status.OK_STATUS;
	}
}
