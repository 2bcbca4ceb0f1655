/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.j2ee.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.VirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

/**
 * Web project helpers: the context root is the component's property context-root.
 */
public final class WebUtilities {

	private WebUtilities() {
	}

	/**
	 * The context root of the web project, null when it has none.
	 */
	public static String getServerContextRoot(IProject project, String facetId) {
		VirtualComponent component = (VirtualComponent) ComponentCore.createComponent(project);
		return component == null ? null : component.getProperty("context-root");
	}

	public static void setServerContextRoot(IProject project, String contextRoot) {
		VirtualComponent component = (VirtualComponent) ComponentCore.createComponent(project);
		if (component != null) {
			try {
				component.setProperty("context-root", contextRoot);
			} catch (CoreException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The web projects whose components reference the project.
	 */
	public static IProject[] getReferencingWebProjects(IProject project) {
		List<IProject> result = new ArrayList<IProject>();
		IVirtualComponent component = ComponentCore.createComponent(project);
		for (IVirtualComponent referencing : component == null ? new IVirtualComponent[0] : component.getReferencingComponents()) {
			if (JavaEEProjectUtilities.getProjectFacetVersion(referencing.getProject(), "jst.web") != null) {
				result.add(referencing.getProject());
			}
		}
		return result.toArray(new IProject[result.size()]);
	}
}
