/*
 * Listens for workspace changes to one project. When a post-change event touches that project, it
 * forces the first persistence unit of the project's JPA persistence.xml model to use
 * resource-local transactions, the EclipseLink provider and table-creating DDL generation, then
 * schedules a PostUpdateJob that saves the file and deregisters this listener. Every lookup step
 * returns quietly on null or empty, and the listener stays registered until the job succeeds, so
 * events that arrive before the JPA model is ready simply wait for a later change.
 */
package com.sap.core.tools.eclipse.server.common;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.JpaContextRoot;
import org.eclipse.jpt.jpa.core.context.persistence.Persistence;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnitTransactionType;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;

/**
 * A {@link JPAContextRootSynchonizer} syncs Workspace and JPA context model.
 * 
 */
class JPAContextRootSynchonizer implements IResourceChangeListener {

	private static final String ECLIPSELINK_DDL_GENERATION = "eclipselink.ddl-generation"; //$NON-NLS-1$

	private static final String CREATE_TABLES = "create-tables"; //$NON-NLS-1$

	private static final String JPA_PERSISTENCE_PROVIDER = "org.eclipse.persistence.jpa.PersistenceProvider"; //$NON-NLS-1$

	/**
	 * The project whose delta is searched and whose JPA model is edited; it is also the job's
	 * scheduling rule.
	 */
	private IProject project;

	public JPAContextRootSynchonizer(final IProject project) {
		this.project = project;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.
	 * IResourceChangeEvent)
	 */
	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		// Only post-change events carry the completed delta searched below; other event types are
		// ignored.
		if (event.getType() != IResourceChangeEvent.POST_CHANGE) {
			return;
		}

		IResourceDelta delta = event.getDelta();
		if (delta == null) {
			return;
		}

		// findMember returns null when this event did not touch the project, so changes elsewhere
		// in the workspace do nothing here.
		IResourceDelta serversProjectDelta = delta.findMember(project.getFullPath());
		if (serversProjectDelta == null) {
			return;
		}

		JpaProject jpaProject = project.getAdapter(JpaProject.class);
		if (jpaProject == null) {
			return;
		}

		JpaContextRoot contextRoot = jpaProject.getContextRoot();
		if (contextRoot == null) {
			return;
		}

		PersistenceXml persistenceXml = contextRoot.getPersistenceXml();
		if (persistenceXml == null) {
			return;
		}

		Persistence persistence = persistenceXml.getRoot();

		if ((persistence == null) || (persistence.getPersistenceUnitsSize() == 0)) {
			return;
		}

		// Only the unit at index 0 is edited; any further units stay as they are.
		PersistenceUnit persistenceUnit = persistence.getPersistenceUnit(0);
		if (persistenceUnit == null) {
			return;
		}

		// We force set these properties that will be written into
		// persistence.xml
		persistenceUnit.setSpecifiedTransactionType(PersistenceUnitTransactionType.RESOURCE_LOCAL);
		persistenceUnit.setProvider(JPA_PERSISTENCE_PROVIDER);
		persistenceUnit.setProperty(ECLIPSELINK_DDL_GENERATION, CREATE_TABLES);

		// Schedule a job that will save persistence.xml.
		PostUpdateJob postUpdateJob = new PostUpdateJob(this, project);
		// The save runs as a job locked on the project instead of inside this callback, because
		// the workspace does not accept changes during resource change notification.
		postUpdateJob.setRule(project);
		postUpdateJob.schedule();
	}
}
