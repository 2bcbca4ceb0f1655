/*
 * Turns deploy and upload events into calls on an optional DeployFeedbackListener and logs them.
 * It tracks the total size and the bytes sent so far to report rising percentages, then an upload
 * summary, then a processing phase whose start and end it times. The expected order is
 * setTotalSize, then bytesUploaded for each read, then uploadFinished, then deployFinished.
 * uploadFinished opens the processing phase and deployFinished closes it. Every listener call is
 * skipped when no listener is set.
 */
package com.sap.core.deploy.client.impl;

import com.sap.core.deploy.client.DeployFeedbackListener;
import com.sap.core.deploy.client.TimeAndSizeUtils;

import org.apache.log4j.Logger;

public class DeployFeedbackHelper {

	private static final Logger LOGGER = Logger.getLogger(DeployFeedbackHelper.class);

	/**
	 * Set at construction and reset when the first bytes are reported, so the summary's upload
	 * time runs from the first read.
	 */
	long startTime = System.currentTimeMillis();

	long processingStartTime = 0;
	boolean processingStarted = false;

	DeployFeedbackListener feedbackListener = null;

	long totalSize = 0;
	long bytesUploaded = 0;

	/**
	 * Bytes per percent. The default of 1 applies until setTotalSize is called, so each byte
	 * counts as one percent before then.
	 */
	double onePercentOfTotalSize = 1;

	int lastCalculatedPercents = 0;

	/**
	 * Limits uploadFinished to one summary after each setTotalSize.
	 */
	boolean finishInfoProcessed = false;

	boolean deployIsDeltaLevelTwo;

	public void setFeedbackListener(DeployFeedbackListener feedbackListener) {
		this.feedbackListener = feedbackListener;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		// Example: totalSize 2,000,000 gives 20,000 bytes per percent. Setting the size also
		// resets the upload count, the last reported percent and the once-only finish guard.
		onePercentOfTotalSize = ((double) totalSize) / 100;
		bytesUploaded = 0;
		lastCalculatedPercents = 0;
		finishInfoProcessed = false;
	}

	/**
	 * uploadStarted fires on any call made while the count is still zero, so a zero-byte read
	 * before real data repeats the start message.
	 */
	public void bytesUploaded(int readBytes) {
		if (bytesUploaded == 0) {
			uploadStarted();
		}
		bytesUploaded += readBytes;
		calculatePercents();
	}

	public void deployStarted(int count) {
		if (feedbackListener != null) {
			LOGGER.info("Deploy started");
			feedbackListener.deployStarted(count);
		}
	}

	public void deployFinished(boolean success) {
		// Closes the processing phase opened through uploadFinished or processingStarted before
		// the overall result is reported.
		if (processingStarted) {
			processingFinished();
		}
		if (feedbackListener != null) {
			LOGGER.info("Deploy finished. Success: " + success);
			feedbackListener.deployFinished(success, "");
		}
	}

	public void uploadStarted() {
		startTime = System.currentTimeMillis();
		if (feedbackListener != null) {
			LOGGER.info("Upload started");
			String uploadingStartedMsg = deployIsDeltaLevelTwo ? "Uploading and patching started..."
					: "Uploading started...";
			feedbackListener.suboperationStarted("Upload", uploadingStartedMsg);
		}
	}

	public void uploadFinished() {
		// With no listener the guard is not set and processing is not started, so the summary and
		// the processing phase only happen when a listener is present.
		if (!finishInfoProcessed && feedbackListener != null) {
			finishInfoProcessed = true;
			// If rounding or a short count left progress below 100, a final 100% is sent so the
			// listener sees the upload complete.
			if (lastCalculatedPercents < 100) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Upload finished without reaching 100%. Latest calculated percent: "
							+ lastCalculatedPercents);
				}
				feedbackListener.suboperationProgressed("Upload", "", 100);
			}
			long totalTime = System.currentTimeMillis() - startTime;
			String uploadFinishedDetails = "Uploaded " + TimeAndSizeUtils.getSizeAsString(bytesUploaded)
					+ " in "
					+ TimeAndSizeUtils.getTimeString(totalTime)
					+ (deployIsDeltaLevelTwo ? "." : (" Speed: "
							+ TimeAndSizeUtils.getTransferSpeedAsString(bytesUploaded, totalTime)));
			LOGGER.info("Upload finished. Details: " + uploadFinishedDetails);
			feedbackListener.suboperationCompleted("Upload", uploadFinishedDetails);
			// Processing is opened right after the upload summary, which lets deployFinished
			// report its duration later.
			processingStarted();
			return;
		}
	}

	public void processingStarted() {

		if (feedbackListener != null) {
			LOGGER.info("Processing started");
			feedbackListener.suboperationStarted("Processing", "Processing started...");
		}
		processingStarted = true;
		processingStartTime = System.currentTimeMillis();

	}

	public void processingFinished() {
		// Measured from processingStartTime, which processingStarted sets. The flag checked in
		// deployFinished ensures processingStarted has run first.
		long totalProcessTime = System.currentTimeMillis() - processingStartTime;

		String totalProcessTimeString = TimeAndSizeUtils.getTimeString(totalProcessTime);
		if (feedbackListener != null) {
			String details = "Processing completed in "
					+ totalProcessTimeString;
			LOGGER.info("Processing finished. Details: " + details);
			feedbackListener.suboperationCompleted("Processing", details);
		}

	}

	private void calculatePercents() {
		if (feedbackListener != null) {
			// Example: a total of 2,000,000 bytes with 1,010,000 uploaded gives 50.5, which rounds
			// to 51. Values are capped at 100 and reported only when higher than the last one, so
			// the listener sees a strictly rising sequence.
			int percents = (int) Math.round(bytesUploaded / onePercentOfTotalSize);
			if (percents > 100) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Calculated percents over 100%! Latest calculated percents: " + percents);
				}
				percents = 100;
			}
			if (percents > lastCalculatedPercents) {

				lastCalculatedPercents = percents;
				LOGGER.info("Upload progressed. Percents: " + lastCalculatedPercents);
				feedbackListener.suboperationProgressed("Upload", "", lastCalculatedPercents);
			}
		}
	}

	public void setDeployIsDeltaLevelTwo(boolean deployIsDeltaLevelTwo) {
		this.deployIsDeltaLevelTwo = deployIsDeltaLevelTwo;
	}

}
