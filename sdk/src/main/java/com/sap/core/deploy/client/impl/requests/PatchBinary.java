/*
 * Streams a delta upload of an application binary as the body of a PATCH to the binaries endpoint
 * for one path GUID. The server's FileResponse is split into entries to update and entries to
 * delete. A background thread writes a delta zip of the local file into a ZipOutputStream over a
 * PipedOutputStream. At the same time, the HTTP entity reads the connected PipedInputStream
 * through a measuring and buffering wrapper. A failure in the writer thread is kept in a volatile
 * field and rethrown to the reader as an IOException at end of stream, and the shared temporary
 * delta directory is deleted after every zip attempt.
 */
package com.sap.core.deploy.client.impl.requests;

import com.google.gson.Gson;
import com.sap.core.deploy.client.impl.DeployFeedbackHelper;
import com.sap.core.deploy.client.impl.MeasuringInputStream;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.DeltaDescriptor;
import com.sap.core.deploy.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.commons.rest.entity.response.FileResponse;
import com.sap.core.deploy.commons.util.DeploymentUtils;
import com.sap.core.deploy.commons.util.IOUtils;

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

/**
 * Request preparing a delta upload of an application binary.
 */
public class PatchBinary extends ProcessBinary {
	private static final String DELTA_TEMP_DIR = "delta-temp";

	private static final Logger LOGGER = Logger.getLogger(PatchBinary.class);

	/**
	 * 65536 bytes, used as the read buffer of the entity stream and as the copy buffer for the
	 * descriptor file; doubled to 131072 bytes, it sets the pipe's capacity.
	 */
	private static final int BUFFER = 65536; // 64K

	/**
	 * Cached path of the delta temp directory, shared by all instances; it is computed on the
	 * first call to getTemporaryDeltaDir and reused after that.
	 */
	private static String temporaryDeltaDir = null;

	private String pathGuid;

	private File file;

	private FileResponse fileResponse;
	
	private DeployFeedbackHelper feedbackHelper;

	/**
	 * Written by the zip-writing thread and read by the HTTP reader thread; volatile so that the
	 * reader sees an error stored by the other thread.
	 */
	private volatile Throwable deltaZipError;

