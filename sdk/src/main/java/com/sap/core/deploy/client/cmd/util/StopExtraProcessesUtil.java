package com.sap.core.deploy.client.cmd.util;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.impl.OneByOneRestartStrategy;
import com.sap.core.deploy.commons.ApplicationProcessResource;
import com.sap.core.deploy.commons.retry.RetryPerformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility for stopping extra started processes of an already running application.
 */
public class StopExtraProcessesUtil {
	private static final Logger LOGGER = Logger.getLogger(StopExtraProcessesUtil.class);
	/**
	 * Pause in milliseconds before each status poll while waiting for stops.
	 */
	protected static int GET_STATUS_WAIT_INTERVAL = 20 * 1000;
	/**
	 * Every remote call goes through this retryer, built with the network issue messages of
	 * OneByOneRestartStrategy.
	 */
	protected RetryPerformer retryer = new RetryPerformer(OneByOneRestartStrategy.NETWORK_ISSUES_EXCEPTION_MESSAGES);
	
	private String application;
	private String component;
	private String host;
	private String tenant;
	
	/**
	 * Public constructor.
	 * 
	 * @param application
	 * @param component
	 * @param host
	 * @param tenant
	 */
	public StopExtraProcessesUtil(String application, String component, String host, String tenant) {
		this.application = application;
		this.component = component;
		this.host = host;
		this.tenant = tenant;
	}
	
	/**
	 * Stops running extra processes of an already deployed application, in case an application with multiple
	 * processes was started with maximum processes count greater than the final desired one.
	 * <p>
	 * The processes to be stopped are done in 2 steps (in case after the first there are still extra
	 * processes). During the first step only not started processes (i.e. processes in status different from STARTED)
	 * will be stopped. During the second step extra started processes will be stopped. The oldest will be stopped
	 * first.
	 * 
	 * @param deployer
	 *            client which will stop processes
	 * @param desiredFinalProcessesCount
	 *            the desired final number of processes after the stopping of the extra ones is completed
	 * @return true if processes are successfully stopped and false otherwise
	 */
	public boolean stopExtraProcesses(IDeployer deployer, int desiredFinalProcessesCount) {

		boolean result = false;
		boolean shouldPrintCleanupMessages = false;

		try {
			StatusResult status = (StatusResult) retryer.retry(deployer, "getStatus", new Object[] { application,
					component, "0.0.0", host, tenant });
			ApplicationProcessResource[] applicationProcesses = status.getApplicationProcesses();

			// Example: 5 processes with a desired count of 3 gives 2 extra. Zero or less returns
			// true without printing any cleanup messages.
			int extraProcessesCount = applicationProcesses.length - desiredFinalProcessesCount;
			if (extraProcessesCount <= 0) {
				LOGGER.info("No extra processes to stop. Desired final processes count is: ["
						+ desiredFinalProcessesCount + "] and the actual count is [" + applicationProcesses.length + "]");
				// the result is a success because there are no extra running processes.
				result = true;
				return result;
			}
			// Set before any stop, so the finally block reports completion or failure only once
			// cleanup has been announced.
			shouldPrintCleanupMessages = true;
			DeployDumpHelper.dumpWithDateNewLine("Cleanup started...");
			DeployDumpHelper.dumpWithDate("Will try to stop " + extraProcessesCount
					+ (extraProcessesCount == 1 ? " process" : " processes") + " because the application " + application
					+ " is running with extra running processes");

			List<ApplicationProcessResource> notStartedProcesses = extractNotStartedProcesses(applicationProcesses);
			String logMessage = "Will stop process with id %s. Its state is %s.";
			// Stops at most extraProcessesCount not-started processes, or all of them if there are
			// fewer. For example, with 2 extra and 1 not started, only 1 is stopped here.
			boolean isStopOfNotStartedProcessesSuccessful = stopProcesses(retryer, deployer, notStartedProcesses.subList(
					0, Math.min(extraProcessesCount, notStartedProcesses.size())), logMessage
					+ " It is not in started state");
			if (!isStopOfNotStartedProcessesSuccessful) {
				result = false;
				return result;
			}

			// The status is read again because stopped processes may be gone and others may have
			// changed state meanwhile.
			status = (StatusResult) retryer.retry(deployer, "getStatus", new Object[] { application, component,
					"0.0.0", host, tenant });
			applicationProcesses = status.getApplicationProcesses();
			extraProcessesCount = applicationProcesses.length - desiredFinalProcessesCount;
			if (extraProcessesCount <= 0) {
				result = true;
				return result;
			}

			notStartedProcesses = extractNotStartedProcesses(applicationProcesses);
			// Counted before the sort below, which reorders the whole array, not-started entries
			// included.
			int startedProcessesCount = applicationProcesses.length - notStartedProcesses.size();

			// sort processes by last status change time so we can select the older one
			Arrays.sort(applicationProcesses, new Comparator<ApplicationProcessResource>() {
				@Override
				public int compare(ApplicationProcessResource o1, ApplicationProcessResource o2) {
					return Long.compare(o1.getLastStatusChange(), o2.getLastStatusChange());
				}
			});

			List<ApplicationProcessResource> oldestProcesses = new ArrayList<ApplicationProcessResource>();
			// Takes the started entries with the earliest last status change. For example, 4 started with
			// a desired count of 3 takes 1. If started is at most desired, the list stays empty
			// and stopProcesses returns true.
			for (int i = 0; i < applicationProcesses.length
					&& oldestProcesses.size() < startedProcessesCount - desiredFinalProcessesCount; i++) {
				if (Status.STARTED.name().equals(applicationProcesses[i].getStatus())) {
					oldestProcesses.add(applicationProcesses[i]);
				}
			}
			result = stopProcesses(retryer, deployer, oldestProcesses, logMessage
					+ " It is currently the oldest process.");
		} catch (Exception e) {
			LOGGER.error("Stopping extra processes failed.", e);
			result = false;
		} finally {
			// The finally block also runs on the early returns above, so those still print a
			// completion or failure line.
			if (shouldPrintCleanupMessages) {
				if (result) {
					DeployDumpHelper.dumpWithDateNewLine("Cleanup completed.");
				} else {
					DeployDumpHelper
							.dumpWithDateNewLine("Cleanup failed! Could not stop extra processes that exceed the maximum allowed count of application processes! You may need to remove them manually.");
				}
			}
		}
		return result;
	}

