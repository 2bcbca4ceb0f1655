/*
 * Drives console start, stop and restart requests for an application component or for a single
 * application process. Each public entry validates its arguments, logs them through
 * dumpParameters, then calls a private worker. The worker queries the current status, sends the
 * lifecycle request through the inherited deploy client and prints the result. For synchronous
 * calls it then waits for the target status, and restart chains the stop worker and the start
 * worker in that order.
 */
package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The inherited account, host, user and deployer fields, together with the client set-up, waiting
 * and exit methods from Helper, are the shared state and services every method below relies on.
 */
public class StartStopHelper extends Helper {

	public StartStopHelper(String account, DeployConsoleCommand command) {
		super(account, command);
	}

	/**
	 * Requires account, application, component and host; when the check fails nothing is sent to
	 * the server and a HelpException with code 123 is raised.
	 */
	public void start(String application, String component, String tenant, boolean synchronousOperation, boolean statusCheck, boolean ignoreFailure,
			boolean startDisabled) {
		if (CheckHelper.checkArgsSpecifiedAccountApplicationComponentHost(account, application, component, host)) {
			dumpParameters("start", null, application, component, null, synchronousOperation, startDisabled);
			startInternal(application, component, tenant, synchronousOperation, statusCheck, ignoreFailure, startDisabled);
		} else {
			throw new HelpException("Invalid parameters", 123);
		}
	}

	/**
	 * With ignoreFailure set, any exception becomes a failed LifecycleResult so the printing step
	 * still runs. Otherwise a CommandException passes through unchanged and any other exception is
	 * wrapped with code 121.
	 */
	private void startInternal(String application, String component, String tenant, boolean synchronousOperation, boolean statusCheck, boolean ignoreFailure,
			boolean startDisabled) {
		LifecycleResult lifecycleResult;
		try {
			// Passing no desired status means only a NOT_FOUND result ends the request here; a
			// component that is already started is still sent a start.
			if (checkApplicationStatus(null, application, component, null, statusCheck)) {
				return;
			}
			initializeDeployClient();
			lifecycleResult = deployer.start(application, component, "0.0.0", host, tenant, startDisabled);
		} catch (CommandException ce) {
			if (!ignoreFailure) {
				throw ce;
			}
			lifecycleResult = new LifecycleResult(ce);
		} catch (Exception e) {
			if (!ignoreFailure) {
				throw new CommandException("Start failed", e, 121);
			}
			lifecycleResult = new LifecycleResult(e);
		}
		// Code 135 is handed to the result check for a failed start request, and ignoreFailure is
		// passed on so the check can honour it.
		DeployDumpHelper.printAndCheckLifecycleResult("Start request", lifecycleResult, 135, ignoreFailure);
		if (synchronousOperation) {
			// Only the start path prints the status reached after waiting; code 122 is the one
			// given to the wait for a failure.
			DeployDumpHelper.printStatusResult(waitForStatus(deployer, null, application, component, Status.STARTED, 122, ignoreFailure), component);
		}
	}

	/**
	 * Stops one application process by its ID; application, component and tenant stay null so
	 * stopInternal and checkApplicationStatus take their process-ID branches.
	 */
	public void stop(String applicationProcessId, boolean synchronousOperation, boolean statusCheck, boolean ignoreFailure) {
		if (CheckHelper.isValueSpecified(applicationProcessId)) {
			dumpParameters("stop", applicationProcessId, null, null, null, synchronousOperation);
			stopInternal(applicationProcessId, null, null, null, synchronousOperation, statusCheck, ignoreFailure);
		} else {
			throw new HelpException("Invalid parameters", 126);
		}
	}

	/**
	 * Unlike start, only account and application are required here, so component may be null.
	 */
	public void stop(String application, String component, String tenant, boolean synchronousOperation, boolean statusCheck, boolean ignoreFailure) {
		if (CheckHelper.checkArgsSpecifiedAccountApplication(account, application)) {
			dumpParameters("stop", null, application, component, null, synchronousOperation);
			stopInternal(null, application, component, tenant, synchronousOperation, statusCheck, ignoreFailure);
		} else {
			throw new HelpException("Invalid parameters", 126);
		}
	}

