package com.sap.core.js.conf.agent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FileCopier {
	
	static Logger logger = Logger.getLogger(FileCopier.class);

	private File source;

	private File destinationFile;

	/**
	 * Default value to be used when runtime version can not be determined
	 */
	protected static final String ON_PREMISE_DISTRO_DEFAULT_VERSION = "1.0.0";
	
	/**
	 * JavaWeb distribution type
	 */
	protected static final String ON_PREMISE_DISTRO_NAME = "com.sap.core.distro.javaweb";

	/**
	 * JPaaS distribution type
	 */
	protected static final String ON_DEMAND_DISTRO_NAME = "com.sap.core.distro.jpaas";

	/**
	 * Property to be read from distribution file to determine the type. 
	 */
	protected static final String PROPS_FILE_ON_DEMAND_DISTRO_KEY = "distribution.project.name";

	/**
	 * Property to be read from distribution file to determine the type. 
	 */
	protected static final String PROPS_FILE_ON_PREMISE_DISTRO_KEY = "distribution.name";

	/**
	 * Property to be read from distribution file to determine the version. 
	 */
	protected static final String PROPS_FILE_DISTRO_VERSION_KEY = "version";

	/**
	 * Plugin bundle names start with this string.
	 */
	protected static final String JAVAWEB_BUNLDES_PREFIX = "com.sap.ljs.javaweb";

	protected static final String PLUGINS_FOLDER = "plugins";

	public static final String PROP_RUNTIME_TYPE_KEY = "runtime.type";

	public static final String PROP_RUNTIME_VERSION_KEY = "runtime.version";

	long lastTimestamp;

	public FileCopier(File source, String destinationName) {
		File destination = new File(destinationName);
		// The destination is resolved once, here. A path that does not exist yet is taken as the
		// target file itself, even if it is created later as a directory.
		destinationFile = constructDestinationFile(source, destination);
		this.source = source;
	}

	/**
	 * Tries to copy the file defined by source in agent's constructor to the
	 * file defined by folder.
	 * @return true if copying was successful
	 */
	public boolean copyFileToFolderWithChecks() {
		boolean success = false;
		//if we can't copy the source file
		success = checkSource(source);
		if (success) {
			//if we can't create the destination folder
			File destinationParent = destinationFile.getAbsoluteFile().getParentFile();
			if (!destinationParent.exists()) {
				logger.info("The destination directory doesn't exist and should be created: " + destinationParent.getAbsolutePath());
				success = destinationParent.mkdirs();
				if (success){
					logger.info("Destination folder was created " + destinationParent.getAbsolutePath());
				} else {
					logger.info("Can not create destination folder " + destinationParent.getAbsolutePath());
				}
			}
			if (success){
				success = checkDestinationWritable();
				if (success){
					logger.info("Destination file: " + this.destinationFile.getAbsolutePath());
					success = copyFile();
					//set the timestamp of the latest copied file
					if (success) {
						long modTime = source.lastModified();
						destinationFile.setLastModified(modTime);
					}
				}
			}
		}
		return success;
	}

	/**
	 * Computes whether the source and destination files differ by the length and time stamp.
	 * @return
	 */
	boolean hasDeltaInTimeAndSize () {
		boolean same;
		//check whether the timestamps are different.
		long dTime = destinationFile.lastModified();
		long sTime = source.lastModified();
		// A missing destination has lastModified 0, so it shows a delta against any existing
		// source. Lengths are compared only when the timestamps match.
		same = (dTime == sTime);
		//if the timestamps are the same the lengths are compared as well
		if (same) {
			long dLength = destinationFile.length();
			long sLength = source.length();
			same = (dLength == sLength);
		}
		return !same;
	}

	/**
	 * Checks if the content of the two files is the equal.
	 * 
	 * @return  true - they are not equal still need of copying.
	 */
	public boolean hasDeltaInContents() {
		FileInputStream in, out;
		String sourceLine = "";
		String destinationLine = "";
		in = out = null;
		// are they the same?
		long dLength = destinationFile.length();
		long sLength = source.length();
		// Different lengths mean a delta without reading either file.
		if (dLength != sLength) {
			return true;
		} else {
			try {
				// check lines when they have been copied
				in = new FileInputStream(source);
				out = new FileInputStream(destinationFile);
				BufferedReader sourceFileReader = new BufferedReader(
						new InputStreamReader(in));
				BufferedReader destinationFileReader = new BufferedReader(
						new InputStreamReader(out));

				// Lines are compared only while both readers return one. Lengths were already
				// found equal above, so neither file should run out first. Because readLine drops
				// the line terminator, same-length files that differ only in which terminator they
				// use count as equal.
				while (((sourceLine = sourceFileReader.readLine()) != null)
						&& ((destinationLine = destinationFileReader
								.readLine()) != null)) {

					if (!sourceLine.equals(destinationLine)) {
						return true;
					}
				}
			} catch (FileNotFoundException e) {
				logger.error("The given file cannot be open for reading. ", e);
				return true;
			} catch (IOException e) {
				logger.error("Cannot read from file: ", e);
				return true;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						logger.error("The stream cannot be closed. ", e);
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						logger.error("The stream cannot be closed. ", e);
					}
				}
			}
		}
		return false;
	}

	public static File constructDestinationFile(File source, File destination) {
		File finalDestination = null;
		if (destination != null) {
			String fileName = null;
			fileName = source.getName();
			// A path that does not exist is the target file itself, and an existing directory gets
			// the source's name appended. For example, an existing folder conf and source a.xml
			// give conf/a.xml. Any other existing path is overwritten as the target file.
			if (!destination.exists()) {
				finalDestination = destination;
			} else if (destination.isDirectory()) {
				finalDestination = new File(destination, fileName);
			} else {
				finalDestination = destination;
			}
		}// else finalDestination = null
		return finalDestination;
	}

	public boolean copyFile() {
		boolean result = false;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			// FileOutputStream truncates an existing destination before writing.
			out = new FileOutputStream(destinationFile);
			byte sourceFileBuffer[] = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(sourceFileBuffer)) > 0) {
				out.write(sourceFileBuffer, 0, len);
			}
			out.flush();
			result = true;
		} catch (IOException exception) {
			logger.error("IOException occurred: ", exception);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// no more action
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// can not be closed
				}
			}
		}

		return result;
	}

	/**
	 * Copies one file to other using <code>java.nio</code>
	 * @param sourceFile 
	 *            The source file to be copied.
	 * @param destFile
	 *            The destination file to be copied.
	 * @param maxChunk
	 *            not used
	 * @return Returns <code>true</code> if single file was copied,
	 *         <code>false</code> otherwise.
	 * @throws IOException 
	 */
	public static boolean copyFileNIO(File sourceFile, File destFile, long maxChunk) throws IOException {
		boolean success = false;
		if(!destFile.exists()) {
			destFile.createNewFile();
		}
		FileChannel inCh = null;
		FileChannel outCh = null;

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			inCh = in.getChannel();

			out = new FileOutputStream(destFile);
			outCh = out.getChannel();

			long count = 0;
			//total size of the file
			long sizeToDo = inCh.size();
			long offset = 0;
			int tryCount = 0;
			do {
				// transferTo may move fewer bytes than asked, so each pass resumes at offset with
				// the remainder. For a 3000-byte file where the first call moves 2048, the next
				// call starts at 2048 with 952 left.
				count = inCh.transferTo(offset, sizeToDo, outCh);
				tryCount++;
				offset += count;
				sizeToDo -= count;
			} while ((sizeToDo > 0) && (tryCount <= 10));
			success = (sizeToDo == 0);
			if (!success) {
				//remove the half copied file
				destFile.delete();
			}
		} finally {
			// The following code make sure to close the
			// source stream
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// no more action
				}
			}
			// The following code make sure to close the
			// destination stream
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// can not be closed
				}
			}
		}
		return success;
	}

	/**
	 * checks the source file
	 * @return
	 */
	public boolean checkSource(File source) {
		String name = source.getName();
		boolean result = false;
		//is the file exsisting?
		if (!source.exists()) {
			logger.error("The source file does not exist: " + name);
		} else
		// is it a file
		if (!source.isFile()) {
			logger.error("Can not copy directory: " + name);
		} else
		// is the file readable
		if (!source.canRead()) {
			logger.error("The source file can not be read: " + name);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * checks the destination file is writable
	 * 
	 * @return
	 */
	public boolean checkDestinationWritable() {
		File destinationFolder = destinationFile.getAbsoluteFile().getParentFile();

		boolean result = false;
		//should we overwrite it	
		if (destinationFile.exists()) {
			if (destinationFile.canWrite()) {
				result = true;
			} else {
				String absoluteName = destinationFile.getAbsolutePath();
				logger.error("Destination file can not be overwriten: "
						+ absoluteName);
			}
		} else {
			// is the destination writable?
			if (!destinationFolder.exists()) {
				result = true;
			} else {
				if (destinationFolder.isFile()) {
					logger.error("The destination path is not a directory: "
							+ destinationFolder);
				} else {
					if (!destinationFolder.canWrite()) {
						logger.error("The destination directory is not writable: "
								+ destinationFolder);
					} else {
						result = true;
					}
				}
			}
		}

		return result;
	}

	public boolean existsDestination() {
		return destinationFile.exists();
	}

	public long getDestinationTimestamp() {
		return destinationFile.lastModified();
	}

	/**
	 * This method tries to find runtime info from the version file. If this fails it will
	 * try to guess it from the bundle names in the plugins folder.
	 * @param versionFileName
	 */
	public static void setRuntimeInfo(String versionFileName) {

		Properties versionFileProps = new Properties();

		String reasonForFailure;

		FileInputStream fis = null;
		try {
			
			fis = new FileInputStream(versionFileName);
			versionFileProps.load(fis);

			Object version = versionFileProps.get(PROPS_FILE_DISTRO_VERSION_KEY);
			Object type = versionFileProps.get(PROPS_FILE_ON_PREMISE_DISTRO_KEY);
			// The on-premise key wins, and the on-demand key is read only when it is absent. Both
			// a type and a version are needed, or the fallback runs.
			if (type == null) {
				type = versionFileProps.get(PROPS_FILE_ON_DEMAND_DISTRO_KEY);
			}

			if (version != null && type != null) {
				if (logger.isInfoEnabled()){
					logger.info("Runtime type dectected [" + type + "]");
					logger.info("Runtime version dectected [" + version + "]");
				}
				if (logger.isDebugEnabled()){
					logger.debug("File " + versionFileName +" content: ");
					logger.debug(versionFileProps);
				}
				// Properties.load stores only String values, so these casts hold.
				System.setProperty(PROP_RUNTIME_TYPE_KEY, (String) type);
				System.setProperty(PROP_RUNTIME_VERSION_KEY, (String) version);
				// Returning here skips the fallback below. The finally block still closes the
				// stream.
				return;
			}
			reasonForFailure = "Neither type [" + type + "] nor version ["+ version +"] should be null.";
		} catch (FileNotFoundException e) {
			reasonForFailure = "Version file doesn't exist.";
		} catch (IOException e) {
			reasonForFailure = "Error while reading version file.";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// no action
				}
			}
		}
		logger.error(reasonForFailure +" Fall back will be attempted.");
		// PLUGINS_FOLDER is a relative path, so it is resolved against the process working
		// directory.
		setGuessedRuntimeInfo(PLUGINS_FOLDER);

	}

	/**
	 * Guesses the version and type of the runtime by taking the name of one of the bundles 
	 * in the runtime.
	 */
	protected static void setGuessedRuntimeInfo(String pluginsFolderName) {

		File pluginsFolder = new File(pluginsFolderName);

		if (pluginsFolder.exists()) {

			String[] javaWebBundlesNames = pluginsFolder.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					if (name.startsWith(JAVAWEB_BUNLDES_PREFIX)) {
						return true;
					}
					return false;
				}
			});

			if (javaWebBundlesNames != null && javaWebBundlesNames.length > 0) {
				if (logger.isInfoEnabled()){
					// File.list gives no fixed order, so which matching bundle is used is not
					// fixed when several match.
					logger.info("Bundle to extract version from " + javaWebBundlesNames[0]);
				}
				
				// The version is the text between the last "_" and the first ".jar", so
				// com.sap.ljs.javaweb.core_1.0.0.jar yields 1.0.0. Without an "_" before ".jar",
				// or with no ".jar" at all, the default values below are used.
				int beginIndex = javaWebBundlesNames[0].lastIndexOf("_");
				int endIndex = javaWebBundlesNames[0].indexOf(".jar");
				
				if ((beginIndex >= 0) && beginIndex < endIndex) {
					String extractedVersion = javaWebBundlesNames[0].substring(beginIndex + 1, endIndex);
					if (logger.isInfoEnabled()){
						logger.info("Extracted version " + extractedVersion);
					}
					
					System.setProperty(PROP_RUNTIME_TYPE_KEY, ON_PREMISE_DISTRO_NAME);
					System.setProperty(PROP_RUNTIME_VERSION_KEY, extractedVersion);
					return;
				}
			} else {
				if (logger.isInfoEnabled()){
					logger.info("No bundle names starting with \""+ JAVAWEB_BUNLDES_PREFIX +"\" found in folder " +  pluginsFolderName 
							+ ". " + ON_PREMISE_DISTRO_NAME + " -> " + ON_PREMISE_DISTRO_DEFAULT_VERSION 
							+ " will be used as default values for type and version");
				}
			}
		} else {
			if (logger.isInfoEnabled()){
				logger.info("Folder " + pluginsFolderName + " doesn't exist.");
			}
		}

		if (logger.isInfoEnabled()){
			logger.info("Returning default values: " + ON_PREMISE_DISTRO_NAME + ":" + ON_PREMISE_DISTRO_DEFAULT_VERSION );
		}
		
		// Every path that does not return early ends here, so both properties are always set on
		// exit.
		System.setProperty(PROP_RUNTIME_TYPE_KEY, ON_PREMISE_DISTRO_NAME);
		System.setProperty(PROP_RUNTIME_VERSION_KEY, ON_PREMISE_DISTRO_DEFAULT_VERSION);
	}

}
