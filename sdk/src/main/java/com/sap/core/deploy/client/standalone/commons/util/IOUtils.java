package com.sap.core.deploy.client.standalone.commons.util;

import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Helper class for standard IO operations.
 */
public class IOUtils {

	private static final Logger LOGGER = Logger.getLogger(IOUtils.class);

	/**
	 * Buffer size used in loops
	 */
	private static final int BUFFER = 8 * 1024;

	/**
	 * UTF-8 encoding
	 */
	public static final String UTF_8 = "UTF-8";

	/**
	 * Descriptor's JSON file name
	 */
	private static final String DESCRIPTOR_JSON = "descriptor.json";

	/**
	 * Creates a file object from parent directory and a file's name. Verifies that the resulted canonical name lies inside the directory's path. Checks for malicious file names that contain "../" paths and
	 * similar stuff.
	 * 
	 * @throws IOException
	 *             if the malicious file name is detected
	 */
	public static File createFileSecured(File dir, String fileName) throws IOException {
		// The canonical path resolves ".." segments and symbolic links, so the containment test is
		// made on the real target, not on the raw name.
		File file = new File(dir, fileName);
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The root directory's canonical path already ends with a separator, so one is not
		// appended twice.
		String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		// Comparing against the prefix with a trailing separator stops "/a/bc/x" from passing as
		// inside "/a/b". A name of "" or "." resolves to the directory itself and is accepted.
		if (filePath.equals(dirPath) || filePath.startsWith(dirPrefix)) {
			return file;
		} else {
			throw new IOException(String.format("Malicious file name [%1$s] detected", fileName));
		}
	}

	/**
	 * Creates a file object from parent directory and a file's name. Verifies that the resulted canonical name lies inside the directory's path. Checks for malicious file names that contain "../" paths and
	 * similar stuff.
	 * 
	 * @throws IOException
	 *             if the malicious file name is detected
	 */
	public static File createFileSecured(String dir, String fileName) throws IOException {
		return createFileSecured(new File(dir), fileName);
	}

	/**
	 * Unzips an input stream and writes the files to a destination directory. If transferByteLimit is not negative, then it restricts the maximum number of bytes that can be written to destinationDir
	 * 
	 * @return the total number of bytes that were unpacked to the destination directory
	 */
	public static long unzip(InputStream in, File destinationDir, long transferByteLimit) throws IOException {
		return unzip(in, destinationDir, transferByteLimit, false);
	}

