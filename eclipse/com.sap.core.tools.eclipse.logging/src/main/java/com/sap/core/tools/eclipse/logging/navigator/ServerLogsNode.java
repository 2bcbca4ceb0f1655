/*
 * Model element for the logs child under a server. It keeps only the server, and shows the same
 * localized name for every server.
 */
package com.sap.core.tools.eclipse.logging.navigator;

import com.sap.core.tools.eclipse.logging.i18n.Messages;

import org.eclipse.wst.server.core.IServer;

/**
 * Model element for the server logs node shown below a server.
 */
public class ServerLogsNode {

    private IServer server;

    public ServerLogsNode(IServer server) {
        setServer(server);
    }

    public String getName() {
        return Messages.ServerLogsNode_SERVER_LOGS_NODE_NAME;
    }

    @Override
    public String toString() {
        // The label provider's getText relies on this, so the node appears under its localized
        // name.
        return getName();
    }

    public IServer getServer() {
        return server;
    }

    public void setServer(IServer server) {
        this.server = server;
    }
}