	private void stopInternal(String applicationProcessId, String application, String component, String tenant, boolean synchronousOperation,
			boolean statusCheck, boolean ignoreFailure) {
		LifecycleResult lifecycleResult;
		try {
			// With STOPPED as the desired status, a target that is already stopped or not found
			// ends the call here without any stop request.
			if (checkApplicationStatus(applicationProcessId, application, component, Status.STOPPED, statusCheck)) {
				return;
			}
			initializeDeployClient();
			// A non-null process ID selects the per-process stop, and application, component and
			// tenant are then not used.
			lifecycleResult = applicationProcessId != null ? deployer.stop(applicationProcessId, host) : deployer.stop(application, component,
					"0.0.0", host, tenant);
		} catch (CommandException ce) {
			if (!ignoreFailure) {
				throw ce;
			}
			lifecycleResult = new LifecycleResult(ce);
		} catch (Exception e) {
			if (!ignoreFailure) {
				throw new CommandException("Stop failed", e, 124);
			}
			lifecycleResult = new LifecycleResult(e);
		}
		DeployDumpHelper.printAndCheckLifecycleResult("Stop request", lifecycleResult, 136, ignoreFailure);
		if (synchronousOperation) {
			// A stopped process is awaited as NOT_FOUND, while an application component is awaited
			// as STOPPED; unlike startInternal, the final status is not printed.
			waitForStatus(deployer, applicationProcessId, application, component, applicationProcessId == null ? Status.STOPPED : Status.NOT_FOUND, 125,
					ignoreFailure);
		}
	}

	/**
	 * The check still demands application, component and host even when applicationProcessId is
	 * given.
	 */
	public void restart(String applicationProcessId, String application, String component, String tenant, boolean synchronousOperation, boolean statusCheck,
			boolean ignoreFailure, boolean startDisabled) {
		if (CheckHelper.checkArgsSpecifiedAccountApplicationComponentHost(account, application, component, host)) {
			dumpParameters("restart", applicationProcessId, application, component, tenant, synchronousOperation, startDisabled);
			// Stop is forced to be synchronous so the start is sent only after the stop wait
			// returns; if the status check ends the stop early and dumpAndExit returns, the start
			// still follows.
			stopInternal(applicationProcessId, application, component, tenant, true, statusCheck, ignoreFailure);
			startInternal(application, component, tenant, synchronousOperation, statusCheck, ignoreFailure, startDisabled);
		} else {
			throw new HelpException("Invalid parameters", 148);
		}
	}

	/**
	 * Logs the request without any start-disabled entry.
	 */
	public void dumpParameters(String operation, String applicationProcessId, String application, String component, String tenant, boolean synchronousOperation) {
		dumpParameters(operation, applicationProcessId, application, component, tenant, synchronousOperation, false);
	}

	/**
	 * Builds alternating label/value pairs for DumpHelper. A null component, or "web" in any
	 * letter case, is left out. The entries "start disabled", true are appended only when
	 * startDisabled is set. For example, component "backend" yields "component", "backend", then
	 * the process ID, application, account, host, synchronous and tenant pairs.
	 */
	public void dumpParameters(String operation, String applicationProcessId, String application, String component, String tenant, boolean synchronousOperation,
			boolean startDisabled) {
		ArrayList<Object> argsList = new ArrayList<Object>();
		if (component != null && !component.equalsIgnoreCase("web")) {
			Collections.addAll(argsList, new String[] { "component", component });
		}
		Collections.addAll(argsList, new Serializable[] { "application process ID", applicationProcessId, "application", application, "account", account, "host",
				host, "synchronous", synchronousOperation, "tenant", tenant });
		if (startDisabled) {
			Collections.addAll(argsList, new Serializable[] { "start disabled", startDisabled });
		}
		DumpHelper.dumpOperationList(user, "Requesting " + operation + " for:", argsList.toArray());
	}

	/**
	 * Returns true when the caller should skip its request: the target is not found (code 110) or
	 * is already in desiredStatus (code 142). In both cases the message and statusCheck go to
	 * dumpAndExit. The arguments for the chosen branch are validated before the client is
	 * initialized.
	 */
	protected boolean checkApplicationStatus(String applicationProcessId, String application, String component, Status desiredStatus, boolean statusCheck)
			throws Exception {
		if (applicationProcessId == null) {
			CheckHelper.validateApplicationAndComponentArguments(application, component);
		} else {
			CheckHelper.validateApplicationProcessId(applicationProcessId);
		}
		initializeDeployClient();
		StatusResult status = applicationProcessId != null ? deployer.getStatus(applicationProcessId, host) : deployer.getStatus(application, component,
				"0.0.0", host);
		StringBuilder msg = new StringBuilder(applicationProcessId != null ? "Application process with ID [" + applicationProcessId + "]" : "Application ["
				+ application + "]");
		// This comparison is case-sensitive, unlike dumpParameters, so a component "WEB" is named
		// in this message but left out of the logged parameters.
		if (component != null && !component.equals("web")) {
			msg.append(", component [" + component + "]");
		}
		if (Status.NOT_FOUND.equals(status.getStatus())) {
			msg.append(" not found");
			dumpAndExit(msg.toString(), 110, statusCheck);
			return true;
		}
		else if (desiredStatus != null && desiredStatus.equals(status.getStatus())) {
			// For STOPPED the message ends with " already stopped".
			msg.append(" already " + desiredStatus.name().toLowerCase());
			dumpAndExit(msg.toString(), 142, statusCheck);
			return true;
		}
		return false;
	}

}
