/*
 * Copies single files with checks and change detection, and publishes the runtime type and version
 * as system properties. copyFileToFolderWithChecks runs isValidSourceFile, creates the missing
 * parent folder, runs checkDestinationWritable and then copyFile. It then stamps the destination
 * with the source's modification time, so a later hasDeltaInTimeAndSize call sees matching time
 * and size. setRuntimeInfo reads a properties-format version file and, when it cannot, calls
 * setGuessedRuntimeInfo, which takes the version from a bundle jar name in a plugins folder or
 * falls back to fixed defaults. Every method is static, and most failures are logged and turned
 * into a return value; copyFileNIO is the one that throws IOException.
 */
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

public class FileUtil
{
	protected static final String ON_PREMISE_DISTRO_DEFAULT_VERSION = "1.0.0";
	protected static final String ON_PREMISE_DISTRO_NAME = "com.sap.core.distro.javaweb";
	protected static final String ON_DEMAND_DISTRO_NAME = "com.sap.core.distro.jpaas";
	protected static final String PROPS_FILE_ON_DEMAND_DISTRO_KEY = "distribution.project.name";
	protected static final String PROPS_FILE_ON_PREMISE_DISTRO_KEY = "distribution.name";
	protected static final String PROPS_FILE_DISTRO_VERSION_KEY = "version";
	protected static final String JAVAWEB_BUNLDES_PREFIX = "com.sap.ljs.javaweb";
	protected static final String PLUGINS_FOLDER = "plugins";
	
	/**
	 * System property names under which both setRuntimeInfo and setGuessedRuntimeInfo publish the
	 * detected runtime; each successful path sets the two together.
	 */
	public static final String PROP_RUNTIME_TYPE_KEY = "runtime.type";
	public static final String PROP_RUNTIME_VERSION_KEY = "runtime.version";
	
	private static final Logger logger = Logger.getLogger( FileUtil.class );
	
    long lastTimestamp;
	
	public static boolean copyFileToFolderWithChecks(File source, File destinationFile) {
		boolean success = false;
		
		success = isValidSourceFile(source);
		if (success) {
			// getAbsoluteFile comes first so that a bare relative name such as "a.txt" still
			// yields a parent, the working directory, instead of null.
			File destinationParent = destinationFile.getAbsoluteFile().getParentFile();
			if (!destinationParent.exists()) {
				logger.info("The destination directory doesn't exist and should be created: " + destinationParent.getAbsolutePath());
				
				// mkdirs also creates missing ancestors; a false result stops the copy before any
				// file is opened.
				success = destinationParent.mkdirs();
				if (success) {
					logger.info("Destination folder was created " + destinationParent.getAbsolutePath());
				} else {
					logger.info("Can not create destination folder " + destinationParent.getAbsolutePath());
				}
			}
			
			if (success) {
				success = checkDestinationWritable(source, destinationFile);
				if (success) {
					logger.info("Destination file: " + destinationFile.getAbsolutePath());
					success = copyFile(source, destinationFile);
					if (success) {
						// Copying the source's modification time makes the pair compare equal in
						// hasDeltaInTimeAndSize; the result of setLastModified is not checked, so
						// success reflects only the copy itself.
						long modTime = source.lastModified();
						destinationFile.setLastModified(modTime);
					}
				}
			}
		}
		return success;
	}
	
	/**
	 * Reports a change when the modification times differ, or when they match but the lengths
	 * differ; sizes are only compared for equal times. E.g. equal times with 100 vs 120 bytes
	 * gives true, and equal times with equal sizes gives false.
	 */
	static boolean hasDeltaInTimeAndSize(File source, File destinationFile)
	{
		long dTime = destinationFile.lastModified();
		long sTime = source.lastModified();
		boolean same = dTime == sTime;
		if (same) {
			long dLength = destinationFile.length();
			long sLength = source.length();
			same = dLength == sLength;
		}
		return !same;
	}
	
