package com.sap.core.tools.eclipse.logging.util;

import com.sap.core.tools.eclipse.server.common.server.SapServerType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Utilities to work with a server instance.
 * 
 */
public class ServerUtils {

    /**
     * Return list of SAP servers.
     * 
     * @return List of SAP servers
     */
    public static List<IServer> getSapServers() {
        // Iterates every server known to the workbench, in the order ServerCore returns them; an
        // empty array gives an empty list.
        IServer[] servers = ServerCore.getServers();
        ArrayList<IServer> sapServers = new ArrayList<IServer>();
        for (IServer server : servers) {
            String serverTypeId = server.getServerType().getId();
            // A server is kept only when its type id maps to a known SapServerType, so servers of
            // other types never reach the logs view.
            if (SapServerType.getSapServerType(serverTypeId) != null) {
                sapServers.add(server);
            }
        }

        return sapServers;
    }
}
