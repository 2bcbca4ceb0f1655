package com.sap.core.tools.eclipse.server.common.server.control;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;

/**
 * Notes the projects whose META-INF/MANIFEST.MF changed, so that their bundles are updated, not
 * only refreshed, on the next publish.
 */
public class ManifestChangeListener implements IResourceChangeListener {

	private static final String MANIFEST = "MANIFEST.MF"; //$NON-NLS-1$

	private final Set<IProject> changedProjects = new HashSet<IProject>();

	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getDelta() == null) {
			return;
		}
		try {
			event.getDelta().accept(delta -> {
				IResource resource = delta.getResource();
				if (resource.getType() == IResource.FILE && MANIFEST.equals(resource.getName())
						&& (delta.getKind() & (IResourceDelta.ADDED | IResourceDelta.CHANGED)) != 0) {
					synchronized (changedProjects) {
						changedProjects.add(resource.getProject());
					}
				}
				return true;
			});
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError(Messages.ManifestChangeListener_ERROR_WHILE_RESOURCE_CHANGE, e);
		}
	}

	/**
	 * Whether the project's manifest changed since the last check; the project is forgotten.
	 */
	public boolean checkForChangedManifestAndRemoveFromList(IProject project) {
		synchronized (changedProjects) {
			return changedProjects.remove(project);
		}
	}
}