	/**
	 * Unzips an input stream and writes the files to a destination directory. If transferByteLimit is not negative, then it restricts the maximum number of bytes that can be written to destinationDir.
	 * Optionally reads the input stream to the end (this is useful if the input stream is a chunked request entity).
	 * 
	 * @return the total number of bytes that were unpacked to the destination directory
	 */
	public static long unzip(InputStream in, File destinationDir, long transferByteLimit, boolean shouldReadStreamToTheEnd)
			throws IOException {
		byte[] chunk = new byte[BUFFER];
		long totalBytesRead = 0;
		BufferedInputStream bis = new BufferedInputStream(in, BUFFER);
		ZipInputStream zin = new ZipInputStream(bis);
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Starting extraction of archived update site from the request body to directory " + destinationDir);
			}
			// Resolved once, so every entry is checked against the same base path.
			String destinationPath = destinationDir.getCanonicalPath();
			for (ZipEntry zipEntry; (zipEntry = zin.getNextEntry()) != null;) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Extracting " + zipEntry);
				}
				String name = zipEntry.getName();
				// Throws for any entry that would land outside the destination, which stops the
				// whole extraction. Files written before that stay on disk.
				File unzippedFile = createFileSecured(destinationPath, name).getCanonicalFile();
				// directory entries are skipped; parent folders are created for file entries
				if (!zipEntry.isDirectory()) {
					File parentFolder = unzippedFile.getParentFile();
					// exists() is checked first because mkdirs() returns false when the folder is
					// already there.
					boolean dirCreated = parentFolder.exists() || parentFolder.mkdirs();
					if (!dirCreated) {
						throw new IOException(String.format(DeploymentUtils.EXCEPTION_MESSAGE_CREATING_FOLDER, parentFolder.getAbsolutePath()));
					}
					OutputStream out = new BufferedOutputStream(new FileOutputStream(unzippedFile), BUFFER);
					try {
						// A negative limit means no limit. Otherwise totalBytesRead accumulates
						// over all entries, so the limit caps the whole archive, not each file.
						if (transferByteLimit < 0) {
							for (int count; (count = zin.read(chunk, 0, BUFFER)) != -1;) {
								totalBytesRead += count;
								out.write(chunk, 0, count);
							}
						} else {
							for (int count; (count = zin.read(chunk, 0, BUFFER)) != -1;) {
								totalBytesRead += count;
								// The check runs before the write, so the chunk that crosses the
								// limit is never written. The partially written file stays on
								// disk.
								if (totalBytesRead > transferByteLimit) {
									throw new SecurityException("The maximum number of bytes allowed for unzipped content is " + transferByteLimit);
								}
								out.write(chunk, 0, count);
							}
						}
					} catch (EOFException eof) {
						// An EOFException is logged and rethrown, so a truncated entry stops the
						// whole extraction.
						LOGGER.error(eof.getMessage());
						throw eof;
					} finally {
						out.close();
					}
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Archived update site was successfully extracted to directory " + destinationDir);
			}
		} finally {
			// Runs in finally, so the remaining raw bytes, including the data after the last
			// entry, are consumed even when extraction fails. It reads bis, not zin, to get the
			// bytes the zip reader did not consume.
			if (shouldReadStreamToTheEnd) {
				LOGGER.debug("Reading original input stream to the end after processing it as a zip input stream");
				readEntirely(bis);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Closing ZIP input stream and the underlying input stream [" + in + "]");
			}
			// Closing zin also closes bis and the caller's stream.
			zin.close();
		}
		return totalBytesRead;
	}

	/**
	 * Unzips an input stream and writes the files to a destination directory. If transferByteLimit is not negative, then it restricts the maximum number of bytes that can be written to destinationDir.
	 * Optionally reads the input stream to the end (this is useful if the input stream is a chunked request entity). During this operation the hashes of the unpacked files are calculated. The
	 * method returns a file request map consists of the "filehash"->{@link FileRequest} entries
	 * 
	 * @return the map of file hashes to the file requests of the unpacked files
	 */
	public static Map<String, FileRequest> unzipAndCalculateHashes(InputStream in, File destinationDir, long transferByteLimit, boolean shouldReadStreamToTheEnd) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in, BUFFER);
		ZipInputStream zin = new ZipInputStream(bis);

		Map<String, FileRequest> filesRequestMap = new HashMap<>();

		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Starting extraction of archived update site from the request body to directory " + destinationDir);
			}
			String destinationPath = destinationDir.getCanonicalPath();
			for (ZipEntry zipEntry; (zipEntry = zin.getNextEntry()) != null;) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Extracting " + zipEntry);
				}
				String name = zipEntry.getName();
				File unzippedFile = createFileSecured(destinationPath, name).getCanonicalFile();
				// directory entries are skipped; parent folders are created for file entries
				if (!zipEntry.isDirectory()) {
					File parentFolder = unzippedFile.getParentFile();
					boolean dirCreated = parentFolder.exists() || parentFolder.mkdirs();
					if (!dirCreated) {
						throw new IOException(String.format(DeploymentUtils.EXCEPTION_MESSAGE_CREATING_FOLDER, parentFolder.getAbsolutePath()));
					}
					OutputStream out = new BufferedOutputStream(new FileOutputStream(unzippedFile), BUFFER);
					try {
						// Compared to the raw entry name, so only a top-level descriptor.json is
						// exempt from hashing and left out of the map. One in a subfolder is
						// hashed.
						if (DESCRIPTOR_JSON.equals(name)) {
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("Extracting " + zipEntry + " and calculation of hashes will be skipped");
							}
							// closeInputStream is false, so zin stays open for the next entry.
							// copyStream counts from zero on each call, so here the limit applies
							// to this entry alone, unlike in unzip.
							copyStream(zin, out, null, transferByteLimit, false);
						} else {
							FileRequest fileRequest = FileRequestFactory.createFileRequestWhileStreaming(name, zin, out, transferByteLimit, false);
							// Keyed by hash, so two entries with identical content leave only the
							// later entry in the map.
							filesRequestMap.put(fileRequest.getHash(), fileRequest);
						}
					} catch (SecurityException e) {
						throw e;
					} catch (Exception e) {
						LOGGER.error(e.getMessage());
						throw new IOException(e.getMessage(), e);
					} finally {
						out.close();
					}
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Archived update site was successfully extracted to directory " + destinationDir);
			}
		} finally {
			if (shouldReadStreamToTheEnd) {
				LOGGER.debug("Reading original input stream to the end after processing it as a zip input stream");
				readEntirely(bis);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Closing ZIP input stream and the underlying input stream [" + in + "]");
			}
			zin.close();
		}

		return filesRequestMap;
	}

	/**
	 * Reads the entire input stream content reading it into a buffer that is discarded until the end of the stream
	 */
	public static void readEntirely(InputStream is) {
		try {
			byte[] buffer = new byte[BUFFER];
			int totalBytesRead = 0;
			// Starts at 0 so the first pass adds nothing before the first read. The loop ends on
			// -1. The stream is not closed here.
			for (int bytesRead = 0; bytesRead >= 0; bytesRead = is.read(buffer)) {
				totalBytesRead += bytesRead;
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("[" + totalBytesRead + "] bytes are read from input stream");
			}
		} catch (IOException t) {
			LOGGER.error("Error while reading from input stream", t);
		}
	}

	/**
	 * Zips a folder with all its subfolders and files and writes the result to an output stream
	 */
	public static void zip(File directory, OutputStream outputStream) throws IOException {
		// Closing the zip stream in finally also closes the caller's outputStream.
		ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creating zip from directory " + directory);
		}
		try {
			// The empty prefix makes entry names relative to the directory, and the directory
			// itself gets no entry.
			addDirectoryToZip(zipOutputStream, directory, "");
		} finally {
			zipOutputStream.close();
		}

	}

	/**
	 * Generates a human readable size for a given bytes count
	 */
	public static String readableSize(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("Received negative value - " + size + ", as a file size for deployment batch");
		}

		if (size == 0) {
			return "0 B";
		}
		String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		int digitGroups = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Recursively adds directory content to a zip output stream
	 */
	private static void addDirectoryToZip(ZipOutputStream outputStream, File directory, String pathPrefix) throws IOException {
		File[] files = directory.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				// The trailing "/" is what marks a ZIP entry as a directory. The same name serves
				// as the prefix for the children, e.g. "lib/a.jar".
				String name = pathPrefix + file.getName() + "/";
				ZipEntry dirEntry = new ZipEntry(name);
				dirEntry.setTime(file.lastModified());
				outputStream.putNextEntry(dirEntry);
				outputStream.closeEntry();

				addDirectoryToZip(outputStream, file, name);
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Adding file to zip stream " + file);
				}
				String name = pathPrefix + file.getName();
				ZipEntry fileEntry = new ZipEntry(name);
				fileEntry.setTime(file.lastModified());
				outputStream.putNextEntry(fileEntry);
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(file);
					// A limit of -1 means no limit. copyStream never closes its output stream, so
					// the zip stream stays open for closeEntry and the next entry.
					copyStream(inputStream, outputStream, -1);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
				outputStream.closeEntry();
			}
		}
	}

	/**
	 * Reads the whole content of the {@link java.io.InputStream} as UTF-8 text and closes the stream.
	 * 
	 * @param inputStream
	 *            the {@link java.io.InputStream} to read data from.
	 * @param transferByteLimit
	 *            maximum number of characters to be read, negative for no limit
	 * @return the data as a string, or an empty string if the stream is null.
	 * @throws java.io.IOException
	 *             if a problem occurs reading the stream.
	 */
	public static String readToString(InputStream inputStream, long transferByteLimit) throws IOException {
		if (inputStream == null) {
			return "";
		}

		StringBuilder stringBuilder = new StringBuilder();
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, UTF_8);
			bufferedReader = new BufferedReader(inputStreamReader);
			char[] charBuffer = new char[4096];
			long totalBytesRead = 0;
			// The limit is compared against decoded characters, not raw bytes. A multi-byte UTF-8
			// character counts as one.
			if (transferByteLimit < 0) {
				for (int bytesRead; (bytesRead = bufferedReader.read(charBuffer)) >= 0;) {
					stringBuilder.append(charBuffer, 0, bytesRead);
				}
			} else {
				for (int bytesRead; (bytesRead = bufferedReader.read(charBuffer)) >= 0;) {
					totalBytesRead += bytesRead;
					if (totalBytesRead > transferByteLimit) {
						throw new SecurityException("The maximum number of bytes allowed for transfer into string is " + transferByteLimit);
					}
					stringBuilder.append(charBuffer, 0, bytesRead);
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Copies all the data from an input stream to an output stream.
	 * 
	 * @param inputStream
	 *            the input stream to copy from
	 * @param outputStream
	 *            the output stream to copy to
	 * @param transferByteLimit
	 *            maximum number of bytes to be copied, negative for no limit
	 * @return the total number of bytes that were copied from the input stream to the output stream
	 * @throws IOException
	 *             if any I/O problems occur during copying
	 */
	public static long copyStream(InputStream inputStream, OutputStream outputStream, long transferByteLimit) throws IOException {
		return copyStream(inputStream, outputStream, null, transferByteLimit);
	}

	/**
	 * Copies all the data from an input stream to an output stream. The same content is also written to the piped output stream, if one is given. Both the input stream and the piped output stream are
	 * closed afterwards.
	 * 
	 * @param inputStream
	 *            the input stream to copy from
	 * @param outputStream
	 *            the output stream to copy to
	 * @param pipedOutputStream
	 *            the output stream to copy the same data to, may be null
	 * @param transferByteLimit
	 *            maximum number of bytes to be copied, negative for no limit
	 * @return the total number of bytes that were copied from the input stream to the output stream
	 * @throws IOException
	 *             if any I/O problems occur during copying
	 */
	public static long copyStream(InputStream inputStream, OutputStream outputStream, PipedOutputStream pipedOutputStream, long transferByteLimit) throws IOException {
		return copyStream(inputStream, outputStream, pipedOutputStream, transferByteLimit, true);
	}

	/**
	 * Copies all the data from an input stream to an output stream. The same content is also written to the piped output stream, if one is given. The piped output stream is closed afterwards.
	 * 
	 * @param inputStream
	 *            the input stream to copy from
	 * @param outputStream
	 *            the output stream to copy to
	 * @param pipedOutputStream
	 *            the output stream to copy the same data to, may be null
	 * @param transferByteLimit
	 *            maximum number of bytes to be copied, negative for no limit
	 * @param closeInputStream
	 *            whether to close the input stream when the stream is copied
	 * @return the total number of bytes that were copied from the input stream to the output stream
	 * @throws IOException
	 *             if any I/O problems occur during copying
	 */
	public static long copyStream(InputStream inputStream, OutputStream outputStream, PipedOutputStream pipedOutputStream, long transferByteLimit, boolean closeInputStream) throws IOException {
		byte[] chunk = new byte[BUFFER];
		long totalBytesRead = 0;

		try {
			// A negative limit skips the check. Otherwise the check precedes the write, so the
			// output never receives more than transferByteLimit bytes.
			if (transferByteLimit < 0) {
				for (int bytesRead; (bytesRead = inputStream.read(chunk)) >= 0;) {
					totalBytesRead += bytesRead;
					outputStream.write(chunk, 0, bytesRead);
					if (null != pipedOutputStream) {
						pipedOutputStream.write(chunk, 0, bytesRead);
					}
				}
			} else {
				for (int bytesRead; (bytesRead = inputStream.read(chunk)) >= 0;) {
					totalBytesRead += bytesRead;
					if (totalBytesRead > transferByteLimit) {
						throw new SecurityException("The maximum number of bytes allowed to be copied from inputStream to outputStream is " + transferByteLimit);
					}
					outputStream.write(chunk, 0, bytesRead);
					if (null != pipedOutputStream) {
						pipedOutputStream.write(chunk, 0, bytesRead);
					}
				}
			}
		} finally {
			// Callers pass false when the input is a ZipInputStream whose later entries must still
			// be read.
			if (closeInputStream) {
				inputStream.close();
			}
			// The piped stream is closed even on failure, so its reader always sees end of stream.
			// outputStream is never closed here.
			if (null != pipedOutputStream) {
				pipedOutputStream.close();
			}
		}
		return totalBytesRead;
	}

	/**
	 * Closes the stream, logging the exceptions while closing it
	 */
	public static void closeQuietly(Closeable stream) {
		// Null is ignored. An IOException from close is logged and not rethrown.
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

}
