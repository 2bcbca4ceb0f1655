package com.sap.core.tools.eclipse.server.common.osgi.module.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.util.ProjectModule;

public class OSGiModuleDelegate extends ProjectModule {

    private int hashCodeInt = -1;

    public OSGiModuleDelegate(IProject project) {
        super(project);
    }


    /**
     * Set once from the clock's last eight digits (…12345678 gives 12345678), so it is at most
     * 99,999,999 and never the -1 unset marker.
     */
    @Override
    public int hashCode() {
        if (hashCodeInt == -1) {
            String timeAsString = String.valueOf(System.currentTimeMillis());
            String time = timeAsString.substring(timeAsString.length() - 8);
            hashCodeInt = Integer.parseInt(time);
        }
        return hashCodeInt;
    }


    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
