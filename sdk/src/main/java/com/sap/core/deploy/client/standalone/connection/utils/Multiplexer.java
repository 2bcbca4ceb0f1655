/*
 * Splits one input stream into numbered chunks of up to 8 KB on a feed thread and queues them in a
 * bounded buffer that several SingleConnectionThread instances drain in parallel. start launches
 * the feed thread and then connectionsCount connection threads, and each of them calls
 * requestChunk until it gets null. A status shared under STATUS_SYNCHRONIZER moves from
 * IN_PROGRESS to FINISHED_FEEDREAD when the stream ends, or to FAILED on an error in the feed or
 * in any connection. Readers take chunks while the status is in progress, or while it is finished
 * and chunks remain.
 */
package com.sap.core.deploy.client.standalone.connection.utils;

import com.sap.core.deploy.client.standalone.commons.protocol.Chunk;
import com.sap.core.deploy.client.standalone.commons.util.IOUtils;

import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * A reader for a single input stream that feeds a number of connection threads.
 * 
 */
public class Multiplexer {
    private static final Logger LOGGER = Logger.getLogger(Multiplexer.class);

    /**
     * Every chunk is filled to this size except the last, which holds whatever remains in the
     * stream.
     */
    private static int CHUNK_SIZE = 8 * 1024; // 8 KB
    private static int BUFFER_CAPACITY = 256;

    private final HttpClient httpClient;
    private final String baseUrl;
    private final InputStream is;
    /**
     * Connection threads get the IDs 0 to connectionsCount - 1, taken from the start loop.
     */
    private final byte connectionsCount;
    private final String deployOperationId;
    /**
     * Touched only by the feed thread. It numbers chunks 0, 1, 2, ... in stream order, so each
     * chunk keeps its position even though the connections take chunks in any order.
     */
    private int packetsCounter = 0;
    /**
     * Bounded to 256 chunks of 8 KB, about 2 MB in memory; put blocks the feed thread when full,
     * a reader waits while it is empty.
     */
    private final ArrayBlockingQueue<Chunk> buffer = new ArrayBlockingQueue<Chunk>(BUFFER_CAPACITY);
    /**
     * Guarded by STATUS_SYNCHRONIZER, because the feed thread and every connection thread read and
     * write it.
     */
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
            LOGGER.debug("Base URL for deployment requests: " + baseUrl);
            LOGGER.debug("Operation ID: " + deployOperationId);
        }
        LOGGER.info("Final count of parallel connections for deploy executions: " + connectionsCount);
    }

    // synchronized so that the status check and the take from the buffer
    // are done as one step by a single connection thread at a time
    synchronized Chunk requestChunk() throws InterruptedException {

        // Wait in short steps so that a feed failure releases the waiting reader.
        while (allowedToReadFromBuffer()) {
            Chunk chunk = buffer.poll(100, TimeUnit.MILLISECONDS);
            if (chunk != null) {
                return chunk;
            }
        }

        // Reached on FAILED, even if chunks are still queued, or when the feed has finished and
        // the buffer is empty; a connection treats null as the end of its upload.
        return null;
    }

    private boolean allowedToReadFromBuffer() {
        boolean allowed;
        synchronized (STATUS_SYNCHRONIZER) {
            // In the FINISHED_FEEDREAD state, readers continue only until the buffer is empty, so
            // the chunks queued before the end of the stream are still delivered.
            allowed = (status == Status.IN_PROGRESS) || ((status == Status.FINISHED_FEEDREAD) && (buffer.size() > 0));
        }
        return allowed;
    }

    /**
     * Returns right after starting the threads; the upload runs entirely on them.
     */
    public void start() {
        Thread feedThread = new FeedThread();
        feedThread.start();

        for (byte i = 0; i < connectionsCount; i++) {
            Thread connectionThread = new SingleConnectionThread(this, httpClient, baseUrl, deployOperationId, i);
            connectionThread.start();
        }
    }

    /**
     * Called by the feed thread, by connection threads and by outside code. It overrides
     * FINISHED_FEEDREAD too, so all readers stop at their next check.
     */
    public void notifyFailure() {
        synchronized (STATUS_SYNCHRONIZER) {
            status = Status.FAILED;
        }
    }

    void notifyFinishedFeed(Chunk lastChunk) throws InterruptedException {
        // The last chunk is queued before the status changes, so a reader that sees
        // FINISHED_FEEDREAD finds that chunk either still in the buffer or already taken.
        buffer.put(lastChunk);
        synchronized (STATUS_SYNCHRONIZER) {
            status = Status.FINISHED_FEEDREAD;
        }
    }

    /**
     * Checked by the feed loop before each chunk, so a failure stops further reading of the
     * stream.
     */
    boolean inProgress() {
        boolean running;
        synchronized (STATUS_SYNCHRONIZER) {
            running = status == Status.IN_PROGRESS;
        }
        return running;
    }

    public boolean failed() {
        boolean hasFailed;
        synchronized (STATUS_SYNCHRONIZER) {
            hasFailed = status == Status.FAILED;
        }
        return hasFailed;
    }

    class FeedThread extends Thread {
        @Override
        public void run() {
            try {
                LOGGER.info("Starting feeding thread for reading the deployment content...");
                while (inProgress()) {
                    byte[] chunkData = new byte[CHUNK_SIZE];
                    int bytesLeftToRead = CHUNK_SIZE;
                    int offset = 0;
                    // read may return fewer bytes than asked, so the loop keeps reading until the
                    // chunk is full: reads of 5000 and then 3192 bytes fill one 8192-byte chunk.
                    while (bytesLeftToRead > 0) {
                        int readBytes = is.read(chunkData, offset, bytesLeftToRead);
                        // end of stream reached
                        if (readBytes == -1) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("[Feed Thread] Writing chunk number " + packetsCounter
                                        + " into internal buffer, size " + offset + " bytes");
                            }
                            // This chunk can be empty: a 16384-byte stream gives full chunks 0 and
                            // 1, then chunk 2 with size 0.
                            notifyFinishedFeed(new Chunk(chunkData, offset, packetsCounter++));
                            IOUtils.closeQuietly(is);
                            return;
                        } else {
                            offset += readBytes;
                            bytesLeftToRead -= readBytes;
                        }
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("[Feed Thread] Writing chunk number " + packetsCounter
                                + " into internal buffer, size " + offset + " bytes");
                    }
                    buffer.put(new Chunk(chunkData, offset, packetsCounter++));

                }
                LOGGER.info("The whole deployment content was sent to the internal buffer");
            } catch (Exception e) {
                // Any exception, interruption included, marks the whole transfer failed, so
                // waiting readers get null.
                notifyFailure();
                LOGGER.error("Exception on reading from stream and feeding the internal buffer.\nException message is: "
                        + e.getMessage(), e);
            }
        }
    }

    enum Status {
        IN_PROGRESS, FINISHED_FEEDREAD, FAILED;
    }
}