	public static boolean hasDeltaInContents(File source, File destination)
	{
		// Different lengths prove a change without opening either file; equal lengths go on to a
		// line-by-line text comparison using the platform default charset.
		if (destination.length() != source.length()) {
			return true;
		}
		BufferedReader destinationFileReader = null;
		BufferedReader sourceFileReader = null;
		
		String destinationLine = "";
		String sourceLine = "";
		FileInputStream sourceFile = null;
		FileInputStream destinationFile = null;
		
		try {
			sourceFile = new FileInputStream(source);
			destinationFile = new FileInputStream(destination);
			sourceFileReader = new BufferedReader(new InputStreamReader(sourceFile));
			destinationFileReader = new BufferedReader(new InputStreamReader(destinationFile));
			
			// readLine drops line terminators, so only the text of each line is compared, and the
			// first unequal pair ends the method with true.
			while ((sourceLine = sourceFileReader.readLine()) != null && (destinationLine = destinationFileReader.readLine()) != null) {
				if (!sourceLine.equals(destinationLine)) {
					return true;
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("The given file cannot be open for reading. ", e);
			// Any failure to open or read is reported as a change, so an unreadable pair is
			// treated as different.
			return true;
		} catch (IOException e) {
			logger.error("Cannot read from file: ", e);
			return true;
		} finally {
			// Only the file streams are closed; the readers wrap them and hold no file handle of
			// their own.
			if (sourceFile != null) {
				try {
					sourceFile.close();
				} catch (IOException e) {
					logger.error("The stream cannot be closed. ", e);
				}
			}
			
			if (destinationFile != null) {
				try {
					destinationFile.close();
				} catch (IOException e) {
					logger.error("The stream cannot be closed. ", e);
				}
			}
		}
		return false;
	}
	
	/**
	 * Streams the source into the destination through a 1024-byte buffer, truncating any existing
	 * destination; true is returned only after every read, write and the flush complete.
	 */
	public static boolean copyFile(File source, File destinationFile)
    {
		boolean result = false;
		
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(destinationFile);

			byte[] buffer= new byte[1024];
			int len;
			// read returns -1 at end of stream, which the > 0 test turns into the loop's exit.
			while((len = in.read(buffer)) > 0){
				out.write(buffer, 0, len);
			}
			out.flush();
			result = true;
		} catch (IOException e) {
			logger.error("IOException occurred: ", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// TODO: log
				}
			}
			
			if (out != null) {
				try {
					out.close();
					
				} catch (IOException e) {
					// TODO: log
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Copies with FileChannel.transferTo, which may move fewer bytes than requested, so the loop
	 * resumes from the advanced offset with the remaining size.
	 */
	public static boolean copyFileNIO(File sourceFile, File destFile, long maxChunk) throws IOException {
        if(!destFile.exists()) {
            destFile.createNewFile();
        }

        boolean success = false;
        FileInputStream in = null;
		FileChannel inCh = null;
		FileOutputStream out = null;
		FileChannel outCh = null;
        
        try {
	        in = new FileInputStream(sourceFile);
	        inCh = in.getChannel();
	        
	        out = new FileOutputStream(destFile);
	        outCh = out.getChannel();
	        
	        long count = 0;
	        long sizeToDo = inCh.size();
	        long offset = 0;
	        int tryCount = 0;
	        // At most 11 transfers run, because tryCount is incremented before the check and the
	        // loop continues while it is <= 10. E.g. a 5000-byte file moved as 4096 and then 904
	        // bytes ends after two calls with sizeToDo at 0.
	        final int maxTriesCount = 10;
	        do {
	        	count = inCh.transferTo(offset, sizeToDo, outCh);
	        	tryCount++;
	        	offset += count;
	        	sizeToDo -= count;
	        } while(sizeToDo > 0 && tryCount <= maxTriesCount);
	        
	        // A shortfall left after the tries deletes the destination, so only a complete copy
	        // stays behind; a zero-length source finishes after one call and succeeds.
	        success = sizeToDo == 0;
	        if (!success) {
	        	destFile.delete();
	        }
	        
	        return success;
        	
        } finally {
        	if (in != null) {
        		try {
					in.close();
				} catch (IOException e) {
					// TODO: log
				}
        	}
        	
        	if (out != null) {
        		try {
					out.close();
				} catch (IOException e) {
					// TODO: log
				}
        	}
        }
    }
	
	/**
	 * Accepts only an existing, readable regular file; each failing condition logs its own reason
	 * with the bare file name.
	 */
	public static boolean isValidSourceFile(File source) {
		boolean result = false;
		String name = source.getName();
		if (!source.exists()) {
			logger.error("The source file does not exist: " + name);
		} else if (!source.isFile()) {
			logger.error("Can not copy directory: " + name);
		} else if (!source.canRead()) {
			logger.error("The source file can not be read: " + name);
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * For an existing destination only its own write permission matters. Otherwise the parent
	 * folder decides: a missing folder passes, while a path that is a file or a folder that cannot
	 * be written fails.
	 */
	public static boolean checkDestinationWritable(File source, File destinationFile) {
		File destinationFolder = destinationFile.getAbsoluteFile().getParentFile();
		boolean result = false;
		
		if (destinationFile.exists()) {
			if (destinationFile.canWrite()) {
				result = true;
			} else {
				String absoluteName = destinationFile.getAbsolutePath();
				logger.error("Destination file can not be overwriten: " + absoluteName);
			}
		} else {
			if (!destinationFolder.exists()) {
				result = true;
			} else if (destinationFolder.isFile()) {
				logger.error("The destination path is not a directory: " + destinationFolder);
			} else if (!destinationFolder.canWrite()) {
				logger.error("The destination directory is not writable: " + destinationFolder);
			} else {
				result = true;
			}
		}
				
		return result;
	}
	
	/**
	 * Method that reads the content of version file and sets system properties: runtime.type and runtime.version
	 * @param versionFileName - path to the version file
	 */
	public static void setRuntimeInfo(String versionFileName)
	{
		Properties versionFileProps = new Properties();
		FileInputStream fis = null;
		String reasonForFailure = null;
		
		try {
			fis = new FileInputStream(versionFileName);
			versionFileProps.load(fis);
			Object version = versionFileProps.get(PROPS_FILE_DISTRO_VERSION_KEY);
			
			// the type of the On-Premise runtime version
			Object type = versionFileProps.get(PROPS_FILE_ON_PREMISE_DISTRO_KEY);
			if (type == null) {
				// the type of the On-Demand runtime version
				type = versionFileProps.get(PROPS_FILE_ON_DEMAND_DISTRO_KEY);
			}
			
			// A version without a type, or a type without a version, is treated like a read
			// failure and goes to the fallback.
			if ((version == null) || (type == null)) {
				reasonForFailure = "Neither type [" + type + "] nor version [" + version +"] should be null.";
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("Runtime type dectected [" + type + "]");
		        	logger.info("Runtime version dectected [" + version + "]");
				}
	        	if (logger.isDebugEnabled()) {
		        	logger.debug("File " + versionFileName + " content: ");
		        	logger.debug(versionFileProps);
	        	}
	        	
	        	// Properties.load stores values as Strings, so these casts hold for anything read
	        	// from the file.
	        	System.setProperty(PROP_RUNTIME_TYPE_KEY, (String) type);
	        	System.setProperty(PROP_RUNTIME_VERSION_KEY, (String) version);
	        	
	        	// Returning here skips the fallback at the end; every other path, including both
	        	// exceptions, reaches it after the stream is closed.
	        	return;
			}
		} catch (FileNotFoundException e) {
			reasonForFailure = "Version file doesn't exist.";
		} catch (IOException e) {
			reasonForFailure = "Error while reading version file.";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// TODO: log
				}
			}
		}
		logger.error(reasonForFailure + " Fall back will be attempted.");
		// The fallback looks in "plugins" resolved against the working directory.
		setGuessedRuntimeInfo(PLUGINS_FOLDER);
	}
	
	/**
	 * Always ends with both runtime properties set: from a jar name when one can be parsed,
	 * otherwise to the on-premise name and the default version.
	 */
	protected static void setGuessedRuntimeInfo(String pluginsFolderName)
	{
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
			
			// Only the first matching name is used; File.list gives no ordering guarantee, so with
			// several matches any one of them may be picked.
			if (javaWebBundlesNames.length > 0) {
				if (logger.isInfoEnabled()) {
					logger.info("Bundle to extract version from " + javaWebBundlesNames[0]);
				}
				
				// The version is the text between the last underscore and the first ".jar", e.g.
				// "com.sap.ljs.javaweb.x_2.3.1.jar" gives 2.3.1. A name without an underscore or
				// without ".jar" fails the check below and drops through to the defaults.
				int beginIndex = javaWebBundlesNames[0].lastIndexOf("_");
				int endIndex = javaWebBundlesNames[0].indexOf(".jar");
				
				if (beginIndex >= 0 && beginIndex < endIndex) {
					String extractedVersion = javaWebBundlesNames[0].substring(beginIndex + 1, endIndex);
					if (logger.isInfoEnabled()) {
						logger.info("Extracted version " + extractedVersion);
					}
					
					// A parsed version is always paired with the on-premise type.
					System.setProperty(PROP_RUNTIME_TYPE_KEY, ON_PREMISE_DISTRO_NAME);
					System.setProperty(PROP_RUNTIME_VERSION_KEY, extractedVersion);
					
					return;
				}
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("No bundle names starting with \"" + JAVAWEB_BUNLDES_PREFIX + "\" found in folder " + pluginsFolderName + 
							". " + ON_PREMISE_DISTRO_NAME + " -> " + ON_PREMISE_DISTRO_DEFAULT_VERSION + " will be used as default values for type and version");
				}
			}
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Folder " + pluginsFolderName + " doesn't exist.");
			}
		}
		
		if (logger.isInfoEnabled()) {
			logger.info("Returning default values: " + ON_PREMISE_DISTRO_NAME + ":" + ON_PREMISE_DISTRO_DEFAULT_VERSION);
		}
		System.setProperty(PROP_RUNTIME_TYPE_KEY, ON_PREMISE_DISTRO_NAME);
		System.setProperty(PROP_RUNTIME_VERSION_KEY, ON_PREMISE_DISTRO_DEFAULT_VERSION);
	}	
}
