package com.sap.core.js.logging.bridge;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An output stream that gathers written text into lines and logs each complete line. Writes made
 * while logging go to the original stream.
 */
public class StdStreamRedirector extends OutputStream {

	private StringBuilder message;
	private Logger logger;
	private Level level;

	private PrintStream originalStream = null;
	private final Object synchObject;

	private static final String LOG4J_PACKAGE_PREFIX = "org.apache.log4j";

	/**
	 * Shared by all instances. It marks threads that are inside log4j through this class, so an
	 * appender writing to a redirected stream goes to the original stream instead of recursing.
	 */
	private static ConcurrentHashMap<Thread, Object> activeThreads = new ConcurrentHashMap<Thread, Object>();

	/**
	 * ctor
	 * 
	 * @param logger
	 *            logger interface
	 * @param l
	 *            log level
	 * @param originalStream
	 *            original redirected stream
	 */
	public StdStreamRedirector(Logger logger, Level l, PrintStream originalStream, Object synchronizationObject) {
		super();
		this.originalStream = originalStream;
		this.message = new StringBuilder();
		this.logger = logger;
		this.level = l;
		this.synchObject = synchronizationObject;
	}

	/**
	 * Close stream
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		flushHelper();
	}

	/**
	 * Flush stream
	 */
	public void flush() {
		flushHelper();
	}

	/**
	 * Just flush the output stream and write any pending log output
	 */
	private void flushHelper() {
		Thread thisThread = Thread.currentThread();

		if (!message.toString().equals("")) {
			// logging mechanism was already called from this thread => call the original stream only.
			// otherwise it may end up with an endless call back when calling log4j component
			if (activeThreads.get(thisThread) != null || isCallWithinLogging()) {
				// For a reentrant call only the original stream is flushed. The pending text stays
				// buffered.
				originalStream.flush();
			} else {
				// if the logger was not called from this thread yet, do logging and remember the thread
				activeThreads.put(thisThread, thisThread);

				synchronized (synchObject) {
					// On flush the remaining text is logged even without a trailing newline.
					LoggingBridge.logMessage(message.toString(), logger, level);
					message = new StringBuilder();
				}
				// remove the information about processed thread
				activeThreads.remove(thisThread);
			}
		}
	}

	/**
	 * Write byte array into the message buffer
	 * 
	 * @param b
	 *            array of bytes to write
	 * @param off
	 *            offset
	 * @param len
	 *            output length
	 */
	@Override
	public void write(final byte[] b, final int off, final int len) {
		Thread thisThread = Thread.currentThread();
		// check first whether the logger was already called from this thread
		// only the original stream is called => no logging
		if (activeThreads.get(thisThread) != null || isCallWithinLogging()) {
			// Reentrant writes bypass the buffer. println makes each such write its own line.
			originalStream.println(new String(b, off, len));
			return;
		}

		activeThreads.put(thisThread, thisThread);

		// Each call is decoded separately with the platform default charset, so a multibyte
		// character split across calls is not rejoined.
		message.append(new String(b, off, len));
		synchronized (synchObject) {
			// The text is appended outside the lock, but splitting and logging run under
			// synchObject.
			message = LoggingBridge.write(message, logger, level);
		}

		activeThreads.remove(thisThread);
	}

	/**
	 * Write all byte array into the message buffer
	 * 
	 * @param b
	 *            array of bytes to write
	 */
	@Override
	public void write(final byte[] b) {
		Thread thisThread = Thread.currentThread();
		// check first whether the logger was already called from this thread
		// only the original stream is called => no logging
		if (activeThreads.get(thisThread) != null || isCallWithinLogging()) {
			originalStream.println(new String(b));
			return;
		}

		activeThreads.put(thisThread, thisThread);

		message.append(new String(b));
		synchronized (synchObject) {
			message = LoggingBridge.write(message, logger, level);
		}

		activeThreads.remove(thisThread);
	}

	/**
	 * Write one byte into the message buffer
	 * 
	 * @param b
	 *            the byte to write
	 */
	@Override
	public void write(final int b) {
		Thread thisThread = Thread.currentThread();
		// check first whether the logger was already called from this thread
		// only the original stream is called => no logging
		if (activeThreads.get(thisThread) != null || isCallWithinLogging()) {
			originalStream.println(String.valueOf((char) (b & 0xFF)));
			return;
		}

		activeThreads.put(thisThread, thisThread);

		// A single byte becomes the char of the same value, 0 to 255. For example, 0xC3 becomes
		// U+00C3, so multibyte encodings are not reassembled.
		message.append((char) (b & 0xFF));
		synchronized (synchObject) {
			message = LoggingBridge.write(message, logger, level);
		}

		activeThreads.remove(thisThread);
	}

	/**
	 * Check whether the current thread is busy with logging from log4j component
	 * 
	 * @return true if yes, false otherwise
	 */
	private boolean isCallWithinLogging() {
		// The stack is walked on every call. Any frame from org.apache.log4j means this thread is
		// already logging.
		StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();

		for (StackTraceElement stackTraceElement : stacktrace) {
			if (stackTraceElement.getClassName().startsWith(LOG4J_PACKAGE_PREFIX)) {
				return true;
			}
		}
		return false;
	}
}
