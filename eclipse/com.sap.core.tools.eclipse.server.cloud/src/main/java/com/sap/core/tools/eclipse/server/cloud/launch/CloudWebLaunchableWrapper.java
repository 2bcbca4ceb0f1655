/*
 * Adds nothing beyond passing the artifact and server to the base wrapper, giving cloud
 * launchables a distinct type that the web launchable client checks for.
 */
package com.sap.core.tools.eclipse.server.cloud.launch;

import com.sap.core.tools.eclipse.server.common.launch.AbstractLaunchableWrapper;

import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;

public class CloudWebLaunchableWrapper extends AbstractLaunchableWrapper {
    public CloudWebLaunchableWrapper(final IModuleArtifact moduleArtifact, final IServer server) {
        super(moduleArtifact, server);
    }
}