	/**
	 * Stops the application processes provided as argument and waits some time for them to succeed.
	 * 
	 * @param deployer
	 * @param applicationProcesses
	 * @param logMessage
	 * @return true if the processes are stopped successfully, false otherwise
	 * @throws Exception
	 */
	protected boolean stopProcesses(final RetryPerformer retryer, final IDeployer deployer,
			final List<ApplicationProcessResource> applicationProcesses, final String logMessage) throws Exception {
		// All stop requests are sent first, then a single wait covers the whole list.
		for (int i = 0; i < applicationProcesses.size(); i++) {
			DeployDumpHelper.dumpWithDate(String.format(logMessage, applicationProcesses.get(i).getProcessId(),
					applicationProcesses.get(i).getStatus()));
			retryer.retry(deployer, "stopProcess", new Object[] { application, component,
					applicationProcesses.get(i).getProcessId(), host });
		}
		return waitForStoppedProcess(retryer, deployer, applicationProcesses);
	}

	/**
	 * Waits for the application processes in the provided list to be stopped or in other words to be removed from the
	 * application processes list after calling getStatus.
	 * 
	 * @param deployer
	 *            client which will stop processes
	 * @param processesToBeStopped
	 *            list of processes whose stop will be waited for
	 * @return true if processes are successfully stopped in the corresponding timeout and false otherwise
	 * @throws Exception
	 */
	protected boolean waitForStoppedProcess(final RetryPerformer retryer, final IDeployer deployer,
			final List<ApplicationProcessResource> processesToBeStopped) throws Exception {
		// Entries are removed from the given list as they disappear, so it must be modifiable. A
		// subList also loses them from its backing list.
		if (processesToBeStopped == null || processesToBeStopped.isEmpty()) {
			return true;
		}
		dumpProcessIds("Waiting for stop of "
				+ (processesToBeStopped.size() == 1 ? "process" : "processes"), processesToBeStopped);

		long startTime = System.currentTimeMillis();
		// Sleeps before each poll, so even a fast stop takes at least one interval. The last poll
		// can end past the timeout.
		while (System.currentTimeMillis() - startTime < OneByOneRestartStrategy.START_STOP_TIMEOUT) {
			Thread.sleep(GET_STATUS_WAIT_INTERVAL);

			StatusResult status = (StatusResult) retryer.retry(deployer, "getStatus", new Object[] { application,
					component, "0.0.0", host, tenant });
			List<ApplicationProcessResource> applicationProcesses = Arrays.asList(status.getApplicationProcesses());

			Iterator<ApplicationProcessResource> iter = processesToBeStopped.iterator();
			while (iter.hasNext()) {
				// Matching uses equals of ApplicationProcessResource against the freshly read
				// processes.
				if (!applicationProcesses.contains(iter.next())) {
					iter.remove();
				}
			}

			if (processesToBeStopped.isEmpty()) {
				return true;
			}
		}
		// At this point the list holds only the processes still reported.
		dumpProcessIds("Could not stop all of the not needed processes!", processesToBeStopped);
		return false;
	}

	protected void dumpProcessIds(final String message, final List<ApplicationProcessResource> notStartedProcesses) {
		StringBuilder sb = new StringBuilder(message);
		for (ApplicationProcessResource applicationProcess : notStartedProcesses) {
			sb.append(" " + applicationProcess.getProcessId());
		}
		DeployDumpHelper.dumpWithDate(sb.toString());
	}

	protected List<ApplicationProcessResource> extractNotStartedProcesses(
			final ApplicationProcessResource[] applicationProcesses) {
		List<ApplicationProcessResource> notStartedProcesses = new ArrayList<ApplicationProcessResource>();
		for (ApplicationProcessResource applicationProcess : applicationProcesses) {
			LOGGER.info("application process " + applicationProcess.getProcessId() + " has status: "
					+ applicationProcess.getStatus() + " lastStatusChanged : "
					+ applicationProcess.getLastStatusChange());
			// Any status other than the name of Status.STARTED, null included, counts as not
			// started.
			if (!Status.STARTED.name().equals(applicationProcess.getStatus())) {
				notStartedProcesses.add(applicationProcess);
			}
		}
		return notStartedProcesses;
	}
}
