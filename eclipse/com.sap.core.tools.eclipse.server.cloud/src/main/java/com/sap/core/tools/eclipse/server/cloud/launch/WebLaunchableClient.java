package com.sap.core.tools.eclipse.server.cloud.launch;

import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.common.launch.IHttpLaunchableProvider;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.wst.server.core.IServer;

/**
 * Opens {@link CloudWebLaunchableWrapper} launchables in the browser. No browser is launched while the server is
 * stopped, stopping or in unknown state. Implemented in a similar way as
 * org.eclipse.wst.server.ui.internal.WebLaunchableClient.
 */
public class WebLaunchableClient extends org.eclipse.wst.server.ui.internal.WebLaunchableClient {

    @Override
    public IStatus launch(final IServer server, final Object launchable, final String launchMode, final ILaunch launch) {

        int serverState = server.getServerState();
        // Starting and started servers pass through; stopped, stopping and unknown states return
        // CANCEL_STATUS and no browser opens.
        if (serverState == IServer.STATE_STOPPED || serverState == IServer.STATE_STOPPING || serverState == IServer.STATE_UNKNOWN) {
            CloudServerPlugin.logInfo("Server is in state of [" + serverState + "]. No browser is launched.");
            return Status.CANCEL_STATUS;

        } else {
            // The cast requires the launchable to implement IHttpLaunchableProvider; the base
            // client receives its inner launchable, not the wrapper.
            return super.launch(server, ((IHttpLaunchableProvider) launchable).getLaunchable(), launchMode, launch);
        }
    }

    @Override
    public boolean supports(final IServer server, final Object launchable, final String launchMode) {
        // Server and launch mode are ignored; only the launchable's type decides.
        return (CloudWebLaunchableWrapper.class.isInstance(launchable));
    }

}
