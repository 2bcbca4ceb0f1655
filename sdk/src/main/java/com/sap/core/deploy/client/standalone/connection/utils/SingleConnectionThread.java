/*
 * Uploads chunks from a Multiplexer to the server over one long HTTP PUT. run starts an inner
 * writer thread that pulls chunks with requestChunk and writes each one into a pipe as a 4-byte
 * number, a 4-byte size and the data. The pipe's read end is the PUT body, so the request runs on
 * this thread while the body is produced on the other. When chunks run out, the writer closes the
 * pipe, which ends the body. An error on either side calls notifyFailure, and mustStop lets the
 * request side stop the writer.
 */
package com.sap.core.deploy.client.standalone.connection.utils;

import com.sap.core.deploy.client.standalone.commons.protocol.Chunk;
import com.sap.core.deploy.client.standalone.commons.util.IOUtils;
import com.sap.core.deploy.client.standalone.utils.DeployTimeoutUtil;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.log4j.Logger;

/**
 * Client connection to a single deployment service.
 * 
 */

public class SingleConnectionThread extends Thread {
    private static final String SOCKET_TIMEOUT_KEY = "http.socket.timeout";
    private static final String PROTOCOL_VERSION_KEY = "http.protocol.version";
    private static final Logger LOGGER = Logger.getLogger(SingleConnectionThread.class);

    /**
     * Supplies the chunks and receives the failure notice that stops every other thread.
     */
    private final Multiplexer callback;
    private final HttpClient httpClient;
    private final String baseUrl;
    private String deployOperationId;
    private final byte connectionId;
    /**
     * Volatile because it is set by the request thread and read by the writer thread.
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
            int BUFFER = 16 * 1024; // 16 KB
            LOGGER.info("Starting connection thread " + connectionId + " for deploy operation with id "
                    + deployOperationId);
            // The pipe holds 32 KB; the writer blocks when the pipe is full until the HTTP client
            // reads from it. Writing and reading a pipe from one thread can deadlock, which is why
            // the writer runs on its own thread.
            PipedInputStream pis = new PipedInputStream(2 * BUFFER);
            final PipedOutputStream pos = new PipedOutputStream();
            pis.connect(pos);
            Thread internalConnection = new Thread() {
                @Override
                public void run() {
                    try {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Starting internal connection thread " + connectionId);
                        }
                        while (true) {
                            // Checked once per chunk, so a writer that is blocked inside
                            // requestChunk or write sees the flag only after that call returns.
                            if (mustStop) {
                                break;
                            }
                            // Runs before each chunk request; any exception it throws ends the
                            // writer through the catch below and marks the deploy failed.
                            DeployTimeoutUtil.cancelIfDeployTimeoutReached();
                            Chunk chunk = callback.requestChunk();
                            // Null means the multiplexer has finished or failed. Breaking out
                            // leads to the finally block, which closes the pipe and ends the
                            // request body.
                            if (chunk == null) {
                                break;
                            }
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("[Connection " + connectionId + "] Writing chunk number "
                                        + chunk.getPackageNumber() + " size " + chunk.getSize() + " bytes");
                            }

                            // Framing example: chunk 5 with 8192 bytes is written as 00 00 00 05,
                            // then 00 00 20 00, then the 8192 data bytes, 8200 bytes in all.
                            writeInt(pos, chunk.getPackageNumber());
                            writeInt(pos, chunk.getSize());
                            pos.write(chunk.getData(), 0, chunk.getSize());
                            // Flushing wakes the reading side so that the data is sent without
                            // delay.
                            pos.flush();

                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("[Connection " + connectionId + "] Wrote chunk number "
                                        + chunk.getPackageNumber() + " into stream");
                            }
                        }
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Stopping internal connection thread " + connectionId);
                        }
                    } catch (Throwable t) {
                        LOGGER.error("Upload through connection thread " + connectionId + " encountered an error", t);
                        callback.notifyFailure();
                    } finally {
                        // Closing in every case lets the request side read end-of-stream instead
                        // of blocking on an open pipe.
                        IOUtils.closeQuietly(pos);
                    }
                }
            };
            internalConnection.start();

            HttpPut putRequest = new HttpPut(baseUrl);
            putRequest.setHeader("X-OperationID", deployOperationId);
            // Connection IDs are 0-based, as assigned by the start loop in Multiplexer.
            putRequest.setHeader("X-ConnectionID", String.valueOf(connectionId));
            // The entity has no set length, so HttpClient sends a chunked body, which requires
            // HTTP/1.1.
            putRequest.getParams().setParameter(PROTOCOL_VERSION_KEY, HttpVersion.HTTP_1_1);
            putRequest.getParams().setParameter(SOCKET_TIMEOUT_KEY, 600000); // 10 minutes

            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContentType("application/octet-stream");
            entity.setContent(pis);

            putRequest.setEntity(entity);

            // This thread blocks here while the HTTP client streams the pipe as the request body.
            NetworkUtils
                    .consumeEntity(NetworkUtils.executeRequestAndFollowRedirect(httpClient, putRequest, "2.0"));

            LOGGER.info("Stopping connection " + connectionId);

        } catch (Throwable t) {
            LOGGER.error("Upload through connection thread " + connectionId + " encountered an error", t);
            // Failing the multiplexer makes requestChunk return null for every connection.
            // mustStop also stops this connection's writer at its next loop check.
            callback.notifyFailure();
            mustStop = true;
        }
    }

    /**
     * Writes the int in big-endian order, high byte first: 8192 (0x00002000) becomes 00 00 20 00.
     */
    private void writeInt(OutputStream out, int value) throws IOException {
        out.write((value >>> 24) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 0) & 0xFF);
    }
}
