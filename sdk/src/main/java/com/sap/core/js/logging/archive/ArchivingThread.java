package com.sap.core.js.logging.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * 
 * Thread class that is used to archive active trace files. It can be stopped at
 * any moment.
 */
public class ArchivingThread implements Runnable {

	/**
	 * Reference to the logger
	 */
	private static final Logger logger = Logger
			.getLogger(ArchivingThread.class);

	/**
	 * Default buffer size to be used.
	 */
	private static int BUFFER_SIZE = 1024;

	/**
	 * Path to the trace file that is to be archived (input)
	 */
	private String inputFileName = null;

	/**
	 * Path to the output archive file (output)
	 */
	private String outputFileName = null;

	/**
	 * Size in bytes of the active trace file.
	 */
	private long fileSize = 0;

	/**
	 * Number of bytes already processed.
	 */
	private long processedSize = 0;

	/**
	 * Flag to show whether the archive process is running or not.
	 */
	private volatile boolean isRunning = false;

	/**
	 * Flag to show whether the archive process should be stopped or not.
	 */
	private volatile boolean stopArchiving = false;

	/**
	 * Constructor
	 * 
	 * @param input
	 *            Path to the trace file that is to be archived
	 * @param output
	 *            Path to the output archive file
	 */
	public ArchivingThread(String input, String output) {
		inputFileName = input;
		outputFileName = output;

		// find file size
		File f = new File(inputFileName);
		// The size is read once, here. Growth after construction is not seen, and a file that does
		// not exist yet gives 0.
		fileSize = f.length();
	}

	/**
	 * Thread code. The active file specified by the filename is archived. After
	 * that, this active file is deleted. This function takes into account the
	 * stop request, i.e. the content is copied in small chunks and the stop
	 * flag is checked after each one. All the opened resources are closed
	 * inside the function.
	 * 
	 */
	@Override
	public void run() {
		// check the input and output file names
		if (inputFileName == null || outputFileName == null) {
			return;
		}

		isRunning = true;
		// A stop() made before run() reaches this line is cleared and has no effect.
		stopArchiving = false;

		byte[] buf = new byte[BUFFER_SIZE];
		ZipOutputStream out = null;
		FileInputStream in = null;

		String fileName = null;
		boolean completed = false;

		File f = new File(inputFileName);
		if (f.exists()) {

			fileName = f.getName();
		}

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("ArchivingThread: input file name is "+fileName);
			}

			// The archive file is created before the input is opened, so it exists even when the
			// input cannot be read.
			out = new ZipOutputStream(new FileOutputStream(outputFileName));

			// open input filestream
			in = new FileInputStream(inputFileName);

			// create new entry
			out.putNextEntry(new ZipEntry(fileName));

			// Transfer bytes from the file to the ZIP file
			int len;
			// Data is copied in chunks of BUFFER_SIZE. For example, a 3000-byte file takes reads
			// of 1024, 1024 and 952 bytes. A return of -1 at end of file also ends the loop.
			while ((len = in.read(buf)) > 0) {
				// The count is raised before the write, so it includes a chunk whose write failed.
				processedSize += len;
				out.write(buf, 0, len);

				// don't block anything, allow another threads to run
				Thread.yield();

				// check internal variable to make sure if we have to stop the
				// archiving
				if (stopArchiving == true) {
					if (logger.isDebugEnabled()) {
						logger.debug("ArchivingThread: archiving should be stopped");
					}
					break;
				}
			}

			// Complete the entry
			out.closeEntry();
			out.finish();
			completed = !stopArchiving;

		}
		// We catch the IO exception but continue
		catch (IOException e) {
			logger.error(e);
		}
		// finally block makes sure that files are closed
		finally {
			try {
				if (in != null) {
					// close file
					in.close();
					// delete temporary file
					if (completed && !f.delete()) {
						logger.error("File " + f.getName()
								+ " cannot be deleted!");
					}
				}

				if (out != null) {
					// close file
					out.close();
					// if archiving thread was stopped, we have to delete the
					// archive file. Otherwise, it contains an incomplete copy
					// of trace file
					if (!completed && stopArchiving == true) {
						// The archive is deleted only on a stop request. An IOException leaves the
						// partial archive in place.
						File of = new File(outputFileName);
						if (of.delete() == false) {
							logger.error("Failed to delete file!");
						}
					}
				}
			} catch (IOException e) {
				logger.error(e);
			}
		}

		// This is reached after errors too, because it follows the finally block.
		isRunning = false;

		if (logger.isDebugEnabled()) {
			logger.debug("ArchivingThread: archiving finished");
		}
	}

	/**
	 * Returns the size of the active trace file.
	 * 
	 * @return Number of bytes in the trace file
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Returns the number of bytes already processed.
	 * 
	 * @return Number of bytes already written to the archive
	 */
	public long getProcessedSize() {
		return processedSize;
	}

	/**
	 * Returns the information about the statues on the archiving thread.
	 * 
	 * @return TRUE, if running. FALSE otherwise.
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Marks this thread to be stopped. This is done by setting internal boolean
	 * variable that is being checked during archiving process.
	 */
	public void stop() {
		stopArchiving = true;
	}
}
