package com.sap.core.admin.server.domain.cmd.compute.timeout;

import com.sap.core.admin.server.domain.cmd.compute.ComputeRestClient;
import com.sap.core.admin.server.domain.web.compute.entity.State;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;

/**
 * Waits, for a synchronous create-vm, until the virtual machine has the expected state: it reads the
 * virtual machine every few seconds and gives up after a timeout, or when the machine failed or is
 * gone.
 */
public class StartServerProgressMonitor {

	static final long POLL_INTERVAL_MILLIS = 2000;
	static final long TIMEOUT_MILLIS = 20 * 60 * 1000;

	private final String host;
	private final String account;
	protected final String name;
	private final ComputeRestClient restClient;
	private final State expectedState;

	public StartServerProgressMonitor(String host, String account, String name, ComputeRestClient restClient, State expectedState) {
		this.host = host;
		this.account = account;
		this.name = name;
		this.restClient = restClient;
		this.expectedState = expectedState;
	}

	public void waitForServerToStart() throws IOException, InterruptedException {
		waitFor(expectedState.name());
	}

	/**
	 * Reads the virtual machine until {@link #isReached(ServerResponse)}, printing a dot a read.
	 */
	protected void waitFor(String status) throws IOException, InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		System.out.print(String.format("Waiting for virtual machine '%s' to be %s", name, status));
		while (!isReached(restClient.getServerByNameIfExisting(host, account, name))) {
			if (System.currentTimeMillis() > end) {
				throw new CommandException(String.format("Virtual machine '%s' is not %s after %s minutes", name, status, TIMEOUT_MILLIS / 60000));
			}
			System.out.print(".");
			Thread.sleep(POLL_INTERVAL_MILLIS);
		}
		System.out.println();
		System.out.println(String.format("Virtual machine '%s' is %s.", name, status));
	}

	protected boolean isReached(ServerResponse server) {
		if (server == null || server.getServerState().getState() == State.VM_FAILED) {
			throw new CommandException(String.format("Virtual machine '%s' failed to reach status %s", name, expectedState));
		}
		return server.getServerState().getState() == expectedState;
	}
}
