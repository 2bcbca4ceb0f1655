package com.sap.core.deploy.commons.util;

import com.sap.core.deploy.commons.rest.entity.request.FileRequest;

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
 * Utility class for working with input/output streams.
 */
public class IOUtils {

	private static final Logger LOGGER = Logger.getLogger(IOUtils.class);
	private static final int BUFFER = 8192;
	
	public static final String UTF_8 = "UTF-8";
	
    /**
     * Name of the descriptor json file
     */
    private static final String DESCRIPTOR_JSON = "descriptor.json";
	
	/**
	 * Creates file instance in given directory. It is ensured that created file
	 * is subset of given directory, which is done by resolving file path to canonical path.
	 * 
	 * @param dir
	 *            the directory of created file.
	 * @param fileName
	 *            the name of the file.
	 * @return file instance if it is subset of given directory.
	 * @throws IOException
	 *             if file is not subset of given directory.
	 */
	public static File createFileSecured(File dir, String fileName) throws IOException {
		// Both paths are made canonical, so ".." segments and symbolic links are resolved before
		// the containment check. For example, dir "/tmp/x" with fileName "../y" resolves to
		// "/tmp/y" and is rejected.
		File file = new File(dir, fileName);
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps out a sibling that shares a prefix. For dir "/tmp/x", the
		// path "/tmp/xy/f" does not start with "/tmp/x/" and is rejected.
		String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		// A name that resolves to the directory itself, such as ".", is accepted.
		if (filePath.equals(dirPath) || filePath.startsWith(dirPrefix)) {
			return file;
		}
		throw new IOException(String.format("Malicious file name [%1$s] detected", fileName));
	}

	/**
	 * Creates file instance in given directory. It is ensured that created file
	 * is subset of given directory, which is done by resolving file path to canonical path.
	 * 
	 * @param dir
	 *            the directory of created file.
	 * @param fileName
	 *            the name of the file.
	 * @return file instance if it is subset of given directory.
	 * @throws IOException
	 *             if file is not subset of given directory.
	 */
	public static File createFileSecured(String dir, String fileName) throws IOException {
		return createFileSecured(new File(dir), fileName);
	}
	
	/**
	 * Unpacks a zip file. Folders exist inside the zip file will be created
	 * under given destination directory.
	 * 
	 * @param in
	 *            the source InputStream.
	 * @param destinationDir
	 *            the directory to unzip the file to.
	 * @return the total number of bytes copied from source to target
	 * 
	 * @throws IOException
	 *             if the extraction fails.
	 */
	public static long unzip(InputStream in, File destinationDir, long transferByteLimit) throws IOException {
		return unzip(in, destinationDir, transferByteLimit, false);
	}
	
	/**
	 * Unpacks a zip file. Folders exist inside the zip file will be created
	 * under given destination directory.
	 * 
	 * @param in
	 *            the source InputStream.
	 * @param destinationDir
	 *            the directory to unzip the file to.
	 * @return the total number of bytes copied from source to target
	 * 
	 * @throws IOException
	 *             if the extraction fails.
	 */
	public static long unzip(InputStream in, File destinationDir, long transferByteLimit, boolean shouldReadStreamToTheEnd) throws IOException {
		// The byte count and the limit cover all entries together, not each entry separately. A
		// negative limit means no limit, and a limit of 0 rejects any non-empty entry.
		byte[] chunk = new byte[BUFFER];
		long totalBytesRead = 0;
		BufferedInputStream bis = new BufferedInputStream(in, BUFFER);
		ZipInputStream zin = new ZipInputStream(bis);
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Starting extraction of archived update site from the request body to directory " + destinationDir);
			}
			
