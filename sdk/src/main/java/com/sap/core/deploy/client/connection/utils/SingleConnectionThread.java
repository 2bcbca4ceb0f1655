/*
 * Sends chunks from a shared Multiplexer over one HTTP PUT whose body is streamed through a pipe.
 * run starts an inner writer thread that pulls chunks with requestChunk and frames each into a
 * PipedOutputStream. The request entity reads from the connected PipedInputStream while the outer
 * thread executes the request. A failure in either thread calls notifyFailure on the Multiplexer.
 * Closing the output end of the pipe ends the request body.
 */
package com.sap.core.deploy.client.connection.utils;

import com.sap.core.deploy.client.utils.DeployTimeoutUtil;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.commons.protocol.Chunk;
import com.sap.core.deploy.commons.util.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.log4j.Logger;

public class SingleConnectionThread extends Thread {

	private static final String SOCKET_TIMEOUT_KEY = "http.socket.timeout";
	private static final String PROTOCOL_VERSION_KEY = "http.protocol.version";
	private static final Logger LOGGER = Logger.getLogger(SingleConnectionThread.class);
	private final Multiplexer callback;
	private final HttpClient httpClient;
	private final String baseUrl;
	private String deployOperationId;
	private final byte connectionId;
	/**
	 * Set by the outer thread when the request fails and read by the inner writer thread, hence
	 * volatile.
	 */
	private volatile boolean mustStop = false;

	SingleConnectionThread(Multiplexer callback, HttpClient httpClient, String baseUrl, String deployOperationId,
			byte connectionId) {
		this.callback = callback;
		this.httpClient = httpClient;
		this.baseUrl = baseUrl;
		this.deployOperationId = deployOperationId;
		this.connectionId = connectionId;
	}

	@Override
	public void run() {
		try {
			LOGGER.info(new StringBuilder("Starting connection thread ").append(connectionId)
					.append(" for deploy operation with id ").append(deployOperationId).toString());
			// The 32 KiB pipe holds about four 8192-byte chunks with their headers. Once it is
			// full, the writer blocks until the HTTP client consumes data.
			final PipedInputStream pis = new PipedInputStream(32 * 1024);
			final PipedOutputStream pos = new PipedOutputStream();
			pis.connect(pos);

			new Thread() {
				@Override
				public void run() {
					try {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(new StringBuilder("Starting internal connection thread ").append(connectionId)
									.toString());
						}
						while (!mustStop) {
							DeployTimeoutUtil.cancelIfDeployTimeoutReached();
							Chunk chunk = callback.requestChunk();
							// Null means the Multiplexer has no more chunks for readers, either
							// drained after the feed ended or FAILED.
							if (chunk == null) {
								break;
							}
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("[Connection ").append(connectionId)
										.append("] Writing chunk number ").append(chunk.getPackageNumber())
										.append(" size ").append(chunk.getSize()).append(" bytes").toString());
							}
							// Each frame is a 4-byte package number, then a 4-byte size, then the
							// data. For example, chunk 3 of 8192 bytes starts 00 00 00 03 00 00 20
							// 00.
							writeInt(pos, chunk.getPackageNumber());
							writeInt(pos, chunk.getSize());
							pos.write(chunk.getData(), 0, chunk.getSize());
							pos.flush();
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("[Connection ").append(connectionId)
										.append("] Wrote chunk number ").append(chunk.getPackageNumber())
										.append(" into stream").toString());
							}
						}
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(new StringBuilder("Stopping internal connection thread ").append(connectionId)
									.toString());
						}
					} catch (Throwable t) {
						LOGGER.error(new StringBuilder("Upload through connection thread ").append(connectionId)
								.append(" encountered an error").toString(), t);
						// A write failure on this connection marks the whole upload FAILED for
						// every reader.
						callback.notifyFailure();
					} finally {
						// Closing the output end lets the PipedInputStream report end of stream,
						// which ends the PUT body.
						IOUtils.closeQuietly(pos);
					}
				}
			}.start();

			HttpPut putRequest = new HttpPut(baseUrl);
			putRequest.setHeader("X-OperationID", deployOperationId);
			putRequest.setHeader("X-ConnectionID", String.valueOf(connectionId));

			// 10min timeout
			putRequest.getParams().setParameter(PROTOCOL_VERSION_KEY, HttpVersion.HTTP_1_1);
			putRequest.getParams().setParameter(SOCKET_TIMEOUT_KEY, 600000);
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContentType("application/octet-stream");
			entity.setContent(pis);
			putRequest.setEntity(entity);
			// Blocks until the response arrives and is consumed. The writer thread fills the body
			// meanwhile.
			NetworkUtils.consumeEntity(NetworkUtils.executeRequestAndFollowRedirect(httpClient, putRequest, "2.0"));
			LOGGER.info(new StringBuilder("Stopping connection ").append(connectionId).toString());
		} catch (Throwable t) {
			LOGGER.error(new StringBuilder("Upload through connection thread ").append(connectionId)
					.append(" encountered an error").toString(), t);
			callback.notifyFailure();
			// Tells the writer thread to leave its loop before requesting another chunk.
			mustStop = true;
		}
	}

	/**
	 * Writes i in big-endian order, most significant byte first. For example, 258 becomes 00 00 01
	 * 02.
	 */
	private void writeInt(OutputStream out, int i) throws IOException {
		out.write((i >>> 24) & 0xFF);
		out.write((i >>> 16) & 0xFF);
		out.write((i >>> 8) & 0xFF);
		out.write((i >>> 0) & 0xFF);
	}
}
