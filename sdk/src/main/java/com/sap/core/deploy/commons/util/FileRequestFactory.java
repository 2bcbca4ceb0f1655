package com.sap.core.deploy.commons.util;

import com.sap.core.deploy.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.commons.rest.entity.request.FileRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Utility class that computes the checksum (hash) of the zipped file, as well as the checksum of the ZIP archive into
 * which the file is compressed
 */
public class FileRequestFactory {

	public static final String ORIGINAL_ZIP_EXTENSION = ".original";

	private static final Logger LOGGER = Logger.getLogger(FileRequestFactory.class);

	/**
	 * SHA-512 yields 64 bytes, so the hex hash is 128 characters.
	 */
	private static final String HEX_ALGORITHM = "SHA-512";
	/**
	 * Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes "0a".
	 */
	private static final String HEX_PARAM = "%02x";

	/**
	 * Buffer size used for loading bytes into memory.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Create a FileRequest object which contains the file name, size and hash of the input file.
	 * 
	 * @param file
	 *            incoming file to be analyzed
	 * @return {@link FileRequest} entity model
	 * @throws IOException
	 *             in case of any I/O errors
	 */
	public static FileRequest createFileRequest(File file) throws IOException {
		// Only the file name is kept, not its directory path.
		FileRequest fileRequest = new FileRequest(file.getName());

		// Calculate size and hash of the whole file
		CheckSumAttributes checkSumAttributes = calculateHashAndSize(file);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("File [%s] has size [%s] and hash [%s]", file.getAbsolutePath(),
					checkSumAttributes.getSize(), checkSumAttributes.getHash()));
		}

		// Set the size and hash information of the zip file to be sent, as well
		// as its archive content
		fileRequest.setSize(checkSumAttributes.getSize());
		fileRequest.setHash(checkSumAttributes.getHash());
		populateFileEntries(fileRequest, file);

		return fileRequest;
	}

	/**
	 * Read the all entries from the input file and create for each entry {@link FileEntry} instance . All entries are
	 * gathered into a list, which is then set to the fileRequest variable.
	 * 
	 * @param fileRequest
	 *            we are setting all entries data to this {@link FileRequest} instance
	 * @throws IOException
	 *             in case of any I/O errors
	 */
	private static void populateFileEntries(FileRequest fileRequest, File aFile) throws IOException {
		List<FileEntry> entries = new ArrayList<FileEntry>();
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(aFile), BUFFER_SIZE));
			ZipEntry zipEntry = null;

			// Process each entry in the archive file.
			while ((zipEntry = zin.getNextEntry()) != null) {
				// Directory entries are skipped, so only file entries are listed.
				if (!zipEntry.isDirectory()) {

					// Gets the input stream of each file entry and calculates
					// its
					// size and hash and creates new file request entry.
					// After
					// that adds every entry into a list.
					// Get size and hash of a entry file
					CheckSumAttributes checkSumAttributes = calculateHashAndSize(zin);

					// Add a file entry attribute to the list, whose file name
					// is
					// the same as the name of the compressed file entry.
					FileEntry fileEntry = new FileEntry(zipEntry.getName(), checkSumAttributes.getSize(),
							checkSumAttributes.getHash());

					entries.add(fileEntry);
				}

			}
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			while (bytesRead >= 0) {
				bytesRead = zin.read(buffer);
			}

			// In this case the file is empty or some other parsing error
			// has
			// occurred. Throw an exception to break the deployment process.
			if (entries.isEmpty()) {
				throw new IOException("File " + aFile.getName() + " does not contain any entries.");
			}

			// Set all file entry requests to the file request.

			fileRequest.setEntries(entries);

		} finally {
			// Closing zin also closes the buffered and file streams beneath it.
			IOUtils.closeQuietly(zin);
		}
	}

	/**
	 * Invoke input stream based {@link CheckSumAttributes} calculation methods
	 * 
	 * @param file
	 *            File object, passed as input stream, in order to calculate its hash
	 * 
	 * @return {@link CheckSumAttributes} file size in bytes and hash
	 * @throws IOException
	 *             in case of any I/O errors
	 */
	private static CheckSumAttributes calculateHashAndSize(File file) throws IOException {

		FileInputStream fileInputStream = new FileInputStream(file);
		try {
			return calculateHashAndSize(fileInputStream);
		} finally {
			IOUtils.closeQuietly(fileInputStream);
		}
	}

	/**
	 * Calculates the hash of the input stream, using the digest algorithm provided by getMD().
	 * 
	 * @param inputStream
	 *            input stream for a file
	 * @return {@link CheckSumAttributes} file size in bytes and hash
	 * @throws IOException
	 *             in case of any I/O errors
	 */
	private static CheckSumAttributes calculateHashAndSize(InputStream inputStream) throws IOException {
		byte[] dataBytes = new byte[BUFFER_SIZE];
		int read = 0;
		long totalSize = 0;

		MessageDigest messageDigest = getMD();
		// Not closed here, so the caller's stream stays open. This matters for ZIP entries, where
		// closing would end the whole archive.
		DigestInputStream dis = new DigestInputStream(inputStream, messageDigest);
		while ((read = dis.read(dataBytes)) != -1) {
			totalSize += read;
		}

		// digest() also resets the digest, so each call gets a fresh result.
		String hash = byteArray2Hex(messageDigest.digest());

		return new CheckSumAttributes(totalSize, hash);
	}

	/**
	 * Generates a SHA-512 {@link MessageDigest}
	 * 
	 * @throws RuntimeException
	 *             if the algorithm instance cannot be initiated
	 * 
	 * @return An instance of the {@link MessageDigest} object needed for computing SHA-512 hashes of files
	 * 
	 */
	public static MessageDigest getMD() {
		// A new instance is made on every call, because MessageDigest is not thread-safe and the
		// streaming thread needs its own.
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(HEX_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.fatal("Failed getting MD", e);
			throw new RuntimeException(e);
		}

		return messageDigest;
	}

	/**
	 * calculates hexadecimal value of the input byte array
	 * 
	 * @return String hexadecimal value of the byte array
	 */
	public static String byteArray2Hex(final byte[] hash) {
		Formatter formatter = new Formatter();
		try {
			for (byte b : hash) {
				// The output has two hex characters per byte.
				formatter.format(HEX_PARAM, b);
			}
			return formatter.toString();
		} finally {
			formatter.close();
		}
	}

	/**
	 * Create a file request entity at the same time as streaming and zipping the request. The input stream is closed
	 * after the calculation is finished
	 * 
	 * @param path
	 *            the path of the file
	 * @param is
	 *            the file input stream used by the client
	 * @param os
	 *            the output stream used to write the bytes into an ouput
	 * @return {@link FileRequest}
	 */
	public static FileRequest createFileRequestWhileStreaming(String path, InputStream is, OutputStream os,
			long transferByteLimit) throws IOException, NoSuchAlgorithmException, InterruptedException {
		// Closes the input stream by default.
		return createFileRequestWhileStreaming(path, is, os, transferByteLimit, true);
	}

	/**
	 * Create a file request entity at the same time as streaming and zipping the request.
	 * 
	 * @param path
	 *            the path of the file
	 * @param is
	 *            the file input stream used by the client
	 * @param os
	 *            the output stream used to write the bytes into an ouput
	 * @param closeInputStream
	 *            the flag whether the input stream should be closed after calculation is finished
	 * @return {@link FileRequest}
	 */
	public static FileRequest createFileRequestWhileStreaming(String path, final InputStream is,
			OutputStream os, long transferByteLimit, boolean closeInputStream) throws IOException,
			NoSuchAlgorithmException, InterruptedException {
		// Filled in by the background thread. If that thread fails, an IOException is thrown below;
		// join below makes its writes visible to this thread.
		final FileRequest fileRequest = new FileRequest(path);

		// The pipe holds 16384 bytes, and pos is its only feed, so the hashing thread sees exactly
		// what is written to pos.
		final PipedInputStream pis = new PipedInputStream(BUFFER_SIZE * 2);
		final PipedOutputStream pos = new PipedOutputStream();
		pis.connect(pos);
		// Set by the background thread if it fails; read after join.
		final Throwable[] hashFailure = new Throwable[1];

		// Reads the pipe as a ZIP. Per-entry hashes come from zis, and the whole-stream hash and
		// size come from cdis beneath it.
		Thread hashCalculationThread = new Thread() {
			@Override
			public void run() {
				ZipInputStream zis = null;
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int bytesRead = 0;
					String zipHash = null;
					MessageDigest md = getMD();
					CustomDigestInputStream cdis = new CustomDigestInputStream(pis, md);
					zis = new ZipInputStream(cdis);
					ZipEntry zipEntry = null;

					// Process each entry in the archive file.
					while ((zipEntry = zis.getNextEntry()) != null) {
						if (!zipEntry.isDirectory()) {

							// Gets the input stream of each file entry and
							// calculates its size
							// and hash and creates new file request entry.
							// After that adds
							// every
							// entry into a list.
							// Get size and hash of a entry file
							CheckSumAttributes checkSumAttributes = calculateHashAndSize(zis);

							// Add a file entry attribute to the list, whose
							// file name is
							// the same as the name of the compressed file
							// entry.
							FileEntry fileEntry = new FileEntry(zipEntry.getName(), checkSumAttributes.getSize(),
									checkSumAttributes.getHash());
							// getEntries must return a mutable list, because entries are appended
							// to it directly.
							fileRequest.getEntries().add(fileEntry);
						}
					}

					// Read until -1
					while (bytesRead >= 0) {
						bytesRead = cdis.read(buffer);
					}

					// Get the hash of the archived file
					zipHash = byteArray2Hex(md.digest());
					fileRequest.setHash(zipHash);
					fileRequest.setSize(cdis.getSize());

				} catch (Throwable e) {
					LOGGER.error(e);
					hashFailure[0] = e;
					IOUtils.closeQuietly(pos);
				} finally {
					// Closing zis closes cdis and the pipe's read end too.
					IOUtils.closeQuietly(zis);
				}
			}
		};
		// Must start before copying, because writes to pos block once the 16 KB pipe buffer is
		// full with no reader.
		hashCalculationThread.start();

		IOUtils.copyStream(is, os, pos, transferByteLimit, closeInputStream);
		// The hash and size are read only after the hashing thread finishes.
		hashCalculationThread.join();
		if (hashFailure[0] != null) {
			throw new IOException("Failed calculating hash of " + path, hashFailure[0]);
		}
		return fileRequest;
	}

}
