package com.sap.core.deploy.client.impl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports every byte read from the upload stream to the feedback helper. When the stream itself
 * marks the end of the upload, the end of the stream finishes the upload progress too.
 */
public class MeasuringInputStream extends FilterInputStream {

	private final DeployFeedbackHelper feedbackHelper;
	private final boolean finishUploadAtEnd;

	public MeasuringInputStream(InputStream in, DeployFeedbackHelper feedbackHelper, boolean finishUploadAtEnd) {
		super(in);
		this.feedbackHelper = feedbackHelper;
		this.finishUploadAtEnd = finishUploadAtEnd;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		measure(b < 0 ? -1 : 1);
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int read = super.read(b, off, len);
		measure(read);
		return read;
	}

	private void measure(int read) {
		if (read > 0) {
			feedbackHelper.bytesUploaded(read);
		} else if (read < 0 && finishUploadAtEnd) {
			feedbackHelper.uploadFinished();
		}
	}
}