	public PatchBinary(String accountName, String applicationName, String pathGuid, File file, FileResponse fileResponse, String host,
			HttpClient httpClient, String csrfToken,DeployFeedbackHelper feedbackHelper, String agentName, String agentVersion) {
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
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName).append("/apps/")
				.append(applicationName).append("/binaries/").append(pathGuid).toString();
	}

	@Override
	public AbstractHttpEntity getRequestEntity() throws IOException {

		// Without a local file no delta can be built, so the file path is wrapped directly as an
		// octet-stream entity.
		if (!file.exists()) {
			return new FileEntity(file, "application/octet-stream");
		}

		// The writer thread is already running when this returns, so reading the entity drives the
		// zip creation; pipe reader and writer must be on separate threads, or both block once the
		// 131072-byte buffer fills.
		PipedInputStream pis = prepareDeltaZip();
		MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, false);

		BasicHttpEntity bEntity = new BasicHttpEntity();
		bEntity.setContent(new BufferedInputStream(measuringIS, BUFFER));
		bEntity.setContentType("application/octet-stream");

		return bEntity;
	}

	protected PipedInputStream prepareDeltaZip() throws IOException {
		final List<FileEntry> descriptorEntriesForUpdate = new ArrayList<FileEntry>();
		final List<FileEntry> descriptorEntriesForDeletion = new ArrayList<FileEntry>();

		populateEntries(descriptorEntriesForUpdate, descriptorEntriesForDeletion);

		// Each read goes through checkDeltaZipError, so the end of stream becomes an IOException
		// when the writer recorded a failure; reads that return data are passed on unchanged.
		PipedInputStream pis = new PipedInputStream(BUFFER * 2) {
			@Override
			public synchronized int read() throws IOException {
				return checkDeltaZipError(super.read());
			}

			@Override
			public synchronized int read(byte[] b, int off, int len) throws IOException {
				return checkDeltaZipError(super.read(b, off, len));
			}
		};
		final PipedOutputStream pos = new PipedOutputStream();
		pis.connect(pos);

		final ZipOutputStream zos = new ZipOutputStream(pos);
		zos.setLevel(Deflater.NO_COMPRESSION);
		
		processInParallelThread(descriptorEntriesForUpdate, descriptorEntriesForDeletion, pos, zos);
		
		return pis;

	}

	private void populateEntries(final List<FileEntry> descriptorEntriesForUpdate,
			final List<FileEntry> descriptorEntriesForDeletion) {
		for (FileResponseEntry fileResponseEntry : fileResponse.getEntries()) {
			// UNAVAILABLE and FOR_UPDATE entries go to the update list and FOR_DELETE entries to
			// the deletion list; any other state is dropped, so states UNAVAILABLE, FOR_DELETE and
			// one other give one entry in each list.
			if (fileResponseEntry.getAvailabilityState() == FileStateEnum.UNAVAILABLE
					|| fileResponseEntry.getAvailabilityState() == FileStateEnum.FOR_UPDATE) {
				descriptorEntriesForUpdate.add(new FileEntry(fileResponseEntry.getPath(),
						fileResponseEntry.getSize(), fileResponseEntry.getHash()));
			} else if (fileResponseEntry.getAvailabilityState() == FileStateEnum.FOR_DELETE) {
				descriptorEntriesForDeletion.add(new FileEntry(fileResponseEntry.getPath(),
						fileResponseEntry.getSize(), fileResponseEntry.getHash()));
			}
		}
	}

	private int checkDeltaZipError(int read) throws IOException {
		// Errors surface only at end of stream: bytes the writer produced before failing are read
		// first, and then the -1 that follows the closed pipe becomes an IOException with the
		// recorded cause. Without an error, -1 is a normal end.
		if (read == -1 && deltaZipError != null) {
			throw new IOException("Delta zip creation failed", deltaZipError);
		}
		return read;
	}

	/**
	 * Any Throwable is logged and recorded here and the pipe is closed, so the reader is not left
	 * waiting and fails at the end of the stream. The temporary delta directory is removed whether
	 * or not the zip succeeds.
	 */
	private void processInParallelThread(final List<FileEntry> descriptorEntriesForUpdate,
			final List<FileEntry> descriptorEntriesForDeletion, final PipedOutputStream pos, final ZipOutputStream zos) {
		new Thread() {
			@Override
			public void run() {
				try {
					DeployClientUtils.createDeltaZip(file, zos, new DeltaDescriptor(
							descriptorEntriesForUpdate, descriptorEntriesForDeletion));
				} catch (Throwable e) {
					LOGGER.error(e);
					deltaZipError = e;
					IOUtils.closeQuietly(pos);
				} finally {
					// Always remove the temporary delta directory after delta zip creation
					DeploymentUtils.deleteDirectory(getTemporaryDeltaDirAsFile());
				}
			}
		}.start();
	}

	protected File createDeltaDescriptorFile(String outputDir, List<FileEntry> descriptorEntriesForUpdate,
			List<FileEntry> descriptorEntriesForDeletion) throws FileNotFoundException, IOException {
		
		DeltaDescriptor deltaDescriptor = new DeltaDescriptor(descriptorEntriesForUpdate, descriptorEntriesForDeletion);
		
		// Always written as delta-descriptor.json inside outputDir, replacing any file of that
		// name; if the directory does not exist, the FileOutputStream constructor throws
		// FileNotFoundException.
		File deltaDescriptorFile = new File(outputDir + "/delta-descriptor.json");
		OutputStream outStream = new FileOutputStream(deltaDescriptorFile);
		try {
			// Gson turns the descriptor into JSON, and its UTF-8 bytes are copied in chunks of up
			// to 65536 bytes; outStream is closed in the finally block even when writing fails.
			ByteArrayInputStream initialStream = new ByteArrayInputStream(new Gson().toJson(
					deltaDescriptor).getBytes("UTF-8"));

			byte[] buffer = new byte[BUFFER];
			int bytesRead;
			while ((bytesRead = initialStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
			IOUtils.closeQuietly(initialStream);
		} finally {
			IOUtils.closeQuietly(outStream);
		}
		return deltaDescriptorFile;
	}


	// ================ DIRECTORY UTILITIES =================
	private static File getTemporaryDeltaDirAsFile() {
		String temporaryDeltaDir = getTemporaryDeltaDir();
		return new File(temporaryDeltaDir);
	}

	private static String getTemporaryDeltaDir() {
		// Computed once: the java.io.tmpdir property, or the absolute current directory if that
		// property is unset, plus the separator and "delta-temp"; mkdirs runs only on this first
		// computation.
		if (temporaryDeltaDir == null) {
			String tempDir = System.getProperty("java.io.tmpdir", new File(".").getAbsolutePath());
			temporaryDeltaDir = tempDir + File.separatorChar + DELTA_TEMP_DIR;
			LOGGER.debug("Delta deploy temp dir is: " + tempDir);
			new File(temporaryDeltaDir).mkdirs();
		}
		return temporaryDeltaDir;
	}
}
