/*
 * Background system job that copies a log file on disk into a LogConsole, transferring the bytes
 * between the last copied offset and the current file size. The offset lives in logFilePosition,
 * while the file is reopened on each pass and closed again in finally. After each pass the job
 * reschedules itself every 300 ms unless it was cancelled. When shouldRefresh is false,
 * shouldSchedule turns false after the first run, so the platform drops the rescheduling and the
 * content is copied only once.
 */
package com.sap.core.tools.eclipse.logging.console;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Refreshes the content of a log console with the content of the log file
 * located on the disk.
 */
public class LogConsoleRefreshJob extends Job {

	private static final int RESCHEDULE_INTERVAL = 300; // in milliseconds

	/**
	 * Set from the constructor; LogConsole passes true for local servers.
	 */
	private boolean shouldRefresh = true;
	private LogConsole console;
	private boolean shouldSchedule = true;

	private RandomAccessFile logFile;
	private WritableByteChannel consoleChannel;

	/**
	 * Byte offset in the log file up to which content is already in the console.
	 */
	private long logFilePosition = 0;

	public LogConsoleRefreshJob(LogConsole console, boolean shouldRefresh) {
		super(console.getLogFile().getAbsolutePath());
		this.console = console;
		this.shouldRefresh = shouldRefresh;
		setUser(false);
		setSystem(true);
	}

	// checks whether the log file has content left to read
	public boolean shouldRun() {
		// While the file is missing, the job does not run now but is retried after the interval.
		if (!console.getLogFile().exists()) {
			schedule(RESCHEDULE_INTERVAL);
			return false;
		}

		try {

			FileChannel channel = getFileChannel();
			if (channel.position() == (channel.size() - 1)) {
				schedule(RESCHEDULE_INTERVAL);
				return false;
			} else {
				return true;
			}
		} catch (FileNotFoundException e) {
			// On an I/O error the failure is logged and the method falls through to return true,
			// so run still executes.
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
		} finally {
			try {
				if (logFile != null) {
					logFile.close();
				}
			} catch (IOException e) {
				LoggingPlugin.logError(e.getLocalizedMessage(), e);
			} finally {
				logFile = null;
			}
		}
		return true;
	}

	public boolean shouldSchedule() {
		return this.shouldSchedule;
	}

	// writes the content from the log file to the console
	public IStatus run(IProgressMonitor monitor) {
		try {
			FileChannel fileChannel = getFileChannel();
			// Size 1000 gives 1000, so with logFilePosition 400 the next 600 bytes
			// are copied.
			long currentPosition = fileChannel.size();

			// When the file has not grown, nothing is copied. If it has shrunk below the offset,
			// nothing is copied either, and the offset drops to the smaller size.
			if ((currentPosition - logFilePosition) > 0) {
				fileChannel.transferTo(logFilePosition, (currentPosition - logFilePosition),
						getConsoleChannel());
			}

			logFilePosition = currentPosition;

			// put my position at the new location!
			fileChannel.position(logFilePosition);

		} catch (IOException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
		} finally {
			try {
				if (logFile != null) {
					logFile.close();
				}
			} catch (IOException e) {
				LoggingPlugin.logError(e.getLocalizedMessage(), e);
			} finally {
				logFile = null;
			}
		}
		shouldSchedule = shouldRefresh;

		// A cancelled job is not rescheduled, which stopTheRefreshJob relies on when it calls
		// cancel.
		if (!monitor.isCanceled()) {
			schedule(RESCHEDULE_INTERVAL);
		}
		return Status.OK_STATUS;
	}

	private WritableByteChannel getConsoleChannel() {
		if (consoleChannel == null) {
			// The channel is created once and reused, so every pass writes through the same
			// console output stream.
			consoleChannel = Channels.newChannel(console.newOutputStream());
		}
		return consoleChannel;
	}

	private FileChannel getFileChannel() throws FileNotFoundException {
		if (logFile == null) {
			logFile = new RandomAccessFile(console.getLogFile(), "r");
		}
		return logFile.getChannel();
	}

	public void dispose() {
		if (logFile != null) {
			try {
				logFile.close();
			} catch (IOException e) {
				LoggingPlugin.logError(e.getLocalizedMessage(), e);
			}
		}
	}
}
