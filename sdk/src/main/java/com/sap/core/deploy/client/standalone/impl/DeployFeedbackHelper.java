/*
 * Tracks a deployment's upload and processing phases and forwards each event to an optional
 * DeployFeedbackListener with a log line. setTotalSize resets the upload counters. Each
 * bytesUploaded call adds to the count and reports a percentage only when it grows. uploadFinished
 * reports completion once and opens the processing phase, which deployFinished closes. Without a
 * listener the counters still advance, but no events are sent and processing is never marked
 * started.
 */
package com.sap.core.deploy.client.standalone.impl;

import com.sap.core.deploy.client.standalone.DeployFeedbackListener;
import com.sap.core.deploy.client.standalone.TimeAndSizeUtils;

import org.apache.log4j.Logger;

public class DeployFeedbackHelper {

    private static final Logger LOGGER = Logger.getLogger(DeployFeedbackHelper.class);

    long startTime;
    long processingStartTime = 0;
    boolean processingStarted = false;
    DeployFeedbackListener feedbackListener = null;
    long totalSize = 0;
    long bytesUploaded = 0;
    /**
     * Defaults to 1, so before setTotalSize the percentage equals the raw byte count, capped at
     * 100.
     */
    double onePercentOfTotalSize = 1;
    int lastCalculatedPercents = 0;
    /**
     * Guards uploadFinished so its completion report and the processing start happen once per
     * setTotalSize.
     */
    boolean finishInfoProcessed = false;
    boolean deployIsDeltaLevelTwo;

    public DeployFeedbackHelper() {
	startTime = System.currentTimeMillis();
    }

    public void setFeedbackListener(final DeployFeedbackListener feedbackListener) {
	this.feedbackListener = feedbackListener;
    }

    public void setTotalSize(final long totalSize) {
	this.totalSize = totalSize;
	onePercentOfTotalSize = totalSize / 100.0;
	bytesUploaded = 0;
	lastCalculatedPercents = 0;
	finishInfoProcessed = false;
    }

    public void bytesUploaded(final int readBytes) {
	// The first call after a reset, with the counter still 0, triggers uploadStarted and restarts
	// the clock; a call with 0 bytes leaves the counter at 0, so the next call triggers it again.
	if (bytesUploaded == 0)
	    uploadStarted();
	bytesUploaded += readBytes;
	calculatePercents();
    }

    public void deployStarted(final int jobId) {
	if (feedbackListener != null) {
	    LOGGER.info("Deploy started");
	    feedbackListener.deployStarted(jobId);
	}
    }

    public void deployFinished(final boolean success) {
	// The processing phase is closed only if uploadFinished opened it.
	if (processingStarted)
	    processingFinished();
	if (feedbackListener != null) {
	    LOGGER.info("Deploy finished. Success: " + success);
	    feedbackListener.deployFinished(success, "");
	}
    }

    public void uploadStarted() {
	startTime = System.currentTimeMillis();
	if (feedbackListener != null) {
	    LOGGER.info("Upload started");
	    String uploadingStartedMsg = deployIsDeltaLevelTwo ? "Uploading and patching started..." : "Uploading started...";
	    feedbackListener.suboperationStarted("Upload", uploadingStartedMsg);
	}
    }

    public void uploadFinished() {
	if (!finishInfoProcessed && feedbackListener != null) {
	    finishInfoProcessed = true;
	    // Sends a final 100% when rounding or a short count left the last report below it.
	    if (lastCalculatedPercents < 100) {
		if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug("Upload finished without reaching 100%. Latest calculated percent: " + lastCalculatedPercents);
		}
		feedbackListener.suboperationProgressed("Upload", "", 100);
	    }

	    long totalTime = System.currentTimeMillis() - startTime;
	    // Delta level two uploads end with a period instead of the transfer speed.
	    String uploadFinishedDetails = "Uploaded " + TimeAndSizeUtils.getSizeAsString(bytesUploaded) + " in " + TimeAndSizeUtils.getTimeString(totalTime) + 
	    								(deployIsDeltaLevelTwo ? "." : " Speed: " + TimeAndSizeUtils.getTransferSpeedAsString(bytesUploaded, totalTime) );
	    LOGGER.info("Upload finished. Details: " + uploadFinishedDetails);
	    feedbackListener.suboperationCompleted("Upload", uploadFinishedDetails);
	    processingStarted();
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
	final long totalProcessTime = System.currentTimeMillis() - processingStartTime;
	final String totalProcessTimeString = TimeAndSizeUtils.getTimeString(totalProcessTime);
	if (feedbackListener != null) {
	    String details = "Processing completed in " + totalProcessTimeString;
	    LOGGER.info("Processing finished. Details: " + details);
	    feedbackListener.suboperationCompleted("Processing", details);
	}
    }

    private void calculatePercents() {
	if (feedbackListener == null)
	    return;
	// Example: a total of 2,000 bytes gives 20.0 bytes per percent, so after 1,010 bytes
	// round(50.5) is 51. Values over 100 are clamped, and only increases are reported, so repeated
	// or lower values are never sent.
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

    public void setDeployIsDeltaLevelTwo(boolean deployIsDeltaLevelTwo) {
	this.deployIsDeltaLevelTwo = deployIsDeltaLevelTwo;
    }
}
