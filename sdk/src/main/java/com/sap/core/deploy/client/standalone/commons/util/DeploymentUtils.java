package com.sap.core.deploy.client.standalone.commons.util;

import com.sap.core.deploy.client.standalone.commons.exception.DeployServiceException;

import java.io.File;
import java.io.FileFilter;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * The class provides functionality to easy working with the file system
 * including creating temporary directory and deleting directories with all
 * content from it.
 *
 */
public class DeploymentUtils {

    private static final Logger LOGGER = Logger.getLogger(DeploymentUtils.class);

    /**
     * Captured once at class load, as is the user name in the log message below.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String HINT = "The server may not have enough disk space or the server process has no permissions to write on the file system.";

    public static final String EXCEPTION_MESSAGE_CREATING_FOLDER = "Cannot create a work directory [%1$s] to perform operations." + LINE_SEPARATOR + HINT;

    public static final String EXCEPTION_MESSAGE_MALICIOUS_FILE_NAME = "Malicious file name [%1$s] detected";

    // Error message to log when creating temporary directory is failed
    private static final String LOGGING_ERROR_CREATING_FOLDER = "Cannot create a work directory [%1$s] with user [" + System.getProperty("user.name") + "] to perform operations." + LINE_SEPARATOR + HINT;

    // Maximum number of attempts to create a temporary work directory
    private static final int MAX_CREATE_ATTEMPTS = 10;

    // Prefix to use in the name of all the temporary directories on the server that are used by this server's process
    public final static String PREFIX = "jpaas.server.";

    /**
     * Temp directory where all the deployment processing is done
     */
    public static File DEPLOY_TEMP_DIR = new File(System.getProperty("deploy.tmpdir", "/usr/sap/tmpdeploy"));

    /**
     * Creates a temporary directory in the deploy temp directory. It will
     * throw an exception if it's not possible to create the directory.
     *
     * @return Instance of the temporary directory.
     * @throws DeployServiceException
     *             Thrown if it is not possible to generate a temporary
     *             directory.
     */
    public File createTempDirectory_NonStaticCall() throws DeployServiceException {
        return createTempDirectory();
    }

    public static File createTempDirectory() throws DeployServiceException {
        return createTempDirectory(DEPLOY_TEMP_DIR);
    }

    /**
     * Creates a temporary directory in the specified parent directory. It will
     * throw an exception if it's not possible to create the directory.
     *
     * @return Instance of the temporary directory.
     * @throws DeployServiceException
     *             Thrown if it is not possible to create a temporary directory.
     */
    public File createTempDirectory_NonStaticCall(File parentTempDir) throws DeployServiceException {
        return createTempDirectory(parentTempDir);
    }

    /**
     * Creates a temporary directory in the specified parent directory. It will
     * throw an exception if it's not possible to create the directory.
     *
     * @return Instance of the temporary directory.
     * @throws DeployServiceException
     *             Thrown if it is not possible to create a temporary directory.
     */
    public static File createTempDirectory(File parentTempDir) throws DeployServiceException {

        int attempts = 0;

        File tmpDir;

        // Draws random names until one does not yet exist. The eleventh pass throws, so at most 10
        // names are tried.
        do {
            if (++attempts > MAX_CREATE_ATTEMPTS) {
                String attemptsString = "after " + MAX_CREATE_ATTEMPTS + " attempts";
                LOGGER.error(String.format(LOGGING_ERROR_CREATING_FOLDER, "in " + parentTempDir.getAbsolutePath() + " " + attemptsString));
                throw new DeployServiceException(String.format(EXCEPTION_MESSAGE_CREATING_FOLDER, attemptsString));
            }
            tmpDir = new File(parentTempDir, PREFIX + UUID.randomUUID().toString());
        } while (tmpDir.exists());

        // mkdirs also creates missing parents of the deploy temp directory; a false result is
        // reported as an error.
        if (tmpDir.mkdirs()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Temporary work folder for deploy client: " + tmpDir.getAbsolutePath());
            }
            return tmpDir;
        } else {
            LOGGER.error(String.format(LOGGING_ERROR_CREATING_FOLDER, tmpDir.getAbsoluteFile()));
            throw new DeployServiceException(String.format(EXCEPTION_MESSAGE_CREATING_FOLDER, tmpDir.getAbsolutePath()));
        }

    }

    /**
     * List all temporary directories create by this class
     */
    public static File[] listTempDirectories() {
        // Returns null if the deploy temp directory does not exist or cannot be read.
        return DEPLOY_TEMP_DIR.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().startsWith(PREFIX);
            }
        });
    }

    /**
     * Deletes the directory including all the content from it.
     *
     * @param dir
     *            Directory that should be deleted.
     */
    public void deleteDirectory_NonStaticCall(File dir) {
        deleteDirectory(dir);
    }

    /**
     * Deletes the directory including all the content from it.
     *
     * @param dir
     *            Directory that should be deleted.
     */
    public static void deleteDirectory(File dir) {

        if (dir == null || !dir.isDirectory()) {
            return;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Starting removal of directory [" + dir + "]");
        }

        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error; the directory itself is still tried.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    tryToDeleteAndReport(file);
                }
            }
        }

        tryToDeleteAndReport(dir);
    }

    private static void tryToDeleteAndReport(File file) {
        if (file.delete()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(file.getAbsolutePath() + " was deleted");
            }
        } else {
            LOGGER.warn(file.getAbsolutePath() + " was not deleted");
        }
    }

}
