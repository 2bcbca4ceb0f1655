/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.ModuleDelegate;

/**
 * The delegate of a module made from a workspace project.
 */
public abstract class ProjectModule extends ModuleDelegate {

	private final IProject project;

	public ProjectModule(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public IStatus validate() {
		return Status.OK_STATUS;
	}

	public IModule[] getChildModules() {
		return new IModule[0];
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ProjectModule && project.equals(((ProjectModule) obj).project);
	}

	@Override
	public int hashCode() {
		return project.hashCode();
	}
}
