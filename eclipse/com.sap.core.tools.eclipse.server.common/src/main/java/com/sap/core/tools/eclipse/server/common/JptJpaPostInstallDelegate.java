package com.sap.core.tools.eclipse.server.common;

import com.sap.core.tools.eclipse.server.common.runtime.ISapSdkRuntime;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.server.core.internal.facets.FacetUtil;

/**
 * Encapsulate post configuration logic for JPA facet. For projects targeting the SAP SDK runtime, it registers a
 * listener that adjusts the first persistence unit in persistence.xml.
 * 
 */
public class JptJpaPostInstallDelegate implements IDelegate {
	public JptJpaPostInstallDelegate() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.wst.common.project.facet.core.IDelegate#execute(org.eclipse.core.resources.IProject,
	 * org.eclipse.wst.common.project.facet.core.IProjectFacetVersion, java.lang.Object,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void execute(final IProject project, final IProjectFacetVersion facetVersion, final Object config,
			final IProgressMonitor monitor) throws CoreException {
		// The runtime comes from the JPA facet data model first, then from the primary runtime of
		// the faceted project working copy. Any other config type leaves the project untouched.
		final IRuntime runtime;
		// From Initial facet model data
		if (config instanceof IDataModel) {
			Object runtimeObj = ((IDataModel) config).getProperty("JpaFacetDataModelProperties.RUNTIME"); //$NON-NLS-1$
			if (runtimeObj instanceof IRuntime) {
				runtime = (IRuntime) runtimeObj;
			} else {
				runtimeObj = ((IDataModel) config)
						.getProperty("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY"); //$NON-NLS-1$
				if (runtimeObj instanceof FacetedProjectWorkingCopy) {
					// The primary runtime may be null; the instanceof check below then ends
					// execution.
					runtimeObj = ((FacetedProjectWorkingCopy) runtimeObj).getPrimaryRuntime();
				}
				if (runtimeObj instanceof IRuntime) {
					runtime = (IRuntime) runtimeObj;
				} else {
					return;
				}
			}
		} else {
			return;
		}

		// Sorry, don't have a valid runtime to work with.
		final org.eclipse.wst.server.core.IRuntime serverRuntime = FacetUtil.getRuntime(runtime);
		if (serverRuntime == null) {
			return;
		}

		// We only work with the SAP SDK server runtime here.
		ISapSdkRuntime sdkRuntimeDelegate = (ISapSdkRuntime) serverRuntime.loadAdapter(ISapSdkRuntime.class,
				new NullProgressMonitor());
		if (sdkRuntimeDelegate == null) {
			return;
		}

		// The listener stays registered until a PostUpdateJob removes it after saving. Each facet
		// install adds another listener.
		JPAContextRootSynchonizer jpaContextRootListener = new JPAContextRootSynchonizer(project);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(jpaContextRootListener,
				IResourceChangeEvent.POST_CHANGE);
	}
}
