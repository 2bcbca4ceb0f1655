package com.sap.core.tools.eclipse.server.cloud.launch;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.common.server.control.AbstractLaunchableAdapterDelegate;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;

/**
 * Launchable adapter delegate for cloud servers. Wraps module artifacts into {@link CloudWebLaunchableWrapper}
 * instances so that they can be opened in the browser.
 */
public class CloudLaunchAdapterDelegate extends AbstractLaunchableAdapterDelegate {

    /**
     * A server is supported only when it adapts to CloudServer; every other server gives false.
     */
    @Override
    protected boolean isServerSupported(IServer server) {
        if (server.getAdapter(CloudServer.class) != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void logError(String message) {
        CloudServerPlugin.logError(message, null);
    }

    @Override
    public Object getLaunchableInternal(IServer server, IModuleArtifact moduleArtifact) throws CoreException {
        // Each call builds a new wrapper around the artifact and server;
        // WebLaunchableClient.supports accepts launchables only of this wrapper type.
        return new CloudWebLaunchableWrapper(moduleArtifact, server);
    }

}
