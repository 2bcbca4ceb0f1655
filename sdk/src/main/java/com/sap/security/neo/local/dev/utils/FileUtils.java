package com.sap.security.neo.local.dev.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains functionalities for working with files
 * 
 */
public class FileUtils {

	private static Logger logger = LoggerFactory.getLogger(FileUtils.class);

	/**
	 * Reads the given file and returns its content as string
	 * 
	 * @param file to read
	 * @return file content as string or empty if any problems occurs
	 */
	public static String readFile(File file) {
		// A null, missing or unreadable file all give "", so callers can't tell an empty file from
		// a failure.
		if (file == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("File for parsing is null!");
			}
			return "";
		}

		if (!file.exists()) {
			logger.error("File does not exist!");
			return "";
		}

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				// Reads in chunks, so line terminators are kept exactly as they are in the file.
				builder.append(buffer, 0, read);
			}
			return builder.toString();
		} catch (IOException exc) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Could not read file! Most probably is not found: ")
						.append(exc.getMessage()).toString());
			}
			return "";
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Reader cannot be closed");
				}
			}
		}
	}

	/**
	 * Writes exactly the given content in the given file
	 * 
	 * @param file    to write in
	 * @param contents to put in the given file
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static void writeFile(File file, String contents) {
		if (file == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("File for writing is null!");
			}
			return;
		}

		if (!file.exists()) {
			try {
				// The boolean result is ignored, which the annotation above acknowledges.
				file.createNewFile();
			} catch (IOException e) {
				logger.error(
						new StringBuilder("Could not create file ").append(e.getMessage()).toString());
				return;
			}
		}

		BufferedWriter writer = null;
		try {
			// FileOutputStream truncates the file, so it ends up holding exactly the given
			// contents.
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8"));
			writer.write(contents);
		} catch (IOException e) {
			// Write errors are logged, not thrown, so callers get no signal of failure.
			logger.error("Exception while writing file has occured");
		} finally {
			if (writer != null) {
				try {
					// Flushes before closing; errors here are logged only at debug level.
					writer.flush();
					writer.close();
				} catch (IOException e) {
					logger.debug("Could not close file stream.");
				}
			}
		}
	}
	
	/**
	 * A missing or unreadable file gives an empty Properties, and an error is logged.
	 */
	public static Properties loadFileProperties(String fileName) {
		File file = new File(fileName);
		Properties spaceProps = new Properties();
		try (FileInputStream inputStream = new FileInputStream(file)) {
			spaceProps.load(inputStream);
		} catch (IOException e) {
			logger.error(new StringBuilder("Problem while loading properties from file: ")
					.append(fileName).toString(), e);
		}
		return spaceProps;
	}

}
