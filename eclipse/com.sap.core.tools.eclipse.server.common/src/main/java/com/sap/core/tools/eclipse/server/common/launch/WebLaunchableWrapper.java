/*
 * Wraps a module artifact for a server and works out the web context root used before launching a
 * browser.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.libra.facet.OSGiBundleFacetUtils;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.util.WebResource;

public class WebLaunchableWrapper extends AbstractLaunchableWrapper {

	public WebLaunchableWrapper(IModuleArtifact moduleArtifact, IServer server) {
		super(moduleArtifact, server);
	}

	/**
	 * Retrieve the application context root of the module.
	 * 
	 * @return the context root, or null if it could not be determined
	 */
	protected String getContextRoot() {
		String contextRoot = null;
		IProject project = null;

		// Only WebResource artifacts yield a context root; any other artifact returns null.
		if (WebResource.class.isInstance(getModuleArtifact())) {
			// Get module for moduleArtifact
			IModule module = getModuleArtifact().getModule();
			// A web fragment project is not used directly; ProjectUtil finds its host project on
			// this server, and the root is read from that project.
			if (JavaEEProjectUtilities.isWebFragmentProject(module.getProject())) {
				project = ProjectUtil.getHostProject(server, module);
			} else {
				project = module.getProject();
			}

			// Projects with plugin nature read the root from the PDE model, where a CoreException
			// gives null. Other projects use the WTP model.
			if (ProjectUtil.hasPluginNatureSafe(project)) {
				try {
					contextRoot = OSGiBundleFacetUtils
							.getContextRootFromPDEModel(project);
				} catch (CoreException e) {
					return null;
				}
			} else {
				contextRoot = OSGiBundleFacetUtils
						.getContextRootFromWTPModel(project);
			}
		}
		return contextRoot;
	}

}
