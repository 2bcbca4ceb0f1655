package com.sap.core.deploy.client.cmd.helpers;

import com.sap.core.deploy.client.DeployFeedbackListener;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of DeployFeedbackListener which logs to system standard output
 */
public class ConsoleDeployFeedbackListener implements DeployFeedbackListener {

	/**
	 * The interval in milliseconds between two consecutive printouts of the progress percentage of the deployment
	 * operation
	 */
	private static final long PRINT_PERCENT_INTERVAL = 5000;

	/**
	 * The maximum interval in milliseconds between two consecutive printouts of the progress percentage of the
	 * deployment operation. Can be used to print percentages in a greater value (for example 6%) in case there are no
	 * printouts for greater amount of time and while the deployment is in further progress
	 */
	private static final long PRINT_PERCENT_TIMEOUT = 60000;

	int lastPercentPrinted = 0;
	long lastTimePercentPrinted = 0;
	Set<String> progressingSuboperationNames = new HashSet<String>();

	@Override
	public void deployStarted(int suboperationsCount) {
		// No need to dump "progress operations: X"
	}

	@Override
	public void suboperationStarted(String suboperationName, String detailMessage) {
		DeployDumpHelper.dumpWithDate(detailMessage);
		// Starting a suboperation restarts the print clock, so its first percentage can appear
		// only after at least 5 seconds.
		lastTimePercentPrinted = System.currentTimeMillis();
		lastPercentPrinted = 0;
	}

	@Override
	public void suboperationProgressed(String suboperationName, String detailMessage, int percentCompleted) {
		progressingSuboperationNames.add(suboperationName);
		// Only values above the last printed one and below 100 are printed here; 100% comes only
		// from suboperationCompleted.
		if (percentCompleted > lastPercentPrinted && percentCompleted < 100) {
			if (System.currentTimeMillis() - lastTimePercentPrinted > ConsoleDeployFeedbackListener.PRINT_PERCENT_TIMEOUT) {
				printPercent(percentCompleted);
			} else {
				// Rounds down to a multiple of ten; for example 37 becomes 30, printed only if
				// above the last printed value and more than 5 seconds have passed. After 60
				// seconds with no printout, 37 itself is printed.
				int roundByTenPercents = (percentCompleted / 10) * 10;
				if (roundByTenPercents > lastPercentPrinted
						&& (System.currentTimeMillis() - lastTimePercentPrinted) > ConsoleDeployFeedbackListener.PRINT_PERCENT_INTERVAL) {
					printPercent(roundByTenPercents);
				}
			}
		}
	}

	private void printPercent(int percentToPrint) {
		lastTimePercentPrinted = System.currentTimeMillis();
		lastPercentPrinted = percentToPrint;
		print("." + percentToPrint + "%");
	}

	protected void print(String message) {
		System.out.print(message);
	}

	@Override
	public void suboperationCompleted(String suboperationName, String detailMessage) {
		// remove returns true only for names that reported progress, so a suboperation with no
		// progress calls prints no "100%".
		if (progressingSuboperationNames.remove(suboperationName)) {
			printPercent(100);
		}
		DeployDumpHelper.dumpWithDate(detailMessage);
	}

	@Override
	public void deployFinished(boolean success, String detailMessage) {
		// No need to dump "deploy finished" message
	}

}
