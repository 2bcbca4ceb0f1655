/*
 * Cloud operation that downloads a gzip-compressed log file from the REST client, unpacks it into
 * a temporary file deleted on exit, and exposes that file's absolute path as the result.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FetchLogFileOperation implements ICloudOperation<String> {

	/**
	 * Appended to the name before the extension so the temp file prefix is never shorter than the
	 * three characters File.createTempFile requires.
	 */
	private String TMP_SUFFIX = "_tmp";
	private String result;

	final private IAppLogsREST logRestClient;
	final private String logFileName;

	public FetchLogFileOperation(final IAppLogsREST logRestClient,
			final String logFileName) {
		this.logRestClient = logRestClient;
		this.logFileName = logFileName;
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor) throws Exception {
		if (logRestClient != null) {

			GZIPInputStream gzis = null;
			try {
				gzis = logRestClient.getAppLogFileStream(logFileName);
			} catch (NotFoundException e) {
				result = null;
				return Status.OK_STATUS;
			}

			// The name must contain a dot; for example "server.log" gives prefix "server_tmp" and
			// suffix ".log", and createTempFile adds random characters between them.
			String prefix = logFileName
					.substring(0, logFileName.lastIndexOf('.')) + TMP_SUFFIX;
			String suffix = logFileName
					.substring(logFileName.lastIndexOf('.'));
			final File logFile;
			try {
				logFile = File.createTempFile(prefix, suffix);
			} catch (IOException e) {
				// The stream is closed here because the download step that would close it is never
				// reached.
				gzis.close();
				throw e;
			}
			// The temp file is removed when the JVM exits, so the returned path is valid only for
			// this session.
			logFile.deleteOnExit();

			downloadAndUnzipLogFile(gzis, logFile, monitor);
			result = logFile.getAbsolutePath();

			return Status.OK_STATUS;
		}
		return LoggingPlugin
				.errorStatus(Messages.ApplyCloudLoggerOperation_CouldNotConnectErrorMsg);
	}

	@Override
	public String getBackendResult() {
		return result;
	}

	/**
	 * Copies the decompressed stream to the file and always closes both streams, even on failure.
	 */
	private void downloadAndUnzipLogFile(GZIPInputStream gzis, File logFile,
			IProgressMonitor monitor) throws IOException {

		FileOutputStream outstream = null;
		try {

			outstream = new FileOutputStream(logFile);
			// Reads in 1024-byte chunks, advancing the monitor by one per chunk, with no total
			// declared here.
			byte[] buf = new byte[1024];
			int len;
			while ((len = gzis.read(buf)) > 0) {
				outstream.write(buf, 0, len);
				monitor.worked(1);
			}

		} catch (IOException ioe) {
			// Read and write failures are logged here and rethrown to execute().
			LoggingPlugin.logError("Log file download failed.", ioe);
			throw ioe;
		} finally {
			// Close failures are only logged, so they never replace an IOException already being
			// thrown.
			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					LoggingPlugin
							.logError(
									"Failed to save log file in temp folder."
											+ logFile.getAbsolutePath(), e);
				}
			}
			try {
				gzis.close();
			} catch (IOException e) {
				LoggingPlugin.logError("Log file download failed.", e);
			}
		}

	}

}
