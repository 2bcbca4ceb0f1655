/*
 * Registers a server lifecycle listener when the plug-in starts up. Each callback ignores servers
 * that are not cloud servers and logs the event for cloud ones. On an add, it also creates the
 * cloud server delegate and then waits for that server's first status, in that order, inside the
 * listener callback.
 */
package com.sap.core.tools.eclipse.server.cloud.launch;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.IStartup;

/**
 * Registers a server lifecycle listener that logs added, changed and removed cloud servers and initializes newly
 * added ones.
 */
public class CloudServerPrestartup implements IStartup {

    public void startup() {
        ServerCore.addServerLifecycleListener(new IServerLifecycleListener() {

            public void serverRemoved(IServer server) {
                if (!CloudServer.isCloudServer(server)) {
                    return;
                }
                CloudServerPlugin.logInfo("Server: '" + server.getName() + "' removed");
            }

            public void serverChanged(IServer server) {
                if (!CloudServer.isCloudServer(server)) {
                    return;
                }
                CloudServerPlugin.logInfo("Server: '" + server.getName() + "' changed");
            }

            public void serverAdded(IServer server) {
                if (!CloudServer.isCloudServer(server)) {
                    return;
                }
                CloudServerPlugin.logInfo("Server: '" + server.getName() + "' added");
                // Initialize the cloud server delegate and wait for its first status.
                CloudServer.getCloudServerDelegate(server);
                CloudServer.waitForFirstStatus(server);
            }
        });
    }
}