			String destinationPath = destinationDir.getCanonicalPath();
			ZipEntry zipEntry;
			while ((zipEntry = zin.getNextEntry()) != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Extracting " + zipEntry);
				}
				String name = zipEntry.getName();
				// Every entry name, directories included, goes through the containment check. An
				// entry that points outside destinationDir aborts the whole extraction with an
				// IOException.
				File unzippedFile = createFileSecured(destinationPath, name).getCanonicalFile();
				// Directory entries create nothing. Folders are only made as parents of file
				// entries, so an empty folder in the archive is not recreated.
				if (!zipEntry.isDirectory()) {
					File parentFolder = unzippedFile.getParentFile();
					if (!parentFolder.exists() && !parentFolder.mkdirs()) {
						throw new IOException(String.format(DeploymentUtils.EXCEPTION_MESSAGE_CREATING_FOLDER,
								parentFolder.getAbsolutePath()));
					}
					
					OutputStream out = new BufferedOutputStream(new FileOutputStream(unzippedFile), BUFFER);
					try {
						int count;
						if (transferByteLimit < 0) {
							while ((count = zin.read(chunk, 0, BUFFER)) != -1) {
								totalBytesRead += count;
								out.write(chunk, 0, count);
							}
						} else {
							while ((count = zin.read(chunk, 0, BUFFER)) != -1) {
								totalBytesRead += count;
								// The total is cumulative and is checked before writing. With a
								// limit of 10000, entries of 6000 and 5000 bytes throw during the
								// second entry, and the chunk that crosses the limit is not
								// written.
								if (totalBytesRead > transferByteLimit) {
									throw new SecurityException(
											"The maximum number of bytes allowed for unzipped content is "
													+ transferByteLimit);
								}
								out.write(chunk, 0, count);
							}
						}

					}catch (EOFException eof) {
						// logged only, the extraction goes on with the next entry
						LOGGER.error(eof.getMessage());
					}finally {
						out.close();
					}
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Archived update site was successfully extracted to directory " + destinationDir);
			}
			return totalBytesRead;
		} finally {
			// This runs in finally, so the source is drained even when extraction fails.
			// ZipInputStream stops at the first header that is not a local entry, so otherwise the
			// central directory and anything after it would stay unread.
			if (shouldReadStreamToTheEnd) {
				LOGGER.debug("Reading original input stream to the end after processing it as a zip input stream");
				readEntirely(bis);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Closing ZIP input stream and the underlying input stream [" + in + "]");
			}
			// Closing the ZipInputStream also closes bis and the caller's stream.
			zin.close();
		}

	}
	
	/**
	 * Works like unzip, but returns the extracted files keyed by the hash from FileRequest. No
	 * running total is kept here: transferByteLimit is passed to each entry's copy on its own.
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

			ZipEntry zipEntry;
			while ((zipEntry = zin.getNextEntry()) != null) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Extracting " + zipEntry);
				}
				String name = zipEntry.getName();
				File unzippedFile = createFileSecured(destinationPath, name).getCanonicalFile();

				if (!zipEntry.isDirectory()) {
					File parentFolder = unzippedFile.getParentFile();
					if (!parentFolder.exists() && !parentFolder.mkdirs()) {
						throw new IOException(String.format(DeploymentUtils.EXCEPTION_MESSAGE_CREATING_FOLDER,
								parentFolder.getAbsolutePath()));
					}

					OutputStream out = new BufferedOutputStream(new FileOutputStream(unzippedFile), BUFFER);
					try {
						// This is an exact match, so only a descriptor.json at the archive root is
						// skipped. A file at "a/descriptor.json" is hashed like any other file.
						if (DESCRIPTOR_JSON.equals(name)) {
							/**
							 * No hash is calculated for descriptor.json
							 */
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("Extracting " + zipEntry + " and calculation of hashes will be skipped");
							}
							// closeInputStream is false because closing zin here would end the
							// extraction before the next entry.
							copyStream(zin, out, null, transferByteLimit, false);
						} else {
							FileRequest fileRequest = FileRequestFactory.createFileRequestWhileStreaming(name, zin,
									out, transferByteLimit, false);
							// Entries with equal hashes share a key, so only the last of them
							// stays in the map.
							filesRequestMap.put(fileRequest.getHash(), fileRequest);
						}
					} catch (SecurityException e) {
						// A limit breach is rethrown and aborts the whole extraction. Other
						// failures are logged and also abort it as an IOException.
						throw e;
					} catch (Exception e) {
						// logged, then the extraction is aborted
						LOGGER.error(e.getMessage());
						throw new IOException("Extraction of entry " + name + " failed", e);
					} finally {
						out.close();
					}
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Archived update site was successfully extracted to directory " + destinationDir);
			}
			return filesRequestMap;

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
	}



	/**
	 * Reads entirely from given input stream (it is read till {@link InputStream#read() return} -1).
	 * Any exception thrown by this method is logged and swallowed. 
	 * 
	 **/
	public static void readEntirely(InputStream is) {
		// Only IOException is caught, so a runtime exception from read still propagates.
		try {
			byte[] buffer = new byte[BUFFER];
			int totalBytesRead = 0;
			int bytesRead = 0;
			while (bytesRead >= 0) {
				// The first pass adds the initial 0, and the final -1 ends the loop before it is
				// added.
				totalBytesRead += bytesRead;	
				bytesRead = is.read(buffer);
			}
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("[" + totalBytesRead + "] bytes are read from input stream");
			}
		} catch (IOException t) {
			LOGGER.error("Error while reading from input stream", t);
		}
		
	}

	/**
	 * Zips all files and sub folders inside given directory and write
	 * the result into given {@link OutputStream}.
	 * 
	 * @param directory
	 *            the directory to zip.
	 * @param outputStream
	 *            the output stream.
	 * @throws IOException
	 *             if folder does not exist.
	 */
    public static void zip(File directory, OutputStream outputStream)  throws IOException {
		ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creating zip from directory " + directory);
		}
		
		try {
			// Entry names are relative to directory, and the directory itself gets no entry of its
			// own.
			addDirectoryToZip(zipOutputStream, directory, "");
		} finally {
			// Closing the ZipOutputStream writes the central directory and also closes the
			// caller's outputStream.
			zipOutputStream.close();
		}
	}

	/**
	 * Returns a human-readable version of the file size, where the input is defined as the number of bytes. 
	 * 
	 * @param size the size in bytes
	 * @return the readable version of the given file size in bytes
	 * 
	 **/
	public static String readableSize(long size) {
		
		if (size < 0L) throw new IllegalArgumentException("Received negative value - "+size+", as a file size for deployment batch");
		// Zero returns "0 B", and every positive size is shown in the largest unit it reaches. For
		// example, 1536 gives "1.5 kB", 100 gives "100 B" and 5000000 gives "4.8 MB".
		if (size == 0L) return "0 B";
		
	    final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
	    
	    int digitGroups = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
	    
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	/**
	 * Recursive adds files and directories to given output stream.
	 * 
	 * @param outputStream
	 *            the zipped output stream.
	 * @param directory
	 *            the current folder which will be added to given output stream.
	 * @param pathPrefix
	 *            prefix for given folder path.
	 * @throws IOException
	 */
	private static void addDirectoryToZip(ZipOutputStream outputStream, File directory, String pathPrefix)
			throws IOException {
		
		// listFiles returns null when directory is not a readable directory, which is reported
		// as an IOException.
		File[] files = directory.listFiles();
		if (files == null) {
			throw new IOException("Cannot list directory " + directory);
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A trailing "/" marks a directory entry in zip format. The same name becomes the
				// prefix for its children, whatever the platform separator is.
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
					// Copying does not close the ZipOutputStream, which must stay open for the
					// remaining entries. Passing -1 disables the size limit.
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
	 * Reads InputStream to String.
	 * 
	 * At the end inputStream is closed.
	 * 
	 * @param inputStream
	 *            the InputStream.
	 * @return the read String.
	 **/
	public static String readToString(InputStream inputStream, long transferByteLimit) throws IOException {
		// A null stream yields an empty string rather than an error.
		if (inputStream == null) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferedReader = null;
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, UTF_8);
			bufferedReader = new BufferedReader(inputStreamReader);
			int read;
			// The limit is compared with decoded characters, not bytes. For example, 1000
			// three-byte UTF-8 characters count as 1000 against transferByteLimit.
			char[] charBuffer = new char[BUFFER/2];
			long totalBytesRead = 0;
			if (transferByteLimit < 0) {
				while ((read = bufferedReader.read(charBuffer)) >= 0) {
					stringBuilder.append(charBuffer, 0, read);
				}
			} else {
				while ((read = bufferedReader.read(charBuffer)) >= 0) {
					totalBytesRead += read;
					if (totalBytesRead > transferByteLimit) {
						throw new SecurityException(
								"The maximum number of bytes allowed for transfer into string is "
										+ transferByteLimit);
					}
					stringBuilder.append(charBuffer, 0, read);
				}
			}

		} finally {
			// Both close calls run even if reading throws, and closing the reader closes the
			// stream a second time.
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
	 * Closes InputStream after copying content.
	 * 
	 * @see #copyStream(InputStream, OutputStream, PipedOutputStream, long) for detailed description.

	 * @param lengthLimit
	 *            the max length of the file that will be streamed.
	 *            a negative value will be interpreted as no limit
	 *            a specific value will throw {@link SecurityException} if the limit is exceeded during transfer
	 *            
	 */
	public static long copyStream(InputStream inputStream, OutputStream outputStream, 
			long lengthLimit) throws IOException {
		return copyStream(inputStream, outputStream, null, lengthLimit);
	}
	
	/**
	 * Closes InputStream after copying content. If PipedOutputStream is provided, it will also be closed.
	 * 
	 * @param inputStream
	 *            the input stream.
	 * @param outputStream
	 *            the output stream.
	 * @param outputBufferedStream
	 *            the piped output stream.
	 * @param transferByteLimit
	 *            the max length of the file that will be streamed.
	 *            a negative value will be interpreted as no limit
	 *            a specific value will throw {@link SecurityException} if the limit is exceeded during transfer
	 * @throws IOException
	 */ 
	public static long copyStream(InputStream inputStream, OutputStream outputStream,
			PipedOutputStream outputBufferedStream, long transferByteLimit) throws IOException {
		return copyStream(inputStream, outputStream, outputBufferedStream, transferByteLimit, true);
	}
	
	/**
	 * Copies content from InputStream to OutputStream. If PipedOutputStream is provided, the content is
	 * also written to it and it is closed at the end.
	 * 
	 * @param inputStream
	 *            the input stream.
	 * @param outputStream
	 *            the output stream.
	 * @param outputBufferedStream
	 *            the piped output stream.
	 * @param transferByteLimit
	 *            the max length of the file that will be streamed.
	 *            a negative value will be interpreted as no limit
	 *            a specific value will throw {@link SecurityException} if the limit is exceeded during transfer
	 * @param closeInputStream
	 *            a flag that will close the read inputStream if it value equals with true.  
	 * @throws IOException
	 */
	public static long copyStream(InputStream inputStream, OutputStream outputStream,
			PipedOutputStream outputBufferedStream, long transferByteLimit, boolean closeInputStream) throws IOException {
		// The output stream is never closed here. The input is closed only when closeInputStream
		// is true, and the piped stream is always closed, even on failure.
		byte chunk[] = new byte[BUFFER];
		long totalBytesRead = 0;
		try {
			int read;
			if (transferByteLimit < 0) {
				while ((read = inputStream.read(chunk)) >= 0) {
					totalBytesRead += read;
					outputStream.write(chunk, 0, read);
					if (outputBufferedStream != null) {
						outputBufferedStream.write(chunk, 0, read);
					}
				}
			} else {
				// The check comes before both writes, so neither output receives the chunk that
				// crosses the limit. A limit of 0 accepts only an empty input.
				while ((read = inputStream.read(chunk)) >= 0) {
					totalBytesRead += read;
					if (totalBytesRead > transferByteLimit) {
						throw new SecurityException(
								"The maximum number of bytes allowed to be copied from inputStream to outputStream is "
										+ transferByteLimit);
					} else {
						outputStream.write(chunk, 0, read);
						if (outputBufferedStream != null) {
							outputBufferedStream.write(chunk, 0, read);
						}
					}
				}
			}
			
			return totalBytesRead;
		} finally {
			if (closeInputStream) {
				inputStream.close();
			}
			if (outputBufferedStream != null) {
				// Closing the piped stream lets its connected reader see end of stream.
				outputBufferedStream.close();
			}
		}
		
	}
	
	/**
	 * Closes a Closeable if not null and logs and swallows the IOException.
	 * 
	 * @param stream The stream to close.
	 */
	public static void closeQuietly(Closeable stream) {
		// A null argument is ignored, and only an IOException from close is logged and swallowed.
		if (stream == null) return;
		
		try {
			stream.close();
		} catch (IOException e) {
			// swallow the exception
			LOGGER.error(e.getMessage(), e);
		}
	}
	
}
