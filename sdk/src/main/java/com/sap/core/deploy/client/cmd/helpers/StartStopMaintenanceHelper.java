/*
 * Sends start-maintenance and stop-maintenance requests for an application component through the
 * inherited deploy client. Each public method checks its arguments, logs them, then calls a
 * private worker that issues the request and checks the LifecycleResult with that operation's exit
 * code. There is no ignore-failure mode: any exception from the request propagates to the caller.
 */
package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.util.CheckHelper;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;

public class StartStopMaintenanceHelper extends Helper {

	/**
	 * Wraps unexpected exceptions from the start-maintenance call and is also the code passed to
	 * the result check; the stop constant plays the same two roles for stop-maintenance.
	 */
	public static final int EXIT_CODE_START_MAINTENANCE_FAILED = 54;
	public static final int EXIT_CODE_STOP_MAINTENANCE_FAILED = 55;

	public StartStopMaintenanceHelper(String account, DeployConsoleCommand command) {
		super(account, command);
	}

	/**
	 * Besides account, application, component and host, the check also covers
	 * maintenanceApplication; a failed check raises HelpException 123.
	 */
	public void startMaintenance(String application, String component, String maintenanceApplication, String tenant, String directAccessCode) {
		if (CheckHelper.checkArgsSpecifiedForAppMaintenance(account, application, component, host, maintenanceApplication)) {
			dumpParameters("start-maintenance", application, component, maintenanceApplication, tenant);
			startMaintenanceInternal(application, component, host, maintenanceApplication, tenant, directAccessCode);
		} else {
			throw new HelpException("Invalid parameters", 123);
		}
	}

	/**
	 * Stop needs no maintenance application, so null is logged in its place.
	 */
	public void stopMaintenance(String application, String component, String tenant) {
		if (CheckHelper.checkArgsSpecifiedAccountApplicationComponentHost(account, application, component, host)) {
			dumpParameters("stop-maintenance", application, component, null, tenant);
			stopMaintenanceInternal(application, component, host, tenant);
		} else {
			throw new HelpException("Invalid parameters", 123);
		}
	}

	private void startMaintenanceInternal(String application, String component, String host, String maintenanceApplication, String tenant, String directAccessCode) {
		// Client set-up sits outside the try, so exceptions it throws are not wrapped with the
		// maintenance exit code.
		initializeDeployClient();
		LifecycleResult lifecycleResult = null;
		try {
			lifecycleResult = deployer.startMaintenance(application, component, host, maintenanceApplication, tenant, directAccessCode);
		} catch (CommandException ce) {
			// A CommandException is rethrown as is so its own exit code survives; only other
			// exceptions get code 54.
			throw ce;
		} catch (Exception e) {
			throw new CommandException("Start-maintenance failed", e, EXIT_CODE_START_MAINTENANCE_FAILED);
		}
		DeployDumpHelper.printAndCheckLifecycleResult("start-maintenance", lifecycleResult, EXIT_CODE_START_MAINTENANCE_FAILED);
	}

	private void stopMaintenanceInternal(String application, String component, String host, String tenant) {
		initializeDeployClient();
		LifecycleResult lifecycleResult = null;
		try {
			lifecycleResult = deployer.stopMaintenance(application, component, host, tenant);
		} catch (CommandException ce) {
			throw ce;
		} catch (Exception e) {
			throw new CommandException("Stop-maintenance failed", e, EXIT_CODE_STOP_MAINTENANCE_FAILED);
		}
		DeployDumpHelper.printAndCheckLifecycleResult("stop-maintenance", lifecycleResult, EXIT_CODE_STOP_MAINTENANCE_FAILED);
	}

	private void dumpParameters(String operation, String application, String component, String maintenanceApplication, String tenant) {
		ArrayList<Object> argsList = new ArrayList<Object>();
		// "web".equalsIgnoreCase is null-safe, and a null component is not equal to "web". The
		// pair "component", null is therefore logged here, whereas the other two helpers leave
		// null components out.
		if (!"web".equalsIgnoreCase(component)) {
			Collections.addAll(argsList, "component", component);
		}
		Collections.addAll(argsList, "application", application, "account", account, "host", host, "maintenance-application", maintenanceApplication, "tenant",
				tenant);
		DumpHelper.dumpOperationList(user, "Requesting " + operation + " for:", argsList.toArray());
	}

}
