package com.sap.core.tools.eclipse.server.common.osgi.module.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.util.ProjectModule;

public class OSGiModuleDelegate extends ProjectModule {

    private int hashCodeInt = -1;

    public OSGiModuleDelegate(IProject project) {
        super(project);
    }


    /**
     * Set once from the project, so delegates that are equal under the inherited equals share
     * the same hash code.
     */
    @Override
    public int hashCode() {
        if (hashCodeInt == -1) {
            IProject project = getProject();
            hashCodeInt = project == null ? 0 : project.hashCode();
        }
        return hashCodeInt;
    }


    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
