/*
 * Turns Eclipse projects into server modules of type osgi.bundle, version 4.2, one per qualifying
 * project and named after it. createModules hands off to createModuleDelegates, which checks
 * isValidProject, creates the module and stores an OSGiModuleDelegate for it in moduleDelegates.
 * getModuleDelegate does not read that map. getListenerPaths gives the project-relative files that
 * the base factory listens to.
 */
package com.sap.core.tools.eclipse.server.common.osgi.module.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jst.j2ee.internal.project.J2EEProjectUtilities;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.libra.facet.OSGiBundleFacetUtils;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.StructureEdit;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.ModuleDelegate;
import org.eclipse.wst.server.core.util.ProjectModule;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

public class ModuleFactory extends ProjectModuleFactoryDelegate {

    private static final String VERSION = "4.2";
    private static final String OSGI_BUNDLE = "osgi.bundle";
    protected Map<IModule, ProjectModule> moduleDelegates = new HashMap<>();


    /**
     * Builds a new delegate from the module's project on every call rather than looking one up in
     * moduleDelegates.
     */
    public ModuleDelegate getModuleDelegate(IModule module) {
        return new OSGiModuleDelegate(module.getProject());
    }

    protected IModule[] createModules(IProject project) {
        return createModuleDelegates(project);
    }

    /**
     * A project qualifies only if it is an OSGi bundle and is not both a Java EE component user
     * and a JEE project. A CoreException from either check rejects it.
     */
    protected boolean isValidProject(IProject p) {
        IVirtualComponent comp = ComponentCore.createComponent(p);
        try {
            // Without a virtual component, the Java EE checks cannot run, so the bundle test alone
            // decides.
            if (comp == null) return OSGiBundleFacetUtils.isOSGiBundle(p);
            if (OSGiBundleFacetUtils.isOSGiBundle(p) && 
               (!JavaEEProjectUtilities.usesJavaEEComponent(comp) || !J2EEProjectUtilities.isJEEProject(p))) {
                return true;
            }
            return false;
        } catch (CoreException e) {
            return false;
        }
    }

    protected IPath[] getListenerPaths() {
        return new IPath[] { new Path(".project"), new Path(StructureEdit.MODULE_META_FILE_NAME),
                new Path(".settings/org.eclipse.wst.common.project.facet.core.xml") };
    }

    protected IModule[] createModuleDelegates(IProject project) {
        if (project != null && isValidProject(project)) {
            List<IModule> projectModules = new ArrayList<>();
            try {
                String type = OSGI_BUNDLE;
                String version = VERSION;

                IModule module = createModule(project.getName(), project.getName(), type, version, project);

                ProjectModule moduleDelegate = createModuleDelegate(project);
                // A repeated call for an equal module replaces the earlier delegate.
                moduleDelegates.put(module, moduleDelegate);
                projectModules.add(module);
            } catch (Exception e) {
                // a project whose module cannot be created yields no modules
            }
            // Holds one module, or none if creation threw.
            return projectModules.toArray(new IModule[projectModules.size()]);
        } else
            return new IModule[0];
    }

    private ProjectModule createModuleDelegate(IProject project) {
        return new OSGiModuleDelegate(project);
    }
}
