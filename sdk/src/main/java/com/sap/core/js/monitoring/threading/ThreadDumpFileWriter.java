/*
 * Writes a thread dump as UTF-8 text to one file, after a header line with the current ISO
 * date-time and a blank line. Each write replaces the file's previous content instead of appending
 * to it.
 */
package com.sap.core.js.monitoring.threading;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

public final class ThreadDumpFileWriter implements ThreadDumpWriter {
    static final String THREAD_DUMP_PATH = "thread.dump.path";
    static final String THREAD_DUMP_FILE_NAME = "thread_dump.txt";
    static final String THREAD_DUMP_FILE_LOCATION = "/dumppy/dump/thread/";
    private final File file;

    public ThreadDumpFileWriter(final File file) {
        this.file = file;
    }

    /**
     * Uses the thread.dump.path system property when it holds non-blank text. Otherwise it falls
     * back to the fixed directory joined with the default file name.
     */
    public static File getDefaultThreadDumpFile() {
        String threadDumpPath = System.getProperty(THREAD_DUMP_PATH);
        if (threadDumpPath == null || threadDumpPath.trim().isEmpty()) {
            threadDumpPath = THREAD_DUMP_FILE_LOCATION + THREAD_DUMP_FILE_NAME;
        }
        return new File(threadDumpPath);
    }

    @Override
    public void write(final String threadDump) throws IOException {
        // Try-with-resources closes the writers in reverse order, so the buffered writer is
        // flushed before the underlying stream closes.
        try (final FileOutputStream fos = new FileOutputStream(this.file);
             final OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
             final BufferedWriter writer = new BufferedWriter(osw)) {
            writer.write("Thread dump triggered at: ");
            writer.write(DateTimeFormatter.ISO_DATE_TIME.format(OffsetDateTime.now()));
            writer.newLine();
            writer.newLine();
            writer.write(threadDump);
        }
    }
}
