/*
 * Undeploys one component, or the whole application when component is null, after checking that
 * the target is stopped. The outcome of the request is checked by DeployDumpHelper with code 137.
 * When ignoreFailure is set, an exception raised on the way is wrapped in a DeployResult and
 * checked the same way.
 */
package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.cmd.commands.DeployConsoleCommand;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;

public class UndeployHelper extends Helper {

	public UndeployHelper(String account, DeployConsoleCommand command) {
		super(account, command);
	}

	/**
	 * No argument validation happens here before the parameters are logged and the server is
	 * called.
	 */
	public void undeploy(String application, String component, boolean ignoreFailure) {
		dumpParameters("undeployment", application, component);
		initializeDeployClient();
		DeployResult deployResult;
		try {
			// Throws when the target is not STOPPED, so a running or missing component is never
			// undeployed; with ignoreFailure that error becomes the DeployResult instead.
			checkApplicationStatus(application, component);
			// A null component selects the application-level undeploy.
			if (component != null) {
				deployResult = deployer.undeploy(application, component, "0.0.0", host);
			} else {
				deployResult = deployer.undeploy(application, host);
			}
		} catch (CommandException ce) {
			if (!ignoreFailure) {
				throw ce;
			}
			deployResult = new DeployResult(ce);
		} catch (Exception e) {
			if (!ignoreFailure) {
				throw new CommandException("Undeploy failed", e, 127);
			}
			deployResult = new DeployResult(e);
		}
		DeployDumpHelper.printAndCheckDeployResult("Undeployment", deployResult, 137, ignoreFailure);
	}

	public void dumpParameters(String operation, String application, String component) {
		ArrayList<Object> argsList = new ArrayList<Object>();
		if ((component != null) && (!"web".equalsIgnoreCase(component))) {
			Collections.addAll(argsList, new Object[] { "component", component });
		}
		Collections.addAll(argsList, new Object[] { "application", application, "account", account, "host", host });
		DumpHelper.dumpOperationList(user, "Requesting " + operation + " for:", argsList.toArray());
	}

	/**
	 * Any status other than STOPPED fails: the status is printed first, then NOT_FOUND raises code
	 * 140 and every other status raises 103. For example, status STARTED for application "a" and
	 * component "c" raises 103 with "Application [a], component [c] is not in STOPPED state".
	 */
	private void checkApplicationStatus(String application, String component) throws Exception {
		StatusResult status = deployer.getStatus(application, component, "0.0.0", host);
		if (!(Status.STOPPED.equals(status.getStatus()))) {
			StringBuilder msg = new StringBuilder("Application [" + application + "]");
			if (component != null) {
				msg.append(", component [" + component + "]");
			}
			if (Status.NOT_FOUND.equals(status.getStatus()))
				msg.append(" not found");
			else {
				msg.append(" is not in STOPPED state");
			}
			DeployDumpHelper.printStatusResult(status, component);
			if (Status.NOT_FOUND.equals(status.getStatus()))
				throw new CommandException(msg.toString(), 140);
			throw new CommandException(msg.toString(), 103);
		}
	}
}
