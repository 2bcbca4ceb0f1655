/*
 * Drains a stream on its own thread, line by line, copying each line into a buffer when useBuffer
 * is set and logging it at info or error level, or not at all, according to TYPE. The thread is a
 * daemon, so it does not keep the JVM alive. getBuffer returns what has been collected so far,
 * which is the full output only after run has returned.
 */
package com.sap.core.sdk.cmd.mojo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.maven.plugin.logging.Log;

class StreamReader extends Thread {

    private static final String LINE_ENDING = String.format("%n").intern();

    static enum TYPE {
        LOG_OFF, LOG_AS_INFO, LOG_AS_ERROR;
    }

    private final InputStream inStream;
    private final TYPE type;
    private final StringBuilder buffer;
    private final Log log;
    private boolean useBuffer;

    StreamReader(InputStream inStream, TYPE type, Log log, boolean useBuffer) {
        this.inStream = inStream;
        this.type = type;
        this.useBuffer = useBuffer;
        this.buffer = new StringBuilder();
        this.log = log;
        this.setDaemon(true);
    }

    @Override
    public void run() {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.inStream));
        try {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                this.handleLine(line);
            }
        } catch (IOException exception) {
            // A read failure is logged and ends the thread; lines already handled stay in the
            // buffer.
            this.log.error(LINE_ENDING + "Error while reading: " + exception.toString(), exception);
        }
    }

    private synchronized void handleLine(String line) {

        if (this.useBuffer) {
            this.buffer.append(line);
            this.buffer.append(LINE_ENDING);
        }

        switch (type) {
        case LOG_AS_INFO:
            this.log.info(line);
            break;
        case LOG_AS_ERROR:
            this.log.error(line);
            break;
        default:
            break;
        }
    }

    String getBuffer() {
        return this.buffer.toString();
    }
}
