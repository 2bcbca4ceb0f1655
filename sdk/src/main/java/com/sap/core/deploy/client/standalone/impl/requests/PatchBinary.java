/*
 * Builds the body of a PATCH request that updates one binary of an application, selected by
 * pathGuid. When the local file exists, the server's FileResponse is sorted into entries to upload
 * and entries to delete. A background thread then writes a delta zip of those entries into a pipe,
 * while the HTTP client reads the other end as the request body. The read side is wrapped so that
 * consumed bytes are reported to the feedback helper. All delta runs in the process share one
 * temporary directory, which is created lazily and deleted when a background run ends.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.DeltaDescriptor;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.FileResponse;
import com.sap.core.deploy.client.standalone.commons.util.DeploymentUtils;
import com.sap.core.deploy.client.standalone.commons.util.IOUtils;
import com.sap.core.deploy.client.standalone.impl.DeployFeedbackHelper;
import com.sap.core.deploy.client.standalone.impl.MeasuringInputStream;
import com.sap.core.deploy.client.standalone.utils.DeployClientUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.log4j.Logger;

public class PatchBinary extends ProcessBinary {

    /**
     * Name of the subdirectory under the system temp directory used for delta work.
     */
    private static final String DELTA_TEMP_DIR = "delta-temp";

    private static final Logger LOGGER = Logger
            .getLogger(PatchBinary.class);

    /**
     * Size in bytes (64 KiB) of the buffer over the pipe's read side and of the copy buffer used
     * when writing the descriptor file.
     */
    private static final int BUFFER = 65536;

    /**
     * Cached path of the delta temp directory, shared by all instances; it is null until
     * getTemporaryDeltaDir first runs.
     */
    private static String temporaryDeltaDir = null;

    /**
     * Identifier appended as the last URL segment, selecting which binary of the application is
     * patched.
     */
    private String pathGuid;

    /**
     * Local binary whose changed entries are packed; whether it exists decides between streaming a
     * delta zip and sending a plain file entity.
     */
    private File file;

    /**
     * Server answer listing each entry's path, size, hash and availability state; only
     * populateEntries reads it.
     */
    private FileResponse fileResponse;

    private DeployFeedbackHelper feedbackHelper;

    public PatchBinary(String accountName, String applicationName, String pathGuid, File file,
            FileResponse fileResponse, String host, HttpClient httpClient, String csrfToken,
            DeployFeedbackHelper feedbackHelper, String agentName, String agentVersion) {
        super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
        this.pathGuid = pathGuid;
        this.file = file;
        this.fileResponse = fileResponse;
        this.feedbackHelper = feedbackHelper;
    }

    @Override
    protected String getRequestMethodName() {
        return "PATCH";
    }

    @Override
    protected String getRequestUrl() {
        return host + "/lifecycle/v1" + "/accounts/" + accountName + "/apps/" + applicationName
                + "/binaries/" + pathGuid;
    }

    @Override
    public AbstractHttpEntity getRequestEntity() throws IOException {
        // Without a local file there is nothing to diff, so the request falls back to a FileEntity
        // over the given path and skips the pipe and the worker thread.
        if (!file.exists()) {
            return new FileEntity(file, "application/octet-stream");
        }
        // The writer thread is already running when the entity is returned, so the zip is produced
        // while the client sends the body. The thread blocks whenever the 128 KiB pipe buffer is
        // full.
        PipedInputStream pis = prepareDeltaZip();
        // Counts bytes as the client reads them and reports progress to feedbackHelper.
        MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, false);
        // No content length is set, so BasicHttpEntity reports its length as unknown (-1) and the
        // body size is not fixed up front.
        BasicHttpEntity bEntity = new BasicHttpEntity();
        bEntity.setContent(new BufferedInputStream(measuringIS, BUFFER));
        bEntity.setContentType("application/octet-stream");
        return bEntity;
    }

    // The delta zip is written by a separate thread into a pipe that the request body reads from
    protected PipedInputStream prepareDeltaZip() throws IOException {
        // Entries are classified before the pipe is created, so the worker thread receives fully
        // built lists.
        List<FileEntry> descriptorEntriesForUpdate = new ArrayList<FileEntry>();
        List<FileEntry> descriptorEntriesForDeletion = new ArrayList<FileEntry>();
        populateEntries(descriptorEntriesForUpdate, descriptorEntriesForDeletion);
        // The reader's buffer holds 128 KiB. The pipe is connected before the writer thread
        // starts, because writing to an unconnected PipedOutputStream throws an IOException.
        final PipedInputStream pis = new PipedInputStream(1024 * 128);
        PipedOutputStream pos = new PipedOutputStream();
        pis.connect(pos);
        final ZipOutputStream zos = new ZipOutputStream(pos);
        // Deflater.NO_COMPRESSION writes entries at deflate level 0, trading archive size for
        // speed.
        zos.setLevel(Deflater.NO_COMPRESSION);
        processInParallelThread(descriptorEntriesForUpdate, descriptorEntriesForDeletion, pos, zos);
        return pis;
    }

    /**
     * Sorts each FileResponse entry by state: UNAVAILABLE and FOR_UPDATE go to the update list,
     * FOR_DELETE goes to the deletion list, and any other state is dropped. For example, entries
     * in states FOR_UPDATE, FOR_DELETE and a third state yield one update entry and one deletion
     * entry. Each copy keeps the path, size and hash.
     */
    private void populateEntries(List<FileEntry> descriptorEntriesForUpdate,
            List<FileEntry> descriptorEntriesForDeletion) {
        for (final FileResponseEntry fileResponseEntry : fileResponse.getEntries()) {
            if (fileResponseEntry.getAvailabilityState() == FileStateEnum.UNAVAILABLE
                    || fileResponseEntry.getAvailabilityState() == FileStateEnum.FOR_UPDATE) {
                descriptorEntriesForUpdate.add(new FileEntry(fileResponseEntry.getPath(), fileResponseEntry
                        .getSize(), fileResponseEntry.getHash()));
            } else if (fileResponseEntry.getAvailabilityState() == FileStateEnum.FOR_DELETE) {
                descriptorEntriesForDeletion.add(new FileEntry(fileResponseEntry.getPath(), fileResponseEntry
                        .getSize(), fileResponseEntry.getHash()));
            }
        }
    }

    /**
     * Runs the zip writing on a new thread so the caller can return the pipe's read side at once.
     */
    private void processInParallelThread(final List<FileEntry> descriptorEntriesForUpdate,
            final List<FileEntry> descriptorEntriesForDeletion, final PipedOutputStream pos,
            final ZipOutputStream zos) {
        new Thread() {

            @Override
            public void run() {
                try {
                    DeployClientUtils.createDeltaZip(file, zos, new DeltaDescriptor(
                            descriptorEntriesForUpdate,
                            descriptorEntriesForDeletion));
                } catch (Throwable e) {
                    // Any failure, errors included, is logged and the write side is closed. The
                    // reader then drains what was written and sees end of stream instead of
                    // blocking.
                    LOGGER.error(e);
                    IOUtils.closeQuietly(pos);
                } finally {
                    // Runs on success and failure alike and removes the shared temp directory. If
                    // no earlier call created that directory, getTemporaryDeltaDir creates it here
                    // just before the delete.
                    DeploymentUtils.deleteDirectory(getTemporaryDeltaDirAsFile());
                }
            }
        }.start();
    }

    /**
     * Serializes the update and deletion lists as a DeltaDescriptor to JSON with Gson and encodes
     * the JSON as UTF-8. It copies the result in 64 KiB chunks into delta-descriptor.json inside
     * outputDir, overwriting any existing file. Both streams are closed quietly after the copy,
     * and the created file is returned.
     */
    protected File createDeltaDescriptorFile(String outputDir,
            List<FileEntry> descriptorEntriesForUpdate, List<FileEntry> descriptorEntriesForDeletion)
            throws FileNotFoundException,
            IOException {
        DeltaDescriptor deltaDescriptor = new DeltaDescriptor(descriptorEntriesForUpdate,
                descriptorEntriesForDeletion);
        File deltaDescriptorFile = new File(outputDir + "/" + "delta-descriptor.json");
        OutputStream outStream = new FileOutputStream(deltaDescriptorFile);
        ByteArrayInputStream initialStream = new ByteArrayInputStream(new Gson().toJson(
                deltaDescriptor)
                .getBytes("UTF-8"));
        byte[] buffer = new byte[BUFFER];
        int bytesRead;
        while ((bytesRead = initialStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, bytesRead);
        }
        IOUtils.closeQuietly(initialStream);
        IOUtils.closeQuietly(outStream);
        return deltaDescriptorFile;
    }

    private static File getTemporaryDeltaDirAsFile() {
        String temporaryDeltaDir = getTemporaryDeltaDir();
        return new File(temporaryDeltaDir);
    }

    /**
     * Lazily resolves java.io.tmpdir, or the current directory's absolute path when that property
     * is missing, then appends delta-temp and creates the directory tree. For example, a temp dir
     * of /tmp gives /tmp/delta-temp where the separator is '/'. The result is cached in the static
     * field for later calls.
     */
    private static String getTemporaryDeltaDir() {
        if (temporaryDeltaDir == null) {
            String tempDir = System.getProperty("java.io.tmpdir", new File(".").getAbsolutePath());
            temporaryDeltaDir = tempDir + File.separatorChar + DELTA_TEMP_DIR;
            LOGGER.debug("Delta deploy temp dir is: " + tempDir);
            new File(temporaryDeltaDir).mkdirs();
        }
        return temporaryDeltaDir;
    }

}
