package com.sap.core.tools.eclipse.server.cloud.publish;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Listens to all changes on the IResource tree of the workspace and touches a source file if the context URL changes
 * in order to trigger a publish operation. For other parameters see {@link TouchJob#run(IProgressMonitor)}
 */
public class CloudServerResourceChangeListener implements IResourceChangeListener {

	/**
	 * Folder name compared with the project's direct affected children; together with the next
	 * constant it is the path that hasChangedContextRoot looks for.
	 */
	private static final String SETTINGS="." +"settings";

	private static final String ORG_ECLIPSE_WST_COMMON_COMPONENT="org.eclipse.wst.common.component";
	
	public CloudServerResourceChangeListener() {
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();

		if (delta == null)
			return;

		// Ignore clean builds
		if (event.getBuildKind() == IncrementalProjectBuilder.CLEAN_BUILD)
			return;

		// affected resources directly under the workspace root
		IResourceDelta[] deltaChildren = delta.getAffectedChildren();

		// change happened under workspace root?
		if (deltaChildren != null) {
			for (IResourceDelta resDelta : deltaChildren) {
				IResource resource = resDelta.getResource();

				// project changed?
				if (resource != null && (resource instanceof IProject)) {
					// and was it a context root change?
					projectChanged((IProject) resource, resDelta);
				}
			}
		}
	}

	/**
	 * Schedules at most one TouchJob per project per event: the first cloud server whose publish
	 * state is none or unknown and that holds a module of this project gets it, then the method
	 * returns.
	 */
	private void projectChanged(IProject project, IResourceDelta projectResourceDelta) {
		for (IServer server : ServerCore.getServers()) {
			if (CloudServer.isCloudServer(server)) {
				// Only act when the server's publish state is none or unknown
				int publishState = server.getServerPublishState();
				if (publishState == IServer.PUBLISH_STATE_NONE || publishState == IServer.PUBLISH_STATE_UNKNOWN) {
					// Trigger a local republish on all controled projects that the context URL was changed
					for (IModule module : server.getModules()) {
						if (project.equals(module.getProject())) {
							if(hasChangedContextRoot(projectResourceDelta)) {
								TouchJob touchJob = new TouchJob(server, project);
								touchJob.setSystem(true);
								touchJob.setPriority(Job.BUILD);
								touchJob.schedule();
								// touch job will take care of republishing, so abort the whole operation
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True when the delta holds any change under .settings to the component entry. Added, removed
	 * and changed all count, because only its presence in the delta is checked.
	 */
	private boolean hasChangedContextRoot(IResourceDelta projectResourceDelta) {
		IResourceDelta settingsDelta = getAffectedChildByName(projectResourceDelta, SETTINGS);
		if (settingsDelta != null) {
			IResourceDelta orgEclipseDelta = getAffectedChildByName(settingsDelta, ORG_ECLIPSE_WST_COMMON_COMPONENT);
			if(orgEclipseDelta != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks only at direct affected children, matching the exact name; returns null when none
	 * matches.
	 */
	private IResourceDelta getAffectedChildByName(IResourceDelta projectResourceDelta, String name) {
		for (IResourceDelta child : projectResourceDelta.getAffectedChildren()) {
			if (child.getResource().getName().equals(name)) {
				return child;
			}
		}
		return null;
	}
}
