/*
 * Cuts an input stream into numbered chunks on one feed thread and hands them out, through a
 * bounded queue, to several upload threads that each call requestChunk until it returns null.
 * start launches the FeedThread and connectionsCount SingleConnectionThread instances. A shared
 * status, guarded by STATUS_SYNCHRONIZER, starts as IN_PROGRESS. It becomes FINISHED_FEEDREAD
 * after the last chunk is queued, or FAILED when any thread reports an error. Readers keep
 * draining the queue after FINISHED_FEEDREAD but stop at their next status check on FAILED.
 */
package com.sap.core.deploy.client.connection.utils;

import com.sap.core.deploy.commons.protocol.Chunk;
import com.sap.core.deploy.commons.util.IOUtils;

import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class Multiplexer {

	enum Status {
		IN_PROGRESS, FINISHED_FEEDREAD, FAILED
	}

	private static final Logger LOGGER = Logger.getLogger(Multiplexer.class);
	/**
	 * Every chunk except the last is exactly 8192 bytes. A stream of exactly 16384 bytes yields
	 * two full chunks and then an empty final chunk numbered 2.
	 */
	private static int CHUNK_SIZE = 8192;
	/**
	 * At most 256 chunks (2 MiB of data) wait in the queue, and put blocks the feed thread while
	 * it is full.
	 */
	private static int BUFFER_CAPACITY = 256;

	private final HttpClient httpClient;
	private final String baseUrl;
	private final InputStream is;
	private final byte connectionsCount;
	private final String deployOperationId;

	/**
	 * Written only by the feed thread, so each chunk gets the next number, starting at 0.
	 */
	private int packetsCounter = 0;
	private final ArrayBlockingQueue<Chunk> buffer = new ArrayBlockingQueue<Chunk>(BUFFER_CAPACITY);
	private Status status = Status.IN_PROGRESS;

	private final Object STATUS_SYNCHRONIZER = new Object();

	public Multiplexer(HttpClient httpClient, String baseUrl, InputStream is, byte connectionsCount,
			String deployOperationId) {
		this.httpClient = httpClient;
		this.baseUrl = baseUrl;
		this.is = is;
		this.connectionsCount = connectionsCount;
		this.deployOperationId = deployOperationId;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("Base URL for deployment requests: ").append(baseUrl).toString());
			LOGGER.debug(new StringBuilder("Operation ID: ").append(deployOperationId).toString());
		}
		LOGGER.info(new StringBuilder("Final count of parallel connections for deploy executions: ")
				.append(connectionsCount).toString());
	}

	/**
	 * Synchronized so the status check and take happen together for all readers. One reader cannot
	 * pass the check and then block on an empty queue after another took the last chunk. While
	 * IN_PROGRESS, polling waits for the feed thread and rechecks the status. Returns null once reading is over.
	 */
	synchronized Chunk requestChunk() throws InterruptedException {
		while (allowedToReadFromBuffer()) {
			// The 100 ms timeout lets a waiting reader recheck the status, so a FAILED status or a
			// drained queue ends the loop.
			Chunk chunk = buffer.poll(100, TimeUnit.MILLISECONDS);
			if (chunk != null) {
				return chunk;
			}
		}
		return null;
	}

	/**
	 * True while feeding is in progress, or after feeding ends as long as chunks remain. It is
	 * false on FAILED even if chunks are still queued.
	 */
	private boolean allowedToReadFromBuffer() {
		boolean allowed;
		synchronized (STATUS_SYNCHRONIZER) {
			allowed = status == Status.IN_PROGRESS || (status == Status.FINISHED_FEEDREAD && buffer.size() > 0);
		}
		return allowed;
	}

	public void start() {
		Thread feedThread = new FeedThread();
		feedThread.start();
		for (byte connectionId = 0; connectionId < connectionsCount; connectionId++) {
			Thread connectionThread = new SingleConnectionThread(this, httpClient, baseUrl, deployOperationId,
					connectionId);
			connectionThread.start();
		}
	}

	/**
	 * Called by the feed thread and by connection threads. It also ends the feed loop, whose
	 * condition is inProgress.
	 */
	public void notifyFailure() {
		synchronized (STATUS_SYNCHRONIZER) {
			status = Status.FAILED;
		}
	}

	void notifyFinishedFeed(Chunk lastChunk) throws InterruptedException {
		// The last chunk is queued before the status flips. Otherwise a reader could see
		// FINISHED_FEEDREAD with an empty queue and return null before the final chunk arrives.
		buffer.put(lastChunk);
		synchronized (STATUS_SYNCHRONIZER) {
			status = Status.FINISHED_FEEDREAD;
		}

	}

	boolean inProgress() {
		boolean isInProgress;
		synchronized (STATUS_SYNCHRONIZER) {
			isInProgress = (status == Status.IN_PROGRESS);
		}
		return isInProgress;
	}

	public boolean failed() {
		boolean hasFailed;
		synchronized (STATUS_SYNCHRONIZER) {
			hasFailed = (status == Status.FAILED);
		}
		return hasFailed;
	}

	/**
	 * Reads the shared stream sequentially into chunks until end of stream or until the status
	 * leaves IN_PROGRESS.
	 */
	class FeedThread extends Thread {

		@Override
		public void run() {
			try {
				LOGGER.info("Starting feeding thread for reading the deployment content...");

				while (inProgress()) {
					byte[] chunkData = new byte[CHUNK_SIZE];
					int bytesLeftToRead = CHUNK_SIZE;
					int offset = 0;
					// read may return fewer bytes than asked, so the loop keeps filling the same
					// array until the 8192-byte chunk is full.
					while (bytesLeftToRead > 0) {
						int readBytes = is.read(chunkData, offset, bytesLeftToRead);
						if (readBytes == -1) {
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("[Feed Thread] Writing chunk number ")
										.append(packetsCounter).append(" into internal buffer, size ").append(offset)
										.append(" bytes").toString());
							}
							// On end of stream the partial chunk uses offset as its size and goes
							// through notifyFinishedFeed, so the status change follows the
							// enqueue.
							notifyFinishedFeed(new Chunk(chunkData, offset, packetsCounter++));
							IOUtils.closeQuietly(is);
							return;
						}
						offset += readBytes;
						bytesLeftToRead -= readBytes;
					}
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(new StringBuilder("[Feed Thread] Writing chunk number ").append(packetsCounter)
								.append(" into internal buffer, size ").append(offset).append(" bytes").toString());
					}
					// Blocks while the queue holds 256 chunks, which throttles reading to the pace
					// of the connections.
					buffer.put(new Chunk(chunkData, offset, packetsCounter++));
				}

				LOGGER.info("The whole deployment content was sent to the internal buffer");

			} catch (Exception e) {
				// Any read error or interrupt marks the whole upload FAILED, which stops all
				// readers at their next check.
				notifyFailure();
				LOGGER.error(new StringBuilder(
						"Exception on reading from stream and feeding the internal buffer.\nException message is: ")
						.append(e.getMessage()).toString(), e);
			} finally {
				IOUtils.closeQuietly(is);
			}
		}
	}
}
