/*
 * Polls the machine by name with the inherited waitFor loop, its interval, timeout and dots, until
 * the lookup finds nothing.
 */
package com.sap.core.admin.server.domain.cmd.compute.timeout;

import com.sap.core.admin.server.domain.cmd.compute.ComputeRestClient;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;

import java.io.IOException;

/**
 * Waits, for a synchronous delete-vm, until the virtual machine is gone.
 */
public class DeleteServerProgressMonitor extends StartServerProgressMonitor {

	public DeleteServerProgressMonitor(String host, String account, String name, ComputeRestClient restClient) {
		super(host, account, name, restClient, null);
	}

	public void waitForServerDeletion() throws IOException, InterruptedException {
		waitFor("deleted");
	}

	@Override
	protected boolean isReached(ServerResponse server) {
		// Unlike the base check, null ends the wait; a failed machine keeps polling until timeout.
		return server == null;
	}
}
