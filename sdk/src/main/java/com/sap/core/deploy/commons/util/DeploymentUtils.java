package com.sap.core.deploy.commons.util;

import com.sap.core.deploy.commons.exception.DeployServiceException;

import java.io.File;
import java.io.FileFilter;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Utility class for file system operations necessary for the deployer client and server as well as
 * for the assembly factories
 */
public class DeploymentUtils {

	private static final Logger LOGGER = Logger.getLogger(DeploymentUtils.class);

	/**
	 * The message formats below take one argument, %1$s, for the directory text.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final String HINT = "The server may not have enough disk space or the server process has no " +
			"permissions to write on the file system.";

	public static final String EXCEPTION_MESSAGE_CREATING_FOLDER = new StringBuilder(
			"Cannot create a work directory [%1$s] to perform operations.")
			.append(LINE_SEPARATOR).append(HINT).toString();
	public static final String EXCEPTION_MESSAGE_MALICIOUS_FILE_NAME = "Malicious file name [%1$s] detected";

	/**
	 * user.name is read once, when the class loads.
	 */
	private static final String LOGGING_ERROR_CREATING_FOLDER = new StringBuilder(
			"Cannot create a work directory [%1$s] with user [").append(System.getProperty("user.name")).append(
			"] to perform operations.").append(LINE_SEPARATOR).append(HINT).toString();

	private static final int MAX_CREATE_ATTEMPTS = 10;

	public static final String PREFIX = "jpaas.server.";
	/**
	 * Public and mutable, with -Ddeploy.tmpdir as an override. The no-argument create method and
	 * listTempDirectories read it at call time.
	 */
	public static File DEPLOY_TEMP_DIR = new File(System.getProperty("deploy.tmpdir", "/usr/sap/tmpdeploy"));
	
	/**
	 * Non-static temporary directory creation
	 */
	public File createTempDirectory_NonStaticCall() throws DeployServiceException {
		return createTempDirectory();
	}
	
	/**
	 * Create temporary directory
	 * @return File pointing to the newly created direction
	 * @throws DeployServiceException in case of any errors 
	 */
	public static File createTempDirectory() throws DeployServiceException {
		return createTempDirectory(DEPLOY_TEMP_DIR);
	}
	
	/**
	 * Non-static temporary directory creation
	 * @param parentTempDir parent directory
	 */
	public File createTempDirectory_NonStaticCall(File parentTempDir) throws DeployServiceException {
		return createTempDirectory(parentTempDir);
	}
	
	/**
	 * Create a temporary directory within the given parent directory
	 */
	public static File createTempDirectory(File parentTempDir) throws DeployServiceException {
		// Tries up to MAX_CREATE_ATTEMPTS random names "jpaas.server.<uuid>". The prefix lets
		// listTempDirectories find them later.
		File tmpDir;
		int attempts = 0;
		
		do {
			attempts++;
			
			// Checked before generating a name, so exactly 10 names are tried and the 11th pass
			// throws. The message then carries "after 10 attempts" in place of a path.
			if (attempts > MAX_CREATE_ATTEMPTS) {
				String attemptsString = "after " + MAX_CREATE_ATTEMPTS + " attempts";
				LOGGER.error(String.format(LOGGING_ERROR_CREATING_FOLDER, "in " +
						parentTempDir.getAbsolutePath() + " " + attemptsString));
				throw new DeployServiceException(String.format(EXCEPTION_MESSAGE_CREATING_FOLDER, attemptsString));
			}
			
			// makes sure that there is no such temporary directory already
			tmpDir = new File(parentTempDir, PREFIX + UUID.randomUUID().toString());
		}
		while (tmpDir.exists());

		// mkdirs also creates missing parents. It returns false if the directory appeared after
		// the exists check, which is reported as a creation failure.
		boolean result = tmpDir.mkdirs();
		if (result) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Temporary work folder for deploy client: " + tmpDir.getAbsolutePath());
			}
			return tmpDir;
		}

		LOGGER.error(String.format(LOGGING_ERROR_CREATING_FOLDER, tmpDir.getAbsoluteFile()));
		throw new DeployServiceException(String.format(EXCEPTION_MESSAGE_CREATING_FOLDER, tmpDir.getAbsolutePath()));
	}

	/**
	 * List all temporary directories containing deployment artifacts
	 */
    public static File[] listTempDirectories() {
        // Null when DEPLOY_TEMP_DIR is missing or cannot be listed. Only directories carrying
        // PREFIX are returned.
        return DEPLOY_TEMP_DIR.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory() && pathname.getName().startsWith(PREFIX)) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Non-static deletion of a temporary directory
     */
	public void deleteDirectory_NonStaticCall(File dir) {
		deleteDirectory(dir);
	}
	
	/**
	 * Delete a directory with all of its contents
	 */
	public static void deleteDirectory(File dir) {
		// A null or non-directory argument returns silently.
		if (dir == null || !dir.isDirectory()) {
			return;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Starting removal of directory [" + dir + "]");
		}
		// listFiles gives null on an I/O error. Then only the directory delete is attempted, and
		// it fails if the directory is not empty.
		File[] files = dir.listFiles();
		if (files != null) {
			// all listed files in the current directory
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					tryToDeleteAndReport(file);
				}
			}
		}

		// Last step: delete temp directory
		tryToDeleteAndReport(dir);
	}

	/**
	 * Delete a file and log the outcome
	 */
	private static void tryToDeleteAndReport(File file) {
		// Failures are logged as warnings and never thrown.
		if (file.delete()) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(file.getAbsolutePath() + " was deleted");
			}
		} else {
			LOGGER.warn(file.getAbsolutePath() + " was not deleted");
		}
	}
}
